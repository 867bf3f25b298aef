/*
 * Shows the phone's position against a stored beacon location: a map, a compass dial, a ring arrow
 * pointing toward the beacon, a distance and last-seen readout, an alarm countdown, a saved photo
 * with a description, and a hand-off to an external navigation app. The inside preference picks
 * which map fragment and location manager supply the first fix. Later fixes arrive as
 * LocationChangedEvents and go through updateDistance, which sets target. The orientation sensor
 * listener writes target angles, and a 20 ms RxJava ticker on the main thread calls updateCompass
 * to ease the dial and ring arrow toward them. Beacon state from the inherited provider, the
 * stored beacon and DeviceStateChangedEvents decides, through setVisiable, whether the
 * disconnected panel shows.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.events.DeviceStateChangedEvent;
import com.zalsano.cxwlocator.events.LocationChangedEvent;
import com.zalsano.cxwlocator.services.AMapLocationManager;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.services.GMapLocationManager;
import com.zalsano.cxwlocator.ui.dialog.ParkedCancelPicker;
import com.zalsano.cxwlocator.ui.dialog.ParkedStandardPicker;
import com.zalsano.cxwlocator.ui.fragments.AmapFragment;
import com.zalsano.cxwlocator.ui.fragments.GmapFragment;
import com.zalsano.cxwlocator.utils.AppConstants;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.IPreference;
import com.zalsano.cxwlocator.utils.Lutils;
import com.zalsano.cxwlocator.utils.PreferenceUtil;
import com.zalsano.cxwlocator.utils.Utils;
import com.zalsano.cxwlocator.utils.WorkUtils;
import com.zalsano.cxwlocator.widget.DragLayout;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DragLayout.OnStateChangeListener so that stateChanged can swap the arrow icon when
 * the draggable map panel opens or closes.
 */
public class LocationActivity extends BindActivity implements DragLayout.OnStateChangeListener {

