package com.zalsano.cxwlocator.events;

/**
 * Play position of the current song, in milliseconds.
 */
public class MusicPositionChangeEvent {
    private int position;

    public MusicPositionChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
