package com.zalsano.cxwlocator.command;

import android.graphics.Color;

/**
 * Sets a single light colour.
 */
public class ColorControlCommand extends BaseCommand {
    private byte type = TYPE_COLOR_CONTROL;
    private int color;

    public ColorControlCommand(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected byte[] getBody() {
        // red, green, blue as ColorsAddCommand writes a colour; alpha is dropped.
        byte[] body = new byte[4];
        body[0] = type;
        body[1] = (byte) Color.red(color);
        body[2] = (byte) Color.green(color);
        body[3] = (byte) Color.blue(color);
        return body;
    }
}
