package com.zalsano.cxwlocator.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * Stand-in for the phone host: prepares Robolectric as a phone with Bluetooth LE, the adapter on,
 * location on, every permission the manifest asks for granted (as a user who said yes to all
 * prompts), and bound services that really run (bindService creates the service, the last unbind
 * destroys it).
 */
public class Host {

    public static void prepare(Application app) {
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        try {
            PackageInfo info = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bm.getAdapter()).setEnabled(true);
    }

    /**
     * Undoes what outlives the test's application: the real-service switch is a JVM property.
     */
    public static void reset() {
        System.clearProperty("robolectric.bindRealServices");
    }
}