    public static final String TAG = LocationActivity.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult in takePicture and matched again in
     * onActivityResult.
     */
    public static final int TAKE_PHOTO = 0xc8;

    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.container_photo)
    RelativeLayout containerPhoto;
    @BindView(R.id.dragLayout)
    DragLayout dragLayout;
    @BindView(R.id.fl_right)
    FrameLayout flRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_map)
    RelativeLayout rl_map;
    @BindView(R.id.toggle_map)
    RelativeLayout toggle;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.iv_out)
    ImageView ivOut;
    @BindView(R.id.iv_in)
    ImageView ivIn;
    @BindView(R.id.ll_disconnected)
    LinearLayout llDisconn;
    @BindView(R.id.btn_alarm)
    Button tvAlarm;
    @BindView(R.id.tv_last_time)
    TextView tvLastTime;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.btn_photo)
    Button tvPhoto;
    @BindView(R.id.iv_ring_arrow)
    ImageView ivRingArrow;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;

    /**
     * Scaled bitmap of the stored photo, loaded through Utils.cutImg in initData or after a
     * capture; while it is null the photo button only shows a toast.
     */
    private Bitmap bm;
    /**
     * Tracks whether the photo panel is open, so the photo button toggles it instead of reopening
     * it.
     */
    private boolean photoVisiable;
    /**
     * Capture target file, set by takePicture and read back in onActivityResult to store and load
     * the result.
     */
    private File photo;

    /**
     * Point the ring arrow aims at, written by updateDistance and read by the sensor listener; it
     * stays null until the first fix arrives.
     */
    private LatLng target;

    /**
     * Latest fix, seeded in initView and replaced on every LocationChangedEvent.
     */
    private Location loc;
    /**
     * Stored beacon loaded in initData; onStateChanged keeps its state current, and updateCompass
     * only animates the ring arrow while that state is not 2.
     */
    private BeaconInfo beacon;
    private SensorManager mSensorManager;

    /**
     * Current and wanted dial angles in degrees, in the 0 to 360 range that normalizeDegree
     * produces; updateCompass moves the current value toward the wanted one.
     */
    private float mDirection;
    private double mRotation;
    /**
     * Current and wanted ring arrow angles; the wanted one is the bearing to target plus the dial
     * angle.
     */
    private float mTargetDirection;
    private double mTargetRotation;

    /**
     * Read from preferences in initData; it chooses the map fragment, the location manager and
     * which navigation app nav launches.
     */
    private boolean inside;

    private AccelerateInterpolator mInterpolator = new AccelerateInterpolator();

    private SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The orientation sensor's values[0] is the azimuth in degrees; negating it turns the
            // dial the opposite way from the heading, e.g. an azimuth of 90 becomes -90, which
            // normalizes to 270.
            float direction = event.values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction);
            if (target != null && loc != null) {
                // The ring arrow target is the bearing of the target from the fix plus the dial
                // angle, so it stays fixed relative to the map while the phone turns. It is only
                // computed once both a target and a fix exist.
                mTargetRotation = getAngle(
                        new MyLatLng(loc.getLongitude(), loc.getLatitude()),
                        new MyLatLng(target.longitude, target.latitude)
                );
                mTargetRotation += mTargetDirection;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * The what codes drive the alarm. kCompass_Parked_Time_Selected sets an alarm whose length in
     * seconds is an Integer in obj. kCompass_Parked_Time_Selected_Dismiss cancels it.
     * kCompass_Parked_Time_period is one countdown tick carrying the remaining seconds in arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AppConstants.kCompass_Parked_Time_Selected:
                    registerAlarm((Integer) msg.obj);
                    break;
                case AppConstants.kCompass_Parked_Time_Selected_Dismiss:
                    unregisterAlarm();
                    break;
                case AppConstants.kCompass_Parked_Time_period:
                    int delayer = msg.arg1;
                    // A tick with zero seconds left ends the chain and restores the idle button
                    // text.
                    if (delayer <= 0) {
                        tvAlarm.setText(R.string.text_setting_alarm);
                    } else {
                        updateTime(delayer);
                        // Each tick posts the next one a second later with one fewer second, so a
                        // 3-second alarm shows 3, 2, 1 and then resets; removing pending
                        // kCompass_Parked_Time_period messages is what stops the chain.
                        Message m = Message.obtain();
                        m.what = AppConstants.kCompass_Parked_Time_period;
                        m.arg1 = delayer - 1;
                        mHandler.sendMessageDelayed(m, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Hands the length to the provider, then posts the first countdown tick at once; with no
     * provider bound, nothing is set and no countdown starts.
     */
    void registerAlarm(int delayer) {
        if (provider != null) {
            provider.setAlarm(delayer);
            Message msg = Message.obtain();
            msg.what = AppConstants.kCompass_Parked_Time_period;
            msg.arg1 = delayer;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds for the countdown text, e.g. 3725 gives 1 h,
     * 2 min, 5 s.
     */
    private void updateTime(int delayer) {
        int hour = delayer / 3600;
        int minute = (delayer % 3600) / 60;
        int second = delayer % 60;
        tvAlarm.setText(String.format(getString(R.string.compass_disconnected_alert_btn_countdown_tips), hour, minute, second));
    }

    /**
     * Cancels on the provider and drops queued ticks, so a countdown in progress stops on the next
     * frame instead of running down.
     */
    void unregisterAlarm() {
        if (provider != null) {
            provider.cancelAlarm();
        }
        mHandler.removeMessages(AppConstants.kCompass_Parked_Time_period);
        tvAlarm.setText(R.string.text_setting_alarm);
    }

    /**
     * Handle to the 20 ms animation ticker, disposed in onDestroy.
     */
    private Disposable subscription;

    /**
     * Called every 20 ms by the ticker: each call moves the dial, and the ring arrow while the
     * beacon is not in state 2, part of the way toward their target angles, so the views ease
     * instead of jumping.
     */
    private void updateCompass() {
        if (mDirection != mTargetDirection) {

            // calculate the short routine.
            float to = mTargetDirection;
            // Takes the shorter way around the circle, e.g. from 350 to 10 the gap is -340, so the
            // target becomes 370 and the dial turns +20 instead of -340.
            if (to - mDirection > 180) {
                to -= 360;
            } else if (to - mDirection < -180) {
                to += 360;
            }
            float dif = to - mDirection;
            // Caps the step size at AppConstants.MAX_ROATE_DEGREE in either direction.
            if (Math.abs(dif) > AppConstants.MAX_ROATE_DEGREE) {
                if (dif > 0) {
                    dif = AppConstants.MAX_ROATE_DEGREE;
                } else {
                    dif = -AppConstants.MAX_ROATE_DEGREE;
                }
            }

            // With the default AccelerateInterpolator an input of 0.3 maps to 0.09, so a 20 degree
            // gap moves the dial 1.8 degrees, e.g. from 350 to 351.8; normalizing keeps the result
            // in 0 to 360.
            float a = mDirection + mInterpolator.getInterpolation(Math.abs(dif) > AppConstants.MAX_ROATE_DEGREE ? 0.4f : 0.3f) * (to - mDirection);
            mDirection = normalizeDegree(a);
            synchronized (ivIn){
                ivIn.setRotation(mDirection);
            }
        }

        // The ring arrow keeps its angle while the beacon is in state 2 or none was stored.
        if (beacon != null && beacon.getState() != 2) {
            if (mRotation != mTargetRotation) {

                // calculate the short routine.
                double to = mTargetRotation;
                if (to - mRotation > 180) {
                    to -= 360;
                } else if (to - mRotation < -180) {
                    to += 360;
                }
                double dif = to - mRotation;
                if (Math.abs(dif) > AppConstants.MAX_ROATE_DEGREE) {
                    if (dif > 0) {
                        dif = AppConstants.MAX_ROATE_DEGREE;
                    } else {
                        dif = -AppConstants.MAX_ROATE_DEGREE;
                    }
                }

                double b = mRotation + mInterpolator.getInterpolation(Math.abs(dif) > AppConstants.MAX_ROATE_DEGREE ? 0.4f : 0.3f) * (to - mRotation);
                mRotation = normalizeDegree((float) b);
                Log.e(TAG, "rotation:" + mRotation);
                ivRingArrow.setRotation((float) mRotation);
            }
        }
    }

    /**
     * Adding 720 before the modulo keeps Java's remainder non-negative for inputs down to -720,
     * e.g. -30 gives 690 % 360 = 330.
     */
    private float normalizeDegree(float degree) {
        return (degree + 720) % 360;
    }

    /**
     * Returns the bearing from A to B in degrees clockwise from north, in the 0 to 360 range. East
     * and north offsets are scaled by the local radii Ed and Ec, atan of their ratio gives the
     * angle off the north–south axis, and the signs of the degree differences pick the quadrant.
     */
    public static double getAngle(MyLatLng A, MyLatLng B) {
        double dx = (B.m_RadLo - A.m_RadLo) * A.Ed;
        double dy = (B.m_RadLa - A.m_RadLa) * A.Ec;
        double angle = 0.0;
        // Identical points have no bearing, so 0 is returned.
        if (dx == 0 && dy == 0)
            return 0;
        // Angle from the north–south line, 0 to 90; for a point due east dy is 0, the ratio is
        // infinite and atan yields 90.
        angle = Math.atan(Math.abs(dx / dy)) * 180. / Math.PI;
        double dLo = B.m_Longitude - A.m_Longitude;
        double dLa = B.m_Latitude - A.m_Latitude;
        // Quadrants: southeast gives 180 minus the angle, southwest 180 plus it, northwest 360
        // minus it, and northeast keeps it; e.g. due east gives 180 - 90 = 90 and due south gives
        // 0 + 180 = 180.
        if (dLo > 0 && dLa <= 0) {
            angle = (90. - angle) + 90;
        } else if (dLo <= 0 && dLa < 0) {
            angle = angle + 180.;
        } else if (dLo < 0 && dLa >= 0) {
            angle = (90. - angle) + 270;
        }
        return angle;
    }

    /**
     * Holds one point for getAngle: the degrees, the radians, and the radii that scale angular
     * offsets into metres at that latitude.
     */
    static class MyLatLng {
        double m_Longitude;
        double m_Latitude;
        /**
         * 地球坐标系 椭圆长半径
         */
        static final double Rc = 6378137;
        /**
         * 地球坐标系 椭圆短半径
         */
        static final double Rj = 6356725;
        double m_LoDeg, m_LoMin, m_LoSec;
        double m_LaDeg, m_LaMin, m_LaSec;
        double m_RadLo, m_RadLa;
        double Ec;
        double Ed;

        /**
         * The argument order is longitude first; callers pass getLongitude() then getLatitude().
         * The int casts truncate toward zero, e.g. 116.5 splits into 116 degrees, 30 minutes and 0
         * seconds.
         */
        public MyLatLng(double longitude, double latitude) {
            // 经度
            m_LoDeg = (int) longitude;
            m_LoMin = (int) ((longitude - m_LoDeg) * 60);
            m_LoSec = (longitude - m_LoDeg - m_LoMin / 60) * 3600;

            // 纬度
            m_LaDeg = (int) latitude;
            m_LaMin = (int) ((latitude - m_LaDeg) * 60);
            m_LaSec = (latitude - m_LaDeg - m_LaMin / 60) * 3600;

            this.m_Longitude = longitude;
            this.m_Latitude = latitude;
            this.m_RadLo = longitude * Math.PI / 180.;
            this.m_RadLa = latitude * Math.PI / 180.;
            // Linear blend between the two radii by latitude: at 0 degrees it is Rc, at 90 degrees
            // it is Rj.
            this.Ec = Rj + (Rc - Rj) * (90. - m_Latitude) / 90.;
            // Radius of the latitude circle, so longitude offsets shrink toward the poles; at 60
            // degrees it is half of Ec.
            this.Ed = Ec * Math.cos(m_RadLa);
        }
    }

    @Override
    protected void initData() {
        // Registration is paired with the unregister in onDestroy; without it neither location nor
        // device-state events reach this screen.
        EventBus.getDefault().register(this);
        beacon = GreenDaoUtils.getBeacon();
        inside = PreferenceUtil.getPreference(this).getBoolean("inside");
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Emits every 20 ms on a new thread and observes on the main thread, so updateCompass
        // touches views on the UI thread; onBackpressureLatest drops ticks the UI cannot keep up
        // with.
        subscription = Flowable.interval(0, 20, TimeUnit.MILLISECONDS)
                .onBackpressureLatest()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> updateCompass(), err -> Log.e(TAG, "err", err));
        // Restores a photo saved in an earlier session, so the photo button only shows when a path
        // is stored.
        String photo_path = (String) PreferenceUtil.getPreference(this).get("PARK_PHOTO", IPreference.DataType.STRING);
        if (!TextUtils.isEmpty(photo_path)) {
            bm = Utils.cutImg(photo_path);
            tvPhoto.setVisibility(View.VISIBLE);
        } else {
            tvPhoto.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        Fragment fragment;
        // Uses the inside flag read in initData: the matching location manager seeds loc and the
        // matching fragment fills rl_container.
        if (inside) {
            loc = AMapLocationManager.getInstance().getLocation();
            fragment = AmapFragment.newInstance();
        } else {
            loc = GMapLocationManager.getInstance().getLocation();
            fragment = GmapFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_container, fragment, "location").commit();

        // Builds the 36 dp navigation icon in the title bar; clicks on fl_right go to nav.
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setLayoutParams(new ViewGroup.LayoutParams(Lutils.dip2px(36), Lutils.dip2px(36)));
        iv.setImageResource(R.drawable.ic_nav);
        flRight.addView(iv);

        // Makes rl_map the draggable panel and routes open or close changes to stateChanged.
        dragLayout.setDragView(rl_map);
        dragLayout.setOnStateChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while in the foreground and removed in onPause, so
        // target angles stop changing while the screen is hidden.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears pending countdown ticks so the handler stops posting into a destroyed activity,
        // then stops the animation ticker.
        mHandler.removeCallbacksAndMessages(null);
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Sets target from the fix, then picks the view: beacon state 2 on the provider shows the
     * connected text, otherwise the stored beacon's coordinates and time become the target and the
     * shown time, and the distance to them is displayed.
     */
    private void updateDistance(final Location loc) {
        this.target = new LatLng(loc.getLatitude(), loc.getLongitude());
        Date date = new Date();
        BeaconInfo beacon = null;
        if (provider != null)
            beacon = provider.getBeacon();
        if (beacon != null && beacon.getState() == 2) {
            tvDistance.setText(R.string.text_connected);
            setVisiable(true);
        } else {
            BeaconInfo b = GreenDaoUtils.getBeacon();
            if (b != null) {
                // The -1 values mean no coordinate; only when both are -1 does the target stay at
                // the fix itself, giving a distance of 0 and the nearby text.
                if (b.getLat() != -1 || b.getLng() != -1) {
                    target = new LatLng(b.getLat(), b.getLng());
                    date = new Date(b.getDateTime());
                }
                setVisiable(false);
                int distance = (int) Utils.distance(target.longitude, target.latitude, loc.getLongitude(), loc.getLatitude());
                // At 15 m or less a fixed nearby message replaces the number, e.g. 12 m shows the
                // message and 40 m shows "40m".
                if (distance > 15) {
                    tvDistance.setText(distance + "m");
                } else {
                    tvDistance.setText(R.string.compass_coord_disconnected_nearby_tips);
                }
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                tvLastTime.setText(sf.format(date));
            }
        }
    }

    /**
     * Opens turn-by-turn navigation to the stored beacon coordinates in the map app matching the
     * inside flag; if that app is missing, an install prompt shows instead, and a toast shows when
     * no coordinates are stored.
     */
    private void nav() {
        if (inside) {
            if (!isAMapsInstalled()) {
                checkAMapInstalled();
            } else {
                BeaconInfo beacon = GreenDaoUtils.getBeacon();
                if (beacon != null && (beacon.getLng() != -1 && beacon.getLat() != -1)) {
                    double lat = beacon.getLat();
                    double lnt = beacon.getLng();
                    // Builds the route URI with the destination as dlat and dlon, the app name as
                    // source, and t=2, then restricts the intent to the checked package.
                    StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan/?");
                    stringBuffer.append("dlat=").append(lat)
                            .append("&dlon=").append(lnt)
                            .append("&sourceApplication=").append(getString(R.string.app_name))
                            .append("&t=2");
                    Uri gmmIntentUri = Uri.parse(stringBuffer.toString());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.autonavi.minimap");
                    startActivity(mapIntent);
                } else {
                    Toast.makeText(this, R.string.text_no_loc, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (!isGoogleMapsInstalled()) {
                checkGoogleMapInstalled();
            } else {
                BeaconInfo beacon = GreenDaoUtils.getBeacon();
                if (beacon != null && (beacon.getLng() != -1 && beacon.getLat() != -1)) {
                    double lat = beacon.getLat();
                    double lnt = beacon.getLng();
                    // Builds the navigation URI with the destination as "lat,lng" and mode=d,
                    // restricted to the checked package.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lnt + "&mode=d");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } else {
                    Toast.makeText(this, R.string.text_no_loc, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which is mapped
     * to false.
     */
    private boolean isGoogleMapsInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isAMapsInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.autonavi.minimap", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows a dialog whose positive button opens the store page for the app; it does nothing when
     * the app is already installed.
     */
    public void checkAMapInstalled() {
        if (!isAMapsInstalled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_alert_dialog_theme);
            builder.setMessage(getString(R.string.compass_navi_gaode_map_install_tips));
            builder.setPositiveButton(getString(R.string.compass_navi_google_map_install), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.autonavi.minimap"));
                    startActivity(intent);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Same prompt as checkAMapInstalled, for the package checked by isGoogleMapsInstalled.
     */
    public void checkGoogleMapInstalled() {
        if (!isGoogleMapsInstalled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_alert_dialog_theme);
            builder.setMessage(getString(R.string.compass_navi_google_map_install_tips));
            builder.setPositiveButton(getString(R.string.compass_navi_google_map_install), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                    startActivity(intent);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_location;
    }

    /**
     * Single click handler for the alarm, photo, camera, map toggle, back and navigation views.
     */
    @OnClick({R.id.btn_alarm, R.id.btn_photo, R.id.toggle_map, R.id.iv_camera, R.id.iv_left, R.id.fl_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_alarm:
                if (provider != null) {
                    // getAlarm returns -1 when no alarm is set; any other value is divided by 1000
                    // to get seconds, so the cancel picker opens with the remaining time, and with
                    // no alarm or no provider the standard picker opens. Both pickers get mHandler
                    // to post the alarm what codes.
                    long time = provider.getAlarm();
                    if (time != -1) {
                        new ParkedCancelPicker(this, mHandler, (int) time / 1000, true).show();
                        break;
                    }
                }
                new ParkedStandardPicker(this, mHandler).show();
                break;
            case R.id.btn_photo:
                // Closes an open photo panel, or opens it with the bitmap and any saved
                // description.
                if (photoVisiable) {
                    containerPhoto.setVisibility(View.GONE);
                    photoVisiable = false;
                } else {
                    if (bm != null) {
                        containerPhoto.setVisibility(View.VISIBLE);
                        ivPhoto.setImageBitmap(bm);
                        String desc = (String) PreferenceUtil.getPreference(this).get("DESC_PHOTO", IPreference.DataType.STRING);
                        if (!TextUtils.isEmpty(desc)) {
                            this.desc.setText(desc);
                        }
                        photoVisiable = true;
                    } else {
                        Toast.makeText(this, R.string.no_photo, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_camera:
                takePicture();
                break;
            case R.id.toggle_map:
                dragLayout.toggle();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.fl_right:
                nav();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the capture to a fixed file under the app's external pictures directory, so each new
     * photo replaces the previous one.
     */
    private void takePicture() {
        String fileName = "park_photo.jpg";
        String dirPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "pic";
        File dir = new File(dirPath);
        // The camera app cannot write into a directory that does not exist.
        if (!dir.exists()) dir.mkdirs();
        photo = new File(dirPath + File.separator + fileName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.zalsano.cxwlocator.fileprovider", photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    PreferenceUtil.getPreference(this).put("PARK_PHOTO", photo.getAbsolutePath());
                    this.bm = Utils.cutImg(photo.getAbsolutePath());
                    containerPhoto.setVisibility(View.VISIBLE);
                    tvPhoto.setVisibility(View.VISIBLE);
                    ivPhoto.setImageBitmap(bm);
                    photoVisiable = true;
                    showDescDialog();
                }
                break;
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it; an empty entry leaves the previous
     * description in place.
     */
    private void showDescDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.default_editext, null);
        EditText et = view.findViewById(R.id.et);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.my_alert_dialog_theme)
                .setView(view)
                .setMessage(R.string.text_input_desc)
                .setCancelable(false)
                .setPositiveButton(R.string.app_ok, (d, which) -> {
                    String desc = et.getText().toString();
                    if (!TextUtils.isEmpty(desc)) {
                        PreferenceUtil.getPreference(this).put("DESC_PHOTO", desc);
                        this.desc.setText(desc);
                    }
                })
                .setNegativeButton(R.string.cancel, (d, which) -> d.cancel())
                .create();
        dialog.show();
    }

    @Subscribe
    public void onLocationChanged(LocationChangedEvent event) {
        // The compass reads the newest fix from the field.
        loc = event.getLocation();
        updateDistance(loc);
    }

    /**
     * Called by DragLayout; the arrow points down while the panel is open and up while it is
     * closed.
     */
    @Override
    public void stateChanged(boolean isOpen) {
        if (isOpen) {
            ivArrow.setImageResource(R.drawable.ic_arrow_down);
        } else {
            ivArrow.setImageResource(R.drawable.ic_arrow_up);
        }
    }

    /**
     * true hides the disconnected panel, ring arrow, camera and photo button; false shows them,
     * with the photo button shown only when a photo path is stored.
     */
    private void setVisiable(boolean conn) {
        if (conn) {
            llDisconn.setVisibility(View.GONE);
            ivRingArrow.setVisibility(View.GONE);
            ivCamera.setVisibility(View.GONE);
            tvPhoto.setVisibility(View.GONE);
        } else {
            llDisconn.setVisibility(View.VISIBLE);
            ivRingArrow.setVisibility(View.VISIBLE);
            ivCamera.setVisibility(View.VISIBLE);
            String photo_path = (String) PreferenceUtil.getPreference(this).get("PARK_PHOTO", IPreference.DataType.STRING);
            if (!TextUtils.isEmpty(photo_path))
                tvPhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once the service binds and provider is usable: refreshes distance and compass from a
     * known fix, then chooses the connected view or the disconnected panel.
     */
    @Override
    public void onConnected(IBinder binder) {
        super.onConnected(binder);
        BeaconInfo beacon = null;
        if (provider != null)
            beacon = provider.getBeacon();

        if (loc != null) {
            updateDistance(loc);
            updateCompass();
        }
        if (beacon != null && beacon.getState() == 2) {
            setVisiable(true);
        } else {
            BeaconInfo b = GreenDaoUtils.getBeacon();
            if (b != null) {
                // Restarts the countdown display from the provider's remaining time in seconds, so
                // reopening the screen shows an alarm that is already running.
                if (provider.getAlarm() != -1) {
                    Message msg = Message.obtain();
                    msg.what = AppConstants.kCompass_Parked_Time_period;
                    msg.arg1 = (int) provider.getAlarm() / 1000;
                    mHandler.sendMessage(msg);
                }
                // Only a stored beacon with coordinates gets the disconnected panel and last-seen
                // time; otherwise the connected layout is used.
                if (b.getLat() != -1 || b.getLng() != -1) {
                    Date date = new Date(b.getDateTime());
                    setVisiable(false);
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    tvLastTime.setText(sf.format(date));
                } else {
                    setVisiable(true);
                }
            } else {
                setVisiable(true);
            }
        }
    }

    /**
     * Runs on the main thread because it changes views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChanged(DeviceStateChangedEvent event) {
        BeaconInfo beacon = event.getBeacon();
        if (beacon.getState() == 2) {
            tvDistance.setText(R.string.text_connected);
            setVisiable(true);
        } else {
            setVisiable(false);
        }
        // Copies the new state onto the stored beacon so updateCompass starts or stops animating
        // the ring arrow.
        if (this.beacon != null) {
            this.beacon.setState(beacon.getState());
        }
    }
}
