/*
 * Runs a repeating sensor sampling cycle on one shared instance built from the application's
 * SensorManager and a main-looper Handler. Posting startTask registers listeners on every
 * accelerometer, magnetic-field and gyroscope sensor. 500 ms later, idleTask unregisters them and
 * reposts startTask 30 minutes out, so the cycle repeats until stopTask cancels both callbacks.
 * The runnables and drainReadings synchronize on one lock object, which guards the listener map,
 * the readings map and the scanning and active flags. Static index and savedIndex counters are
 * stepped modulo 128 in many methods.
 */
package com.norlanex.mdt.core.network;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SensorScanner {

  /**
   * Ends one scan window by dropping the sensor listeners and scheduling startTask again after
   * 1000*60*30 = 1,800,000 ms, so scans repeat until stopTask cancels them.
   */
  public final class ScanIdleRunnable implements Runnable {

    private SensorScanner owner = SensorScanner.this;

    ScanIdleRunnable() {}

    @Override
    public final void run() {
      synchronized (owner.getLock()) {
        owner.unregisterListeners();
        owner.handler.postDelayed(owner.startTask, 1000 * 60 * 30);
      }
    }
  }

  /**
   * Acts only while a cycle is active; removing both pending callbacks first means neither the
   * idle nor the start task can run again and re-register listeners after the stop.
   */
  public final class StopScanRunnable implements Runnable {

    private SensorScanner owner = SensorScanner.this;

    StopScanRunnable() {}

    @Override
    public final void run() {
      synchronized (owner.getLock()) {
        if (owner.isActive()) {
          owner.handler.removeCallbacks(owner.startTask);
          owner.handler.removeCallbacks(owner.getIdleTask());
          owner.unregisterListeners();
          owner.setActive(false);
        }
      }
    }
  }

  /**
   * Registers listeners, then posts idleTask 500 ms later, giving each scan window half a second
   * of sensor events, and marks the scanner active so stopTask will tear it down.
   */
  final class StartScanRunnable implements Runnable {

    private SensorScanner owner = SensorScanner.this;

    @Override
    public final void run() {
      synchronized (owner.getLock()) {
        owner.registerListeners();
        owner.handler.postDelayed(owner.getIdleTask(), 500);
        owner.setActive(true);
      }
    }
  }


  private static SensorScanner instance;
  private static int index = 1;
  private static char[] encodedChars = {};
  /**
   * Sensor type numbers to listen for, one bit per type; registerListeners skips any sensor whose
   * bit is clear.
   */
  private static final BitSet sensorTypes;
  /**
   * Passed to the singleton as its handler, so all three scan tasks posted through it run on the
   * main thread.
   */
  private static final Handler mainHandler;
  private static int savedIndex;
  public final Runnable stopTask = new StopScanRunnable();
  public final Runnable startTask = new StartScanRunnable();
  private final Runnable idleTask = new ScanIdleRunnable();
  public final Handler handler;
  /**
   * One SensorFilter per distinct filter key, stored as both key and value; it is kept across
   * scans, so each new scan reuses the same listener objects.
   */
  private final Map listeners;
  private final Object lock = new Object();
  private final Map readings;
  private final SensorManager sensorManager;

  /**
   * True between registerListeners and unregisterListeners; drainReadings polls filters only while
   * it is set.
   */
  private boolean scanning;
  /**
   * Set by startTask and cleared only by stopTask, so unlike scanning it stays true through the
   * 30-minute idle gap.
   */
  private boolean active;

  static {
    sensorTypes = new BitSet(6);
    mainHandler = new Handler(Looper.getMainLooper());
    sensorTypes.set(Sensor.TYPE_ACCELEROMETER);
    sensorTypes.set(Sensor.TYPE_MAGNETIC_FIELD);
    sensorTypes.set(Sensor.TYPE_GYROSCOPE);
    int i = index;
    int j = (i | 0x57) << 1;
    int k = -(~i & 0x57 | i & ~0x57);
    savedIndex = ((j ^ k) + ((k & j) << 1)) % 128;
  }

  private SensorScanner(SensorManager sensormanager, Handler handler1) {
    // Both maps are presized with BitSet.size(), which counts allocated bits (64 for a BitSet(6)),
    // not the three set types.
    readings = new HashMap(sensorTypes.size());
    listeners = new HashMap(sensorTypes.size());
    sensorManager = sensormanager;
    handler = handler1;
  }

  /**
   * Creates the singleton lazily on first call; later calls return the same instance and use the
   * passed context only to reach its application context.
   */
  public static SensorScanner getInstance(Context context) {
    int i = index + 61 - 1 - 1;
    savedIndex = i % 128;
    boolean flag = i % 2 != 0;
    Context applicationcontext = context.getApplicationContext();
    Object obj;
    Handler handler1;
    if(flag) {
      obj = ((SensorManager) applicationcontext.getSystemService(decodeString(new int[]{}, null, true).intern()));
      handler1 = mainHandler;
    } else {
      obj = ((SensorManager) applicationcontext.getSystemService(decodeString(new int[]{}, null, true).intern()));
      handler1 = mainHandler;
    }
    if (instance == null) {
      instance = new SensorScanner(((SensorManager) (obj)), handler1);
      int j = index;
      int k = (j & 0x70) + (j | 0x70);
      savedIndex = (~k + ((k & ~0) << 1)) % 128;
    }
    SensorScanner sensorscanner = instance;
    int l = index;
    savedIndex = ((l & 8) + (l | 8) - 1) % 128;
    return sensorscanner;
  }

  private boolean isActive() {
    int i = savedIndex + 26 - 1;
    index = i % 128;
    return active;
  }

  private boolean setActive(boolean value) {
    int i = index;
    int j = (i ^ 0x3a) + ((i & 0x3a) << 1) - 1;
    int k = j % 128;
    savedIndex = k;
    active = value;
    int l = (k ^ 0x23) + ((k & 0x23) << 1);
    index = l % 128;
    return value;
  }

  /**
   * Returns the single monitor that every runnable and drainReadings synchronize on; the counter
   * updates around it do not change the result.
   */
  private Object getLock() {
    int i = savedIndex;
    int j = (i | 0xf) << 1;
    int k = -(~i & 0xf | i & ~0xf);
    int l = ((j | k) << 1) - (k ^ j);
    int m = l % 128;
    index = m;
    Object result = lock;
    int n = (m ^ 0x25) + ((m & 0x25) << 1);
    savedIndex = n % 128;
    return result;
  }

  private Runnable getIdleTask() {
    int i = index;
    int j = ((i | 0x46) << 1) - (i ^ 0x46);
    savedIndex = (((j | 0xffffffff) << 1) - ~j) % 128;
    return idleTask;
  }

  /**
   * Walks every sensor the device reports (-1 is Sensor.TYPE_ALL) and registers a listener at
   * delay 0, SENSOR_DELAY_FASTEST, for each whose type is in sensorTypes. Any throwable is
   * reported, and scanning is set true afterward either way.
   */
  private void registerListeners() {
    int i = index;
    int j = ((i | 0x4b) << 1) - (i ^ 0x4b);
    savedIndex = j % 128;
    boolean flag = j % 2 != 0;
    try {
      if(flag) {
        sensorManager.getSensorList(-1).iterator();
        ((SensorScanner) (null)).superHashCode();
        throw null;
      }
      Iterator iterator = sensorManager.getSensorList(-1).iterator();
      int k = index;
      savedIndex = ((k ^ 0x26) + ((k & 0x26) << 1) - 1) % 128;
      while (iterator.hasNext()) {
        int l = index;
        int m = ((l | 8) << 1) - (l ^ 8);
        savedIndex = (((m | 0xffffffff) << 1) - ~m) % 128;
        Sensor sensor = ((Sensor) (iterator.next()));
        int type = sensor.getType();
        boolean wanted = false;
        // Negative types are skipped because BitSet.get rejects a negative index with an
        // exception.
        if (type >= 0) {
          int n = savedIndex;
          int p = (n ^ 0xb | n & 0xb) << 1;
          int q = -(0xb & ~n | n & ~0xb);
          int r = (p ^ q) + ((q & p) << 1);
          index = r % 128;
          if (r % 2 == 0) {
            sensorTypes.get(type);
            ((SensorScanner) (null)).superHashCode();
            throw null;
          }
          if (sensorTypes.get(type)) {
            int s = savedIndex;
            int t = s & 1;
            index = (((s | 1) & ~t) - ~(t << 1) - 1) % 128;
            wanted = true;
          }
        }
        if(wanted) {
          int n = index;
          int p = (n ^ 0x77 | n & 0x77) << 1;
          int q = -(~n & 0x77 | n & ~0x77);
          savedIndex = ((p & q) + (q | p)) % 128;
          SensorFilter sensorfilter = SensorFilter.fromSensor(sensor);
          // Sensors mapping to an equal filter share one listener; the first instance is kept, so
          // registerListener gets the same object on each scan.
          if(!listeners.containsKey(sensorfilter)) {
            savedIndex = (index + 115) % 128;
            listeners.put(sensorfilter, sensorfilter);
            index = (savedIndex + 62 - 1) % 128;
          }
          sensorManager.registerListener((SensorEventListener) listeners.get(sensorfilter), sensor, 0);
          int r = index;
          int s = r & ~0x15 | ~r & 0x15;
          int t = -(-((r & 0x15) << 1));
          savedIndex = ((s & t) + (t | s)) % 128;
        } else {
          int n = index;
          savedIndex = ((n & 0x73) + (n | 0x73)) % 128;
        }
        int u = index;
        int v = u & 0x21;
        savedIndex = (((u | 0x21) & ~v) + (v << 1)) % 128;
      }
      int w = index;
      savedIndex = (((w | 0x37) << 1) - (w ^ 0x37)) % 128;
    } catch (Throwable e) {
      decodeString(new int[]{}, "", true).intern();
      ErrorReporter.reportError();
    }
    scanning = true;
    int x = savedIndex;
    int y = x & 0x35;
    index = (((x ^ 0x35 | y) << 1) - ~-((x | 0x35) & ~y) - 1) % 128;
  }

  private int superHashCode() {
    return super.hashCode();
  }


  /**
   * Unregisters each filter and hands it the readings map through detach; the listener map itself
   * is kept for the next scan. Failures are reported, and scanning ends regardless.
   */
  private void unregisterListeners() {
    int i = savedIndex;
    int j = i & 0x13;
    int k = (i ^ 0x13 | j) << 1;
    int l = -((i | 0x13) & ~j);
    index = (((k | l) << 1) - (l ^ k)) % 128;
    try {
      if (!listeners.isEmpty()) {
        int m = index;
        savedIndex = ((m & ~0x61 | ~m & 0x61) - ~((m & 0x61) << 1) - 1) % 128;
        Iterator iterator = listeners.values().iterator();
        int n = savedIndex;
        int p = n & 0x67;
        int q = n ^ 0x67 | p;
        index = ((p & q) + (q | p)) % 128;
        while (iterator.hasNext()) {
          int r = index;
          int s = r & 0x27;
          savedIndex = (s - ~(r ^ 0x27 | s) - 1) % 128;
          SensorFilter sensorfilter = ((SensorFilter) iterator.next());
          sensorManager.unregisterListener(sensorfilter);
          sensorfilter.detach(readings);
          savedIndex = (index + 88 - 1) % 128;
        }
      }
      int t = savedIndex;
      int u = t & 0x6b;
      int v = (t | 0x6b) & ~u;
      int w = u << 1;
      index = ((v ^ w) + ((v & w) << 1)) % 128;
    } catch (Throwable e) {
      decodeString(new int[]{}, "", true).intern();
      ErrorReporter.reportError();
    }
    scanning = false;
    int x = index;
    savedIndex = ((x & 0x43) + (x | 0x43)) % 128;
  }


  /**
   * While a scan runs, asks each filter to add its data to readings, then returns a snapshot;
   * readings is not cleared here.
   */
  public final List drainReadings() {
    synchronized (lock) {
      if (!listeners.isEmpty() && scanning) {
        for (Iterator iterator = listeners.values().iterator(); iterator.hasNext();) {
          SensorFilter sensorfilter = (SensorFilter) iterator.next();
          sensorfilter.collectInto(readings);
        }
      }
      // An empty map yields the shared immutable empty list; otherwise the caller gets a new
      // ArrayList it may modify.
      if(readings.isEmpty()) {
        return Collections.emptyList();
      }
      return new ArrayList(readings.values());
    }
  }

  // Rebuilds a string from a slice of the shared char table.
  private static String decodeString(int[] params, String str, boolean flag) {
    try {
      byte dataBytes[] = str != null ? str.getBytes("") : null;
      // params must hold four ints: start offset into encodedChars, length, a shift subtracted at
      // the end, and a rotation count.
      int start_position = params[0];
      int end_position = params[1];
      int encoding_type = params[2];
      int key = params[3];
      char original_data[] = new char[end_position];
      System.arraycopy(encodedChars, start_position, original_data, 0, end_position);

      // With flag bytes, each char becomes twice the table char minus the previous output char,
      // plus one where the flag is 1; table chars 3 and 4 with flags 0 and 1 give 6, then 8+1-6 =
      // 3.
      if (dataBytes != null) {
        char[] transformed_data = new char[end_position];
        char temp = '\0';
        for (int i = 0; i < end_position; i++) {
          if (dataBytes[i] == 1) {
            transformed_data[i] = (char)((original_data[i] << 1) + 1 - temp);
          } else {
            transformed_data[i] = (char)((original_data[i] << 1) - temp);
            index = (savedIndex + 33) % 128;
          }
          temp = transformed_data[i];
        }
        original_data = transformed_data;
      }

      // Rotates left by key positions; with length 5 and key 2, abcde becomes cdeab.
      if (key > 0) {
        char[] rotated_data = new char[original_data.length];
        System.arraycopy(original_data, 0, rotated_data, 0, original_data.length);
        int rotation_index = original_data.length - key;
        System.arraycopy(rotated_data, 0, original_data, rotation_index, key);
        System.arraycopy(rotated_data, key, original_data, 0, rotation_index);
      }

      index = (savedIndex + 17) % 128;

      // Reverses the buffer; the shift from params[2] is then subtracted from every char when
      // positive.
      char[] final_data = new char[original_data.length];
      for (int i = 0; i < final_data.length; i++) {
        final_data[i] = original_data[final_data.length - i - 1];
      }

      if (encoding_type > 0) {
        int offset_index = 0;
        while (offset_index < final_data.length) {
          final_data[offset_index] -= params[2];
          offset_index += 1;
        }
      }

      return new String(final_data);
    } catch (Throwable thrown) {
      // Checked exceptions escape unwrapped because rethrow's cast to T is erased.
      throw rethrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The RuntimeException return type only lets callers write throw; this line always throws the
    // original object.
    throw (T) thrown;
  }
}
