/*
 * Robolectric test of the About screen, started from the home screen with a charger bound. It
 * checks that the shown version matches the manifest and that each issue list item opens its
 * matching answer. It also checks that the usage screen shows an image and that the three
 * clear-data choices remove more stored data step by step. Data is shared through the GreenDao
 * session, and Harness.tearDown resets it after each test.
 */
package com.zalsano.cxwlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsano.cxwlocator.entities.Song;
import com.zalsano.cxwlocator.entities.Vol;
import com.zalsano.cxwlocator.greendao.DaoSession;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.ui.activities.AboutActivity;
import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.ui.activities.IssueActivity;
import com.zalsano.cxwlocator.ui.activities.IssueDetailActivity;
import com.zalsano.cxwlocator.ui.activities.UseActivity;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void tearDown() {
        Harness.tearDown();
    }

    @Test
    public void j11_versionHelpUsageAndClearData() throws Exception {
        HomeActivity h = Harness.startHome();
        Harness.bindCharger(h);
        Harness.tap(h.findViewById(R.id.about));
        AboutActivity a = Harness.next(h, AboutActivity.class);
        String version = h.getPackageManager().getPackageInfo(h.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) a.findViewById(R.id.tv_ver)).getText().toString());

        Harness.tap(a.findViewById(R.id.issue));
        IssueActivity issues = Harness.next(a, IssueActivity.class);
        ListView list = issues.findViewById(R.id.listView);
        Resources res = h.getResources();
        String[] answers = res.getStringArray(R.array.issues_item);
        // The list has one row per entry of the issues array, and each row's answer is matched by
        // position in issues_item.
        assertEquals(res.getStringArray(R.array.issues).length, list.getAdapter().getCount());
        for (int i = 0; i < answers.length; i++) {
            shadowOf(list).performItemClick(i);
            IssueDetailActivity d = Harness.next(issues, IssueDetailActivity.class);
            assertEquals(answers[i], ((TextView) d.findViewById(R.id.content)).getText().toString());
        }

        Harness.tap(a.findViewById(R.id.user_ins));
        UseActivity use = Harness.next(a, UseActivity.class);
        assertNotNull(((ImageView) use.findViewById(R.id.iv)).getDrawable());

        // Seeds every kind of data that the clear options touch: a colour and a colour list on the
        // stored beacon, one song row, and one voltage row tied to the beacon's address.
        DaoSession db = GreenDaoUtils.getSession();
        BeaconInfo b = GreenDaoUtils.getBeacon();
        b.setColor(Color.RED);
        b.setColors(Arrays.asList(Color.RED, Color.BLUE));
        db.getBeaconInfoDao().save(b);
        db.getSongDao().insert(new Song(null, "song", "/sdcard/song.mp3", 1000, false));
        db.getVolDao().insert(new Vol(null, 125, System.currentTimeMillis(), b.getAddress()));

        // Item 0 resets only the beacon's colours and keeps the song. Item 1 then removes the
        // songs but keeps the beacon. Item 2 removes the beacon and its voltage rows and leaves
        // the home toggle unchecked.
        clear(a, 0);
        assertNull(GreenDaoUtils.getBeacon().getColors());
        assertEquals(0, GreenDaoUtils.getBeacon().getColor());
        assertEquals(1, db.getSongDao().count());
        clear(a, 1);
        assertEquals(0, db.getSongDao().count());
        assertNotNull(GreenDaoUtils.getBeacon());
        clear(a, 2);
        assertNull(GreenDaoUtils.getBeacon());
        assertEquals(0, db.getVolDao().count());
        assertFalse(h.<SwitchCompat>findViewById(R.id.toggle).isChecked());
    }

    /**
     * Opens the clear-data list and picks an item.
     */
    private static void clear(AboutActivity a, int item) {
        Harness.tap(a.findViewById(R.id.clear_cache));
        // Clicks an item in the latest dialog, which is the one the tap above just opened.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The condition is always true, so the wait ends at its first check.
        Harness.waitFor(() -> true);
    }
}
