/*
 * Robolectric tests of the link between the home screen and a Charger object that plays the
 * device. They cover binding and unbinding with the toggle, a charger that is refused and only
 * asked about once, and the control commands written to the charger. They also cover voltage
 * readings shown on screen and stored once per day, and the parking, notification and rescan that
 * follow a dropped link. Each test starts HomeActivity through Harness, drives it with taps and
 * charger notifications, and waits on conditions because results arrive asynchronously.
 * Harness.tearDown resets shared state after each test.
 */
package com.zalsano.cxwlocator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalsano.cxwlocator.command.BreathCommand;
import com.zalsano.cxwlocator.command.BrightnessCommand;
import com.zalsano.cxwlocator.command.ColorfulCommand;
import com.zalsano.cxwlocator.command.MusicCommand;
import com.zalsano.cxwlocator.entities.Vol;
import com.zalsano.cxwlocator.services.AMapLocationManager;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.stubs.Charger;
import com.zalsano.cxwlocator.ui.activities.DeviceBatteryActivity;
import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.ui.activities.VolLevelActivity;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.PreferenceUtil;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargerLinkTest {

    @After
    public void tearDown() {
        Harness.tearDown();
    }

    /**
     * Returns the resource id the connection-state image was created from, which tells the
     * connected and disconnected icons apart.
     */
    private static int icon(HomeActivity h) {
        return shadowOf(((ImageView) h.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void j2_toggleBindsAcceptedChargerAndOffDisconnects() {
        HomeActivity h = Harness.startHome();
        Charger c = Harness.bindCharger(h);

        assertEquals(R.drawable.ic_connected, icon(h));
        assertEquals(Harness.MAC, GreenDaoUtils.getBeacon().getAddress());

        Harness.tap(h.findViewById(R.id.toggle));
        // Turning the toggle off must both drop the charger's link and switch the icon. After that
        // the provider holds no beacon and is no longer scanning.
        Harness.waitFor(() -> !c.connected() && icon(h) == R.drawable.ic_disconnected);
        assertNull(h.provider.getBeacon());
        assertFalse(h.provider.isScanning());
    }

    @Test
    public void refusedChargerIsAskedOnceAndNeverConnected() {
        HomeActivity h = Harness.startHome();
        Charger refused = new Charger("11:22:33:44:55:66");
        Charger accepted = new Charger(Harness.MAC);
        Harness.tap(h.findViewById(R.id.toggle));
        // Waiting until the charger has seen a scan makes sure the advertisements below arrive
        // while the app is scanning.
        Harness.waitFor(refused::scanned);

        // Advertising the refused address twice lets the test check below that the server is asked
        // about it only once.
        refused.advertise();
        refused.advertise();
        // results are handled in order, so once the accepted one is bound both others were seen
        accepted.advertise();
        Harness.waitFor(accepted::authed);

        assertEquals(1, Harness.server().asked("11:22:33:44:55:66"));
        assertFalse(refused.connected());
        assertEquals(Harness.MAC, h.provider.getBeacon().getAddress());
    }

    @Test
    public void j3_homeControlsReachChargerAndInitFrameSetsModeAndBrightness() {
        HomeActivity h = Harness.startHome();
        Charger c = Harness.bindCharger(h);
        CheckBox breath = h.findViewById(R.id.cb_breath);
        SeekBar seekbar = h.findViewById(R.id.seekbar);

        // With 60 and true, the seekbar must show 60 and breath must be checked, and the stored
        // mode becomes 4.
        c.notifyInit(60, true, false);
        Harness.waitFor(() -> breath.isChecked() && seekbar.getProgress() == 60);
        assertEquals(4, GreenDaoUtils.getBeacon().getMode());

        // The four user actions run in this order: brightness, ambient, breath, music. The last
        // four writes are checked against that same order.
        drag(seekbar, 0.8f);
        Harness.tap(h.findViewById(R.id.cb_ambient));
        Harness.tap(breath);
        Harness.tap(h.findViewById(R.id.cb_music));
        byte[] music = new MusicCommand(true).serialize();
        // The music command is written last, so once it appears the three earlier commands are
        // already in the list.
        Harness.waitForWrite(c, music);
        List<byte[]> w = c.writes();
        int n = w.size();
        int power = seekbar.getProgress();
        assertArrayEquals(music, w.get(n - 1));
        // The expected bytes are built with the same command classes, so the comparison needs no
        // decoding. The brightness is whatever progress the drag produced.
        assertArrayEquals(new BrightnessCommand((byte) power).serialize(), w.get(n - 4));
        assertArrayEquals(new ColorfulCommand(true, (short) 0, false).serialize(), w.get(n - 3));
        assertArrayEquals(new BreathCommand(true, (short) 0, false).serialize(), w.get(n - 2));
        assertEquals(8, GreenDaoUtils.getBeacon().getMode());
        assertEquals(power, GreenDaoUtils.getBeacon().getPower());
    }

    /**
     * A finger pressed on the bar, moved to the given fraction of its width and lifted.
     */
    private static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        // x is the given fraction across the track between the paddings. With width 500, paddings
        // of 50 and fraction 0.8, this gives 50 + 400 * 0.8 = 370.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        // All three events are at the same point, so the progress is set by where the finger
        // lands.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void j5_readingsShowOnBatteryScreenAndLevelScreen() {
        HomeActivity h = Harness.startHome();
        Charger c = Harness.bindCharger(h);
        Harness.tap(h.findViewById(R.id.ll_battery));
        DeviceBatteryActivity d = Harness.next(h, DeviceBatteryActivity.class);

        // Readings are in tenths of a volt: 125 shows as "12.5v", 52 as "5.2v" and 90 as "9.0v".
        c.notifyVol(125);
        c.notifyUsb(52);
        c.notifyQc(90);
        TextView last = d.findViewById(R.id.tv_lastVol);
        TextView usb = d.findViewById(R.id.tv_usb1Vol);
        TextView qc = d.findViewById(R.id.tv_usb2Vol);
        Harness.waitFor(() -> "12.5v".equals(last.getText().toString())
                && "5.2v".equals(usb.getText().toString()) && "9.0v".equals(qc.getText().toString()));
        int green = ContextCompat.getColor(d, R.color.green);
        View label = d.findViewById(R.id.tv_label_lastVol);
        assertEquals(green, ((ColorDrawable) label.getBackground()).getColor());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_qc).getVisibility());
        // The reading is saved asynchronously, so the test waits until its single row exists
        // before checking the stored value of 125.
        Harness.waitFor(() -> GreenDaoUtils.getSession().getVolDao().count() == 1);
        assertEquals(125, GreenDaoUtils.getSession().getVolDao().loadAll().get(0).getVol());

        Harness.tap(label);
        VolLevelActivity v = Harness.next(d, VolLevelActivity.class);
        assertEquals(green, ((TextView) v.findViewById(R.id.tv_good)).getCurrentTextColor());
        assertEquals(R.drawable.ic_car_green,
                shadowOf(((ImageView) v.findViewById(R.id.iv_good)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void secondReadingOfTheDayUpdatesThatDaysRowOnly() {
        HomeActivity h = Harness.startHome();
        Charger c = Harness.bindCharger(h);
        // This row is dated one day earlier, so the next reading falls on a different day and gets
        // a row of its own.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        GreenDaoUtils.getSession().getVolDao().insert(new Vol(null, 120, yesterday, Harness.MAC));

        c.notifyVol(125);
        Harness.waitFor(() -> GreenDaoUtils.getSession().getVolDao().count() == 2);
        // A second reading on the same day replaces that day's value instead of adding a row, so
        // the count stays at 2 and 131 shows in the newest row.
        c.notifyVol(131);
        Harness.waitFor(() -> GreenDaoUtils.getBeacon().getVolList().get(0).getVol() == 131);

        List<Vol> rows = GreenDaoUtils.getBeacon().getVolList();
        assertEquals(2, rows.size());
        // The list is newest first, so index 1 is yesterday's row, which is left unchanged.
        assertEquals(120, rows.get(1).getVol());
        assertEquals(yesterday, rows.get(1).getDateTime());
    }

    @Test
    public void j12_linkDropSavesParkedPositionNotifiesAndScansAgain() {
        HomeActivity h = Harness.startHome();
        Charger c = Harness.bindCharger(h);
        Context app = RuntimeEnvironment.getApplication();
        // the phone's first fix picks the region (no address here: inside, AMap)
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Harness.waitFor(() -> PreferenceUtil.getPreference(app).getBoolean("inside"));
        // The same point is then given to AMapLocationManager as the phone's current fix, and the
        // parked position is taken from it.
        AMapLocation fix = new AMapLocation(here);
        AMapLocationManager.getInstance().onLocationChanged(fix);

        // Dropping the link must store the last fix as the parked position with a timestamp, and
        // must start a new scan.
        c.dropLink();
        Harness.waitFor(() -> GreenDaoUtils.getBeacon().getLat() == 31.23 && c.scanned());
        BeaconInfo stored = GreenDaoUtils.getBeacon();
        assertEquals(121.47, stored.getLng(), 0);
        assertTrue(stored.getDateTime() > 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its text is the location-detect string.
        Harness.waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_location_detect),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_disconnected, icon(h));

        // Advertising again reconnects without another toggle tap and brings back the connected
        // icon.
        c.advertise();
        Harness.waitFor(() -> c.authed() && icon(h) == R.drawable.ic_connected);
    }
}
