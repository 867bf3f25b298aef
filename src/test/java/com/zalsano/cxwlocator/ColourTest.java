/*
 * Robolectric tests of the colour picker: each test starts the home screen through Harness, binds
 * a stub Charger, opens ColorPickerActivity from the home screen's LED entry and picks colours,
 * either by touching the PaletteView or by filling cells in the TagFlowLayout. Confirming must
 * send the matching serialized command to the charger and store the same colour, or colour list,
 * on the beacon that GreenDaoUtils returns. The multi-colour tests first go through musicMode,
 * which waits for mode 8 before the picker opens.
 */
package com.zalsano.cxwlocator;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import com.zalsano.cxwlocator.command.ColorControlCommand;
import com.zalsano.cxwlocator.command.ColorsAddCommand;
import com.zalsano.cxwlocator.stubs.Charger;
import com.zalsano.cxwlocator.ui.activities.ColorPickerActivity;
import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.widget.PaletteView;
import com.zalsano.cxwlocator.widget.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColourTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        Harness.tearDown();
    }

    @Test
    public void j4_paletteColourIsWrittenAndStored() {
        HomeActivity h = Harness.startHome();
        Charger c = Harness.bindCharger(h);
        ColorPickerActivity p = openPicker(h);

        PaletteView palette = p.findViewById(R.id.paletteView);
        // Both touch coordinates use half the width, and the colour is read back from the palette,
        // so the test does not depend on which colour lies at that point.
        float mid = palette.getWidth() / 2f;
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mid, mid, 0));
        int colour = palette.getColor();
        // The preview's background must already show the touched colour before confirm is pressed.
        assertEquals(colour, ((ColorDrawable) p.findViewById(R.id.view_color).getBackground()).getColor());

        Harness.tap(p.findViewById(R.id.confirm));
        // Blocks until the charger has received exactly this frame, 'D','T',7,0xf6 and then the
        // red, green and blue bytes, as DataRulesTest lays it out.
        Harness.waitForWrite(c, new ColorControlCommand(colour).serialize());
        assertEquals(colour, GreenDaoUtils.getBeacon().getColor());
    }

    @Test
    public void j4_musicModeColoursAreWrittenStoredAndShownAgain() {
        HomeActivity h = Harness.startHome();
        Charger c = musicMode(h);
        ColorPickerActivity p = openPicker(h);
        TagFlowLayout cells = p.findViewById(R.id.flowlayout);
        // The picker starts with one empty cell; filling three cells gives three filled cells plus
        // one new empty slot, which makes four.
        assertEquals(1, cells.getChildCount());
        fill(p, cells, Color.RED, Color.GREEN, Color.BLUE);
        assertEquals(4, cells.getChildCount());
        // a tap on a filled cell clears it
        Harness.tap(cells.getChildAt(1));

        Harness.tap(p.findViewById(R.id.confirm));
        // Clearing cell 1 removed green, so only red and blue are sent and stored, in cell order.
        List<Integer> kept = Arrays.asList(Color.RED, Color.BLUE);
        Harness.waitForWrite(c, new ColorsAddCommand(kept).serialize());
        assertEquals(kept, GreenDaoUtils.getBeacon().getColors());

        TagFlowLayout again = openPicker(h).findViewById(R.id.flowlayout);
        // Reopening the picker shows the two stored colours plus one empty slot.
        assertEquals(3, again.getChildCount());
    }

    @Test
    public void fiveColoursAtMost() {
        HomeActivity h = Harness.startHome();
        Charger c = musicMode(h);
        ColorPickerActivity p = openPicker(h);
        TagFlowLayout cells = p.findViewById(R.id.flowlayout);
        fill(p, cells, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.YELLOW);
        // no empty slot after the fifth
        assertEquals(5, cells.getChildCount());
        Harness.tap(p.findViewById(R.id.confirm));
        // All five colours are sent in the order of their cells.
        Harness.waitForWrite(c, new ColorsAddCommand(Arrays.asList(
                Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.YELLOW)).serialize());
        ColorPickerActivity again = openPicker(h);
        TagFlowLayout five = again.findViewById(R.id.flowlayout);
        assertEquals(5, five.getChildCount());
        // clearing the fourth keeps the fifth
        Harness.tap(five.getChildAt(3));
        Harness.tap(again.findViewById(R.id.confirm));
        // White was in cell 3; after it is cleared, yellow follows blue directly.
        List<Integer> kept = Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        Harness.waitForWrite(c, new ColorsAddCommand(kept).serialize());
        assertEquals(kept, GreenDaoUtils.getBeacon().getColors());
    }

    /**
     * Binds the charger, whose first notification puts the app in music mode (8).
     */
    private static Charger musicMode(HomeActivity h) {
        // The three arguments to notifyInit are passed through unchanged to the charger's first
        // notification.
        Charger c = Harness.bindCharger(h);
        c.notifyInit(50, false, true);
        // Polls until the stored beacon's mode is 8, so the picker is not opened before the init
        // notification has been handled.
        Harness.waitFor(() -> GreenDaoUtils.getBeacon().getMode() == 8);
        return c;
    }

    private static ColorPickerActivity openPicker(HomeActivity h) {
        // Harness.next returns the ColorPickerActivity started from h by this tap.
        Harness.tap(h.findViewById(R.id.ll_led));
        return Harness.next(h, ColorPickerActivity.class);
    }

    /**
     * Selects each next cell and picks a colour for it, as the palette reports it.
     */
    private static void fill(ColorPickerActivity p, TagFlowLayout cells, int... colours) {
        // Cell i exists only because filling cell i-1 added a new empty slot; onColorChanged is
        // the callback the palette reports through, so the selected cell takes the colour.
        for (int i = 0; i < colours.length; i++) {
            Harness.tap(cells.getChildAt(i));
            p.onColorChanged(colours[i]);
        }
    }
}
