/*
 * Holds the state of one Bluetooth LE peripheral as plain fields with getters and setters. The
 * fields cover the device, its GATT connection, the auth, exchange and read characteristics, flags
 * such as login, connected, online and notify_enabled, and the latest name, address, RSSI and raw
 * scan record with several timestamps. The class checks no order between fields; callers set and
 * read them. Only two values are computed: getLast_epoll_time fills in the current time on its
 * first read, and getAuthByte derives one byte from the stored scan record.
 */
package com.zalsano.cxwlocator.services;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Date;

public class Beacon {

    private boolean notify_enabled;

    public boolean isNotify_enabled() {
        return notify_enabled;
    }

    public BluetoothGattCharacteristic getRead() {
        return read;
    }

    public void setRead(BluetoothGattCharacteristic read) {
        this.read = read;
    }

    public void setNotify_enabled(boolean notify_enabled) {
        this.notify_enabled = notify_enabled;
    }

    private BluetoothGattCharacteristic read;
    private boolean login;
    private boolean connected;
    private int state;
    private BluetoothGattCharacteristic auth;
    private BluetoothGattCharacteristic exchange;
    private String address;
    private String name;
    private int rssi;
    private byte[] scanRecord;
    private BluetoothGatt gatt;
    private BluetoothDevice ibeacon;
    private boolean justConnected = false;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public BluetoothGattCharacteristic getAuth() {
        return auth;
    }

    public void setAuth(BluetoothGattCharacteristic auth) {
        this.auth = auth;
    }

    public BluetoothGattCharacteristic getExchange() {
        return exchange;
    }

    public void setExchange(BluetoothGattCharacteristic exchange) {
        this.exchange = exchange;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public BluetoothDevice getIbeacon() {
        return ibeacon;
    }

    public void setIbeacon(BluetoothDevice ibeacon) {
        this.ibeacon = ibeacon;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isJustConnected() {
        return justConnected;
    }

    public void setJustConnected(boolean justConnected) {
        this.justConnected = justConnected;
    }
    private Date last_rssi_step_time;

    public Date getLast_rssi_step_time() {
        return last_rssi_step_time;
    }

    public void setLast_rssi_step_time(Date last_rssi_step_time) {
        this.last_rssi_step_time = last_rssi_step_time;
    }

    private Date last_disconnected_time;

    public Date getLast_disconnected_time() {
        return last_disconnected_time;
    }

    public void setLast_disconnected_time(Date last_disconnected_time) {
        this.last_disconnected_time = last_disconnected_time;
    }

    private Date last_epoll_time;

    public Date getLast_epoll_time() {
        // The value is set lazily: a read with nothing stored records the current time and returns
        // it, so this getter never returns null, and setLast_epoll_time(null) makes the next read
        // start again from now.
        if(last_epoll_time == null){
            last_epoll_time = new Date();
        }
        return last_epoll_time;
    }

    public void setLast_epoll_time(Date last_epoll_time) {
        this.last_epoll_time = last_epoll_time;
    }

    private Date connect_time;

    public Date getConnect_time() {
        return connect_time;
    }

    public void setConnect_time(Date connect_time) {
        this.connect_time = connect_time;
    }

    private boolean online;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Returns the XOR of the six bytes that follow the company identifier in the first
     * manufacturer-specific (type 0xFF) block of the scan record. Example: 12 34 56 78 9A BC gives
     * 0x2E. A record with no such block XORs no bytes and gives 0.
     */
    public byte getAuthByte(){
        byte[] mac = new byte[0];
        // With a null record the walk is skipped and mac stays empty, so the result is 0.
        if(scanRecord != null){
            int i = 0;
            while (i < scanRecord.length) {
                // Each advertising structure is a length byte followed by that many bytes (type
                // plus data). Reading the length moves i onto the type byte. Example: 02 01 06 at
                // index 0 gives length 2 with i now 1.
                int length = scanRecord[i++] & 0xFF;
                // A zero length marks the padding after the last structure, so the walk stops
                // there.
                if (length == 0) {
                    break;
                }
                // The walk stops if the declared length runs past the end of the record, so a
                // truncated structure is never read.
                if( length > 0 && (i + length) <= scanRecord.length) {
                    int type = scanRecord[i] & 0xFF;
                    // first manufacturer specific data block
                    if (type == 0xFF) {
                        mac = new byte[6];
                        // The copy skips the type byte and the two company-identifier bytes. It
                        // reads six bytes from i + 3, bounded by the whole record and not by this
                        // block, so at least nine bytes must remain from the type byte on or
                        // arraycopy throws IndexOutOfBoundsException.
                        System.arraycopy(scanRecord, i + 3, mac, 0, mac.length);
                        break;
                    }
                    // Moves from the type byte to the next length byte; in the example, from 1 to
                    // 3.
                    i += length;
                }else{
                    break;
                }
            }
        }
        int res = 0;
        // Bytes are sign-extended to int before the XOR, but the cast below keeps only the low
        // eight bits, and those match an XOR of the raw bytes.
        for (byte b : mac)
            res ^= b;
        return (byte)res;
    }
}
