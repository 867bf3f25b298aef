/*
 * Checks data rules without going through the screens: the byte layout of outgoing command frames
 * and of the charger's init frame, the auth byte taken from a scan record, a greenDAO round trip
 * of a charger's mode and colour list, and the filtering and order of a charger's voltage
 * readings. Expected bytes are written as ints and chars through frame.
 */
package com.zalsano.cxwlocator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.zalsano.cxwlocator.command.BreathCommand;
import com.zalsano.cxwlocator.command.ColorControlCommand;
import com.zalsano.cxwlocator.command.ColorfulCommand;
import com.zalsano.cxwlocator.command.ColorsAddCommand;
import com.zalsano.cxwlocator.command.MusicCommand;
import com.zalsano.cxwlocator.command.NotifyInitCommand;
import com.zalsano.cxwlocator.entities.Vol;
import com.zalsano.cxwlocator.greendao.BeaconInfoDao;
import com.zalsano.cxwlocator.greendao.DaoSession;
import com.zalsano.cxwlocator.services.Beacon;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * Each int is narrowed to a byte, so 0xff becomes -1 and expected frames can be written with
     * unsigned values and chars.
     */
    private static byte[] frame(int... b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = (byte) b[i];
        return r;
    }

    /** 'D','T', the whole length, the type, then the body; shorts low byte first. */
    @Test
    public void commandFrames() {
        // The length 5 counts the whole frame: 'D', 'T', the length byte, the type byte and one
        // body byte.
        assertArrayEquals(frame('D', 'T', 5, 0xf3, 1), new MusicCommand(true).serialize());
        assertArrayEquals(frame('D', 'T', 5, 0xf3, 0), new MusicCommand(false).serialize());
        int color = Color.rgb(0x12, 0xC4, 0x56);
        // The body holds red, green and blue in that order: 0x12, 0xC4, 0x56.
        assertArrayEquals(frame('D', 'T', 7, 0xf6, 0x12, 0xC4, 0x56), new ColorControlCommand(color).serialize());
        // The body is a count followed by three bytes per colour, so 4 + 1 + 2 × 3 = 11; Color.RED
        // gives 0xff, 0, 0.
        assertArrayEquals(frame('D', 'T', 11, 0xe0, 2, 0xff, 0, 0, 0x12, 0xC4, 0x56),
                new ColorsAddCommand(Arrays.asList(Color.RED, color)).serialize());
        // 3000 = 0x0BB8; a change time under 2000 is raised to 2000 = 0x07D0
        assertArrayEquals(frame('D', 'T', 7, 0xf2, 1, 0xB8, 0x0B), new BreathCommand(true, (short) 3000, true).serialize());
        assertArrayEquals(frame('D', 'T', 7, 0xf1, 1, 0xD0, 0x07), new ColorfulCommand(true, (short) 5, true).serialize());
        // When the effect is off, the body is only the 0 flag and the change time is not sent, so
        // the length is 5.
        assertArrayEquals(frame('D', 'T', 5, 0xf1, 0), new ColorfulCommand(false, (short) 3000, true).serialize());
        // the charger's init frame carries the colour blue, green, red
        NotifyInitCommand init = NotifyInitCommand.unSerialize(
                frame('D', 'T', 13, 0xaf, 80, 1, 0x56, 0xC4, 0x12, 0, 0, 1, 0));
        // Bytes 0x56, 0xC4, 0x12 arrive in blue, green, red order and decode to the same colour as
        // Color.rgb(0x12, 0xC4, 0x56).
        assertEquals(color, init.getColor());
        // The byte 80 directly after the type is read as the brightness.
        assertEquals(80, init.getBrightness());
    }

    /** The auth byte XORs the six bytes after the company id; a record without that block has none. */
    @Test
    public void authByte() {
        BeaconInfo b = new BeaconInfo();
        // Block 2 is nine bytes of type 0xFF (manufacturer data): company id FF FF, then 12 34 56
        // 78 9A BC; 0x12^0x34=0x26, ^0x56=0x70, ^0x78=0x08, ^0x9A=0x92, ^0xBC=0x2E.
        b.setScanRecord(frame(2, 0x01, 0x06, 9, 0xFF, 0xFF, 0xFF, 0x12, 0x34, 0x56, 0x78, 0x9A, 0xBC));
        assertArrayEquals(frame(0x2E), b.getAuthByte());
        b.setScanRecord(frame(2, 0x01, 0x06));
        // BeaconInfo gives a one-byte array holding 0 when the block is absent, while Beacon gives
        // the number 0.
        assertArrayEquals(frame(0), b.getAuthByte());
        Beacon named = new Beacon();
        named.setScanRecord(frame(2, 0x01, 0x06));
        assertEquals(0, named.getAuthByte());
    }

    /** The charger kept by the app's session comes back with its mode and colour list. */
    @Test
    public void storedChargerKeepsColours() {
        DaoSession session = GreenDaoUtils.getSession();
        BeaconInfo b = new BeaconInfo();
        b.setAddress("C0:FF:EE:00:00:01");
        b.setMode(8);
        b.setColors(Arrays.asList(Color.RED, Color.rgb(1, 2, 3)));
        session.getBeaconInfoDao().insert(b);

        // Clearing the session's identity scope makes the query load a fresh entity from the
        // database, so the colour list is checked after it has been stored and read back, not as
        // the same object.
        session.clear();
        BeaconInfo read = session.getBeaconInfoDao().queryBuilder()
                .where(BeaconInfoDao.Properties.Address.eq("C0:FF:EE:00:00:01")).build().unique();
        assertEquals(8, read.getMode());
        // Both the mode and the colour list, including their order, survive storage.
        assertEquals(Arrays.asList(Color.RED, Color.rgb(1, 2, 3)), read.getColors());
    }

    /** getVolList holds only this charger's readings, the newest first. */
    @Test
    public void volListNewestFirst() {
        DaoSession session = GreenDaoUtils.getSession();
        BeaconInfo b = new BeaconInfo();
        b.setAddress("C0:FF:EE:00:00:02");
        session.getBeaconInfoDao().insert(b);
        session.getVolDao().insert(new Vol(null, 121, 1000L, "C0:FF:EE:00:00:02"));
        session.getVolDao().insert(new Vol(null, 125, 3000L, "C0:FF:EE:00:00:02"));
        session.getVolDao().insert(new Vol(null, 123, 2000L, "C0:FF:EE:00:00:02"));
        // This reading belongs to another address, so it must not appear in the list.
        session.getVolDao().insert(new Vol(null, 250, 4000L, "C0:FF:EE:00:00:03"));

        // Here getBeacon returns the charger inserted above; the list has its three readings, in
        // descending time, which in this data is also descending voltage.
        List<Vol> list = GreenDaoUtils.getBeacon().getVolList();
        assertEquals(3, list.size());
        assertEquals(125, list.get(0).getVol());
        assertEquals(123, list.get(1).getVol());
        assertEquals(121, list.get(2).getVol());
        // readings order by voltage, and equal voltages compare equal both ways
        assertEquals(0, list.get(1).compareTo(new Vol(null, 123, 5000L, "C0:FF:EE:00:00:02")));
        // The comparison is ascending by voltage, 121 before 125, the opposite of the list's
        // order.
        assertEquals(-1, Integer.signum(list.get(2).compareTo(list.get(0))));
    }
}
