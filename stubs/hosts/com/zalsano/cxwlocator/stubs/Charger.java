package com.zalsano.cxwlocator.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the device, the "Smart Charger", played through Robolectric's Bluetooth shadows.
 * It advertises its name and a manufacturer block (company id 0xFFFF, then its six MAC bytes),
 * offers service fff0 with fff1 (auth), fff3 (commands), fff4 (read), fff6 (voltage), fff7 (USB),
 * fff8 (QC), takes only the auth byte that the block implies (XOR of the six bytes), keeps the
 * frames written to fff3 and sends notifications. Values are in tenths of a volt, low byte first.
 */
public class Charger {
    public static final String NAME = "Smart Charger";
    static final UUID SERVICE = uuid(0xfff0);
    static final UUID AUTH = uuid(0xfff1);
    static final UUID WRITE = uuid(0xfff3);
    static final UUID READ = uuid(0xfff4);
    static final UUID VOL = uuid(0xfff6);
    static final UUID USB = uuid(0xfff7);
    static final UUID QC = uuid(0xfff8);
    static final UUID CCC = uuid(0x2902);

    private final String mac;
    private final byte[] macBytes = new byte[6];
    private final BluetoothDevice device;
    private final List<byte[]> writes = Collections.synchronizedList(new ArrayList<>());
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private BluetoothGattService service;
    private volatile boolean authed;

    public Charger(String mac) {
        this.mac = mac;
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            macBytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /**
     * One advertisement to every scan running now.
     */
    public void advertise() {
        byte[] name = NAME.getBytes();
        byte[] adv = new byte[3 + 2 + name.length + 2 + 8];
        int i = 0;
        adv[i++] = 2;
        adv[i++] = 0x01;
        adv[i++] = 0x06;
        adv[i++] = (byte) (name.length + 1);
        adv[i++] = 0x09;
        System.arraycopy(name, 0, adv, i, name.length);
        i += name.length;
        adv[i++] = 9;
        adv[i++] = (byte) 0xFF;
        adv[i++] = (byte) 0xFF;
        adv[i++] = (byte) 0xFF;
        System.arraycopy(macBytes, 0, adv, i, 6);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -60,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback cb : new ArrayList<>(shadowOf(scanner()).getScanCallbacks())) {
            cb.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * True while some scan is running on the phone.
     */
    public boolean scanned() {
        BluetoothLeScanner scanner = scanner();
        return scanner != null && !shadowOf(scanner).getScanCallbacks().isEmpty();
    }

    public boolean connected() {
        BluetoothGatt g = gatt;
        return g != null && shadowOf(g).isConnected();
    }

    /**
     * True once the app wrote the right auth byte on this link.
     */
    public boolean authed() {
        return authed && connected();
    }

    /**
     * Frames the app wrote on fff3, in order.
     */
    public List<byte[]> writes() {
        synchronized (writes) {
            return new ArrayList<>(writes);
        }
    }

    /**
     * The 0xAF frame the charger sends first: brightness, on, colour (blue, green, red), then the
     * colourful, breath and music flags.
     */
    public void notifyInit(int brightness, boolean breath, boolean music) {
        notify(READ, new byte[]{'D', 'T', 13, (byte) 0xAF, (byte) brightness, 1,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0,
                (byte) (breath || music ? 0 : 1), (byte) (breath ? 1 : 0), (byte) (music ? 1 : 0)});
    }

    public void notifyVol(int tenths) {
        notify(VOL, le(tenths));
    }

    public void notifyUsb(int tenths) {
        notify(USB, le(tenths));
    }

    public void notifyQc(int tenths) {
        notify(QC, le(tenths));
    }

    /**
     * The link drops, as when the car is switched off or the phone walks away.
     */
    public void dropLink() {
        authed = false;
        shadowOf(gatt).notifyDisconnection(mac);
    }

    private void notify(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c);
    }

    /**
     * A new connection from the phone: offer the service, then come up shortly after, as a radio
     * link does.
     */
    private void accept(BluetoothGatt g) {
        ShadowBluetoothGatt sg = shadowOf(g);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(AUTH,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        for (UUID u : new UUID[]{READ, VOL, USB, QC}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(u,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            sg.allowCharacteristicNotification(c);
        }
        sg.addDiscoverableService(service);
        app = sg.getGattCallback();
        sg.setGattCallback(new Link(app));
        gatt = g;
        new Thread(() -> {
            SystemClock.sleep(20);
            sg.notifyConnection(mac);
        }).start();
    }

    private BluetoothLeScanner scanner() {
        return BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    private static byte[] le(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8)};
    }

    private static UUID uuid(int n) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", n));
    }

    /**
     * The charger's side of the link: answers the phone's GATT requests, passing the results on
     * to the phone's callback.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            phone.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            phone.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue();
            if (AUTH.equals(c.getUuid())) {
                int x = 0;
                for (byte b : macBytes) {
                    x ^= b & 0xff;
                }
                authed = v != null && v.length == 1 && (v[0] & 0xff) == x;
                status = authed ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION;
            } else if (WRITE.equals(c.getUuid())) {
                writes.add(v.clone());
            }
            phone.onCharacteristicWrite(g, c, status);
        }
    }
}
