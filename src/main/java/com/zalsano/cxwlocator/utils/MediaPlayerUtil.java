/*
 * Wraps one Android MediaPlayer together with a SoundDataManager bound to that player's audio
 * session, so that music-mode sound capture starts and stops with playback. The constructor
 * creates both objects. start resets the player and prepares it asynchronously, and restart and
 * pause resume or halt the player and capture together. stop releases the player and sets it to
 * null. Only getCurrentPosition and isPlaying check for a null player, so no other method may run
 * after stop.
 */
package com.zalsano.cxwlocator.utils;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放音乐的工具类
 */
public class MediaPlayerUtil {
    private final String TAG = MediaPlayerUtil.class.getName();
    private MediaPlayer mPlayer;
    private OnMediaPlayerListener onMediaPlayerListener;
    SoundDataManager data;

    /**
     * Resets the player, loads the path and starts playback and sound capture only once async
     * preparation finishes. Returns false when the path can't be loaded, so nothing will play.
     */
    public boolean start(String audioPath) {
        if (mPlayer.isPlaying()){
            mPlayer.stop();
        }
        mPlayer.reset();
        try {
            mPlayer.setDataSource(audioPath);
            mPlayer.prepareAsync();
            // Playback and capture begin only in this callback, once preparation has finished;
            // until then, start has already returned true.
            mPlayer.setOnPreparedListener(mediaPlayer -> {
                data.start(AppConstants.SOUND_MODE_MUSIC);
                mediaPlayer.start();
            });
        } catch (Exception e) {
            Log.e(TAG, "prepare() failed");
            return false;
        }
        return true;
    }

    public void restart(){
        data.start(AppConstants.SOUND_MODE_MUSIC);
        mPlayer.start();
    }

    public MediaPlayerUtil() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // data takes the session id of this player, so setmPlayer swaps the player without
            // moving capture to the new session.
            data = new SoundDataManager(mPlayer.getAudioSessionId());
        }
    }

    public void setmPlayer(MediaPlayer mPlayer) {
        this.mPlayer = mPlayer;
    }

    public boolean stop() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()){
                mPlayer.stop();
            }
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        // Returns false whether or not a player was released.
        return false;
    }

    public void setOnMediaPlayerListener(OnMediaPlayerListener onMediaPlayerListener) {
        // The listener replaces any earlier completion listener on the current player; a player
        // set later through setmPlayer does not get it.
        mPlayer.setOnCompletionListener(
                mediaPlayer -> onMediaPlayerListener.OnCompelete(mediaPlayer)
        );
    }

    public void pause() {
        data.stop();
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public MediaPlayer getmPlayer() {
        return mPlayer;
    }

    public interface OnMediaPlayerListener {
        void OnCompelete(MediaPlayer mp);
    }

    public int getCurrentPosition() {
        // Returns 0 while paused, not the position where playback was paused.
        return mPlayer != null && mPlayer.isPlaying() ? mPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }
}
