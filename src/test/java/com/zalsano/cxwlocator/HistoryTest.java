/*
 * Checks the battery history screen. Each test binds the charger through Harness and stores daily
 * voltage readings for the stored charger's address. It then opens the history through the home
 * and battery screens and compares the chart's point count and its last, maximum and minimum
 * labels for the day, week and month tabs. Binding has to come first, since storeEarlierDays reads
 * the address from GreenDaoUtils.getBeacon(), which holds a charger only once it is authenticated.
 */
package com.zalsano.cxwlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.zalsano.cxwlocator.entities.Vol;
import com.zalsano.cxwlocator.greendao.VolDao;
import com.zalsano.cxwlocator.stubs.Charger;
import com.zalsano.cxwlocator.ui.activities.DeviceBatteryActivity;
import com.zalsano.cxwlocator.ui.activities.HistoryVolActivity;
import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * One day in milliseconds; the L makes this a long, so k * DAY below stays in long arithmetic
     * for the timestamps.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @After
    public void tearDown() {
        Harness.tearDown();
    }

    @Test
    public void j6_dayWeekMonthShowLastMaxMin() {
        HomeActivity h = Harness.startHome();
        Charger c = Harness.bindCharger(h);
        // forty earlier days, lower the older: 11.9 V yesterday down to 8.0 V
        storeEarlierDays(40);
        c.notifyVol(125);
        // The notified reading is not stored at once, so the count is awaited: 40 stored rows plus
        // today's make 41, and opening the history earlier would miss the 12.5v point.
        Harness.waitFor(() -> volDao().count() == 41);

        HistoryVolActivity v = openHistory(h);
        assertShown(v, 1, "12.5v", "12.5v", "12.5v");
        // the last 7 readings: today and six days back
        Harness.tap(v.findViewById(R.id.rb_week));
        // Week: 125 plus the rows for k = 1 to 6, which are 119 down to 114, so the minimum is
        // 114, shown as 11.4v.
        assertShown(v, 7, "12.5v", "12.5v", "11.4v");
        // the last 30 readings: today and 29 days back
        Harness.tap(v.findViewById(R.id.rb_month));
        // Month: 125 plus k = 1 to 29, so the oldest and lowest is 120 - 29 = 91, shown as 9.1v;
        // the ten older rows fall outside.
        assertShown(v, 30, "12.5v", "12.5v", "9.1v");
        Harness.tap(v.findViewById(R.id.rb_day));
        assertShown(v, 1, "12.5v", "12.5v", "12.5v");
    }

    @Test
    public void fewerReadingsThanAWindowShowThemAll() {
        HomeActivity h = Harness.startHome();
        Harness.bindCharger(h);
        storeEarlierDays(3);
        HistoryVolActivity v = openHistory(h);
        Harness.tap(v.findViewById(R.id.rb_week));
        // Only the rows 117, 118 and 119 exist and nothing is notified, so both wider tabs show
        // all three, with 119 as both the last and the highest.
        assertShown(v, 3, "11.9v", "11.9v", "11.7v");
        Harness.tap(v.findViewById(R.id.rb_month));
        assertShown(v, 3, "11.9v", "11.9v", "11.7v");
    }

    /** A week spanning 5 V or more is drawn whole, not within the day view's range. */
    @Test
    public void aWideWeekTakesItsAxisFromTheData() {
        HomeActivity h = Harness.startHome();
        Charger c = Harness.bindCharger(h);
        String address = GreenDaoUtils.getBeacon().getAddress();
        volDao().insert(new Vol(null, 60, System.currentTimeMillis() - DAY, address));
        c.notifyVol(125);
        Harness.waitFor(() -> volDao().count() == 2);
        HistoryVolActivity v = openHistory(h);
        Harness.tap(v.findViewById(R.id.rb_week));
        YAxis axis = ((LineChart) v.findViewById(R.id.lineChart)).getAxisRight();
        // The rows 60 and 125 span 6.5 V; the test fails only when the right axis has a custom
        // minimum above 60, which would put the older reading below the drawn range.
        assertFalse(axis.isAxisMinCustom() && axis.getAxisMinimum() > 60);
    }

    private static void storeEarlierDays(int days) {
        String address = GreenDaoUtils.getBeacon().getAddress();
        long now = System.currentTimeMillis();
        for (int k = days; k >= 1; k--) {
            // Oldest first: k = days gives the earliest timestamp and the lowest value, 120 - k,
            // so each later day reads one unit, 0.1 V as shown, higher.
            volDao().insert(new Vol(null, 120 - k, now - k * DAY, address));
        }
    }

    /** Home, then the battery screen, then its history. */
    private static HistoryVolActivity openHistory(HomeActivity h) {
        Harness.tap(h.findViewById(R.id.ll_battery));
        DeviceBatteryActivity battery = Harness.next(h, DeviceBatteryActivity.class);
        Harness.tap(battery.findViewById(R.id.fl_right));
        return Harness.next(battery, HistoryVolActivity.class);
    }

    private static VolDao volDao() {
        return GreenDaoUtils.getSession().getVolDao();
    }

    private static void assertShown(HistoryVolActivity v, int points, String last, String max, String min) {
        LineChart chart = v.findViewById(R.id.lineChart);
        assertEquals(points, chart.getData().getDataSets().get(0).getEntries().size());
        assertEquals(last, Harness.text(v, R.id.tv_lastVol));
        assertEquals(max, Harness.text(v, R.id.tv_maxVol));
        assertEquals(min, Harness.text(v, R.id.tv_minVol));
    }
}
