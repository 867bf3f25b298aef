/*
 * Combines a greenDAO entity for a device record (address, name, scan data, battery, RSSI-derived
 * values, mode, colours, power and voltage readings, coordinates) with RxAndroidBle connection
 * objects and subscriptions that the all-field constructor does not set. Persistence goes through
 * an injected DaoSession: __setDaoSession attaches it, after which delete, refresh, update and
 * getVolList work, and without it they throw DaoException. Received byte arrays and write
 * subscriptions are each kept in a first-in, first-out list. Every write subscription is also
 * added to a shared CompositeDisposable, so one dispose cancels them all. Equality depends on
 * address alone.
 */
package com.zalsano.cxwlocator.services;

import com.zalsano.cxwlocator.entities.Vol;
import com.zalsano.cxwlocator.greendao.BeaconInfoDao;
import com.zalsano.cxwlocator.greendao.DaoSession;
import com.zalsano.cxwlocator.greendao.VolDao;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.greendao.DaoException;

public class BeaconInfo {

    private boolean try_reconnect;

    public boolean isIs_auth() {
        return is_auth;
    }

    public void setIs_auth(boolean is_auth) {
        this.is_auth = is_auth;
    }
    private boolean is_auth;
    private boolean online;
    private Disposable stateSubscription;
    private CompositeDisposable compositeSubscription;
    /**
     * Epoch milliseconds; the no-argument constructor sets it to the creation time.
     */
    private long scanTimestamp;
    private int state;
    private Provider provider;
    private String address;
    private String name = "";
    private int rssi;
    private byte[] scanRecord;
    private Observable<RxBleConnection> connection;
    private Disposable connSubscription;
    private RxBleDevice rxDevice;
    /**
     * Queue of received byte arrays: pushBytes appends at the back and getBytes takes from the
     * front.
     */
    private List<byte[]> datas = new ArrayList<>();
    private Date connectTime;
    private Date disconnectTime;
    private int battery;
    private int rssi_state;
    private int rssi_distance;
    /**
     * These defaults (mode 1, color Integer.MAX_VALUE) apply only with the no-argument
     * constructor; the full constructor overwrites both with its arguments.
     */
    private int mode = 1;
    private int color = Integer.MAX_VALUE;
    private int power;
    private int usbVol;
    private int qcVol;
    public static final byte TYPE_ONOFF = 1;
    public static final byte TYPE_EXHAUST = 2;
    public static final byte TYPE_LED = 3;
    public static final byte TYPE_LIGHTING = 4;
    public static final byte TYPE_RGB = 5;
    private List<Vol> volList;

    private List<Integer> colors;
    /**
     * -1 marks a position not yet recorded. GMapLocationManager fills lat, lng and dateTime on a
     * fix while either is still -1 and state is 2.
     */
    private double lat = -1;
    private double lng = -1;
    private long dateTime;
    /**
     * Write subscriptions in the order they were pushed; each one is also held in
     * compositeSubscription.
     */
    private List<Disposable> writeSub = new ArrayList<>();

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient BeaconInfoDao myDao;

