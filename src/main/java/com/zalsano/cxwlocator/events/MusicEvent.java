/*
 * Carries one int event code, fixed at construction with no setter.
 */
package com.zalsano.cxwlocator.events;

public class MusicEvent {
    private int event;

    public MusicEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
