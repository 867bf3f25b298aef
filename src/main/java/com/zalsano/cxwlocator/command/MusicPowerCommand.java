/*
 * Produces the two-byte body [0xf7, power], which serialize frames into five bytes.
 */
package com.zalsano.cxwlocator.command;

public class MusicPowerCommand extends BaseCommand {

    private byte type = TYPE_MUSIC_BRIGHTNESS;

    public byte getPower() {
        return power;
    }

    public void setPower(byte power) {
        this.power = power;
    }


    private byte power;

    public MusicPowerCommand(byte power){
        this.power = power;
    }

    @Override
    protected byte[] getBody() {
        byte[] body = new byte[2];
        body[0] = type;
        body[1] = power;
        return body;
    }
}
