package com.zalsano.cxwlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalsano.cxwlocator.services.AMapLocationManager;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.services.GMapLocationManager;
import com.zalsano.cxwlocator.stubs.Charger;
import com.zalsano.cxwlocator.stubs.Host;
import com.zalsano.cxwlocator.stubs.ValidationServer;
import com.zalsano.cxwlocator.ui.activities.BindActivity;
import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.utils.AppConstants;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.zalsano.cxwlocator.utils.MusicManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app from its start on the phone host with the validation server and the charger
 * stand-ins, and puts everything back afterwards.
 */
public class Harness {
    /** The charger the validation server accepts. */
    public static final String MAC = "C8:FD:19:4A:2B:3C";

    private static final String ADDRESS = AppConstants.VALID_ADDRESS;
    private static final int PORT = AppConstants.VALID_ADDRESS_PORT;

    private static final List<ActivityController<?>> controllers = new ArrayList<>();
    private static ValidationServer server;

    /**
     * The launcher activity from the manifest, once setup() bound BleService and Provider.setup()
     * ran.
     */
    public static HomeActivity startHome() {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        server = ValidationServer.start(MAC);
        // a setting points the app at the server on this machine
        AppConstants.VALID_ADDRESS = "127.0.0.1";
        AppConstants.VALID_ADDRESS_PORT = server.port();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher activity", launch);
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return start(HomeActivity.class, launch);
    }

    /**
     * Taps the home toggle on, lets the charger advertise, and returns once the app is connected
     * and authenticated (state 2, charger stored).
     */
    public static Charger bindCharger(HomeActivity h) {
        Charger charger = new Charger(MAC);
        tap(h.findViewById(R.id.toggle));
        waitFor(charger::scanned);
        charger.advertise();
        waitFor(() -> {
            BeaconInfo b = h.provider.getBeacon();
            // is_auth is set last, off the main thread, and write() waits for it
            return b != null && b.isIs_auth() && charger.authed() && GreenDaoUtils.getBeacon() != null;
        });
        return charger;
    }

    /**
     * The validation server startHome started.
     */
    public static ValidationServer server() {
        return server;
    }

    /**
     * A user's tap: the view is pressed while it clicks.
     */
    public static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until cond holds; fails after 30 s (the first run in a JVM loads much).
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                // what other threads posted on the way there
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 30 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Idles until the charger has received exactly this frame.
     */
    public static void waitForWrite(Charger charger, byte[] frame) {
        waitFor(() -> charger.writes().stream().anyMatch(w -> Arrays.equals(w, frame)));
    }

    /**
     * The text a TextView of the activity shows.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Starts the activity that from just started with startActivity and returns it set up.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    public static void tearDown() {
        Collections.reverse(controllers);
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the test
            }
        }
        controllers.clear();
        // the last unbind destroys BleService, which cleans the Provider up
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            server.stop();
            server = null;
        }
        AppConstants.VALID_ADDRESS = ADDRESS;
        AppConstants.VALID_ADDRESS_PORT = PORT;
        MusicManager.getInstance().stopPlay();
        AMapLocationManager.getInstance().stop();
        GMapLocationManager.getInstance().stop();
        clear(MusicManager.class, "instance");
        clear(AMapLocationManager.class, "instance");
        clear(GMapLocationManager.class, "instance");
        clear(EventBus.class, "defaultInstance");
        Host.reset();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        T a = c.setup().get();
        if (a instanceof BindActivity) {
            waitFor(() -> ((BindActivity) a).provider != null);
        }
        return a;
    }

    /**
     * Process-wide singletons outlive the test's application in the same JVM: start them afresh.
     */
    private static void clear(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
