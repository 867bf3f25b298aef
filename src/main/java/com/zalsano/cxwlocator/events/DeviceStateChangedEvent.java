/*
 * Wraps the beacon whose state changed; the single field is set in the constructor and can be
 * replaced later.
 */
package com.zalsano.cxwlocator.events;

import com.zalsano.cxwlocator.services.BeaconInfo;

public class DeviceStateChangedEvent {
    private BeaconInfo beacon;

    public DeviceStateChangedEvent(BeaconInfo beacon) {
        this.beacon = beacon;
    }

    public BeaconInfo getBeacon() {
        return beacon;
    }

    public void setBeacon(BeaconInfo beacon) {
        this.beacon = beacon;
    }
}
