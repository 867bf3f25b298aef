package com.zalsano.cxwlocator.entities;

/**
 * A song the user added from the device. Only id, name, path, duration and isLast are stored;
 * playing and pausePosition are kept while the app runs.
 */
public class Song {
    private Long id;
    private String name;
    private String path;
    /**
     * Length in milliseconds.
     */
    private int duration;
    /**
     * true for the song played last, which is current again after a restart.
     */
    private boolean isLast;
    private transient boolean playing;
    /**
     * Position in milliseconds where the song was paused; -1 means none is kept.
     */
    private transient int pausePosition = -1;

    public Song(Long id, String name, String path, int duration, boolean isLast) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.isLast = isLast;
    }

    public Song() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean getIsLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setLast(boolean last) {
        this.isLast = last;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getPausePosition() {
        return pausePosition;
    }

    public void setPausePosition(int pausePosition) {
        this.pausePosition = pausePosition;
    }

    /**
     * Two songs are the same when their paths match. Songs read from the media store have no id
     * yet, so the id is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Song) {
            String p = ((Song) o).getPath();
            return path == null ? p == null : path.equals(p);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
