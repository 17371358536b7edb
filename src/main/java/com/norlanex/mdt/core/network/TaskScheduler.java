package com.norlanex.mdt.core.network;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskScheduler {
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(12);
    
    // Branch bookkeeping; the values only steer the checks below
    private static int branchState = 1;
    private static int branchCounter = 0;
    private static long key = 5122628409774337980L;
    
    
    public static ScheduledFuture scheduleWithFixedDelay(Runnable runnable, long delay, long period, TimeUnit unit) {
        branchCounter = (branchState + 21) % 128;
        ScheduledFuture handle = executor.scheduleWithFixedDelay(runnable, delay, period, unit);
        int step = branchCounter + 79;
        branchState = step % 128;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return handle;
    }
    
    public static ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit unit) {
        branchState = (branchCounter + 31) % 128;
        ScheduledFuture handle = executor.schedule(runnable, delay, unit);
        int step = branchCounter + 45;
        branchState = step % 128;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return handle;
    }
    
    public static void execute(Runnable runnable) {
        branchCounter = (branchState + 21) % 128;
        try {
            executor.execute(runnable);
        } catch (Exception e) {
            branchState = (branchCounter + 109) % 128;
            char[] encoded = "".toCharArray();
            branchState = (branchCounter + 115) % 128;
            char mask = encoded[0];
            char[] decoded = new char[encoded.length - 1];
            for (int index = 1; index < encoded.length; index++) {
                decoded[index - 1] = (char) ((int) (encoded[index]) ^ index * mask ^ key);
            }
            new String(decoded).intern();
            ErrorReporter.flush();
        }
    }
    
    static {
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.setMaximumPoolSize(30);
        executor.setRejectedExecutionHandler(new RejectHandler());
        branchState = (branchCounter + 43) % 128;
    }
}
