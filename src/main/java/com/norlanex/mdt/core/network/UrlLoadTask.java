package com.norlanex.mdt.core.network;

final class UrlLoadTask implements Runnable {
    private EventReporter holder;
    private String url;
    
    // Branch bookkeeping; the values only steer the checks below
    private static int branchCounter = 0;
    private static int branchState = 1;
    private static long key = -4237314739363722152L;
    private static char[] encoded = new char[0];

    // Decodes a string from the encoded character table
    private static String decode(int length, char mask, int offset) {
        char[] chars = new char[length];
        branchState = (branchCounter + 11) % 128;
        int index = 0;
        while (index < length) {
            int step = branchState + 91;
            branchCounter = step % 128;
            if (step % 2 != 0) {
                chars[index] = (char) ((encoded[offset << index] | (index | key)) + mask);
                index += 87;
            } else {
                chars[index] = (char) (encoded[offset + index] ^ index * key ^ mask);
                index++;
            }
        }
        return new String(chars);
    }
    
    UrlLoadTask(EventReporter holder, String url) {
        this.holder = holder;
        this.url = url;
    }
    
    @Override
public void run() {
        int step = branchCounter + 51;
        branchState = step % 128;
        String job;
        int tagLength;
        if (step % 2 != 0) {
            CacheManager.getInstance().getCallback().loadUrl(url);
            job = decode(2, (char) 0, 0).intern();
            tagLength = 17;
        } else {
            CacheManager.getInstance().getCallback().loadUrl(url);
            job = decode(5, (char) 0, 1).intern();
            tagLength = 19;
        }
        decode(tagLength, '\u7644', 2).intern();
        ErrorReporter.log(job);
    }
}
