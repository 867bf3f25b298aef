/*
 * Runs the Bluetooth LE side of the app and a few helpers around it. A one-second checker on the
 * main looper starts and stops an unfiltered scan. Scan results named "Smart Charger" are checked
 * one at a time by a blocking gRPC call, and an accepted device is connected, subscribed to four
 * notifications and sent its auth bytes. Disconnects come back through EventBus, where the last
 * location is saved and the device is queued for another scan. Shared state is the booting flag,
 * which gates nearly every method, the maintanPool of beacons keyed by MAC, and the current beacon
 * field. setup must run before anything else does real work, and cleanup undoes it. The class also
 * runs an alarm timer that plays a sound, and makes a one-shot, location-based choice between two
 * map location managers.
 */
package com.zalsano.cxwlocator.services;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.command.BaseCommand;
import com.zalsano.cxwlocator.command.NotifyInitCommand;
import com.zalsano.cxwlocator.entities.Vol;
import com.zalsano.cxwlocator.events.DeviceInitNotifyEvent;
import com.zalsano.cxwlocator.events.DeviceStateChangedEvent;
import com.zalsano.cxwlocator.events.MusicEvent;
import com.zalsano.cxwlocator.events.QCChangeEvent;
import com.zalsano.cxwlocator.events.USBChangeEvent;
import com.zalsano.cxwlocator.events.VolChangeEvent;
import com.zalsano.cxwlocator.greendao.VolDao;
import com.zalsano.cxwlocator.utils.AlertNotification;
import com.zalsano.cxwlocator.utils.AppConstants;
import com.zalsano.cxwlocator.utils.ByteUtil;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.LocatorRpc;
import com.zalsano.cxwlocator.utils.MusicManager;
import com.zalsano.cxwlocator.utils.PreferenceUtil;
import com.zalsano.cxwlocator.utils.Validate;
import com.zalsano.locator.nano.Locator;
import com.zalsano.locator.rpc.nano.LocatorRpcGrpc;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.polidea.rxandroidble2.utils.ConnectionSharingAdapter;

import io.grpc.StatusRuntimeException;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends Binder, so an instance can be returned from a service's onBind and called directly by
 * in-process clients.
 */
public class Provider extends Binder {
    public static final String TAG = Provider.class.getSimpleName();
    static final int kScanNameLen = 10;
    static final int kScanTypeLen = 4;
    static final String kStartType = "01";
    static final String kExhaustType = "02";
    static final String kRgbType = "03";
    static final String kLightingType = "05";
    static final String suffix = "-Charger";
    /**
     * Counted in checker ticks of one second each. A scan therefore runs at least 30 s before it
     * may be stopped, and the radio sits idle at least 30 s before the checker restarts it.
     */
    private static final int kScanningPeroid = 30;//扫描周期
    /**
     * True while a scan subscription is live. startScan and stopScan change it only through
     * compareAndSet, so a second start or a second stop does nothing.
     */
    private AtomicBoolean user_scan_model = new AtomicBoolean(false);//user扫描

    private Context ctx;
    private Validate validate;
    private BluetoothAdapter adapter;
    private RxBleClient rxBleClient;
    private Disposable scanSubscription;
    /**
     * Beacons to find or reconnect, keyed by MAC address. It is a concurrent map because scan
     * results arrive on an io thread while EventBus handlers and public calls touch it from other
     * threads. makeBeacon, the scan path and the disconnect handler fill it; enableAuto(false),
     * delete and disconnect clear it.
     */
    private Map<String, BeaconInfo> maintanPool = new ConcurrentHashMap<>();
    /**
     * Set by setup and cleared by cleanup. startScan, connect, write and the checker all do
     * nothing while it is false.
     */
    private AtomicBoolean booting = new AtomicBoolean(false);//启动

    private BluetoothManager manager;

    /**
     * Bound to the main looper, so checker ticks and the disconnect notification run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * scanning_timer counts consecutive ticks with a scan running, and scan_idle_timer counts
     * consecutive ticks without one. Each resets the other.
     */
    private int scanning_timer = 0;
    private int scan_idle_timer = 0;
    /**
     * Counts disconnects since the last successful auth write, which resets it to 0.
     */
    private int continue_disconnected_cnt = 0;

    /**
     * MACs whose validation came back with a rejecting code. The scan callback returns early for
     * them, so the RPC is not repeated. Nothing in this class removes entries, so a rejection
     * lasts for the life of the Provider.
     */
    private Map<String, Boolean> checker_store = new ConcurrentHashMap<>();//验证失败的beacon，解包过的不在解了

