/*
 * Host.prepare runs first and AppConstants is pointed at the local server's port before the launch
 * intent is built, so the app's validation request reaches that server; then the main looper is
 * idled for a fixed five seconds while the charger is advertised whenever a scan runs without a
 * link.
 */
package com.zalsano.cxwlocator.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.utils.AppConstants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README: mvn test -Pstart), not a test: Robolectric plays the phone,
 * the validation server and the charger stand-ins run, the manifest's launcher activity starts
 * through the manifest's Application, and the home screen is printed and saved as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {
    static final String CHARGER_MAC = "C8:FD:19:4A:2B:3C";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        ValidationServer server = ValidationServer.start(CHARGER_MAC);
        AppConstants.VALID_ADDRESS = "127.0.0.1";
        AppConstants.VALID_ADDRESS_PORT = server.port();
        Charger charger = new Charger(CHARGER_MAC);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
            // permissions, the Bluetooth check and setup() run on their own threads: let them finish,
            // and answer the app's scan while it runs
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Advertising only while a scan is running and no link is up lets the app find the
                // charger once; after a drop, the next pass advertises it again.
                if (charger.scanned() && !charger.connected()) {
                    charger.advertise();
                }
                Thread.sleep(50);
            }
            System.out.println("== home screen ==");
            System.out.println("provider set up: " + (home.provider != null));
            ImageView state = home.findViewById(R.id.iv_state);
            System.out.println("connection icon: " + (state.getDrawable() != null && shadowOf(state.getDrawable())
                    .getCreatedFromResId() == R.drawable.ic_connected ? "connected" : "disconnected"));
            System.out.println("auto toggle: " + (((SwitchCompat) home.findViewById(R.id.toggle)).isChecked() ? "on" : "off"));
            String mode = "none";
            if (((CheckBox) home.findViewById(R.id.cb_ambient)).isChecked()) mode = "ambient";
            if (((CheckBox) home.findViewById(R.id.cb_breath)).isChecked()) mode = "breath";
            if (((CheckBox) home.findViewById(R.id.cb_music)).isChecked()) mode = "music";
            System.out.println("checked mode: " + mode);
            System.out.println("brightness: " + ((SeekBar) home.findViewById(R.id.seekbar)).getProgress());

            View root = home.getWindow().getDecorView().getRootView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/home.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
