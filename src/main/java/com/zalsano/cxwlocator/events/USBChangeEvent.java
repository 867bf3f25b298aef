package com.zalsano.cxwlocator.events;

/**
 * USB output voltage in tenths of a volt.
 */
public class USBChangeEvent {
    private int vol;

    public USBChangeEvent(int vol) {
        this.vol = vol;
    }

    public int getVol() {
        return vol;
    }
}
