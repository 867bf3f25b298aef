package com.zalsano.cxwlocator.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Identity of this phone and app, sent with each validation request. Every value is a plain
 * string, "" when the platform gives none, since the request message takes no null.
 */
public class Validate {

    private Context ctx;

    public Validate(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    public String getAndroid_id() {
        return str(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Called on the scan thread: a missing READ_PHONE_STATE grant gives "" instead of throwing.
     */
    public String getImei() {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? "" : str(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getWifi_mac() {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? "" : str(info.getMacAddress());
    }

    public String getBt_mac() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter == null ? "" : str(adapter.getAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getInfos() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")";
    }

    public String getAppId() {
        return ctx.getPackageName();
    }

    public String getAppName() {
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
