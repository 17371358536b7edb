/*
 * Sends one report through NetworkReporter.send, passing the url, the path decoded by
 * ReportEncoder, a locally decoded constant and the secure flag. All of these are fixed when the
 * task is built. The local decode permutes the chars with key, then unmasks everything after the
 * first four chars and returns only that tail.
 */
package com.norlanex.mdt.core.network;

final class ReportTask implements Runnable {
	private EventReporter config;
	private String url;
	private String path;
	private boolean secure;
	
	ReportTask(EventReporter config, String url, String path, boolean secure) {
		super();
		this.config = config;
		this.url = url;
		this.path = path;
		this.secure = secure;
	}
	
	// Counters updated by the obfuscator; they do not affect the result.
	private static int stateSeed = 1;

	private static int stateIndex;
	private static final long key = -5122652202454101731L;
		
	  // The first four permuted chars feed the XOR mask of the remaining ones.
	  private static String decode(String s) {
		  stateIndex = (stateSeed + 27) % 128;
		  char[] chars = s.toCharArray();
		  chars = XteaCipher.permuteChars(key, chars);
		  
		  for (int i = 4; i < chars.length; ++i) {
			  stateIndex = (stateSeed + 97) % 128;
		      // i % 4 cycles over the four leading chars, so index 4 uses chars[0], index 5 uses
		      // chars[1], and so on. The offset i - 4 times key is XORed in, and the cast keeps
		      // only the low 16 bits.
		      chars[i] ^= (char)(((long)(i - 4)) * key ^ ((long)chars[i % 4]));
		    }
		  
		  String result = new String(chars, 4, chars.length - 4);
		  stateSeed = (stateIndex + 11) % 128;
		  return result;
		  }
	  
	
	  
	  @Override
	  public final void run() {
		  	stateIndex = (stateSeed + 91) % 128;
		    NetworkReporter.send(this.url,
		            ReportEncoder.decode(this.path),
		            decode("")
		            .intern(), this.secure);
		    
		    stateIndex = (stateSeed + 0x37) % 128;
	  }
}
