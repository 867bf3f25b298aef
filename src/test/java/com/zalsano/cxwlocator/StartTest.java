/*
 * Checks the app start: the GreenDAO session is available before any activity runs, and once
 * Harness.startHome() has waited for HomeActivity's provider, that provider is registered on the
 * default EventBus.
 */
package com.zalsano.cxwlocator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalsano.cxwlocator.ui.activities.HomeActivity;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        Harness.tearDown();
    }

    // The launcher starts through the Application's session, binds BleService and sets the Provider up
    @Test
    public void launcherReachesSetupAndProvider() {
        assertNotNull(GreenDaoUtils.getSession());
        HomeActivity home = Harness.startHome();
        assertTrue(EventBus.getDefault().isRegistered(home.provider));
    }
}
