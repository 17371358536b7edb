package com.norlanex.mdt.core.network;

final class InitTask implements Runnable {
  private CacheManager manager;
  InitTask(CacheManager manager) {
    super();
    this.manager = manager;
  }
  
  private static long cipherKey = 2170925033114756200L;
  // Counters updated by the obfuscator; they do not affect the result.
  private static int stateIndex;
  private static int stateSeed = 1;
  
  // The first char is the multiplier of the per-position XOR mask.
  private static String decode(final String s) {
	  	stateSeed = (stateIndex + 93) % 128;
	    char[] chars = s.toCharArray();
	    
	    stateIndex = (stateSeed + 25) % 128;
	    
	    char multiplier = chars[0];
	    char[] result = new char[chars.length - 1];

	    for (int i = 1; i < chars.length; ++i) {
	    	result[i - 1] = (char)(((long)chars[i]) ^ ((i * ((int)multiplier)) ^ (long)cipherKey));
	    }

	    return new String(result);
  	  }
  
  @Override
  public final void run() {
	  	CacheManager.access$30900(this.manager, new UrlLoader(ApplicationProvider.getApplication()));

	  	String message = decode("").intern();
	  	decode("").intern();
	    ErrorReporter.report(message);
 
	    stateIndex = (stateSeed + 0x19) % 128;
  }
}
