package com.zalsano.cxwlocator.events;

/**
 * Light power taken from the level of the playing music.
 */
public class AutoChangePowerEvent {
    private int power;

    public AutoChangePowerEvent(int power) {
        this.power = power;
    }

    public int getPower() {
        return power;
    }
}
