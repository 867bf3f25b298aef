/*
 * Connects screens to the BLE service: setup binds BleService through ServiceAttachManager, the
 * connection callback casts the binder to Provider and calls its setup, and subclasses use the
 * public provider field to issue commands while it is non-null.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.content.ComponentName;
import android.os.IBinder;

import com.zalsano.cxwlocator.services.BleService;
import com.zalsano.cxwlocator.services.Provider;
import com.zalsano.cxwlocator.utils.ServiceAttachManager;

public abstract class BindActivity extends BaseActivity implements ServiceAttachManager.IUserEvent {

    public Provider provider;

    private ServiceAttachManager attach;

    @Override
    protected void setup() {
        // Once a provider is connected, further setup calls make no new binding.
        if (provider == null) {
            attach = new ServiceAttachManager(this);
            attach.setEvent(this);
            attach.bindService(BleService.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (attach != null) attach.unbindService();
    }

    @Override
    public void onConnected(IBinder binder) {
        provider = (Provider) binder;
        if (provider != null) provider.setup();
    }

    @Override
    public void onDisconnected(ComponentName componentName) {
        provider = null;
    }
}
