/*
 * Queries the system media store for audio rows flagged as music and turns each into a Song with
 * its title, file path and duration. It also formats a millisecond duration as minutes and seconds
 * for display.
 */
package com.zalsano.cxwlocator.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalsano.cxwlocator.entities.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地音乐工具类
 */
public class MusicUtils {

    /**
     * 扫描系统里面的音乐文件: title, file path and duration of each music row of the media store.
     */
    public static List<Song> getMusicData(Context context) {
        List<Song> list = new ArrayList<>();
        // The columns are read by index below, so this projection order (title, data, duration)
        // must match indices 0, 1 and 2; rows come back sorted by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // ContentResolver.query can return null, and then an empty list is returned.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.setName(cursor.getString(0));
                song.setPath(cursor.getString(1));
                song.setDuration(cursor.getInt(2));
                list.add(song);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Milliseconds as minutes and seconds, e.g. 205000 gives "03:25".
     */
    public static String formatTime(int time) {
        // Minutes do not wrap at 60, so 3725000 ms gives 3725000/60000 = 62 and 3725 % 60 = 5,
        // shown as "62:05".
        return String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
    }
}
