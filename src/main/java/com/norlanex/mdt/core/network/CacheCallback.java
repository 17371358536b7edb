package com.norlanex.mdt.core.network;

import android.content.Context;

final class CacheCallback extends Callbacks.Callback {
    
    private static int branchCounter = 0;
    private int index;
    private CacheManager owner;
    
    private Callbacks.Callback callback;
    private String key;
    private Context context;
    
    CacheCallback(CacheManager owner, String key, int index, Context context, Callbacks.Callback callback) {
        this.owner = owner;
        this.key = key;
        this.index = index;
        this.context = context;
        this.callback = callback;
    }
    
    @Override
public void onResult(String data) {
        CacheManager.cache.put(key + index, data);
        data = (String) CacheManager.cache.get(key + index);
        ReportSender2.send(context, data, Integer.toString(3), key, index);
        callback.onResult(data);
    }
}
