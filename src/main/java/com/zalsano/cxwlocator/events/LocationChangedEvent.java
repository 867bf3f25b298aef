/*
 * Wraps one location fix so it can be posted on the EventBus; the fix is set only in the
 * constructor.
 */
package com.zalsano.cxwlocator.events;

import android.location.Location;

/**
 * Holds the latest location fix.
 */
public class LocationChangedEvent {
    private Location location;

    public LocationChangedEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
