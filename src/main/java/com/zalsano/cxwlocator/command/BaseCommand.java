/*
 * Frames device commands: each subclass supplies a body whose first byte is one of the TYPE_
 * codes, and serialize puts a two-byte 'D','T' header and a one-byte total length in front of that
 * body.
 */
package com.zalsano.cxwlocator.command;

public abstract class BaseCommand {

    private byte[] head = new byte[]{'D','T'};

    public static final byte TYPE_CONTROL = (byte) 0xf0;
    public static final byte TYPE_ADD_COLORS = (byte) 0xe0;
    public static final byte TYPE_COLORFUL = (byte) 0xf1;
    public static final byte TYPE_BREATH = (byte) 0xf2;
    public static final byte TYPE_MUSIC = (byte) 0xf3;
    public static final byte TYPE_BRIGHTNESS = (byte) 0xf5;
    public static final byte TYPE_COLOR_CONTROL = (byte) 0xf6;
    public static final byte TYPE_MUSIC_BRIGHTNESS = (byte) 0xf7;

    public static final byte TYPE_NOTIFY_INIT = (byte) 0xaf;
    /**
     * 获取命令的body部分
     * @return
     */
    protected abstract byte[] getBody();


    public byte[] serialize(){
        byte[] body = getBody();
        byte[] data = new byte[getBody().length + 3];
        System.arraycopy(head, 0, data, 0, head.length);
        // The length counts the header, the length byte and the body, so a two-byte body gives 5
        // and the frame is 'D','T',5,type,value; only the low 8 bits of the count are kept.
        data[2] = (byte)data.length;
        System.arraycopy(body,0,data,3,body.length);
        return data;
    }

}
