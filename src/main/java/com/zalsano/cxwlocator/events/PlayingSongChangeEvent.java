package com.zalsano.cxwlocator.events;

import com.zalsano.cxwlocator.entities.Song;

/**
 * Holds the current song, or null when there is none.
 */
public class PlayingSongChangeEvent {
    private Song song;

    public PlayingSongChangeEvent(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return song;
    }
}
