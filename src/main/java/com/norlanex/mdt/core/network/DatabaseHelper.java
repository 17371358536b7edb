/*
 * Runs raw SQL statements and queries through one shared SQLiteOpenHelper, opening the writable
 * database on each call and closing it in finally. getReadableDatabase and getWritableDatabase
 * store the handle they return in database, and close() then closes that handle. So each query or
 * execute call opens, uses and closes that one handle. Query results come back as lists of string
 * arrays.
 */
package com.norlanex.mdt.core.network;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class DatabaseHelper extends SQLiteOpenHelper {
	private SQLiteDatabase database;

	private static volatile DatabaseHelper instance;

	private DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public static DatabaseHelper getInstance(Context context, String name,
			int version) {
		// Double-checked locking: instance is volatile, and the second check inside the lock keeps
		// two threads from each creating one. Later calls ignore context, name and version.
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context, name, version);
				}
			}
		}
		return instance;
	}

	// Closes only the last opened database handle.
	@Override
	public void close() {
		if (database != null && database.isOpen()) {
			this.database.close();
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		database = super.getReadableDatabase();
		return database;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		database = super.getWritableDatabase();
		return database;
	}

	// The first entry holds the column names, every further entry one row.
	public ArrayList query(String sql) {
		ArrayList datas = new ArrayList();
		getWritableDatabase();
		if (database == null || !database.isOpen()) {
			return datas;
		}
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int columnCount = cursor.getColumnCount();
					// The header row is added once, before the first data row. An empty result
					// gives an empty list with no header.
					if (datas.size() == 0) {
						String[] arrayOfString = new String[columnCount];
						int i = 0;
						do {
							if (i >= columnCount) {
								break;
							}
							arrayOfString[i] = cursor.getColumnName(i);
							i++;
						} while (true);
						datas.add(arrayOfString);
					}
					String[] arrayOfString1 = new String[columnCount];
					int i = 0;
					while (i < columnCount) {
						arrayOfString1[i] = cursor.getString(i);
						i = i + 1;
					}
					datas.add(arrayOfString1);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// Closes the database even after a failed query.
			close();
		}
		return datas;
	}

	public boolean execute(String sql) {
		getWritableDatabase();
		// Returns false if the database is not open or if execSQL throws.
		boolean isOK = false;
		if (database != null && database.isOpen()) {
			try {
				database.execSQL(sql);
				isOK = true;
			} catch (Exception e) {
				e.printStackTrace();
				isOK = false;
			} finally {
				close();
			}
		}
		return isOK;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		this.database = database;
	}

	// Schema changes are not handled.
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
	}
}
