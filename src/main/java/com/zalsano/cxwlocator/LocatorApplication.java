package com.zalsano.cxwlocator;

import android.app.Application;

import com.zalsano.cxwlocator.greendao.DaoMaster;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;

/**
 * Opens the greenDAO database once per process and hands its session to GreenDaoUtils.
 */
public class LocatorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "locator.db");
        GreenDaoUtils.setSession(new DaoMaster(helper.getWritableDb()).newSession());
    }
}
