/*
 * Carries one brightness value, set only in the constructor and never changed.
 */
package com.zalsano.cxwlocator.command;

public class BrightEvent {
    private int brightness;

    public BrightEvent(int brightness){
        this.brightness = brightness;
    }

    public int getBrightness() {
        return brightness;
    }
}