    /**
     * Polls once a second while booting. Example: after a scan has run 30 ticks and a beacon is
     * current, the scan stops and both counters reset. With no beacon after 30 idle ticks, a new
     * scan starts. With no beacon while scanning, the scan keeps running and scanning_timer keeps
     * growing past 30.
     */
    private Runnable checker = new Runnable() {
        @Override
        public void run() {
            // When booting is false the runnable does not repost itself, so the loop ends. cleanup
            // also removes any pending tick.
            if (booting.get()) {
                if (isScanning()) {
                    scanning_timer++;
                    scan_idle_timer = 0;
                } else {
                    scanning_timer = 0;
                    scan_idle_timer++;
                }
                if (scanning_timer >= kScanningPeroid) {
                    // A scan that reached 30 ticks without a current beacon is left running, so
                    // searching continues until a device is adopted.
                    if (isAllBeaconScanningMatch()) {
                        stopScan();
                        scanning_timer = 0;
                        scan_idle_timer = 0;
                    }
                } else {
                    // startScan repeats its own booting, isAuto and flag checks, so this call can
                    // still do nothing.
                    if (!isScanning() && !isAllBeaconScanningMatch() && scan_idle_timer >= kScanningPeroid)
                        startScan();
                }
                // Reposting only from inside the runnable keeps a single chain of ticks; active
                // posts the first one.
                handler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * The device currently connecting or connected. connect and the scan path set it;
     * procDisconnected and disconnect clear it. write, procRead and isAllBeaconScanningMatch all
     * read it.
     */
    private BeaconInfo beacon;

    /**
     * Only stores the context and builds Validate. No Bluetooth, EventBus or timer work happens
     * until setup calls active.
     */
    public Provider(Context c) {
        ctx = c;
        validate = new Validate(ctx);
    }

    /**
     * gRPC client used for device validation. The scan path replaces it with a fresh instance
     * after a StatusRuntimeException.
     */
    private LocatorRpc rpc;

    /**
     * Runs only from setup after booting flips to true, so it runs once per setup/cleanup cycle.
     * EventBus registration comes first so DisconnectEvent and WriteUnsubscription posts are
     * received. rxBleClient and rpc are created before makeBeacon, because makeBeacon may start a
     * scan that uses both.
     */
    void active() {
        EventBus.getDefault().register(this);
        manager = (BluetoothManager)
                ctx.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        rxBleClient = RxBleClient.create(ctx);
        RxBleClient.setLogLevel(Log.ERROR);
        // First checker tick, one second from now.
        handler.postDelayed(checker, 1000);
        rpc = new LocatorRpc(AppConstants.VALID_ADDRESS, AppConstants.VALID_ADDRESS_PORT);

        //定位
        initLocation();
        // One alarm player for the Provider's life: a setup after cleanup keeps it.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        MusicManager.getInstance().init();
        // When auto mode was left on, the stored beacon is restored and scanning starts now
        // instead of after 30 idle checker ticks.
        if (PreferenceUtil.getPreference(ctx).getBoolean("isAuto")) {
            makeBeacon();
        }
    }

    private AMapLocationManager mAlocationManager;
    private GMapLocationManager mLocationManager;
    private LocationListener listener;

    /**
     * Does nothing unless fine or coarse location permission is granted. Otherwise it asks the
     * network provider for updates and uses the first fix to pick a location manager. AMap is used
     * when the geocoded country is "CN" or "中国", or when no address comes back; GMap is used
     * otherwise. The choice is stored as the "inside" preference, which procDisconnected reads
     * later.
     */
    private void initLocation() {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Only the first fix is checked: later ones could start another check while
                    // this one's geocode runs.
                    locationManager.removeUpdates(this);
                    // Geocoder.getFromLocation blocks on I/O, so the lookup runs on its own thread
                    // instead of the listener's thread.
                    new Thread() {
                        public void run() {
                            Geocoder gc = new Geocoder(ctx, Locale.getDefault());
                            List<Address> locationList = null;
                            try {
                                // On IOException the list stays null, which falls through to the
                                // AMap branch below.
                                locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (locationList != null && !locationList.isEmpty()) {
                                Address address = locationList.get(0);
                                String countryCode = address.getCountryCode();
                                String countryName = address.getCountryName();
                                if ("CN".equals(countryCode) || "中国".equals(countryName)) {
                                    PreferenceUtil.getPreference(ctx).put("inside", true);
                                    mAlocationManager = AMapLocationManager.getInstance();
                                    mAlocationManager.init(ctx);
                                    mAlocationManager.start();
                                } else {
                                    PreferenceUtil.getPreference(ctx).put("inside", false);
                                    mLocationManager = GMapLocationManager.getInstance();
                                    mLocationManager.init(ctx);
                                    mLocationManager.active();
                                }
                            } else {
                                // An empty or failed lookup is treated the same as being in China.
                                PreferenceUtil.getPreference(ctx).put("inside", true);
                                mAlocationManager = AMapLocationManager.getInstance();
                                mAlocationManager.init(ctx);
                                mAlocationManager.start();
                            }
                            if (locationManager != null && listener != null) {
                                // The detection is one-shot.
                                locationManager.removeUpdates(listener);
                            }
                        }


                    }.start();
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };
            if (locationManager != null)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3, 10, listener);
        }
    }

    /**
     * Loads the persisted beacon, if any, into maintanPool so that a validated scan result with
     * the same MAC reconnects to it. With no stored beacon the pool may stay empty, and the first
     * validated "Smart Charger" found is adopted instead.
     */
    public void makeBeacon() {
        BeaconInfo beaconInfo = GreenDaoUtils.getBeacon();
        if (beaconInfo != null) {
            Log.e(TAG, "make beacon mac: " + beaconInfo.getAddress());
            maintanPool.put(beaconInfo.getAddress(), beaconInfo);
        }
        if (!isScanning()) {
            startScan();
        }
    }

    private Disposable alarmSubscription;
    private MediaPlayer mMediaPlayer;
    private Ringtone ringtone;
    /**
     * startTime and alarmTime are in milliseconds; cancelAlarm sets both to -1.
     */
    private long startTime;
    private long alarmTime;

    /**
     * 设置定时器
     *
     * @param time 单位秒
     */
    public void setAlarm(long time) {
        // Ensures only one alarm timer exists at a time. Disposing the old one also stops a
        // playing sound through its doOnDispose.
        cancelAlarm();
        startTime = System.currentTimeMillis();
        // Example: time = 600 gives alarmTime = 600000 ms, so getAlarm counts down from about
        // 600000.
        alarmTime = time * 1000;
        // The timer waits on a new thread and delivers to the main thread, where ring runs. A
        // failure in ring is printed and does not end the app.
        alarmSubscription = Observable.timer(time, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {// 退订时执行
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                    }
                })
                .subscribe(x -> {
                    try {
                        ring(ctx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, err -> {

                });

    }


    /**
     * mMediaPlayer is created in active, so this relies on setup having run at least once. The
     * sound is the raw alarm resource, addressed through an android.resource URI built from the
     * package name.
     */
    public void ring(Context ctx) throws Exception, IOException {
        // After an earlier ring the player still holds its sound; only an idle player takes a source.
        mMediaPlayer.reset();
        mMediaPlayer.setDataSource(ctx, Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.alarm));
        mMediaPlayer.setLooping(false);
        // prepareAsync returns at once, and playback begins in the prepared listener, on the
        // MediaPlayer's callback thread.
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
    }

    public long getAlarm() {
        // Remaining milliseconds, or -1 when the alarm is past or cancelled. Example: startTime
        // 1000, alarmTime 5000, now 3000 gives 3000; now 7000 gives -1. After cancel the sum is
        // -2, so the result is -1.
        return System.currentTimeMillis() < startTime + alarmTime ? startTime + alarmTime - System.currentTimeMillis() : -1;
    }

    public void cancelAlarm() {
        // The times are reset only when a timer was ever set. The reference is kept after
        // disposal, and a repeat dispose is harmless because RxJava disposal is idempotent.
        if (alarmSubscription != null) {
            alarmSubscription.dispose();
            startTime = -1;
            alarmTime = -1;
        }
    }

    public void setup() {
        // compareAndSet makes repeated setup calls do nothing until cleanup runs.
        if (booting.compareAndSet(false, true)) {
            active();
        }
    }

    public void cleanup() {
        // Stops events, ticks and scanning only. Connections, maintanPool and the current beacon
        // are left as they are; disconnect handles those.
        if (booting.compareAndSet(true, false)) {
            EventBus.getDefault().unregister(this);
            handler.removeCallbacks(checker);
            stopScan();
        }
    }

    public void startScan() {
        // Three guards apply: the Provider must be booted, auto mode must be on, and no scan may
        // already be running, the last checked through the flag's compareAndSet.
        if (!booting.get()) {
            return;
        }

        boolean auto = PreferenceUtil.getPreference(ctx).getBoolean("isAuto");
        if (!auto)
            return;

        if (!user_scan_model.compareAndSet(false, true)) {
            return;
        }
        Log.e(TAG, "startScan");
        // Low-latency mode, every match and an empty filter mean every advertisement is delivered;
        // filtering by name and signal happens in the consumer. Results are moved to an io thread
        // because the consumer makes a blocking RPC.
        scanSubscription = rxBleClient.scanBleDevices(
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build(),
                new ScanFilter.Builder()
                        .build()
        )
                .observeOn(Schedulers.io())
                .subscribe(
                        new Consumer<ScanResult>() {
                            @Override
                            public void accept(ScanResult scanResult) throws Exception {
                                RxBleDevice device = scanResult.getBleDevice();
                                // Drops nameless devices and weak signals. RSSI -90 has magnitude
                                // 90 > 87 and is skipped; -80 is kept.
                                if (TextUtils.isEmpty(device.getName())
                                        || Math.abs(scanResult.getRssi()) > 87) {
                                    return;
                                }

                                byte[] values = scanResult.getScanRecord().getBytes();

                                // Checked again because cleanup may have run after the scan
                                // started, while results were still arriving on the io thread.
                                if (booting.get()) {

                                    if ("Smart Charger".equals(device.getName())) {
                                        // 跳过解包过的
                                        Boolean bit = checker_store.get(device.getMacAddress());
                                        if (bit != null) {
                                            return;
                                        }
                                        //校验
                                        if (rpc != null) {
                                            Locator.AndroidPatcher request = null;
                                            Locator.RpcResult rs = null;
                                            // getStub may return null, in which case this result
                                            // is skipped without being cached, so the device is
                                            // tried again on its next advertisement.
                                            LocatorRpcGrpc.LocatorRpcBlockingStub stub = rpc.getStub();
                                            if (stub != null) {
                                                // Strips separators from the MAC, e.g.
                                                // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", before
                                                // sending it as the locator field.
                                                String locator = device.getMacAddress().replaceAll(":", "").replaceAll("-", "");
                                                request = new Locator.AndroidPatcher();
                                                request.androidId = validate.getAndroid_id();
                                                request.imei = validate.getImei();
                                                request.wlanMac = validate.getWifi_mac();
                                                request.btMac = validate.getBt_mac();
                                                request.builder = validate.getInfos();
                                                request.locator = locator;
                                                request.appid = validate.getAppId();
                                                request.appname = validate.getAppName();
                                                try {
                                                    // A blocking call. observeOn delivers results one at
                                                    // a time, so later scan results wait until this call
                                                    // returns.
                                                    rs = stub.validAndroid(request);
                                                    if (rs != null) {
                                                        if (rs.code == 0) {//允许设备连接
                                                            // With an empty pool, the first accepted device
                                                            // becomes the current beacon. The scan stops before
                                                            // the connect, so the radio is not scanning and
                                                            // connecting at once.
                                                            if (maintanPool.size() == 0) {
                                                                beacon = new BeaconInfo();
                                                                beacon.setName(device.getName());
                                                                beacon.setAddress(device.getMacAddress());
                                                                beacon.setScanRecord(values);
                                                                maintanPool.put(device.getMacAddress(), beacon);
                                                                stopScan();
                                                                connect(beacon.getAddress());
                                                            } else {
                                                                // 检测mac是否已解包
                                                                for (Map.Entry<String, BeaconInfo> entry : maintanPool.entrySet()) {
                                                                    BeaconInfo beacon = entry.getValue();
                                                                    if (beacon.getRxDevice() != null)
                                                                        continue;

                                                                    if (beacon.getAddress().equals(device.getMacAddress())) {
                                                                        beacon.setName(device.getName());
                                                                        beacon.setScanRecord(values);
                                                                        Log.e(TAG, "scan mac:" + device.getMacAddress());
                                                                        connect(beacon.getAddress());
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        } else if (rs.code != 3) {
                                                            checker_store.put(device.getMacAddress(), true);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    Log.e(TAG, "validAndroid: " + e);
                                                    // Only a gRPC status failure rebuilds the client, so
                                                    // the next result uses a new channel. Other
                                                    // exceptions keep the existing one.
                                                    if (e instanceof StatusRuntimeException) {
                                                        rpc = new LocatorRpc(AppConstants.VALID_ADDRESS, AppConstants.VALID_ADDRESS_PORT);

                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Clears the flag so the checker can start a fresh scan after
                                // any scan error.
                                user_scan_model.compareAndSet(true, false);
                                Log.e(TAG, throwable.toString());
                            }
                        }

                );
    }

    public void stopScan() {
        // Only the call that flips the flag from true disposes the scan, so a second stopScan does
        // nothing.
        if (user_scan_model.compareAndSet(true, false)) {
            scanSubscription.dispose();
            scanSubscription = null;
        }
    }

    /**
     * true restores the stored beacon and persists the flag. false stops scanning, disconnects,
     * persists the flag and empties maintanPool, so the scan path has nothing to reconnect.
     */
    public void enableAuto(boolean b) {
        if (b) {
            makeBeacon();
            PreferenceUtil.getPreference(ctx).put("isAuto", true);
        } else {
            stopScan();
            disconnect();
            PreferenceUtil.getPreference(ctx).put("isAuto", false);
            if (!maintanPool.isEmpty()) {
                for (BeaconInfo beaconInfo : maintanPool.values()) {
                    if (beaconInfo.getStateSubscription() != null) {
                        if (beaconInfo.getStateSubscription().isDisposed()) {
                            beaconInfo.getStateSubscription().dispose();
                        }
                    }
                    if (beaconInfo.getConnSubscription() != null) {
                        if (beaconInfo.getConnSubscription().isDisposed()) {
                            beaconInfo.getConnSubscription().dispose();
                        }
                    }

                }
            }

            maintanPool.clear();
        }

    }

    /**
     * Stops scanning and disconnects like enableAuto(false), and also blanks the two stored photo
     * preferences. The beacon record kept by GreenDaoUtils is not touched here.
     */
    public void delete() {
        stopScan();
        disconnect();
        PreferenceUtil.getPreference(ctx).put("isAuto", false);
        PreferenceUtil.getPreference(ctx).put("PARK_PHOTO", "");
        PreferenceUtil.getPreference(ctx).put("DESC_PHOTO", "");
        maintanPool.clear();

    }

    public void startWrite(BaseCommand cmd) {
        // Dropped without error under the same guards as write, for example before auth completes.
        write(cmd.serialize());
    }

    public boolean isScanning() {
        return user_scan_model.get();
    }

    /**
     * The key is the same one maintanPool uses, the device MAC address.
     */
    public BeaconInfo get(String qr_code) {
        return maintanPool.get(qr_code);
    }

    /**
     * Returns false when the MAC is not pooled, when not booted, or when rxBleClient cannot
     * resolve a device; otherwise it returns true once the subscriptions are in place. The
     * resolved RxBleDevice is cached on the beacon, and the disconnect handler clears it so the
     * next connect resolves a fresh one.
     */
    public boolean connect(String mac) {
        BeaconInfo beacon = maintanPool.get(mac);
        if (beacon == null || !booting.get()) {
            return false;
        }
        RxBleDevice device = beacon.getRxDevice();
        if (device == null) {
            device = rxBleClient.getBleDevice(beacon.getAddress());
            if (device != null) {
                beacon.setRxDevice(device);
            } else {
                return false;
            }
        }
        // A state observer is added only when none is live, so repeated connects do not stack
        // observers that would each post a DisconnectEvent.
        if (beacon.getStateSubscription() == null || beacon.getStateSubscription().isDisposed()) {
            Disposable sub1 = device.observeConnectionStateChanges()
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.e(TAG, "connectionState doOnError: " + throwable);
                        }
                    })
                    .doOnDispose(new Action() {
                        @Override
                        public void run() {
                            Log.e(TAG, "connectionState Unsubscribe");
                        }
                    })
                    .subscribe(
                            new Consumer<RxBleConnection.RxBleConnectionState>() {
                                @Override
                                public void accept(RxBleConnection.RxBleConnectionState rxBleConnectionState) {
                                    switch (rxBleConnectionState) {
                                        case CONNECTING: {
                                            break;
                                        }
                                        case CONNECTED: {
                                            break;
                                        }
                                        case DISCONNECTED: {
                                            // DISCONNECTED is the only state acted on; the event
                                            // is handled by
                                            // onEventBackgroundThread(DisconnectEvent), which
                                            // records the location and requeues the device.
                                            EventBus.getDefault().post(new DisconnectEvent(beacon));
                                            break;
                                        }
                                        default:
                                        case DISCONNECTING:
                                            break;
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                }
                            });
            beacon.setStateSubscription(sub1);
        }

        // A direct connection, with autoConnect false. ConnectionSharingAdapter lets write
        // subscribe to the same stored observable and reuse one live connection instead of opening
        // another.
        Observable<RxBleConnection> conn = device
                .establishConnection(false)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ConnectionSharingAdapter());
        beacon.setConnection(conn);

        Log.e(TAG, "开始连接: " + beacon.getAddress());
        // Notifications are set up in order: voltage, USB, QC, then the read channel. The auth
        // bytes are written after that. Each notification stream is subscribed on its own inside
        // the chain, and the chain passes the same connection along. A failure at any step,
        // including the 10 s write timeout, reaches only the final error consumer, which logs it;
        // the beacon is not marked online.
        Disposable sub2 = conn.flatMap(new Function<RxBleConnection, Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> apply(final RxBleConnection rxBleConnection) {
                        return rxBleConnection
                                .setupNotification(AppConstants.READ_VOL)
                                .flatMap(new Function<Observable<byte[]>, Observable<RxBleConnection>>() {
                                    @Override
                                    public Observable<RxBleConnection> apply(Observable<byte[]> observable) {
                                        observable.subscribe(
                                                new Consumer<byte[]>() {
                                                    @Override
                                                    public void accept(byte[] bytes) {
                                                        Log.e(TAG, "notify VOL");
                                                        procVol(bytes);
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) {
                                                    }

                                                }
                                        );
                                        return Observable.just(rxBleConnection);
                                    }
                                });
                    }
                }).flatMap(new Function<RxBleConnection, Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> apply(final RxBleConnection rxBleConnection) {
                        return rxBleConnection
                                .setupNotification(AppConstants.READ_USB)
                                .flatMap(new Function<Observable<byte[]>, Observable<RxBleConnection>>() {
                                    @Override
                                    public Observable<RxBleConnection> apply(Observable<byte[]> observable) {
                                        observable.subscribe(
                                                new Consumer<byte[]>() {
                                                    @Override
                                                    public void accept(byte[] bytes) {
                                                        // The notification payload is read as a short. The
                                                        // value is broadcast, then saved onto the stored
                                                        // beacon record when one exists.
                                                        int v = ByteUtil.getShort(bytes);
                                                        EventBus.getDefault().post(new USBChangeEvent(v));
                                                        // save db
                                                        BeaconInfo beacon = GreenDaoUtils.getBeacon();
                                                        if (beacon != null) {
                                                            beacon.setUsbVol(v);
                                                            GreenDaoUtils.getSession().getBeaconInfoDao().save(beacon);
                                                        }
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) {
                                                    }

                                                }
                                        );
                                        return Observable.just(rxBleConnection);
                                    }
                                });
                    }
                }).doOnNext(new Consumer<RxBleConnection>() {
                    @Override
                    public void accept(RxBleConnection rxBleConnection) {
                        Log.e(TAG, "notify USB");
                    }
                }).flatMap(new Function<RxBleConnection, Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> apply(final RxBleConnection rxBleConnection) {
                        return rxBleConnection
                                .setupNotification(AppConstants.READ_QC)
                                .flatMap(new Function<Observable<byte[]>, Observable<RxBleConnection>>() {
                                    @Override
                                    public Observable<RxBleConnection> apply(Observable<byte[]> observable) {
                                        observable.subscribe(
                                                new Consumer<byte[]>() {
                                                    @Override
                                                    public void accept(byte[] bytes) {
                                                        // Same handling as the USB value, but stored as the
                                                        // QC voltage.
                                                        int v = ByteUtil.getShort(bytes);
                                                        EventBus.getDefault().post(new QCChangeEvent(v));
                                                        // save db
                                                        BeaconInfo beacon = GreenDaoUtils.getBeacon();
                                                        if (beacon != null) {
                                                            beacon.setQcVol(v);
                                                            GreenDaoUtils.getSession().getBeaconInfoDao().save(beacon);
                                                        }
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) {
                                                    }

                                                }
                                        );
                                        return Observable.just(rxBleConnection);
                                    }
                                });
                    }
                }).doOnNext(new Consumer<RxBleConnection>() {
                    @Override
                    public void accept(RxBleConnection rxBleConnection) {
                        Log.e(TAG, "notify QC");
                    }
                }).flatMap(new Function<RxBleConnection, ObservableSource<? extends RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> apply(final RxBleConnection rxBleConnection) {
                        return rxBleConnection
                                .setupNotification(AppConstants.READ_UUID)
                                .flatMap(new Function<Observable<byte[]>, Observable<RxBleConnection>>() {
                                    @Override
                                    public Observable<RxBleConnection> apply(Observable<byte[]> observable) {
                                        observable.subscribe(
                                                new Consumer<byte[]>() {
                                                    @Override
                                                    public void accept(byte[] bytes) {
                                                        Log.e(TAG, "notify read");
                                                        procRead(bytes);
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) {
                                                    }

                                                }
                                        );
                                        return Observable.just(rxBleConnection);
                                    }
                                });
                    }
                })
                .flatMap(
                        new Function<RxBleConnection, Observable<? extends RxBleConnection>>() {
                            @Override
                            public Observable<? extends RxBleConnection> apply(final RxBleConnection rxBleConnection) {
                                // This write of the beacon's auth bytes is what completes a
                                // connection. Until it succeeds, is_auth stays false and write
                                // refuses to send.
                                return rxBleConnection.writeCharacteristic(AppConstants.CERT_UUID, beacon.getAuthByte())
                                        .timeout(10, TimeUnit.SECONDS)
                                        .toObservable().doOnNext(new Consumer<byte[]>() {
                                            @Override
                                            public void accept(byte[] bytes) {
                                                Log.e(TAG, "doOnNext bytes:" + bytes);
                                                beacon.setOnline(true);
                                                // State 2 is the value procDisconnected checks
                                                // before recording a location; disconnects set 0.
                                                beacon.setState(2);
                                                EventBus.getDefault().post(new DeviceStateChangedEvent(beacon));
                                                GreenDaoUtils.insertOrUpdateDevice(beacon);
                                                // A successful reconnect blanks the stored
                                                // PARK_PHOTO preference.
                                                PreferenceUtil.getPreference(ctx).put("PARK_PHOTO", "");
                                                if (alarmSubscription != null) {
                                                    // Cancelling the alarm also stops the player through
                                                    // setAlarm's doOnDispose, and getAlarm reports none.
                                                    cancelAlarm();
                                                }
                                                continue_disconnected_cnt = 0;
                                                beacon.setIs_auth(true);
                                            }
                                        }).flatMap(new Function<byte[], Observable<? extends RxBleConnection>>() {
                                            @Override
                                            public Observable<? extends RxBleConnection> apply(byte[] bytes) {
                                                return Observable.just(rxBleConnection);
                                            }
                                        });
                            }
                        }).subscribe(
                        new Consumer<RxBleConnection>() {
                            @Override
                            public void accept(RxBleConnection rxBleConnection) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(final Throwable throwable) {
                                Log.e(TAG, "connect: " + throwable.toString());
                            }
                        }
                );

        // Stored so that disconnect and the DisconnectEvent handler can dispose the connection.
        // Setting the field makes this the target of write and procRead, and makes
        // isAllBeaconScanningMatch true.
        beacon.setConnSubscription(sub2);
        this.beacon = beacon;
        return true;
    }

    /**
     * Clears the current beacon first, which makes isAllBeaconScanningMatch false so the checker
     * will keep scanning. Only a beacon that had reached state 2 gets its last location saved.
     * That location comes from AMap when "inside" is true and from GMap otherwise, and nothing is
     * saved when the manager has no fix.
     */
    private void procDisconnected(BeaconInfo beacon) {
        // 记位置
        this.beacon = null;
        if (beacon.getState() == 2) {
            BeaconInfo b = GreenDaoUtils.getBeacon();
            if (b != null) {
                Location loc = null;
                boolean inside = PreferenceUtil.getPreference(ctx).getBoolean("inside");
                if (inside) {
                    loc = AMapLocationManager.getInstance().getLocation();

                } else {
                    loc = GMapLocationManager.getInstance().getLocation();
                }

                if (loc != null) {
                    b.setLat(loc.getLatitude());
                    b.setLng(loc.getLongitude());
                    b.setDateTime(System.currentTimeMillis());
                    GreenDaoUtils.getSession().getBeaconInfoDao().save(b);
                }
            }
        }
        beacon.setState(0);
        EventBus.getDefault().post(new DeviceStateChangedEvent(beacon));
    }

    private void procRead(byte[] data) {
        // Expects at least four bytes, with the command type at index 3. The event carries the
        // current beacon field, which may already be null if a disconnect has run.
        if (data[3] == BaseCommand.TYPE_NOTIFY_INIT) {
            // 初次沟通
            NotifyInitCommand cmd = NotifyInitCommand.unSerialize(data);
            EventBus.getDefault().post(new
                    DeviceInitNotifyEvent(beacon, cmd));
        }
    }

    /**
     * Broadcasts the voltage, then keeps one Vol row per beacon per day. Today's row is updated
     * when exactly one matches, and a new row is inserted when there are none or several.
     */
    private void procVol(byte[] data) {
        int v = ByteUtil.getShort(data);
        EventBus.getDefault().post(new VolChangeEvent(v));
        BeaconInfo beacon = GreenDaoUtils.getBeacon();
        if (beacon != null) {
            // 当天数据修改，非当天数据插入
            Calendar calendar = Calendar.getInstance();
            // The window runs from today's 00:00:00 to 23:59:59. A reading at 14:05 matches a row
            // saved earlier today and not yesterday's.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));

            long start = calendar.getTimeInMillis();

            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));

            long end = calendar.getTimeInMillis();
            List<Vol> list = GreenDaoUtils.getSession().getVolDao().queryBuilder()
                    .where(VolDao.Properties.BeaconId.eq(beacon.getAddress()), VolDao.Properties.DateTime.between(start, end)).build().list();
            Vol vol = null;
            if (list.size() != 1) {
                vol = new Vol();
            } else {
                vol = list.get(0);
            }
            // 后更新电量值
            vol.setBeaconId(beacon.getAddress());
            vol.setDateTime(System.currentTimeMillis());
            vol.setVol(v);
            GreenDaoUtils.getSession().getVolDao().save(vol);
        }
    }

    public void write(byte[] datas) {
        // Skips when not booted, when there is no current beacon, when the data is null or empty,
        // or before auth has succeeded.
        if (!booting.get() || beacon == null || datas == null || datas.length == 0 || !beacon.isIs_auth()) {
            return;
        }
        beacon.pushBytes(datas);
        Disposable sub = beacon.getConnection()
                .flatMap(new Function<RxBleConnection, Observable<? extends byte[]>>() {
                    @Override
                    public Observable<? extends byte[]> apply(final RxBleConnection rxBleConnection) {
                        return rxBleConnection
                                .getCharacteristic(AppConstants.WRITE_UUID)
                                .flatMapObservable(new Function<BluetoothGattCharacteristic, ObservableSource<? extends byte[]>>() {
                                    @Override
                                    public ObservableSource<? extends byte[]> apply(BluetoothGattCharacteristic bluetoothGattCharacteristic)
                                            throws Exception {
                                        // No-response write type. The success callback follows the
                                        // local write completing rather than an acknowledgement
                                        // from the device.
                                        bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                        return rxBleConnection.writeCharacteristic(bluetoothGattCharacteristic, datas)
                                                .toObservable();
                                    }
                                });
                    }
                })
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) {
                        Log.e(TAG, "写入成功2：");
                        if (!booting.get()) {
                            return;
                        }
                        if (beacon != null) {
                            // Each write pushes its Disposable onto the beacon, and each success
                            // posts this event so the background handler pops and disposes one
                            // stored subscription.
                            EventBus.getDefault().post(new WriteUnsubscription(beacon));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, throwable.toString());
                    }
                });
        Log.e(TAG, "subscription:" + sub);

        beacon.pushWriteSub(sub);

    }

    /**
     * True as soon as any device is current; the checker uses it to decide whether scanning can
     * stop.
     */
    public boolean isAllBeaconScanningMatch() {
        return beacon != null;
    }

    /**
     * Returns null for a null beacon, otherwise whatever the beacon itself holds.
     */
    public byte[] getBytes(BeaconInfo beacon) {
        if (beacon == null) {
            return null;
        }
        return beacon.getBytes();
    }

    public void disconnect() {
        // The pool is emptied even when there is no current beacon, so no scan result can
        // reconnect afterwards.
        maintanPool.clear();
        if (beacon == null) {
            Log.e(TAG, "beacon null");
            return;
        }
        Disposable sub1 = beacon.getConnSubscription();
        Disposable sub2 = beacon.getStateSubscription();
        CompositeDisposable sub3 = beacon.getCompositeSubscription();
        // The state observer is disposed before the connection. Dropping the connection afterwards
        // then posts no DisconnectEvent, which would otherwise requeue the device and restart
        // scanning.
        if (sub2 == null) {
            Log.e(TAG, "sub2 null");
        } else if (!sub2.isDisposed()) {
            sub2.dispose();
            Log.e(TAG, "sub2 unsubscribe");
        }
        if (sub1 != null && !sub1.isDisposed()) {
            sub1.dispose();
            Log.e(TAG, "sub1 unsubscribe");
        }
        if (sub3 != null && !sub3.isDisposed()) {
            sub3.clear();
            Log.e(TAG, "sub3 unsubscribe");
        }

        // Publishes state 0 before clearing the field, so listeners still receive the beacon that
        // went away.
        beacon.setState(0);
        EventBus.getDefault().post(new DeviceStateChangedEvent(beacon));
        beacon = null;
    }

    public BeaconInfo getBeacon() {
        return beacon;
    }

    /**
     * Runs on an EventBus background thread, so disposal does not happen inside the write's own
     * success callback.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(WriteUnsubscription event) {
        Disposable s = event.getBeacon().popWriteSub();
        if (s != null) {
            if (!s.isDisposed()) {
                s.dispose();
            }
        }
    }

    /**
     * Uses EventBus's default posting mode, so it runs on the thread of the connection-state
     * observer that posted it. Clearing the RxDevice and auth makes the beacon eligible for
     * reconnect in the scan path and blocks writes until the next auth. After recording the
     * location, the beacon is put back into the pool, a scan is started and a notification is
     * shown on the main looper.
     */
    @Subscribe
    public void onEventBackgroundThread(DisconnectEvent event) {
        Log.e(TAG, event.getBeacon().getAddress() + "已断开");
        continue_disconnected_cnt++;
        event.getBeacon().setOnline(false);
        event.getBeacon().setRxDevice(null);
        event.getBeacon().setIs_auth(false);
        Disposable sub1 = event.getBeacon().getConnSubscription();
        CompositeDisposable sub3 = event.getBeacon().getCompositeSubscription();
        if (sub1 != null && !sub1.isDisposed()) {
            sub1.dispose();
        }
        if (sub3 != null && !sub3.isDisposed()) {
            sub3.clear();
        }
        // Runs after the connection is disposed and before the beacon is requeued.
        // procDisconnected clears the current beacon, so the scan path sees no active device.
        procDisconnected(event.getBeacon());
        // 重新加入扫描列表
        maintanPool.put(event.getBeacon().getAddress(), event.getBeacon());
        startScan();
        handler.post(() -> AlertNotification.notify(ctx, ctx.getString(R.string.app_name), ctx.getString(R.string.app_location_detect),"", 0));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBackgroundThread(MusicEvent event) {
        // Event code 0 stops the music and clears any subscriptions grouped on the current beacon;
        // other codes are ignored.
        if (event.getEvent() == 0) {
            MusicManager.getInstance().stopPlay();
            if (beacon != null) {
                CompositeDisposable subscription = beacon.getCompositeSubscription();
                if (subscription != null) {
                    subscription.clear();
                }
            }
        }

    }

    /**
     * A non-static inner class posted on the default EventBus; only this Provider, while
     * registered, subscribes to it.
     */
    class DisconnectEvent {
        BeaconInfo beacon;

        public DisconnectEvent(BeaconInfo b) {
            beacon = b;
        }

        public BeaconInfo getBeacon() {
            return beacon;
        }
    }

    /**
     * Carries the beacon whose oldest-pushed or latest-pushed write subscription, as popWriteSub
     * decides, should be released after a successful write.
     */
    class WriteUnsubscription {
        BeaconInfo beacon;

        public WriteUnsubscription(BeaconInfo b) {
            beacon = b;
        }

        public BeaconInfo getBeacon() {
            return beacon;
        }
    }
}
