package com.norlanex.mdt.core.network;

public class TaskConfig {
    private String title, body, label;
    private int timeout, status, width, height, duration;
    // Branch bookkeeping; the values only steer the checks below
    private static int branchState = 1;
    private static int branchCounter = 0;
    
    public final String getTitle() {
        branchState = (branchCounter + 65) % 128;
        return title;
    }
    
    public final void setTitle(String x) {
        branchState = (branchCounter + 37) % 128;
        title = x;
        branchState = (branchCounter + 75) % 128;
    }
    
    public final String getBody() {
        int step = branchState + 47;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        branchState = (branchCounter + 17) % 128;
        return body;
    }
    
    public final void setBody(String x) {
        branchCounter = (branchState + 37) % 128;
        body = x;
    }
    
    public final String getLabel() {
        branchCounter = (branchState + 53) % 128;
        String value = label;
        branchCounter = (branchState + 93) % 128;
        return value;
    }
    
    public final void setLabel(String x) {
        branchState = (branchCounter + 69) % 128;
        label = x;
        branchState = (branchCounter + 25) % 128;
    }
    
    public final void setTimeout(int x) {
        branchCounter = (branchState + 71) % 128;
        timeout = x;
        branchCounter = (branchState + 101) % 128;
    }
    
    public final int getStatus() {
        branchCounter = (branchState + 59) % 128;
        return status;
    }
    
    public final void setStatus(int x) {
        branchCounter = (branchState + 79) % 128;
        status = x;
        branchCounter = (branchState + 91) % 128;
    }
    
    public final int getWidth() {
        branchState = (branchCounter + 101) % 128;
        int value = width;
        branchCounter = (branchState + 55) % 128;
        return value;
    }
    
    public final void setWidth(int x) {
        int step = branchCounter + 53;
        branchState = step % 128;
        width = x;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
    }
    
    public final void setHeight(int x) {
        branchState = (branchCounter + 59) % 128;
        height = x;
        branchCounter = (branchState + 21) % 128;
    }
    
    public final void setDuration(int x) {
        branchCounter = (branchState + 95) % 128;
        duration = x;
        branchState = (branchCounter + 125) % 128;
    }
}
