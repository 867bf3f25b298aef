package com.zalsano.cxwlocator.entities;

/**
 * One cell of the colour list. An invalid cell is an empty slot and its colour is not used.
 */
public class Ceil {
    private boolean valid;
    private int color;

    public Ceil(boolean valid, int color) {
        this.valid = valid;
        this.color = color;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
