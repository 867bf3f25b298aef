package com.zalsano.cxwlocator.events;

/**
 * Battery voltage in tenths of a volt.
 */
public class VolChangeEvent {
    private int vol;

    public VolChangeEvent(int vol) {
        this.vol = vol;
    }

    public int getVol() {
        return vol;
    }
}
