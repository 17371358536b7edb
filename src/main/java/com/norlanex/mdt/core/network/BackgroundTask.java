/*
 * Runs execute() on the object that Connection.access$30900 returns for the held connection, as a
 * Runnable. Any Throwable is caught, a char array is decrypted pairwise through XteaCipher and
 * turned into a string, and ErrorReporter.report() is called.
 */
package com.norlanex.mdt.core.network;

final class BackgroundTask implements Runnable {

	private Connection outer;

	private static char keyA = '\ue33e';
	private static char keyB = '\ue52f';
	private static char keyC = '\ucad7';
	private static char keyD = '\u6a5f';

	BackgroundTask(Connection conn) {
		this.outer = conn;
	}

	@Override
	public void run() {
		try {
			Connection.access$30900(outer).execute();
		} catch (Throwable thr) {
			char[] OBFUSCATED = ""
					.toCharArray();
			// Keys are passed as A, C, B, D, so mk1 is keyC and mk2 is keyB.
			OBFUSCATED = xteadecrypt(OBFUSCATED, keyA, keyC, keyB, keyD);
			// The first decoded char holds the text length
			char length = OBFUSCATED[0];
			(new String(OBFUSCATED, 1, length)).intern();
			ErrorReporter.report();
		}
	}

	// Decodes the chars pairwise; each pair is decrypted in place.
	private static char[] xteadecrypt(char[] chars, char mk0, char mk1,
			char mk2, char mk3)
	{
		int i = 0;
		char[] plain = new char[chars.length];
		char[] tmp = new char[2];
		do
		{
			if (i >= chars.length)
			{
				break;
			}

			// Each pass reads i and i+1, so chars must have an even length.
			tmp[0] = chars[i];
			tmp[1] = chars[(i + 1)];
			XteaCipher.decryptBlock(tmp, mk0, mk1, mk2, mk3);
			plain[i] = tmp[0];
			plain[(i + 1)] = tmp[1];
			i += 2;
		} while (true);
		return plain;
	}

}
