/*
 * Android Service that owns one Provider, created in onCreate and returned from onBind as the
 * binder that clients use. On destroy it calls the provider's cleanup and then disconnect, drops
 * the reference and stops MusicManager playback.
 */
package com.zalsano.cxwlocator.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zalsano.cxwlocator.utils.MusicManager;

public class BleService extends Service {
    private static final String TAG = BleService.class.getSimpleName();

    private Provider provider = null;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        // The lock and null check make init idempotent, so a repeated call keeps the existing
        // provider.
        synchronized (this) {
            if (provider == null) {
                provider = new Provider(getApplication());
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return provider;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (provider != null) {
            provider.cleanup();
            provider.disconnect();
        }
        provider = null;
        MusicManager.getInstance().stopPlay();
    }
}
