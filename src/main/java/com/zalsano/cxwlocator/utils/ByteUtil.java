package com.zalsano.cxwlocator.utils;

/**
 * short <-> bytes, low byte first (the charger's order).
 */
public class ByteUtil {

    /**
     * e.g. 0x1234 gives {0x34, 0x12}.
     */
    public static byte[] getBytes(short data) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (data & 0xff);
        bytes[1] = (byte) ((data >> 8) & 0xff);
        return bytes;
    }

    /**
     * Reads the first two bytes, low byte first; e.g. {0x34, 0x12} gives 0x1234.
     */
    public static short getShort(byte[] bytes) {
        return (short) ((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
    }
}
