/*
 * Tests music playback and the charger light it drives under Robolectric. setUp puts a content
 * provider listing the three DEVICE songs on the media store authority, gives each song's path a
 * duration for the shadowed MediaPlayer, and records every player created, so player() reads the
 * newest one. One test runs the whole flow from the home screen with a bound charger. The others
 * call MusicManager directly on songs stored by loaded(), and the last reads a level from
 * SoundDataManager through EventBus. Harness.tearDown() also drops the MusicManager and EventBus
 * singletons between tests.
 */
package com.zalsano.cxwlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsano.cxwlocator.command.BaseCommand;
import com.zalsano.cxwlocator.command.MusicCommand;
import com.zalsano.cxwlocator.entities.Song;
import com.zalsano.cxwlocator.events.AutoChangePowerEvent;
import com.zalsano.cxwlocator.greendao.SongDao;
import com.zalsano.cxwlocator.stubs.Charger;
import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.ui.activities.MusicActivity;
import com.zalsano.cxwlocator.utils.AppConstants;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.MusicManager;
import com.zalsano.cxwlocator.utils.SoundDataManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /** The device's songs: title, path, duration. */
    private static final Object[][] DEVICE = {
            {"Alpha", "/sdcard/Music/alpha.mp3", 185000},
            {"Beta", "/sdcard/Music/beta.mp3", 205000},
            {"Gamma", "/sdcard/Music/gamma.mp3", 240000}};

    /** The media store as the device holds it. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order: every query gets the same three
            // rows, whose values line up with the title, path and duration columns in that order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION});
            for (Object[] row : DEVICE) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert gives null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Registers Media under the media store's authority, so content resolver queries on media
        // store uris reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (Object[] row : DEVICE) {
            // The shadowed player accepts only data sources that have media info; each song gets
            // its duration in ms and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(source(row[1]), new MediaInfo((int) row[2], 0));
        }
        // Called for each MediaPlayer created; players is an instance field, so each test starts
        // with an empty list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        Harness.tearDown();
    }

    /** A new app process starts with no manager. */
    private static void resetManager() throws Exception {
        // With the static field cleared, the next getInstance() call has no manager left from this
        // run, so init() has to take its state from the store.
        Field f = MusicManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static Song song(int i) {
        return new Song(null, (String) DEVICE[i][0], (String) DEVICE[i][1], (int) DEVICE[i][2], false);
    }

    /** The player MusicManager made: the last one created. */
    private ShadowMediaPlayer player() {
        // Reads the newest entry of players; with no player created yet, get(-1) throws.
        return shadowOf(players.get(players.size() - 1));
    }

    private static DataSource source(Object path) {
        return DataSource.toDataSource((String) path);
    }

    private static boolean wrote(Charger charger, byte type) {
        // A frame counts when its fourth byte, at index 3, equals the command type; frames of
        // three bytes or fewer are skipped.
        for (byte[] frame : charger.writes()) if (frame.length > 3 && frame[3] == type) return true;
        return false;
    }

    @Test
    public void musicFromHomeDrivesTheLight() throws Exception {
        // Alpha is stored before the app starts, so the music list opens with one row.
        GreenDaoUtils.getSession().getSongDao().insert(song(0));
        HomeActivity home = Harness.startHome();
        Charger charger = Harness.bindCharger(home);

        Harness.tap(home.findViewById(R.id.cb_music));
        // Tapping the music box must first send the music-on command, awaited byte for byte.
        Harness.waitForWrite(charger, new MusicCommand(true).serialize());
        MusicActivity music = Harness.next(home, MusicActivity.class);
        ListView list = music.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());

        // The add dialog offers only the songs not stored yet; adding stores them.
        music.findViewById(R.id.fl_right).performClick();
        ListView offered = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(2, offered.getAdapter().getCount());
        // Each add takes its song out of the offer, so row 0 is Beta on the first click and Gamma
        // on the second; that leaves 0 offered and 3 stored and listed.
        offered.getAdapter().getView(0, null, offered).findViewById(R.id.add).performClick();
        offered.getAdapter().getView(0, null, offered).findViewById(R.id.add).performClick();
        assertEquals(0, offered.getAdapter().getCount());
        assertEquals(3, GreenDaoUtils.getSession().getSongDao().count());
        assertEquals(3, list.getAdapter().getCount());

        // Tapping Beta plays it and highlights its row; its level reaches the charger.
        list.performItemClick(null, 1, 1);
        // Position 1 is Beta, the list holding Alpha, Beta and Gamma in stored order; playback
        // starts only after the player is prepared, so its state is awaited rather than read at
        // once.
        Harness.waitFor(() -> player().getState() == State.STARTED);
        assertEquals(source(DEVICE[1][1]), player().getDataSource());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name);
        assertEquals(ContextCompat.getColor(music, R.color.app_blue), name.getCurrentTextColor());
        Harness.waitFor(() -> wrote(charger, BaseCommand.TYPE_MUSIC_BRIGHTNESS));

        // The play box pauses and resumes.
        CheckBox play = music.findViewById(R.id.cb_play);
        // Harness.tap idles the main looper, so the player state can be checked straight after.
        Harness.tap(play);
        assertEquals(State.PAUSED, player().getState());
        assertFalse(play.isChecked());
        Harness.tap(play);
        assertEquals(State.STARTED, player().getState());
        assertTrue(play.isChecked());

        // Next and previous follow the list.
        music.findViewById(R.id.iv_next).performClick();
        Harness.waitFor(() -> player().getState() == State.STARTED);
        // Next from Beta plays Gamma, and the previous button below brings Beta back; each start
        // is awaited as above.
        assertEquals(source(DEVICE[2][1]), player().getDataSource());
        music.findViewById(R.id.iv_last).performClick();
        Harness.waitFor(() -> player().getState() == State.STARTED);
        assertEquals(source(DEVICE[1][1]), player().getDataSource());

        // The seek bar seeks when the drag ends.
        SeekBar seekbar = music.findViewById(R.id.seekbar);
        // Setting the progress alone is not a seek; onStopTrackingTouch is called by hand as the
        // end of a drag, and the player's position, in ms, must then reach 60000.
        seekbar.setProgress(60000);
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        Harness.waitFor(() -> player().getCurrentPositionRaw() >= 60000);

        // Deleting Alpha removes it from the list and the store.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        // Row 0 is Alpha; its delete icon asks for confirmation, and the positive button removes
        // it from both the list and the song table.
        Harness.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, GreenDaoUtils.getSession().getSongDao().queryBuilder()
                .where(SongDao.Properties.Path.eq(DEVICE[0][1])).count());

        // After a restart the last played song is current again.
        MusicManager.getInstance().stopPlay();
        // Beta was the last song started, after next and previous, so a manager built afresh and
        // initialised from the store is expected to make Beta current again.
        resetManager();
        MusicManager.getInstance().init();
        assertEquals(DEVICE[1][1], MusicManager.getInstance().getPlayingSong().getPath());
    }

    /** Stores the device's songs and loads them as the app does at its start. */
    private MusicManager loaded() {
        // Inserted in DEVICE order, so the tests below index getSongs() as Alpha 0, Beta 1 and
        // Gamma 2.
        for (int i = 0; i < DEVICE.length; i++) GreenDaoUtils.getSession().getSongDao().insert(song(i));
        MusicManager manager = MusicManager.getInstance();
        manager.init();
        return manager;
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() {
        MusicManager manager = loaded();
        manager.syncMusic(manager.getSongs().get(2));
        // From Gamma, the last song, next wraps to Alpha; from Alpha, previous wraps back to
        // Gamma.
        manager.playNext();
        assertEquals(DEVICE[0][1], manager.getPlayingSong().getPath());
        manager.playLast();
        assertEquals(DEVICE[2][1], manager.getPlayingSong().getPath());
    }

    @Test
    public void deletingThePlayingSongPausesItAndTheFirstSongBecomesCurrent() {
        MusicManager manager = loaded();
        Song beta = manager.getSongs().get(1);
        manager.syncMusic(beta);
        // Idling lets the player reach the started state before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, player().getState());

        manager.delete(beta);
        assertEquals(State.PAUSED, player().getState());
        assertFalse(manager.playing());
        assertEquals(DEVICE[0][1], manager.getPlayingSong().getPath());
        // The play box then plays the new current song, not the deleted one.
        manager.syncMusic(null);
        // Idling lets the player loaded with Alpha start before its source and state are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(source(DEVICE[0][1]), player().getDataSource());
        assertEquals(State.STARTED, player().getState());
    }

    @Test
    public void aSongThatCantBeLoadedIsNotShownPlaying() {
        MusicManager manager = loaded();
        Song beta = manager.getSongs().get(1);
        // setDataSource now throws this IOException for Beta's path, so syncMusic reports false,
        // nothing plays and Beta's stored row is not marked as the last played.
        ShadowMediaPlayer.addException(source(DEVICE[1][1]), new IOException("unreadable"));
        assertFalse(manager.syncMusic(beta));
        assertFalse(manager.playing());
        assertFalse(GreenDaoUtils.getSession().getSongDao().load(beta.getId()).getIsLast());
    }

    private final List<Integer> levels = new ArrayList<>();

    /**
     * With no thread mode given, EventBus calls this on the posting thread, so a level posted from
     * the test thread is in levels as soon as that call returns.
     */
    @Subscribe
    public void onLevel(AutoChangePowerEvent event) {
        levels.add(event.getPower());
    }

    /** The microphone mode reads its own recorder; silence is level 0. */
    @Test
    public void microphoneLevel() {
        EventBus.getDefault().register(this);
        SoundDataManager sound = new SoundDataManager(0);
        sound.start(AppConstants.SOUND_MODE_RECORD);
        // One reading is taken directly; levels.get(0) below throws if nothing was posted by then.
        sound.getDecibel();
        sound.stop();
        EventBus.getDefault().unregister(this);
        assertEquals(Integer.valueOf(0), levels.get(0));
    }
}
