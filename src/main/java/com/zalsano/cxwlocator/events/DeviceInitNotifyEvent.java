/*
 * Pairs a beacon with the NotifyInitCommand decoded from its init notification; the beacon can be
 * replaced through its setter, but the command is fixed once constructed.
 */
package com.zalsano.cxwlocator.events;

import com.zalsano.cxwlocator.command.NotifyInitCommand;
import com.zalsano.cxwlocator.services.BeaconInfo;

public class DeviceInitNotifyEvent {
    private BeaconInfo beacon;
    private NotifyInitCommand command;

    public BeaconInfo getBeacon() {
        return beacon;
    }

    public void setBeacon(BeaconInfo beacon) {
        this.beacon = beacon;
    }

    public DeviceInitNotifyEvent(BeaconInfo beacon, NotifyInitCommand command) {
        this.beacon = beacon;
        this.command = command;
    }

    public NotifyInitCommand getCommand() {
        return command;
    }
}
