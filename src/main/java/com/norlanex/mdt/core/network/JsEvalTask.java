/*
 * Evaluates a script in the shared UrlLoader held by CacheManager. The script is wrapped between
 * two decoded text fragments, and the result goes to a JsResultCallback built from this task. When
 * CacheManager has no loader, run returns without evaluating anything.
 */
package com.norlanex.mdt.core.network;

import android.webkit.ValueCallback;

final class JsEvalTask implements Runnable {
  private String script;
  
  JsEvalTask(String script, ValueCallback callback) {
    super();
    this.script = script;
    this.callback = callback;
  }
  
  final ValueCallback callback;
  
  // Counters updated by the obfuscator; they do not affect the result.
  private static int stateSeed = 1;

  private static int stateIndex;

  
  private static final char cipherKey1 = 59301;
  private static final char cipherKey2 = 22887;
  private static final char cipherKey3 = 55056;
  private static final char cipherKey4 = 45142;

  
  // Decrypts two chars at a time; the first decrypted char holds the text length.
  private static String decode(String s) {
	      stateIndex = (stateSeed + 51) % 128;
	      char[] buffer = s.toCharArray();
	      char[] result = new char[buffer.length];
	      
	      char[] temp = new char[2];

	      stateSeed = (stateIndex + 75) % 128;
	      // Input length must be even, since each step reads buffer[i + 1] and decrypts the pair
	      // as one block.
	      for (int i = 0; i < buffer.length; i += 2) {
	          temp[0] = buffer[i];
	          temp[1] = buffer[i + 1];

	          XteaCipher.decryptBlock(temp, cipherKey2, cipherKey1, cipherKey4, cipherKey3);

	          result[i] = temp[0];
	          result[i + 1] = temp[1];
	      }

	      // The first decrypted char is used as the count of chars to keep, starting right after
	      // it; e.g. a value of 3 returns result[1] through result[3].
	      return new String(result, 1, result[0]);
  }


  @Override
  public final void run() {
	    stateIndex = (stateSeed + 15) % 128;
	    stateIndex = (stateSeed + 65) % 128;
	    UrlLoader webView = CacheManager.getInstance().getCallback();
	    // No loader is registered yet, so nothing is evaluated and the callback is never invoked.
	    if (webView == null) {
	      stateIndex = (stateSeed + 0x49) % 128;
	      return;
	    }
	    
	    webView.evaluateJavascript(
	            decode("")
	            .intern() + script + decode("")
	            .intern(), new JsResultCallback(this));
	    
	    stateSeed = (stateIndex + 117) % 128;
	    stateSeed = (stateIndex + 0x53) % 128;
  }
}
