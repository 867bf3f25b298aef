/*
 * Walks the app from the launcher to each of its screens by tapping the view a user would tap,
 * checks one bound view or resource on each, and records every class reached. The recorded set
 * must equal the activities the package manager lists for the app. A screen declared in the
 * manifest but not reached here, or reached but not declared, fails the test. No charger is bound,
 * so each screen opens without a connection.
 */
package com.zalsano.cxwlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zalsano.cxwlocator.ui.activities.AboutActivity;
import com.zalsano.cxwlocator.ui.activities.ColorPickerActivity;
import com.zalsano.cxwlocator.ui.activities.DeviceBatteryActivity;
import com.zalsano.cxwlocator.ui.activities.HistoryVolActivity;
import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.ui.activities.IssueActivity;
import com.zalsano.cxwlocator.ui.activities.IssueDetailActivity;
import com.zalsano.cxwlocator.ui.activities.LocationActivity;
import com.zalsano.cxwlocator.ui.activities.MusicActivity;
import com.zalsano.cxwlocator.ui.activities.UseActivity;
import com.zalsano.cxwlocator.ui.activities.VolLevelActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every screen of the manifest opens the way a user reaches it, with its layout bound.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Class names of the screens reached; as a set, a screen opened twice counts once in the
     * comparison with the manifest.
     */
    private final Set<String> opened = new HashSet<>();

    @After
    public void tearDown() {
        Harness.tearDown();
    }

    /**
     * The tap must start exactly cls, since next() checks the class of the started intent before
     * building the activity.
     */
    private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        Harness.tap(from.findViewById(id));
        T a = Harness.next(from, cls);
        opened.add(cls.getName());
        return a;
    }

    @Test
    public void everyScreenOpensBound() throws Exception {
        HomeActivity home = Harness.startHome();
        opened.add(HomeActivity.class.getName());
        assertNotNull(((ImageView) home.findViewById(R.id.iv_state)).getDrawable());

        DeviceBatteryActivity battery = open(home, R.id.ll_battery, DeviceBatteryActivity.class);
        // the list button got its icon in the bound FrameLayout
        assertEquals(1, ((ViewGroup) battery.findViewById(R.id.fl_right)).getChildCount());
        // Level and history both start from the battery screen; each tap's intent is taken with
        // next() before the following tap, so the started activities are read in order.
        VolLevelActivity level = open(battery, R.id.tv_label_lastVol, VolLevelActivity.class);
        assertEquals(level.getString(R.string.title_vol), Harness.text(level, R.id.tv_title));
        HistoryVolActivity history = open(battery, R.id.fl_right, HistoryVolActivity.class);
        // The history opens on the day tab.
        assertEquals(R.id.rb_day, ((RadioGroup) history.findViewById(R.id.rg)).getCheckedRadioButtonId());

        ColorPickerActivity picker = open(home, R.id.ll_led, ColorPickerActivity.class);
        // outside music mode the single colour view shows
        assertEquals(View.VISIBLE, picker.findViewById(R.id.view_color).getVisibility());

        LocationActivity location = open(home, R.id.ll_find, LocationActivity.class);
        assertEquals(1, ((ViewGroup) location.findViewById(R.id.fl_right)).getChildCount());
        assertNotNull(location.getSupportFragmentManager().findFragmentById(R.id.rl_container));

        MusicActivity music = open(home, R.id.cb_music, MusicActivity.class);
        assertEquals(1, ((ViewGroup) music.findViewById(R.id.fl_right)).getChildCount());

        AboutActivity about = open(home, R.id.about, AboutActivity.class);
        assertEquals("1.0", Harness.text(about, R.id.tv_ver));
        IssueActivity issues = open(about, R.id.issue, IssueActivity.class);
        ListView list = issues.findViewById(R.id.listView);
        String[] answers = issues.getResources().getStringArray(R.array.issues_item);
        // One row for each answer in issues_item.
        assertEquals(answers.length, list.getCount());
        // the last question opens the last answer
        int last = list.getCount() - 1;
        // The last row's own view is passed as the clicked view, with both position and id set to
        // last.
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        IssueDetailActivity detail = Harness.next(issues, IssueDetailActivity.class);
        // Recorded by hand, since this screen is reached by a list click rather than through
        // open().
        opened.add(IssueDetailActivity.class.getName());
        assertEquals(answers[last], Harness.text(detail, R.id.content));
        UseActivity use = open(about, R.id.user_ins, UseActivity.class);
        assertNotNull(((ImageView) use.findViewById(R.id.iv)).getDrawable());

        Set<String> declared = new HashSet<>();
        PackageManager pm = home.getPackageManager();
        // GET_ACTIVITIES fills activities with the declared ones; each name is fully qualified,
        // like the getName() values in opened, and an unknown package would throw
        // NameNotFoundException.
        for (ActivityInfo info : pm.getPackageInfo(home.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            declared.add(info.name);
        }
        assertEquals(declared, opened);
        // Provider.ring plays the alarm by its number
        assertEquals(2131558400, R.raw.alarm);
    }
}
