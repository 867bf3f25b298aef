/*
 * Robolectric tests of the find-car screen. park starts the home screen, waits for the region
 * check to mark the host as inside, binds the charger, can feed a fix and then drops the link,
 * waiting until the reconnect scan runs. open taps the home screen's find button and returns the
 * LocationActivity it starts. Fixes go to AMapLocationManager by hand, and the main looper is
 * idled so that UI work posted by the app has run before a test asserts. The tests cover the
 * distance text, the compass, the navigation prompts and intents, dragging the map panel, the
 * Google map outside the region, the alarm countdown run on a TestScheduler, and the parking photo
 * and note.
 */
package com.zalsano.cxwlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalsano.cxwlocator.services.AMapLocationManager;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.stubs.Charger;
import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.ui.activities.LocationActivity;
import com.zalsano.cxwlocator.ui.fragments.AmapFragment;
import com.zalsano.cxwlocator.ui.fragments.GmapFragment;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.IPreference;
import com.zalsano.cxwlocator.utils.PreferenceUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Finding the parked car, the parking alarm and the parking photo, from the app's start: the
 * charger is bound, a fix is known, the link drops, then the home screen's find button opens the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FindCarTest {

    /**
     * The parked position fed to the region check and to park's fix.
     */
    private static final double LAT = 31.2304;
    private static final double LNG = 121.4737;
    /** Metres per degree of latitude in Utils.distance. */
    private static final double M_PER_DEG = 6378137 * Math.PI / 180;

    /**
     * Set by park or by the test itself; regionCheck and open read it, so it must be assigned
     * first.
     */
    private HomeActivity home;

    @After
    public void tearDown() {
        Harness.tearDown();
        // Undoes the scheduler handlers that parkingAlarm replaces, so they do not reach later
        // tests.
        RxJavaPlugins.reset();
    }

    /**
     * The network fix that the app's region check reads; this host's geocoder knows no address,
     * which the app takes as inside (AMap).
     */
    private void regionCheck() {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(LAT);
        l.setLongitude(LNG);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Polls until the app has stored inside = true; park's callers rely on this to get the
        // AMap fragment.
        Harness.waitFor(() -> PreferenceUtil.getPreference(home).getBoolean("inside"));
    }

    /**
     * A fix from AMap's location SDK, which delivers none under this host.
     */
    private static void fix(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        AMapLocationManager.getInstance().onLocationChanged(new AMapLocation(l));
        // Runs the work that the fix posted to the main thread before the caller reads any views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Bound charger, then the link drops; with withFix a fix is known when it drops.
     */
    private void park(boolean withFix) {
        home = Harness.startHome();
        regionCheck();
        Charger charger = Harness.bindCharger(home);
        // Without a fix, the stored position stays at -1, as noPositionIsSavedWhenNoFixIsKnown
        // checks.
        if (withFix) {
            fix(LAT, LNG);
        }
        charger.dropLink();
        // the reconnect scan starts once the lost position is saved
        Harness.waitFor(() -> home.provider.getBeacon() == null && home.provider.isScanning());
    }

    private LocationActivity open() {
        Harness.tap(home.findViewById(R.id.ll_find));
        return Harness.next(home, LocationActivity.class);
    }


    private static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Failing here gives a clearer message than a null pointer on the later button lookup.
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    private static void press(Dialog d, int which) {
        ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        // The click handler may post work, so the looper is idled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int arrowRes(Activity a) {
        // The shadow records the resource the drawable was built from, which tells the up arrow
        // from the down arrow.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_arrow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void findTheCar() {
        park(true);
        BeaconInfo stored = GreenDaoUtils.getBeacon();
        assertEquals(LAT, stored.getLat(), 1e-9);
        assertEquals(LNG, stored.getLng(), 1e-9);
        // The orientation sensor is added to the shadow SensorManager before open(), so it already
        // exists when the screen starts.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(orientation);

        LocationActivity loc = open();
        assertTrue(loc.getSupportFragmentManager().findFragmentByTag("location") instanceof AmapFragment);
        // the fix is where the car was parked
        assertEquals(loc.getString(R.string.compass_coord_disconnected_nearby_tips), Harness.text(loc, R.id.tv_distance));
        // The expected last-seen time uses the same pattern and default locale applied to the
        // stored dateTime.
        String parkedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(stored.getDateTime()));
        assertEquals(parkedAt, Harness.text(loc, R.id.tv_last_time));
        assertEquals(View.VISIBLE, loc.findViewById(R.id.ll_disconnected).getVisibility());
        fix(LAT + 0.001, LNG);
        // The new fix is 0.001 degree north of the car: 0.001 × 111319.5 ≈ 111.3 m, shown as whole
        // metres, "111m".
        assertEquals("111m", Harness.text(loc, R.id.tv_distance));

        // the compass turns against the heading
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{90, 0, 0}).build());
        View needle = loc.findViewById(R.id.iv_in);
        // Polls because the needle's rotation may change only after the sensor event has been
        // handled on the looper.
        Harness.waitFor(() -> needle.getRotation() != 0);
        // the ring arrow points at the car, due south of the newest fix: 180 less the heading 90
        View ring = loc.findViewById(R.id.iv_ring_arrow);
        // The car is at LAT and the newest fix at LAT + 0.001, so the car lies due south at
        // bearing 180; 180 minus the heading of 90 gives 90, within one degree.
        Harness.waitFor(() -> Math.abs(ring.getRotation() - 90) < 1);

        // navigation: install prompt without the map app, its route intent with it
        Harness.tap(loc.findViewById(R.id.fl_right));
        // With no map app installed, the first tap only shows a dialog with the install prompt.
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertEquals(loc.getString(R.string.compass_navi_gaode_map_install_tips), message.getText().toString());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        // Registering the package through the shadow PackageManager makes the app treat the map
        // app as installed.
        shadowOf(loc.getPackageManager()).installPackage(amap);
        Harness.tap(loc.findViewById(R.id.fl_right));
        Intent nav = shadowOf(loc).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // Only the start of the route URI is fixed, with the parked position as its destination;
        // the rest of the query is not checked.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("amapuri://route/plan/?dlat=" + LAT + "&dlon=" + LNG + "&"));

        // the map panel opens and shuts
        View panel = loc.findViewById(R.id.rl_map);
        // The panel starts shut, pushed down by a positive translation.
        assertTrue(panel.getTranslationY() > 0);
        Harness.tap(loc.findViewById(R.id.toggle_map));
        assertEquals(0f, panel.getTranslationY(), 0f);
        assertEquals(R.drawable.ic_arrow_down, arrowRes(loc));
        Harness.tap(loc.findViewById(R.id.toggle_map));
        assertTrue(panel.getTranslationY() > 0);
        assertEquals(R.drawable.ic_arrow_up, arrowRes(loc));
    }

    /**
     * Drags the map panel's handle by dy pixels, as a finger would.
     */
    private static void dragHandle(Activity a, float dy) {
        View layout = a.findViewById(R.id.dragLayout);
        View panel = a.findViewById(R.id.rl_map);
        View handle = a.findViewById(R.id.toggle_map);
        float x = handle.getWidth() / 2f;
        // The touch starts at the handle's centre in dragLayout coordinates: the panel's top plus
        // its current translation, plus the handle's top inside the panel, plus half its height.
        float y = panel.getTop() + panel.getTranslationY() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, 10 ms apart, each cover a further quarter of dy, then the finger lifts at
        // the full dy after 50 ms, so the layout sees a steady drag rather than a jump.
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling lets the snap animation finish, so the caller reads the panel's final
        // translation.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelFollowsADragOnItsHandleAndSnapsToTheNearerEnd() {
        home = Harness.startHome();
        LocationActivity loc = open();
        View panel = loc.findViewById(R.id.rl_map);
        int height = loc.findViewById(R.id.dragLayout).getHeight();
        float shut = panel.getTranslationY();
        // Shut is more than half the layout's height down, so dragging up by 0.7 of the height
        // moves it past the middle.
        assertTrue(shut > height / 2f);
        dragHandle(loc, -0.7f * height);
        assertEquals(0f, panel.getTranslationY(), 0f);
        assertEquals(R.drawable.ic_arrow_down, arrowRes(loc));
        // From open, a drag of 0.3 of the height leaves the panel short of the middle, so it snaps
        // back open.
        dragHandle(loc, 0.3f * height);
        assertEquals(0f, panel.getTranslationY(), 0f);
        // A drag of 0.7 of the height passes the middle, so the panel snaps shut to its original
        // translation.
        dragHandle(loc, 0.7f * height);
        assertEquals(shut, panel.getTranslationY(), 0f);
        assertEquals(R.drawable.ic_arrow_up, arrowRes(loc));
    }

    @Test
    public void outsideTheRegionTheGoogleMapAndItsNavigationAreUsed() {
        // as an earlier run's region check left it
        PreferenceUtil.getPreference(RuntimeEnvironment.getApplication()).put("inside", false);
        // No region check runs in this test, so the stored false value decides which map is shown.
        home = Harness.startHome();
        LocationActivity loc = open();
        assertTrue(loc.getSupportFragmentManager().findFragmentByTag("location") instanceof GmapFragment);
        Harness.tap(loc.findViewById(R.id.fl_right));
        TextView message = latestDialog().findViewById(android.R.id.message);
        // On this host the Google map app is not installed, so its install prompt is shown.
        assertEquals(loc.getString(R.string.compass_navi_google_map_install_tips), message.getText().toString());
    }

    @Test
    public void distanceShowsMetresBeyondFifteenAndNearbyWithin() {
        park(true);
        LocationActivity loc = open();
        // Car at LAT and fix 16.5 m north: beyond 15 m the distance is shown in metres.
        fix(LAT + 16.5 / M_PER_DEG, LNG);
        assertEquals("16m", Harness.text(loc, R.id.tv_distance));
        fix(LAT + 15.5 / M_PER_DEG, LNG);
        // At 15.5 m the nearby text replaces the figure, so the switch happens between these two
        // distances.
        assertEquals(loc.getString(R.string.compass_coord_disconnected_nearby_tips), Harness.text(loc, R.id.tv_distance));
    }

    @Test
    public void noPositionIsSavedWhenNoFixIsKnown() {
        park(false);
        BeaconInfo stored = GreenDaoUtils.getBeacon();
        // -1 is the value stored for latitude and longitude when no fix was known at the drop.
        assertEquals(-1, stored.getLat(), 0);
        assertEquals(-1, stored.getLng(), 0);
        LocationActivity loc = open();
        // Without a saved position, both the disconnected panel and the camera button stay hidden.
        assertEquals(View.GONE, loc.findViewById(R.id.ll_disconnected).getVisibility());
        assertEquals(View.GONE, loc.findViewById(R.id.iv_camera).getVisibility());
    }

    @Test
    public void parkingAlarm() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is collected, so the test can find the one playing the
        // alarm.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Context app = RuntimeEnvironment.getApplication();
        DataSource sound = DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/2131558400"));
        // Registering the sound with a 2000 ms duration and no preparation delay lets a player
        // using it prepare and play, and it stops after two seconds of looper time.
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(2000, 0));
        park(true);
        LocationActivity loc = open();
        TestScheduler clock = new TestScheduler();
        // Swapped in after open(): from here the alarm's expiry moves only with
        // clock.advanceTimeBy, and new-thread work runs at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        TextView alarm = loc.findViewById(R.id.btn_alarm);

        // the first standard period, 15 minutes, starts the countdown
        Harness.tap(alarm);
        press(latestDialog(), Dialog.BUTTON_POSITIVE);
        // The countdown arguments are 0, 15, 0; after one second of main-looper time they are 0,
        // 14, 59, so the button's text follows the looper clock, not the TestScheduler.
        assertEquals(loc.getString(R.string.compass_disconnected_alert_btn_countdown_tips, 0, 15, 0), alarm.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(loc.getString(R.string.compass_disconnected_alert_btn_countdown_tips, 0, 14, 59), alarm.getText().toString());
        // A positive value means an alarm is set; cancelling it sets the value to -1.
        assertTrue(loc.provider.getAlarm() > 0);

        // while it runs the button offers to cancel it
        Harness.tap(alarm);
        press(latestDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals(loc.getString(R.string.text_setting_alarm), alarm.getText().toString());
        assertEquals(-1, loc.provider.getAlarm());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds leave the text unchanged, so the countdown stopped with the cancel.
        assertEquals(loc.getString(R.string.text_setting_alarm), alarm.getText().toString());

        // set again and let it run out: the alarm sound plays
        Harness.tap(alarm);
        press(latestDialog(), Dialog.BUTTON_POSITIVE);
        // Running the TestScheduler through the whole 15 minutes makes the alarm go off.
        clock.advanceTimeBy(15, TimeUnit.MINUTES);
        Harness.waitFor(() -> players.stream().anyMatch(p -> sound.equals(shadowOf(p).getDataSource()) && p.isPlaying()));

        // once the sound has ended, a later alarm rings again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds, the 2000 ms sound has finished and no player is still playing.
        assertFalse(players.stream().anyMatch(MediaPlayer::isPlaying));
        // Setting 60 seconds straight on the provider, then advancing 60 seconds, must play the
        // same sound a second time.
        loc.provider.setAlarm(60);
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        Harness.waitFor(() -> players.stream().anyMatch(p -> sound.equals(shadowOf(p).getDataSource()) && p.isPlaying()));
    }

    @Test
    public void parkingPhotoAndNote() throws Exception {
        park(true);
        LocationActivity loc = open();
        View camera = loc.findViewById(R.id.iv_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        Harness.tap(camera);
        Intent capture = shadowOf(loc).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's file provider, not from a plain file URI.
        assertEquals("com.zalsano.cxwlocator.fileprovider", out.getAuthority());

        // the camera app writes the picture to the file behind that URI
        File file = new File(loc.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pic/park_photo.jpg");
        // Only the file name is compared with the URI's path; the test then writes a 40×30 JPEG at
        // quality 90 to that file, as the camera app would.
        assertTrue(out.getPath().endsWith("/park_photo.jpg"));
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (OutputStream os = new FileOutputStream(file)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Delivering RESULT_OK for the capture intent and idling the looper lets the app load the
        // photo and show the note dialog.
        shadowOf(loc).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loc.findViewById(R.id.container_photo).getVisibility());
        assertNotNull(((ImageView) loc.findViewById(R.id.iv_photo)).getDrawable());
        Dialog note = latestDialog();
        ((EditText) note.findViewById(R.id.et)).setText("Level 2, pillar B7");
        // Confirming the dialog copies the typed note into the desc view.
        press(note, Dialog.BUTTON_POSITIVE);
        assertEquals("Level 2, pillar B7", Harness.text(loc, R.id.desc));

        // both are there when the screen is opened again
        loc.finish();
        // After the first screen is finished, a new one is opened; the photo button appears and
        // tapping it shows the stored photo and note.
        LocationActivity again = open();
        View photoButton = again.findViewById(R.id.btn_photo);
        assertEquals(View.VISIBLE, photoButton.getVisibility());
        Harness.tap(photoButton);
        assertEquals(View.VISIBLE, again.findViewById(R.id.container_photo).getVisibility());
        assertNotNull(((ImageView) again.findViewById(R.id.iv_photo)).getDrawable());
        assertEquals("Level 2, pillar B7", Harness.text(again, R.id.desc));
        // The note is stored in preferences under DESC_PHOTO as a string, which is where the new
        // screen reads it from.
        assertEquals("Level 2, pillar B7", PreferenceUtil.getPreference(again).get("DESC_PHOTO", IPreference.DataType.STRING));
    }
}
