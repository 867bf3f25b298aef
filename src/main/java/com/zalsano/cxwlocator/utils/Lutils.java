package com.zalsano.cxwlocator.utils;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Screen and locale helpers that need no Context: they read the system resources, whose display
 * metrics are the device's.
 */
public class Lutils {

    /**
     * Rounded to the nearest pixel: 36 dp at density 2.0 gives 72 px.
     */
    public static int dip2px(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when the default locale's language is Chinese.
     */
    public static boolean isCN() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static int getScreenWdith() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
