/*
 * Drives the main control screen for one stored beacon: checkboxes pick the light mode, a seek bar
 * sets brightness, and a switch stores the "isAuto" flag and passes it to provider.enableAuto.
 * User input becomes BaseCommand objects written through provider, while the chosen mode and power
 * are saved to the BeaconInfo row through GreenDaoUtils. EventBus events handled on the main
 * thread update the same widgets and fields. Device state sets the connection icon, the first init
 * notification after a connect syncs mode and brightness, and brightness events move the seek bar
 * once per resume. Bus registration and the Bluetooth/location receiver start in initData and are
 * removed in onDestroy.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.command.BaseCommand;
import com.zalsano.cxwlocator.command.BreathCommand;
import com.zalsano.cxwlocator.command.BrightEvent;
import com.zalsano.cxwlocator.command.BrightnessCommand;
import com.zalsano.cxwlocator.command.ColorfulCommand;
import com.zalsano.cxwlocator.command.MusicCommand;
import com.zalsano.cxwlocator.command.MusicPowerCommand;
import com.zalsano.cxwlocator.command.NotifyInitCommand;
import com.zalsano.cxwlocator.events.AutoChangePowerEvent;
import com.zalsano.cxwlocator.events.DeleteEvent;
import com.zalsano.cxwlocator.events.DeviceInitNotifyEvent;
import com.zalsano.cxwlocator.events.DeviceStateChangedEvent;
import com.zalsano.cxwlocator.events.MusicEvent;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.utils.AppConstants;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.MusicManager;
import com.zalsano.cxwlocator.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BindActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.toggle)
    SwitchCompat toggle;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.cb_breath)
    CheckBox cbBreath;
    @BindView(R.id.cb_ambient)
    CheckBox cbAmbient;
    @BindView(R.id.cb_music)
    CheckBox cbMusic;

    private long lastTime = -1;
    /**
     * Time of the last brightness write during a drag. Starting at -1 lets the first drag event
     * always pass the throttle.
     */
    private long lastPowerTime = -1;
    private long countTime = -1;
    /**
     * Set once a device init notification has been handled. onStateChanged clears it on disconnect
     * so the next connection is synced again.
     */
    private boolean init;
    /**
     * Beacon loaded in setup or adopted from the first state event. It can stay null, so each use
     * checks it.
     */
    private BeaconInfo beacon;
    private Handler handler = new Handler();

    /**
     * Whether a BrightEvent has already moved the seek bar since the last onResume.
     */
    private boolean bright_set = false;
    /**
     * Current mode constant, -1 until a beacon or event supplies one. It is also handed to
     * ColorPickerActivity.
     */
    private int mode = -1;

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        registerReceiver(mReceiver, buildBluetoothEventFilter());
    }

    /**
     * Bluetooth turning off calls requestBluetooth, and turning back on restarts provider's scan.
     * A location provider change calls requestGps only when GPS is now disabled.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_OFF) {
                    if (adapter != null)
                        requestBluetooth();
                } else if (state == BluetoothAdapter.STATE_ON) {
                    if (provider != null)
                        provider.startScan();
                }
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                if (!isGpsEnable())
                    requestGps();
            }
        }
    };

    /**
     * Both actions share one filter, so a single registerReceiver and unregisterReceiver pair
     * covers them.
     */
    private static IntentFilter buildBluetoothEventFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        return intentFilter;
    }

    @Override
    protected void initView() {
        // Restores the switch from the preference that onCheckedChanged writes.
        boolean enable = PreferenceUtil.getPreference(this).getBoolean("isAuto");
        toggle.setChecked(enable);
        seekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void setup() {
        super.setup();
        beacon = GreenDaoUtils.getBeacon();
        // With no stored beacon, the checkboxes and seek bar keep their layout defaults until
        // events arrive.
        if (beacon != null) {
            mode = beacon.getMode();
            changeMode(mode);
            seekbar.setProgress(beacon.getPower());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors initData; unregisterReceiver throws for a receiver that was never registered.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
    }

    // Modes: 1 and 2 ambient, 4 breath, 8 music
    private void changeMode(int mode) {
        // Checks exactly one box for a known mode. Any other value, such as the initial -1, leaves
        // the boxes unchanged. These setChecked calls reach onCheckedChanged, which ignores them
        // because the boxes are not pressed.
        switch (mode) {
            case AppConstants.DEVICE_MODE_AMBIENT:
            case AppConstants.DEVICE_MODE_COLORFUL:
                cbBreath.setChecked(false);
                cbMusic.setChecked(false);
                cbAmbient.setChecked(true);
                break;
            case AppConstants.DEVICE_MODE_BREATH:
                cbMusic.setChecked(false);
                cbAmbient.setChecked(false);
                cbBreath.setChecked(true);
                break;
            case AppConstants.DEVICE_MODE_MUSIC:
                cbBreath.setChecked(false);
                cbMusic.setChecked(true);
                cbAmbient.setChecked(false);
                break;
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_home;
    }

    @OnClick({R.id.ll_battery, R.id.ll_find, R.id.ll_led, R.id.about})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_battery:
                intent = new Intent(this, DeviceBatteryActivity.class);
                break;
            case R.id.ll_find:
                intent = new Intent(this, LocationActivity.class);
                break;
            case R.id.ll_led:
                intent = new Intent(this, ColorPickerActivity.class);
                // Passes the current mode and, if a beacon is loaded, its stored color to the
                // picker.
                intent.putExtra("mode", mode);
                if (beacon != null)
                    intent.putExtra("color", beacon.getColor());
                break;
            case R.id.about:
                intent = new Intent(this, AboutActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @OnCheckedChanged({R.id.cb_breath, R.id.cb_ambient, R.id.cb_music, R.id.toggle})
    public void onCheckedChanged(CompoundButton cb, boolean checked) {
        // Only touch-driven changes act. setChecked calls from changeMode, initView and onDelete
        // arrive with isPressed false, so they send no command and save nothing.
        if (cb.isPressed()) {
            BeaconInfo storedBeacon = GreenDaoUtils.getBeacon();
            BaseCommand cmd = null;
            if (storedBeacon != null) {
                // Starts from the stored mode, so the toggle branch, which sets none, keeps it.
                mode = storedBeacon.getMode();
            }
            switch (cb.getId()) {
                case R.id.cb_ambient:
                    mode = AppConstants.DEVICE_MODE_AMBIENT;
                    // cbMusic still shows the previous mode because changeMode runs later. This
                    // posts MusicEvent(0) only when switching away from music mode.
                    if (cbMusic.isChecked()) {
                        EventBus.getDefault().post(new MusicEvent(0));
                    }
                    cmd = new ColorfulCommand(true, (short) 0, false);
                    break;
                case R.id.cb_breath:
                    if (cbMusic.isChecked()) {
                        EventBus.getDefault().post(new MusicEvent(0));
                    }
                    cmd = new BreathCommand(true, (short) 0, false);
                    mode = AppConstants.DEVICE_MODE_BREATH;
                    break;
                case R.id.cb_music:
                    mode = AppConstants.DEVICE_MODE_MUSIC;
                    cmd = new MusicCommand(true);
                    // Music mode also opens MusicActivity; the command below is written after the
                    // activity is started.
                    Intent intent = new Intent(this, MusicActivity.class);
                    startActivity(intent);
                    break;
                case R.id.toggle:
                    // The toggle builds no command, so the block below is skipped: only the
                    // preference and enableAuto change.
                    PreferenceUtil.getPreference(this).put("isAuto", checked);
                    provider.enableAuto(checked);
                    break;
            }
            if (cb.getId() != R.id.toggle)
                changeMode(mode);
            // Nothing is saved or sent without a stored beacon. For example, tapping breath with
            // no beacon row only updates the checkboxes.
            if (storedBeacon != null && cmd != null) {
                if (cb.getId() != R.id.toggle) {
                    storedBeacon.setMode(mode);
                    GreenDaoUtils.getSession().getBeaconInfoDao().save(storedBeacon);
                }
                if (provider != null)
                    provider.startWrite(cmd);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            long now = System.currentTimeMillis();
            // Throttle brightness writes while dragging
            if (now - lastPowerTime >= AppConstants.TIME_COMMAND) {
                BaseCommand cmd = null;
                switch (seekBar.getId()) {
                    case R.id.seekbar:
                        // Brightness is never sent as 0: progress 0 becomes 1, while progress 40
                        // stays 40.
                        int power = progress == 0 ? 1 : progress;
                        cmd = new BrightnessCommand((byte) power);
                        break;
                }
                if (provider != null)
                    provider.startWrite(cmd);
                lastPowerTime = now;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Release always writes, so the final position reaches the device even if the throttle
        // dropped it. The raw progress is saved, so releasing at 0 stores 0 but sends brightness
        // 1.
        int power = seekBar.getProgress();
        if (beacon != null) {
            beacon.setPower(power);
            GreenDaoUtils.getSession().getBeaconInfoDao().save(beacon);
        }
        BaseCommand cmd;
        power = power == 0 ? 1 : power;
        cmd = new BrightnessCommand((byte) power);
        if (provider != null)
            provider.startWrite(cmd);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceInitNotify(DeviceInitNotifyEvent event) {
        // Handled once per connection. The device flags set the mode, breath first, then music,
        // else ambient. When a beacon exists, a checked box overrides that mode and its command is
        // re-sent, so the device follows the screen.
        if (!init) {
            BeaconInfo beacon = GreenDaoUtils.getBeacon();
            NotifyInitCommand cmd = event.getCommand();
            cmd.isColorful();
            boolean breath = cmd.getBreathState();
            boolean music = cmd.getMusicState();
            if (breath) {
                mode = AppConstants.DEVICE_MODE_BREATH;
            } else if (music) {
                mode = AppConstants.DEVICE_MODE_MUSIC;
            } else {
                mode = AppConstants.DEVICE_MODE_AMBIENT;
            }
            if (beacon != null) {
                if (cbMusic.isChecked()) {
                    provider.startWrite(new MusicCommand(true));
                    mode = AppConstants.DEVICE_MODE_MUSIC;
                } else if (cbBreath.isChecked()) {
                    provider.startWrite(new BreathCommand(true, (short) 0, false));
                    mode = AppConstants.DEVICE_MODE_BREATH;
                } else if (cbAmbient.isChecked()) {
                    provider.startWrite(new ColorfulCommand(true, (short) 0, false));
                    mode = AppConstants.DEVICE_MODE_AMBIENT;
                }
                // Brightness always comes from the device report. It is saved with the mode, shown
                // on the seek bar and rebroadcast.
                changeMode(mode);
                beacon.setMode(mode);
                beacon.setPower(cmd.getBrightness());
                seekbar.setProgress(cmd.getBrightness());
                GreenDaoUtils.getSession().getBeaconInfoDao().save(beacon);
                // This activity also receives the BrightEvent; if bright_set is still false, it
                // sets the same progress again and latches bright_set.
                EventBus.getDefault().post(new BrightEvent(cmd.getBrightness()));
            }
            // Set even when no beacon is stored, so later notifications are ignored until a
            // disconnect clears it.
            init = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoPower(AutoChangePowerEvent event) {
        // Auto power changes are forwarded only while MusicManager reports playback; otherwise the
        // event is dropped.
        if (MusicManager.getInstance().playing()) {
            BaseCommand cmd;
            cmd = new MusicPowerCommand((byte) event.getPower());

            if (provider != null) {
                provider.startWrite(cmd);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChanged(DeviceStateChangedEvent event) {
        BeaconInfo beacon = event.getBeacon();
        // The event's beacon and its mode are adopted only when none was loaded; later events just
        // update the icon.
        if (this.beacon == null) {
            this.beacon = beacon;
            mode = this.beacon.getMode();
        }
        // State 2 means connected
        if (beacon.getState() == 2) {
            ivState.setImageResource(R.drawable.ic_connected);
        } else {
            ivState.setImageResource(R.drawable.ic_disconnected);
            // Clearing init lets the next DeviceInitNotifyEvent resync after reconnecting.
            init = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBrightingChanged(BrightEvent event) {
        // Only the first BrightEvent after each onResume moves the seek bar; later ones are
        // ignored until the next resume.
        if (!bright_set) {
            seekbar.setProgress(event.getBrightness());
            bright_set = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(DeleteEvent event) {
        // A programmatic uncheck, so onCheckedChanged neither writes the preference nor calls
        // enableAuto.
        toggle.setChecked(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms onBrightingChanged so the next BrightEvent updates the seek bar.
        bright_set = false;
    }

    @Override
    public void onConnected(IBinder service) {
        super.onConnected(service);
        // Posts the provider's current beacon. onStateChanged, on the main thread, then sets the
        // icon and adopts the beacon if none was loaded.
        if (provider != null) {
            BeaconInfo beaconInfo = provider.getBeacon();
            if (beaconInfo != null)
                EventBus.getDefault().post(new DeviceStateChangedEvent(beaconInfo));
        }
    }
}