    /**
     * Assigns every argument to its field and keeps the passed colors list itself. Connection
     * objects, subscriptions, state, online, is_auth and try_reconnect keep their Java defaults.
     */
    public BeaconInfo(String address, String name, int rssi, byte[] scanRecord, long scanTimestamp, Date connectTime,
                      Date disconnectTime, int battery, int rssi_state, int rssi_distance, int mode, int color, double lat, double lng,
                      long dateTime, int power, int usbVol, int qcVol, List<Integer> colors) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.scanTimestamp = scanTimestamp;
        this.connectTime = connectTime;
        this.disconnectTime = disconnectTime;
        this.battery = battery;
        this.rssi_state = rssi_state;
        this.rssi_distance = rssi_distance;
        this.mode = mode;
        this.color = color;
        this.lat = lat;
        this.lng = lng;
        this.dateTime = dateTime;
        this.power = power;
        this.usbVol = usbVol;
        this.qcVol = qcVol;
        this.colors = colors;
    }

    public BeaconInfo() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        // getTimeInMillis returns epoch milliseconds, which the GMT time zone does not change, so
        // this is the current time at construction.
        this.setScanTimestamp(cal.getTimeInMillis());
    }

    public Date getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(Date connectTime) {
        this.connectTime = connectTime;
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

    public Observable<RxBleConnection> getConnection() {
        return connection;
    }

    public void setConnection(Observable<RxBleConnection> connection) {
        this.connection = connection;
    }

    public Disposable getConnSubscription() {
        return connSubscription;
    }

    public void setConnSubscription(Disposable connSubscription) {
        this.connSubscription = connSubscription;
    }

    public Disposable getStateSubscription() {
        return stateSubscription;
    }

    public void setStateSubscription(Disposable connectStateSubscription) {
        this.stateSubscription = connectStateSubscription;
    }

    public long getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(long scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isTry_reconnect() {
        return try_reconnect;
    }

    public void setTry_reconnect(boolean try_reconnect) {
        this.try_reconnect = try_reconnect;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Copies identity, scan, RSSI, state, try_reconnect and battery fields. The scan record is
     * duplicated so later changes to either array stay separate, which requires b's record to be
     * non-null. Connection objects, subscriptions, coordinates, mode and colour keep their current
     * values.
     */
    public void copy(BeaconInfo b) {
        this.setAddress(b.getAddress());
        this.setName(b.getName());
        this.setRssi(b.getRssi());
        this.setScanRecord(Arrays.copyOf(b.getScanRecord(), b.getScanRecord().length));
        this.setScanTimestamp(b.getScanTimestamp());
        this.setState(b.getState());
        this.setTry_reconnect(b.isTry_reconnect());
        this.setBattery(b.getBattery());
        this.setRssi_state(b.getRssi_state());
        this.setRssi_distance(b.getRssi_distance());
    }

    public int getRssi_distance() {
        return rssi_distance;
    }

    public void setRssi_distance(int rssi_distance) {
        this.rssi_distance = rssi_distance;
    }

    public int getRssi_state() {
        return rssi_state;
    }

    public void setRssi_state(int rssi_state) {
        this.rssi_state = rssi_state;
    }

    /**
     * Uses the same scan-record walk as Beacon.getAuthByte and returns the result as a one-element
     * array. Masking each byte gives the same low eight bits as an unmasked XOR. Example: 12 34 56
     * 78 9A BC yields {0x2E}, and a record with no such block {0}.
     */
    public byte[] getAuthByte() {
        byte[] mac = new byte[0];
        if (scanRecord != null) {
            int i = 0;
            while (i < scanRecord.length) {
                // Reads the structure length and moves i onto the type byte, as in the walk the
                // javadoc refers to.
                int length = scanRecord[i++] & 0xFF;
                if (length == 0) {
                    break;
                }
                if (length > 0 && (i + length) <= scanRecord.length) {
                    int type = scanRecord[i] & 0xFF;
                    // first manufacturer specific data block
                    if (type == 0xFF) {
                        mac = new byte[6];
                        // Skips the type byte and the two-byte company identifier, then copies the
                        // six bytes that follow.
                        System.arraycopy(scanRecord, i + 3, mac, 0, mac.length);
                        break;
                    }
                    i += length;
                } else {
                    break;
                }
            }
        }
        int res = 0;
        for (byte b : mac)
            res ^= b & 0xff;

        // Wrapped in a one-element array. res is already in 0..255 because of the masking, so the
        // cast loses nothing.
        byte buff[] = new byte[1];
        buff[0] = (byte) res;
        return buff;
    }

    public boolean equals(Object o) {
        if (o instanceof BeaconInfo) {
            // Compares addresses only, so two instances for the same device are equal whatever
            // their other fields hold; this.address must be non-null.
            return this.address.equals(((BeaconInfo) o).getAddress());
        }
        return false;
    }

    public RxBleDevice getRxDevice() {
        return rxDevice;
    }

    public void setRxDevice(RxBleDevice rxDevice) {
        this.rxDevice = rxDevice;
    }

    public CompositeDisposable getCompositeSubscription() {
        return compositeSubscription;
    }

    public void setCompositeSubscription(CompositeDisposable compositeSubscription) {
        this.compositeSubscription = compositeSubscription;
    }

    public byte[] getBytes() {
        // Returns the oldest pushed array and removes it, or null when the queue is empty. A
        // pushed null also comes back as null, so a null result does not by itself mean the queue
        // was empty.
        byte[] b = null;
        if(datas.size()>0){
            b = datas.get(0);
            datas.remove(0);
        }
        return b;
    }

    public void pushBytes(byte[] b) {
        datas.add(b);
    }

    public Provider getProvider() {
        return provider;
    }

    public void pushWriteSub(Disposable d) {
        // Created on first use, so callers need not set a CompositeDisposable before queuing
        // writes.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeDisposable();
        }
        compositeSubscription.add(d);
        // Also kept in a separate list, so popWriteSub can return subscriptions in push order
        // while the composite can still dispose of all of them.
        writeSub.add(d);
    }

    public Disposable popWriteSub() {
        Disposable d = null;
        // Removes the oldest entry from writeSub only; it stays in compositeSubscription and is
        // not disposed here. Returns null when none are queued.
        if(writeSub.size() > 0){
            d = writeSub.get(0);
            writeSub.remove(0);
        }
        return d;
    }

    public Date getDisconnectTime() {
        return disconnectTime;
    }

    public void setDisconnectTime(Date disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Vol> getVolList() {
        if (volList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VolDao targetDao = daoSession.getVolDao();
            // Loads the related Vol rows whose key matches this entity's address.
            List<Vol> volListNew = targetDao._queryBeaconInfo_VolList(address);
            // The query runs outside the lock. If two threads race, the first one into this block
            // keeps its list and the other result is dropped, so every caller gets the same list.
            synchronized (this) {
                if (volList == null) {
                    volList = volListNew;
                }
            }
        }
        return volList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetVolList() {
        // Synchronised on this like the cache fill in getVolList, so a reset cannot interleave
        // with that assignment.
        volList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity so delete, refresh and
        // update throw.
        myDao = daoSession != null ? daoSession.getBeaconInfoDao() : null;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getUsbVol() {
        return usbVol;
    }

    public void setUsbVol(int usbVol) {
        this.usbVol = usbVol;
    }

    public int getQcVol() {
        return qcVol;
    }

    public void setQcVol(int qcVol) {
        this.qcVol = qcVol;
    }

    public boolean getIs_auth() {
        return this.is_auth;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
}
