/*
 * Playlist screen for the music player: it mirrors the MusicManager song list in a ListView,
 * highlights the playing song, and drives play, pause, next, previous and seek through
 * MusicManager. Playback changes arrive as EventBus events (PlayingSongChangeEvent,
 * MusicPositionChangeEvent), which refresh the list and the progress controls through updateUI.
 * The add dialog offers device songs not yet in the list, and the delete dialog removes one. Each
 * dialog updates the GreenDao store, MusicManager and the local songs list together so the three
 * stay in step. Registration with EventBus is made in initData and undone in onDestroy.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.command.MusicCommand;
import com.zalsano.cxwlocator.entities.Song;
import com.zalsano.cxwlocator.events.MusicPositionChangeEvent;
import com.zalsano.cxwlocator.events.PlayingSongChangeEvent;
import com.zalsano.cxwlocator.ui.adapters.CommonListAdapter;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.Lutils;
import com.zalsano.cxwlocator.utils.MusicManager;
import com.zalsano.cxwlocator.utils.MusicUtils;
import com.zalsano.cxwlocator.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicActivity extends BindActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_right)
    FrameLayout flRight;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_pos)
    TextView tvPos;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.cb_play)
    CheckBox cbPlay;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Adapter for the playlist. It is created in initData and attached in initView, so initData
     * must run first for the list to show anything.
     */
    private CommonListAdapter<Song> mAdapter;
    private MusicManager manager;
    /**
     * Local copy of the manager's songs that backs mAdapter. Indexes in it are the row positions
     * used by clicks and deletes.
     */
    private List<Song> songs = new ArrayList<>();
    /**
     * Only the add-song dialog is kept here, so onDestroy can dismiss it. The delete dialog lives
     * in a local variable.
     */
    private AlertDialog dialog;

    @Override
    protected void initData() {
        // Subscribes this screen to the song and position events handled below. It is unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        manager = MusicManager.getInstance();
        songs.addAll(manager.getSongs());
        Song playingSong = manager.getPlayingSong();
        if (playingSong != null) {
            // Shows where the current song was paused before the first position event arrives.
            tvPos.setText(MusicUtils.formatTime(playingSong.getPausePosition()));
        }
        mAdapter = new CommonListAdapter<Song>(this, songs, R.layout.item_song) {
            @Override
            public void convert(ViewHolder helper, int position, Song item) {
                // Looked up on every row bind instead of cached, so a notifyDataSetChanged after a
                // song change recolours the rows against the new playing song.
                final Song playingSong = manager.getPlayingSong();
                // Row numbers are 1-based: position 0 shows "1".
                helper.setText(R.id.tv_num, (position + 1) + "");
                helper.setText(R.id.tv_name, item.getName());
                // The listener captures this bind's position. It stays correct because every
                // change to songs is followed by notifyDataSetChanged, which rebinds the rows.
                helper.setClickListener(R.id.iv_delete, v -> showDeleteDialog(position));
                // Matching uses Song.equals, the same equality used by indexOf and contains
                // elsewhere in this class.
                if (playingSong != null && playingSong.equals(item)) {
                    helper.setTextColor(R.id.tv_name, ContextCompat.getColor(MusicActivity.this, R.color.app_blue));
                } else {
                    helper.setTextColor(R.id.tv_name, Color.WHITE);
                }
            }
        };
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_music;
    }

    @Override
    protected void initView() {
        listView.setAdapter(mAdapter);
        // Tapping a row only hands that song to MusicManager.syncMusic. The screen is not redrawn
        // here; that happens in onSongChanged.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Song playSong = songs.get(position);
            manager.syncMusic(playSong);
        });
        // The add button is built in code as a 36dp square plus icon in the title bar's right
        // frame, whose click opens showAddDialog.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.ic_plus_white);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setLayoutParams(new ViewGroup.LayoutParams(Lutils.dip2px(36), Lutils.dip2px(36)));
        flRight.addView(iv);

        cbPlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked calls from updateUI also fire this listener. isPressed is true only for a
            // real touch, so programmatic updates do not call syncMusic again and loop.
            if (buttonView.isPressed()) {
                // null is passed instead of a song, and the controls are then refreshed directly
                // from the manager's playing song.
                MusicManager.getInstance().syncMusic(null);
                Song playingSong = manager.getPlayingSong();
                updateUI(playingSong);
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The seek is sent once, when the user releases the thumb, not on every step while
            // dragging. Progress uses the units of Song duration, since updateUI sets the max from
            // it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                manager.seekMusic(seekBar.getProgress());
            }
        });
        Song playingSong = manager.getPlayingSong();
        if (playingSong != null) {
            // Scrolls the list to the playing song, located with Song.equals.
            listView.setSelection(songs.indexOf(playingSong));
            updateUI(playingSong);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing the tracked add dialog keeps its window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @OnClick({R.id.iv_left, R.id.fl_right, R.id.iv_next, R.id.iv_last})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.fl_right:
                showAddDialog();
                break;
            case R.id.iv_last:
                MusicManager.getInstance().playLast();
                break;
            case R.id.iv_next:
                MusicManager.getInstance().playNext();
                break;
        }
    }

    /**
     * Builds the add dialog from the device's music (MusicUtils.getMusicData) minus the songs
     * already in the playlist, compared with Song.equals.
     */
    private void showAddDialog() {
        View view = View.inflate(this, R.layout.dialog_song_list, null);
        ListView listView = view.findViewById(R.id.listView);
        List<Song> data = new ArrayList<>();
        List<Song> musicData = MusicUtils.getMusicData(this);
        List<Song> deleteData = new ArrayList<>();
        // Matches are gathered first and removed afterwards with removeAll. Removing from
        // musicData inside this for-each loop would throw ConcurrentModificationException.
        for (Song musicDatum : musicData) {
            if (songs.contains(musicDatum)) {
                deleteData.add(musicDatum);
            }
        }
        musicData.removeAll(deleteData);
        data.addAll(musicData);
        CommonListAdapter<Song> adapter = new CommonListAdapter<Song>(this, data, R.layout.item_add_song) {
            @Override
            public void convert(ViewHolder helper, int position, Song item) {
                helper.setText(R.id.name, item.getName());
                helper.setClickListener(R.id.add, v -> {
                    // Order matters: the song is stored, moved from the dialog list to the
                    // playlist by position, and registered with MusicManager. Then both adapters
                    // are refreshed, so the dialog row disappears and the playlist gains it.
                    GreenDaoUtils.getSession().getSongDao().save(item);
                    songs.add(data.remove(position));
                    MusicManager.getInstance().add(item);
                    notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                });
            }
        };

        listView.setAdapter(adapter);

        dialog = new AlertDialog.Builder(this, R.style.transparent_dialog_theme)
                .setView(view)
                .create();

        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The dialog takes three fifths of each screen dimension, for example 648 by 1152 pixels
        // on a 1080 by 1920 screen. It is anchored at the top end corner with 24dp and 16dp
        // offsets.
        int width = Lutils.getScreenWdith() * 3 / 5;
        int height = Lutils.getScreenHeight() * 3 / 5;
        attributes.x = Lutils.dip2px(24);
        attributes.y = Lutils.dip2px(16);
        attributes.height = height;
        attributes.width = width;
        attributes.gravity = Gravity.TOP | Gravity.END;

        dialog.getWindow().setAttributes(attributes);
    }


    /**
     * Confirms before deleting the song at pos, which is the playlist row index captured when the
     * row was bound.
     */
    private void showDeleteDialog(int pos) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.text_delete_confirm)
                .setNegativeButton(R.string.text_cancel, (d, which) -> d.cancel())
                .setPositiveButton(R.string.text_confirm, (d, which) -> {
                    // The song is removed from the local list, the GreenDao store and
                    // MusicManager, then the playlist is redrawn. For example, deleting row 2 of 5
                    // shifts rows 3 to 5 up one place.
                    Song song = songs.remove(pos);
                    GreenDaoUtils.getSession().getSongDao().delete(song);
                    MusicManager.getInstance().delete(song);
                    mAdapter.notifyDataSetChanged();
                    d.cancel();
                }).create();
        dialog.show();
    }

    @Subscribe
    public void onSongChanged(PlayingSongChangeEvent playingSongChangeEvent) {
        Song song = playingSongChangeEvent.getSong();
        // Redraws every row so the highlight moves to the new song before the controls are
        // updated.
        mAdapter.notifyDataSetChanged();
        updateUI(song);
    }

    @Subscribe
    public void onSongPosChanged(MusicPositionChangeEvent musicPositionChangeEvent) {
        int pos = musicPositionChangeEvent.getPosition();
        tvPos.setText(MusicUtils.formatTime(pos));
        // Progress uses the same units as the position event, matching the max set from the song
        // duration in updateUI.
        seekbar.setProgress(pos);
    }

    /**
     * With no song, every control is reset. Otherwise it sets the max, duration, name and play
     * state, and sets the position only when one is known.
     */
    private void updateUI(Song song) {
        if (song == null) {
            tvDuration.setText("");
            tvName.setText("");
            tvPos.setText("");
            cbPlay.setChecked(false);
            seekbar.setProgress(0);
        } else {
            seekbar.setMax(song.getDuration());
            tvDuration.setText(MusicUtils.formatTime(song.getDuration()));
            tvName.setText(song.getName());
            // A pause position of -1 means none is recorded, so the previous position text and
            // progress are left as they are.
            if (song.getPausePosition() != -1) {
                tvPos.setText(MusicUtils.formatTime(song.getPausePosition()));
                seekbar.setProgress(song.getPausePosition());
            }
            if (song.isPlaying()) {
                cbPlay.setChecked(true);
            } else {
                cbPlay.setChecked(false);
            }
        }
    }

    /**
     * Once the service connection is up, this sends MusicCommand(true) through the provider
     * inherited from BindActivity. Nothing is sent while provider is null.
     */
    @Override
    public void onConnected(IBinder service) {
        super.onConnected(service);
        if (provider != null) {
            provider.startWrite(new MusicCommand(true));
        }
    }
}
