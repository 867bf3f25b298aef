/*
 * Maps BeaconInfo objects to rows of the BEACON_INFO SQLite table for greenDAO, and back again.
 * createTable fixes a column order that several places repeat: the two bindValues overloads with
 * 1-based statement indexes, the readEntity methods with 0-based cursor offsets from a start
 * offset, and the Properties ordinals. A column that is added or moved must therefore be changed
 * in all of them together. The address string is the primary key, so rows are identified by
 * address rather than by SQLite row id. The colors list goes through the shared
 * ColorPropertyConverter, which stores it as one text value.
 */
package com.zalsano.cxwlocator.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalsano.cxwlocator.services.BeaconInfo;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BeaconInfoDao extends AbstractDao<BeaconInfo, String> {

    public static final String TABLENAME = "BEACON_INFO";

    /**
     * Set only by the two-argument constructor; when the one-argument constructor is used it stays
     * null and attachEntity hands null to each entity.
     */
    private DaoSession daoSession;
    /**
     * One converter instance serves both binding and reading, so the stored text format of colors
     * is defined in a single place.
     */
    private final ColorPropertyConverter colorsConverter = new ColorPropertyConverter();


    public BeaconInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BeaconInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives are NOT NULL, while the object-typed ones (name, scan
        // record, the two dates, colors) may hold NULL; a plain insert of an address already
        // stored violates the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"BEACON_INFO\" (" + //
                "\"ADDRESS\" TEXT PRIMARY KEY NOT NULL ," + // 0: address
                "\"NAME\" TEXT," + // 1: name
                "\"RSSI\" INTEGER NOT NULL ," + // 2: rssi
                "\"SCAN_RECORD\" BLOB," + // 3: scanRecord
                "\"SCAN_TIMESTAMP\" INTEGER NOT NULL ," + // 4: scanTimestamp
                "\"CONNECT_TIME\" INTEGER," + // 5: connectTime
                "\"DISCONNECT_TIME\" INTEGER," + // 6: disconnectTime
                "\"BATTERY\" INTEGER NOT NULL ," + // 7: battery
                "\"RSSI_STATE\" INTEGER NOT NULL ," + // 8: rssi_state
                "\"RSSI_DISTANCE\" INTEGER NOT NULL ," + // 9: rssi_distance
                "\"MODE\" INTEGER NOT NULL ," + // 10: mode
                "\"COLOR\" INTEGER NOT NULL ," + // 11: color
                "\"LAT\" REAL NOT NULL ," + // 12: lat
                "\"LNG\" REAL NOT NULL ," + // 13: lng
                "\"DATE_TIME\" INTEGER NOT NULL ," + // 14: dateTime
                "\"POWER\" INTEGER NOT NULL ," + // 15: power
                "\"USB_VOL\" INTEGER NOT NULL ," + // 16: usbVol
                "\"QC_VOL\" INTEGER NOT NULL ," + // 17: qcVol
                "\"COLORS\" TEXT);"); // 18: colors
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BEACON_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BeaconInfo entity) {
        // The statement is reused across rows, so clearing first stops a value bound for the
        // previous entity from leaking into a column that is skipped below because its field is
        // null; skipped columns are stored as NULL.
        stmt.clearBindings();
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(1, address);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getRssi());
 
        byte[] scanRecord = entity.getScanRecord();
        if (scanRecord != null) {
            stmt.bindBlob(4, scanRecord);
        }
        stmt.bindLong(5, entity.getScanTimestamp());
 
        // Dates are stored as epoch milliseconds from getTime and rebuilt with new Date(long) in
        // readEntity.
        java.util.Date connectTime = entity.getConnectTime();
        if (connectTime != null) {
            stmt.bindLong(6, connectTime.getTime());
        }
 
        java.util.Date disconnectTime = entity.getDisconnectTime();
        if (disconnectTime != null) {
            stmt.bindLong(7, disconnectTime.getTime());
        }
        stmt.bindLong(8, entity.getBattery());
        stmt.bindLong(9, entity.getRssi_state());
        stmt.bindLong(10, entity.getRssi_distance());
        stmt.bindLong(11, entity.getMode());
        stmt.bindLong(12, entity.getColor());
        stmt.bindDouble(13, entity.getLat());
        stmt.bindDouble(14, entity.getLng());
        stmt.bindLong(15, entity.getDateTime());
        stmt.bindLong(16, entity.getPower());
        stmt.bindLong(17, entity.getUsbVol());
        stmt.bindLong(18, entity.getQcVol());
 
        // For example colors [3, 7, 12] is bound as the text 3=7=12; an empty list is bound as an
        // empty string, which reads back as null rather than as an empty list.
        List<Integer> colors = entity.getColors();
        if (colors != null) {
            stmt.bindString(19, colorsConverter.convertToDatabaseValue(colors));
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for a raw Android SQLiteStatement; the
     * two must stay identical in order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BeaconInfo entity) {
        stmt.clearBindings();
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(1, address);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getRssi());
 
        byte[] scanRecord = entity.getScanRecord();
        if (scanRecord != null) {
            stmt.bindBlob(4, scanRecord);
        }
        stmt.bindLong(5, entity.getScanTimestamp());
 
        java.util.Date connectTime = entity.getConnectTime();
        if (connectTime != null) {
            stmt.bindLong(6, connectTime.getTime());
        }
 
        java.util.Date disconnectTime = entity.getDisconnectTime();
        if (disconnectTime != null) {
            stmt.bindLong(7, disconnectTime.getTime());
        }
        stmt.bindLong(8, entity.getBattery());
        stmt.bindLong(9, entity.getRssi_state());
        stmt.bindLong(10, entity.getRssi_distance());
        stmt.bindLong(11, entity.getMode());
        stmt.bindLong(12, entity.getColor());
        stmt.bindDouble(13, entity.getLat());
        stmt.bindDouble(14, entity.getLng());
        stmt.bindLong(15, entity.getDateTime());
        stmt.bindLong(16, entity.getPower());
        stmt.bindLong(17, entity.getUsbVol());
        stmt.bindLong(18, entity.getQcVol());
 
        List<Integer> colors = entity.getColors();
        if (colors != null) {
            stmt.bindString(19, colorsConverter.convertToDatabaseValue(colors));
        }
    }

    @Override
    protected final void attachEntity(BeaconInfo entity) {
        // The base call runs first; the entity is then given this DAO's session, which is null if
        // the one-argument constructor built this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 (address) counted from offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BeaconInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code works
        // when they follow other columns. Primitive columns are read without a null check because
        // the table declares them NOT NULL, while the nullable ones map SQL NULL back to Java
        // null.
        BeaconInfo entity = new BeaconInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // address
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // rssi
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // scanRecord
            cursor.getLong(offset + 4), // scanTimestamp
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // connectTime
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // disconnectTime
            cursor.getInt(offset + 7), // battery
            cursor.getInt(offset + 8), // rssi_state
            cursor.getInt(offset + 9), // rssi_distance
            cursor.getInt(offset + 10), // mode
            cursor.getInt(offset + 11), // color
            cursor.getDouble(offset + 12), // lat
            cursor.getDouble(offset + 13), // lng
            cursor.getLong(offset + 14), // dateTime
            cursor.getInt(offset + 15), // power
            cursor.getInt(offset + 16), // usbVol
            cursor.getInt(offset + 17), // qcVol
            cursor.isNull(offset + 18) ? null : colorsConverter.convertToEntityProperty(cursor.getString(offset + 18)) // colors
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BeaconInfo entity, int offset) {
        // Refills an existing instance field by field in the same column order as the constructor
        // call above, so the object itself stays the same.
        entity.setAddress(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRssi(cursor.getInt(offset + 2));
        entity.setScanRecord(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
        entity.setScanTimestamp(cursor.getLong(offset + 4));
        entity.setConnectTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setDisconnectTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setBattery(cursor.getInt(offset + 7));
        entity.setRssi_state(cursor.getInt(offset + 8));
        entity.setRssi_distance(cursor.getInt(offset + 9));
        entity.setMode(cursor.getInt(offset + 10));
        entity.setColor(cursor.getInt(offset + 11));
        entity.setLat(cursor.getDouble(offset + 12));
        entity.setLng(cursor.getDouble(offset + 13));
        entity.setDateTime(cursor.getLong(offset + 14));
        entity.setPower(cursor.getInt(offset + 15));
        entity.setUsbVol(cursor.getInt(offset + 16));
        entity.setQcVol(cursor.getInt(offset + 17));
        entity.setColors(cursor.isNull(offset + 18) ? null : colorsConverter.convertToEntityProperty(cursor.getString(offset + 18)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BeaconInfo entity, long rowId) {
        // The key is the address set before insert, so the SQLite row id is ignored and the
        // address is returned unchanged.
        return entity.getAddress();
    }
    
    @Override
    public String getKey(BeaconInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getAddress();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BeaconInfo entity) {
        // An entity without an address counts as having no key.
        return entity.getAddress() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity BeaconInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal matches the cursor offset used in readEntity and the 0-based column
         * position in createTable; the primary-key flag is true only for Address.
         */
        public final static Property Address = new Property(0, String.class, "address", true, "ADDRESS");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Rssi = new Property(2, int.class, "rssi", false, "RSSI");
        public final static Property ScanRecord = new Property(3, byte[].class, "scanRecord", false, "SCAN_RECORD");
        public final static Property ScanTimestamp = new Property(4, long.class, "scanTimestamp", false, "SCAN_TIMESTAMP");
        public final static Property ConnectTime = new Property(5, Date.class, "connectTime", false, "CONNECT_TIME");
        public final static Property DisconnectTime = new Property(6, Date.class, "disconnectTime", false, "DISCONNECT_TIME");
        public final static Property Battery = new Property(7, int.class, "battery", false, "BATTERY");
        public final static Property Rssi_state = new Property(8, int.class, "rssi_state", false, "RSSI_STATE");
        public final static Property Rssi_distance = new Property(9, int.class, "rssi_distance", false, "RSSI_DISTANCE");
        public final static Property Mode = new Property(10, int.class, "mode", false, "MODE");
        public final static Property Color = new Property(11, int.class, "color", false, "COLOR");
        public final static Property Lat = new Property(12, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(13, double.class, "lng", false, "LNG");
        public final static Property DateTime = new Property(14, long.class, "dateTime", false, "DATE_TIME");
        public final static Property Power = new Property(15, int.class, "power", false, "POWER");
        public final static Property UsbVol = new Property(16, int.class, "usbVol", false, "USB_VOL");
        public final static Property QcVol = new Property(17, int.class, "qcVol", false, "QC_VOL");
        /**
         * Colors is declared as String because the column holds the converter's joined text, not
         * the List itself, so queries on it compare text such as 3=7=12.
         */
        public final static Property Colors = new Property(18, String.class, "colors", false, "COLORS");
    }

}
