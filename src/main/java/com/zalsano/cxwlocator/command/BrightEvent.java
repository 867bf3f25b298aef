package com.zalsano.cxwlocator.command;

/**
 * Holds a single int value, fixed at construction with no setter.
 */
public class BrightEvent {
    private int s;

    public BrightEvent(int s){
        this.s = s;
    }

    public int getS() {
        return s;
    }
}
