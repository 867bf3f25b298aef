package com.zalsano.cxwlocator.events;

/**
 * QC output voltage in tenths of a volt.
 */
public class QCChangeEvent {
    private int vol;

    public QCChangeEvent(int vol) {
        this.vol = vol;
    }

    public int getVol() {
        return vol;
    }
}
