/*
 * Builds the two-byte body that switches music mode: the command type byte, then one state byte.
 */
package com.zalsano.cxwlocator.command;

/**
 * Turns the music mode of the light on or off.
 */
public class MusicCommand extends BaseCommand {
    private byte type = TYPE_MUSIC;
    private boolean state;

    public MusicCommand(boolean state) {
        this.state = state;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    protected byte[] getBody() {
        // The body length is fixed at two, with the type byte first, as in ColorControlCommand's
        // body.
        byte[] body = new byte[2];
        body[0] = type;
        body[1] = state ? (byte) 0x01 : 0x00;
        return body;
    }
}
