/*
 * Keeps one app-wide playlist, the current song and a play mode, and drives MediaPlayerUtil from
 * them. init must run first: it loads the songs, restores the song flagged IsLast in the database
 * (or the first song), and creates the handler and the player, whose completion callback calls
 * playNext. syncMusic starts, pauses or resumes a song; playNext and playLast move through the
 * list according to the mode. Each successful start schedules a 200 ms tick that posts position
 * events until it is removed. Every change of current song or play state posts a
 * PlayingSongChangeEvent, and the IsLast flag in the database follows the current song.
 */
package com.zalsano.cxwlocator.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.zalsano.cxwlocator.entities.Song;
import com.zalsano.cxwlocator.events.MusicPositionChangeEvent;
import com.zalsano.cxwlocator.events.PlayingSongChangeEvent;
import com.zalsano.cxwlocator.greendao.SongDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 音乐管理
 */
public class MusicManager {
    public static final int MODE_LOOP_LIST = 0;
    public static final int MODE_LOOP_SINGLE = 1;
    public static final int MODE_RANDOM = 2;

    /**
     * Message code of the position tick that MHandler handles and reschedules.
     */
    private static final int kMusicPlayer_Type = 3;
    private static MusicManager instance = null;

    private MusicManager() {
    }

    /**
     * Lazily created on first call; the lock is taken only while no instance exists yet.
     */
    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (MusicManager.class) {
                if (instance == null) {
                    instance = new MusicManager();
                }
            }
        }
        return instance;
    }

    private MediaPlayerUtil mPlayer;
    private List<Song> songs = new ArrayList<>();
    private Song playing = null;
    private Handler handler;
    private Random random = new Random();
    /**
     * True until a song has been loaded into the player since init, notLoaded or delete; while
     * true, syncMusic loads the current song even though it already equals playing.
     */
    private boolean isFirst = true;

    private int playMode = MODE_LOOP_LIST;

    public void init() {
        List<Song> lists = GreenDaoUtils.getAllSongs();
        songs.clear();
        songs.addAll(lists);
        // Restores the song saved with IsLast set to true, so the last current song survives a
        // restart of the app.
        playing = GreenDaoUtils.getSession().getSongDao().queryBuilder()
                .where(SongDao.Properties.IsLast.eq(true)).build().unique();
        if (playing == null && !songs.isEmpty()) {
            playing = songs.get(0);
        }
        // The handler is replaced on each init, but the player is created only once, by the guard
        // below.
        handler = new MHandler(this);
        if (mPlayer == null) {
            mPlayer = new MediaPlayerUtil();
            mPlayer.setOnMediaPlayerListener(new MediaPlayerUtil.OnMediaPlayerListener() {
                @Override
                public void OnCompelete(MediaPlayer mp) {
                    playNext();
                }
            });
        }
    }

    public List<Song> getSongs() {
        return songs;
    }

    /**
     * 播放或暂停选中的音乐
     *
     * @param song
     */
    public boolean syncMusic(Song song) {
        // A null argument means the current song, so a caller can toggle play and pause without
        // knowing which song that is.
        if (song == null) {
            song = playing;
        }
        if (song != null) {
            // Case of a different song: load it, move the IsLast flag from the old song to the new
            // one, and make it current.
            if (!song.equals(playing)) {
                if (isFirst) {
                    isFirst = false;
                }
                if (!mPlayer.start(song.getPath())) {
                    return notLoaded();
                }
                // The first position tick follows after 200 ms; MHandler then repeats it every 200
                // ms.
                handler.sendEmptyMessageDelayed(kMusicPlayer_Type, 200);
                if (playing != null) {
                    playing.setLast(false);
                    GreenDaoUtils.getSession().getSongDao().updateInTx(playing);
                }
                song.setIsLast(true);
                GreenDaoUtils.getSession().getSongDao().updateInTx(song);
                playing = song;
                playing.setPlaying(true);
            } else {
                // Case of the current song when the player has not loaded it yet, as after init:
                // load and start it instead of toggling.
                if (isFirst) {
                    isFirst = false;
                    if (!mPlayer.start(song.getPath())) {
                        return notLoaded();
                    }
                    handler.sendEmptyMessageDelayed(kMusicPlayer_Type, 200);
                    song.setIsLast(true);
                    GreenDaoUtils.getSession().getSongDao().updateInTx(song);
                    playing = song;
                    playing.setPlaying(true);
                } else if (playing.equals(song)) {
                    if (playing.isPlaying()) {
                        mPlayer.pause();
                        int pos = mPlayer.getmPlayer().getCurrentPosition();
                        playing.setPausePosition(pos);
                        handler.removeMessages(kMusicPlayer_Type);
                        playing.setPlaying(false);
                    } else {
                        mPlayer.restart();
                        playing.setPausePosition(-1);
                        handler.sendEmptyMessage(kMusicPlayer_Type);
                        playing.setPlaying(true);
                    }
                }
            }
            PlayingSongChangeEvent musicChangeEvent = new PlayingSongChangeEvent(playing);
            EventBus.getDefault().post(musicChangeEvent);
            // The return value is the new play state, for example true after a start and false
            // after a pause.
            return playing.isPlaying();
        }
        return false;
    }

    /**
     * The player was reset and could not load the song, so nothing plays: the current song stays
     * current, stopped, and the next sync loads it again.
     */
    private boolean notLoaded() {
        // Resetting isFirst makes the next syncMusic on this song call start again, because the
        // player was reset and holds no song.
        isFirst = true;
        handler.removeMessages(kMusicPlayer_Type);
        if (playing != null) {
            playing.setPlaying(false);
        }
        EventBus.getDefault().post(new PlayingSongChangeEvent(playing));
        return false;
    }

    /**
     * 播放上一首
     */
    public void playLast() {
        if (playing != null) {
            Song nextSong = null;
            // In list mode, the previous song wraps around: with 5 songs, index 0 goes to index 4.
            // Single mode leaves everything unchanged. Random mode can pick the current song
            // again.
            switch (playMode) {
                case MODE_LOOP_LIST:
                    int position = songs.indexOf(playing);
                    if (position == 0) {
                        nextSong = songs.get(songs.size() - 1);
                    } else {
                        nextSong = songs.get(position - 1);
                    }
                    break;
                case MODE_LOOP_SINGLE:
                    return;
                case MODE_RANDOM:
                    int pos = random.nextInt(songs.size());
                    nextSong = songs.get(pos);
                    break;
            }
            if (!mPlayer.start(nextSong.getPath())) {
                notLoaded();
                return;
            }
            handler.sendEmptyMessageDelayed(kMusicPlayer_Type, 200);
            playing.setIsLast(false);
            playing.setPausePosition(-1);
            nextSong.setIsLast(true);
            // Both IsLast flags are written in one transaction, so the database never holds two
            // current songs.
            GreenDaoUtils.getSession().getSongDao().updateInTx(playing, nextSong);
            playing = nextSong;
            playing.setPlaying(true);
            PlayingSongChangeEvent musicChangeEvent = new PlayingSongChangeEvent(playing);
            EventBus.getDefault().post(musicChangeEvent);
        }
    }

    /**
     * 播放下一个
     */
    public void playNext() {
        if (playing != null) {
            Song nextSong = null;
            switch (playMode) {
                case MODE_LOOP_LIST:
                    int position = songs.indexOf(playing);
                    // In list mode, the next song wraps around: with 5 songs, index 4 goes to
                    // index 0. Completion of a track also lands here through the listener set in
                    // init.
                    if (position == songs.size() - 1) {
                        nextSong = songs.get(0);
                    } else {
                        nextSong = songs.get(position + 1);
                    }
                    break;
                case MODE_LOOP_SINGLE:
                    return;
                case MODE_RANDOM:
                    int pos = random.nextInt(songs.size());
                    nextSong = songs.get(pos);
                    break;
            }
            if (!mPlayer.start(nextSong.getPath())) {
                notLoaded();
                return;
            }
            handler.sendEmptyMessageDelayed(kMusicPlayer_Type, 200);
            playing.setIsLast(false);
            playing.setPausePosition(-1);
            nextSong.setIsLast(true);
            GreenDaoUtils.getSession().getSongDao().updateInTx(playing, nextSong);
            playing = nextSong;
            playing.setPlaying(true);
            PlayingSongChangeEvent musicChangeEvent = new PlayingSongChangeEvent(playing);
            EventBus.getDefault().post(musicChangeEvent);
        }
    }

    public void setMusicMode(int mode) {
        playMode = mode;
        if (mode == MODE_LOOP_SINGLE) {
            // In single mode the player itself repeats the track, which is why playNext and
            // playLast return early in that mode.
            mPlayer.getmPlayer().setLooping(true);
        } else {
            mPlayer.getmPlayer().setLooping(false);
        }
    }

    /**
     * 定位播放
     *
     * @param pos
     */
    public void seekMusic(int pos) {
        if (playing != null) {
            // The position is in milliseconds on the loaded track; nothing happens when no song is
            // current.
            mPlayer.getmPlayer().seekTo(pos);
        }
    }

    public Song getPlayingSong() {
        return playing;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * 删除某个音乐
     *
     * @param song
     */
    public void delete(Song song) {
        // A playing song is paused through syncMusic before it leaves the list.
        if (song.equals(playing) && playing.isPlaying()) {
            syncMusic(song);
        }
        songs.remove(song);
        if (song.equals(playing)) {
            // The player still holds the deleted song, so the next sync loads the new current one.
            isFirst = true;
            // The first remaining song becomes current, or null when the list is now empty; the
            // database IsLast flag is not changed here.
            if (!songs.isEmpty()) {
                playing = songs.get(0);
            } else {
                playing = null;
            }
            PlayingSongChangeEvent musicChangeEvent = new PlayingSongChangeEvent(playing);
            EventBus.getDefault().post(musicChangeEvent);
        }
    }

    /**
     * Changes only the in-memory list, not the database.
     */
    public void clear() {
        songs.clear();
    }

    /**
     * Appends to the in-memory list only; no database write happens here.
     */
    public void add(Song song) {
        songs.add(song);
    }

    public boolean isPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    /**
     * 当前歌曲是否在播放
     *
     * @return
     */
    public boolean playing() {
        return playing != null ? playing.isPlaying() : false;
    }

    /**
     * 停止播放，并记住暂定时的位置
     */
    public void stopPlay() {
        // The position is read before pausing, and the tick is removed so no further position
        // events follow.
        if (mPlayer != null && mPlayer.isPlaying()) {
            int pos = mPlayer.getmPlayer().getCurrentPosition();
            mPlayer.pause();
            handler.removeMessages(kMusicPlayer_Type);
            playing.setPausePosition(pos);
            if (playing != null) {
                playing.setPlaying(false);
            }
        }
    }

    /**
     * Holds the manager through a weak reference, so pending tick messages do not keep it alive;
     * each tick posts the current position and schedules the next tick 200 ms later, until
     * removeMessages cancels it.
     */
    private static class MHandler extends Handler {
        private WeakReference<MusicManager> wManager;

        public MHandler(MusicManager musicManager) {
            wManager = new WeakReference<>(musicManager);
        }


        @Override
        public void handleMessage(Message msg) {
            if (msg.what == kMusicPlayer_Type) {
                if (wManager.get() != null) {
                    // This reads 0 while the player is paused, through
                    // MediaPlayerUtil.getCurrentPosition.
                    int position = wManager.get().mPlayer.getCurrentPosition();
                    MusicPositionChangeEvent musicPositionChangeEvent = new MusicPositionChangeEvent(position);
                    EventBus.getDefault().post(musicPositionChangeEvent);
                    wManager.get().handler.sendEmptyMessageDelayed(kMusicPlayer_Type, 200);
                }
            }
        }
    }
}
