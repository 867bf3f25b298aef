/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what HistoryVolActivity uses.
 */
package com.github.mikephil.charting.data;

/**
 * One point of a line, with the object it was made from.
 */
public class Entry {
    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
