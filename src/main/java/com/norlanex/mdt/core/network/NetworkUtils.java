/*
 * Reports device connectivity through the ConnectivityManager obtained from Context: isConnected
 * scans every known network, and getNetworkType inspects only the active one. The permission and
 * service names passed to Android and the returned labels are packed in int arrays, and
 * decodeString decodes them on demand with the shared cipherKey. Nearly every step rewrites the
 * static counters stateSeed and stateIndex. Their parity picks between alternative branches in
 * decodeString, getNetworkType and the permission-denied path of isConnected, so the order of
 * earlier calls affects those choices.
 */
package com.norlanex.mdt.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
	static {
		// (1 & 0x60) is 0 and (1 | 0x60) is 97, so value is 96 and stateIndex starts at 96.
		int seed = (1 & 0x60) + (1 | 0x60);
		int value = seed - 1;
	    stateIndex = value % 128;
	    if (value % 2 != 0) {
	    	// Never taken: value is always even here.
	    	((NetworkUtils) null).superHashCode();
	    	throw null;
	    }
	}
	
	// Counters left by the obfuscator; their parity selects some branches below.
	private static int stateSeed = 1;

	private static int stateIndex;
  private static final int[] cipherKey = new int[]
	  	    {
	  	    };
  public static byte[] byteBuffer = new byte[3];

  // Decrypts packed int pairs four chars at a time and keeps the first cipherSize chars.
  private static String decodeString(int[] encoded, int cipherSize) {
	  // The parity of stateSeed + 27 picks the buffer sizes; e.g. with stateSeed 1 the sum is 28,
	  // which is even, so a four-char buffer and a result twice the input length are used.
	  int seed = stateSeed + 27;
	  stateIndex = seed % 128;
	  char[] buffer;
	  char[] result;
	  int[] key;
	  if (seed % 2 == 0) {
		  buffer = new char[4];
		  result = new char[encoded.length << 1];
		  // Cloning means processBlock works on a private copy, and the shared cipherKey cannot be
		  // altered.
		  key = cipherKey.clone();
	  } else {
		  buffer = new char[3];
		  result = new char[encoded.length % 0];
		  key = cipherKey.clone();
	  }
	  
	  // Each int pair carries four 16-bit chars, the high then low half of encoded[i] and then of
	  // encoded[i + 1]. The output index is i << 1 because two ints yield four chars.
	  for (int i = 0; i < encoded.length; i += 2) {
		  	stateIndex = (stateSeed + 121) % 128;
		  	
		  	buffer[0] = (char) (encoded[i] >> 16);
	        buffer[1] = (char) (encoded[i]);
	        buffer[2] = (char) (encoded[i + 1] >> 16);
	        buffer[3] = (char) (encoded[i + 1]);

	        XteaCipher.processBlock(buffer, key, false);

	        result[i << 1] = buffer[0];
	        result[(i << 1) + 1] = buffer[1];
	        result[(i << 1) + 2] = buffer[2];
	        result[(i << 1) + 3] = buffer[3];
	      }
  // cipherSize must not exceed the length of result, so the caller's count trims the decoded block
  // output to the real text length.
  return new String(result, 0, cipherSize);

  }

  /**
   * Returns false as soon as one network is connected, true when none is or on any error.
   * When the permission check fails, the result depends on the counter parity.
   */
  public static boolean isConnected(Context object) {
	    stateIndex = (stateSeed + 0x17) % 128;
	    try {
	      // checkPermission returns -1 when the permission is denied. The answer then comes from
	      // parity: e.g. stateIndex 24 gives 119, which is odd, so the method returns true.
	      if (object.getPackageManager().checkPermission(decodeString(new int[]{}, 27).intern(), object.getPackageName()) == -1) {
	    	  int value = stateIndex + 0x5f;
	    	  stateSeed = value % 128;
	    	  return value % 2 != 0;
	      }
	      ConnectivityManager manager = (ConnectivityManager) object.getSystemService(decodeString(new int[]{}, 12).intern());
	      if (manager != null) {
	    	  stateIndex = (stateSeed + 0x39) % 128;
	          // A null array falls through to the final return true, the same as an array with no
	          // connected entry.
	          NetworkInfo[] infos = manager.getAllNetworkInfo();
	          if (infos != null) {
	        	  stateIndex = (stateSeed + 0x1d) % 128;
	            int count = infos.length;
	            stateIndex = (stateSeed + 0xd) % 128;
	            for (int index = 0; index < count; index++) {
	            	stateSeed = (stateIndex + 123) % 128;
	              if (infos[index].getState() == NetworkInfo.State.CONNECTED) {
	            	  stateSeed = (stateIndex + 93) % 128;
	                return false;
	              }
	              stateIndex = (stateSeed + 0x73) % 128;
	            }
	          }
	      }
	      stateIndex = (stateSeed + 0x61) % 128;
	      return true;
	    } catch (Throwable e) {
	      return true;
	    }
  }

  public static String getNetworkType(Context object) {
	    // The parity of stateSeed + 0x6f selects one of two encoded service names, 12 or 28 chars
	    // long.
	    int seed = stateSeed + 0x6f;
	    stateIndex = seed % 128;
	    NetworkInfo activeInfo;
	    try {
	      ConnectivityManager manager;
	      if (seed % 2 == 0) {
	        manager = (ConnectivityManager) object.getSystemService(decodeString(new int[]{}, 12).intern());
	      } else {
	        manager = (ConnectivityManager) object.getSystemService(decodeString(new int[]{}, 28).intern());
	      }
	      // Without a manager, a six-char label is returned rather than null.
	      if (manager == null) {
	        String fallback = decodeString(new int[]{}, 6).intern();
	        stateSeed = (stateIndex + 0x35) % 128;
	        return fallback;
	      }
	      activeInfo = manager.getActiveNetworkInfo();
	      stateIndex = (stateSeed + 0x7b) % 128;
	    } catch (Exception e) {
	      e.getMessage();
	      ErrorReporter.logError();
	      activeInfo = null;
	    }
	    
	    if (activeInfo == null) {
	      stateSeed = (stateIndex + 0x15) % 128;
	      stateIndex = (stateSeed + 0x45) % 128;
	      return null;
	    }
	    
	    // A network that exists but is not connected yields a state label whose length, 9 or 52
	    // chars, is chosen by counter parity.
	    if (activeInfo.getState() != NetworkInfo.State.CONNECTED) {
	      int value = stateSeed + 49;
	      stateIndex = value % 128;
	      String state = (value % 2 == 0
	              ? decodeString(new int[]{}, 9)
	              : decodeString(new int[]{}, 52))
	              .intern();
	      stateIndex = (stateSeed + 0x45) % 128;
	      return state;
	    }
	    
	    String type;
	    // Mobile and Wi-Fi each decode a four-char label, and every other type decodes a six-char
	    // one.
	    switch (activeInfo.getType()) {
	      case ConnectivityManager.TYPE_MOBILE:
	        type = decodeString(new int[]{}, 4).intern();
	        stateIndex = (stateSeed + 0x6f) % 128;
	        break;
	      case ConnectivityManager.TYPE_WIFI:
	        type = decodeString(new int[]{}, 4).intern();
	        stateSeed = (stateIndex + 0x6d) % 128;
	        break;
	      default:
	        type = decodeString(new int[]{}, 6).intern();
	        stateIndex = (stateSeed + 0x5b) % 128;
	        break;
	    }
	    stateSeed = (stateIndex + 0x53) % 128;
	    return type;
  }

  private int superHashCode() {
	  return super.hashCode();
  }
}
