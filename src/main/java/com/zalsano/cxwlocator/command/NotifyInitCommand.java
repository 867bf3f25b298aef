/*
 * Holds device state decoded from an init notification: brightness, power state, color, and the
 * colorful, breath and music flags. The class is only parsed, never built for sending, so getBody
 * is empty and serialize yields just the three framing bytes.
 */
package com.zalsano.cxwlocator.command;

import android.graphics.Color;

public class NotifyInitCommand extends BaseCommand {

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isColorful() {
        return isColorful;
    }

    public void setColorful(boolean colorful) {
        isColorful = colorful;
    }

    public boolean getBreathState() {
        return breathState;
    }

    public void setBreathState(boolean breathState) {
        this.breathState = breathState;
    }

    public boolean getMusicState() {
        return musicState;
    }

    public void setMusicState(boolean musicState) {
        this.musicState = musicState;
    }

    public NotifyInitCommand(int brightness, boolean state, int color, boolean isColoful, boolean breathState, boolean musicState) {
        this.brightness = brightness;
        this.state = state;
        this.color = color;
        this.isColorful = isColoful;
        this.breathState = breathState;
        this.musicState = musicState;
    }

    /**
     * 当前亮度
     */
    private int brightness;
    private boolean state;
    private int color;
    private boolean isColorful;
    private boolean breathState;
    private boolean musicState;

    @Override
    protected byte[] getBody() {
        return new byte[0];
    }

    /**
     * Reads fixed offsets 4 through 12, skipping 9, so data needs at least 13 bytes or an
     * ArrayIndexOutOfBoundsException follows.
     */
    public static NotifyInitCommand unSerialize(byte[] data){
        // Taken as a signed byte without masking, so the value lies in -128 to 127.
        int brightness = data[4] ;
        // This flag and the mode flags below are true only for the exact byte value 1; any other
        // value reads as false.
        boolean state = data[5]==1;
        // color bytes arrive in blue, green, red order
        int color = Color.rgb(data[8] & 0xff,data[7] & 0xff,data[6] & 0xff);
        boolean isColoful = data[10]==1;
        boolean breathState = data[11]==1;
        boolean musicState = data[12]==1;
        return new NotifyInitCommand(brightness,state,color,isColoful,breathState,musicState);
    }

}
