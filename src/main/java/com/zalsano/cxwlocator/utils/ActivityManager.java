/*
 * Keeps weak references to the current and the most recently set activity, reachable through a
 * lazily created process-wide instance, so holding them does not stop an activity from being
 * garbage-collected.
 */
package com.zalsano.cxwlocator.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityManager {

    private static ActivityManager instance;

    private WeakReference<Activity> wActivity;
    private WeakReference<Activity> lastwActivity;
    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null)
            instance = new ActivityManager();
        return instance;
    }

    public void setCurrent(Activity activity) {
        this.wActivity = new WeakReference<Activity>(activity);
        // Both references start at the same activity; only the current one is cleared by remove.
        this.lastwActivity = new WeakReference<Activity>(activity);

    }

    public void remove(Activity activity) {
        // Clears only if the given activity is still the current one, so removing an older
        // activity leaves a newer current one in place; getLast keeps returning it until it is
        // collected.
        if (this.wActivity != null && this.wActivity.get() == activity)
            this.wActivity = null;
    }

    public Activity getCurrent() {
        return this.wActivity != null ? this.wActivity.get() : null;
    }

    public Activity getLast() {
        return this.lastwActivity != null ? this.lastwActivity.get() : null;
    }
}
