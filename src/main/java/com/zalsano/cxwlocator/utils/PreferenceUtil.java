/*
 * Stores and reads app settings in one private SharedPreferences file behind IPreference. Each put
 * is written in the background with apply(), and a read of a missing key falls back to false or an
 * empty string.
 */
package com.zalsano.cxwlocator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link IPreference} over the SharedPreferences file named AppConstants.DEFAULT_SP_NAME.
 */
public class PreferenceUtil implements IPreference {

    private SharedPreferences sp;

    private PreferenceUtil(Context ctx) {
        sp = ctx.getSharedPreferences(AppConstants.DEFAULT_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call, using the application context so that a passed-in
     * activity is not kept by the SharedPreferences reference.
     */
    public static IPreference getPreference(Context ctx) {
        return new PreferenceUtil(ctx.getApplicationContext());
    }

    @Override
    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    @Override
    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    @Override
    public Object get(String key, DataType type) {
        switch (type) {
            case STRING:
                return sp.getString(key, "");
        }
        // This is reached for any DataType that has no case; only STRING has one.
        return null;
    }
}
