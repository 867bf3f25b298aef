/*
 * Encodes a list of ARGB colors as an add-colors body: type 0xe0, the color count, then red, green
 * and blue bytes for each color, with alpha dropped.
 */
package com.zalsano.cxwlocator.command;

import android.graphics.Color;

import com.zalsano.cxwlocator.utils.IOUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 自定义模式颜色添加
 */
public class ColorsAddCommand extends BaseCommand {

    private List<Integer> colors;

    public ColorsAddCommand(List<Integer> colors){
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    protected byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(BaseCommand.TYPE_ADD_COLORS);
        // Only the low 8 bits of the size are written; two colors give a body of 2 + 6 = 8 bytes.
        // A null list throws NullPointerException here.
        bos.write(colors.size());
        for(int color : colors){
            bos.write(Color.red(color));
            bos.write(Color.green(color));
            bos.write(Color.blue(color));
        }
        byte[] body = bos.toByteArray();
        IOUtil.close(bos);
        return body;
    }

}
