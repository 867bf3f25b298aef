package com.zalsano.cxwlocator.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class WorkUtils {

    /**
     * The versionName of this app's manifest. Throws when the package lookup fails.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
