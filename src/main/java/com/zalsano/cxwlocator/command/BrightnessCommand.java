/*
 * Sends a brightness level as the body [0xf5, power], which serialize wraps as
 * 'D','T',5,0xf5,power with power passed through unchanged.
 */
package com.zalsano.cxwlocator.command;

public class BrightnessCommand extends BaseCommand {
    private byte type = TYPE_BRIGHTNESS;
    private byte power;

    public BrightnessCommand(byte power) {
        this.power = power;
    }

    public byte getPower() {
        return power;
    }

    public void setPower(byte power) {
        this.power = power;
    }

    @Override
    protected byte[] getBody() {
        byte[] body;
        body = new byte[2];
        body[0] = type;
        body[1] = power;
        return body;
    }
}
