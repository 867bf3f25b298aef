/*
 * Maps Vol readings to the VOL table, using the column order id, vol, dateTime, beaconId, with
 * statement index n+1 and cursor offset n for column n. Besides insert, update and read, it
 * answers BeaconInfo's volList relation through one cached query that selects readings by
 * beaconId, newest first. On insert, the id is taken from SQLite's row id, and whether it is set
 * decides if save inserts or updates.
 */
package com.zalsano.cxwlocator.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalsano.cxwlocator.entities.Vol;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for Vol readings. BEACON_ID holds the ADDRESS of the BeaconInfo row the reading belongs to.
 */
public class VolDao extends AbstractDao<Vol, Long> {

    public static final String TABLENAME = "VOL";

    /**
     * The query is built on the first call to _queryBeaconInfo_VolList and reused by every later
     * call; access to it is guarded by this.
     */
    private Query<Vol> beaconInfo_VolListQuery;

    public VolDao(DaoConfig config) {
        super(config);
    }

    public VolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // vol and dateTime are NOT NULL and always bound; BEACON_ID may be NULL, and such a
        // reading is never returned by the beacon query.
        db.execSQL("CREATE TABLE " + constraint + "\"VOL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VOL\" INTEGER NOT NULL ," + // 1: vol
                "\"DATE_TIME\" INTEGER NOT NULL ," + // 2: dateTime
                "\"BEACON_ID\" TEXT);"); // 3: beaconId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vol entity) {
        // Clearing before binding stops a reused statement from carrying over a previous reading's
        // id or beaconId when this reading has null there.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVol());
        // dateTime is bound as a long and is the sort key of the volList query.
        stmt.bindLong(3, entity.getDateTime());
 
        String beaconId = entity.getBeaconId();
        if (beaconId != null) {
            stmt.bindString(4, beaconId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Vol entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVol());
        stmt.bindLong(3, entity.getDateTime());
 
        String beaconId = entity.getBeaconId();
        if (beaconId != null) {
            stmt.bindString(4, beaconId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Vol readEntity(Cursor cursor, int offset) {
        // Indices are shifted by offset so a Vol can be read from the middle of a joined cursor
        // row; with offset 0, vol comes from column 1.
        Vol entity = new Vol( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // vol
            cursor.getLong(offset + 2), // dateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // beaconId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Vol entity, int offset) {
        // Overwrites every field of the given Vol from the row, and sets beaconId to null when
        // that column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVol(cursor.getInt(offset + 1));
        entity.setDateTime(cursor.getLong(offset + 2));
        entity.setBeaconId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Vol entity, long rowId) {
        // The row id given by SQLite becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Vol entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Vol entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "volList" to-many relationship of BeaconInfo. */
    public List<Vol> _queryBeaconInfo_VolList(String beaconId) {
        // Synchronizing on the DAO means two threads that make the first call together still build
        // the query only once.
        synchronized (this) {
            if (beaconInfo_VolListQuery == null) {
                QueryBuilder<Vol> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call below sets the real beaconId.
                queryBuilder.where(Properties.BeaconId.eq(null));
                // Newest reading first: entry 0 is the latest.
                queryBuilder.orderRaw("T.'DATE_TIME' DESC");
                beaconInfo_VolListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // does not affect a call running on another thread.
        Query<Vol> query = beaconInfo_VolListQuery.forCurrentThread();
        query.setParameter(0, beaconId);
        // Returns every reading whose BEACON_ID equals beaconId, latest first, or an empty list
        // when none match.
        return query.list();
    }

    /** Properties of entity Vol.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 follow the column order used in createTable, the bind methods and
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vol = new Property(1, int.class, "vol", false, "VOL");
        public final static Property DateTime = new Property(2, long.class, "dateTime", false, "DATE_TIME");
        public final static Property BeaconId = new Property(3, String.class, "beaconId", false, "BEACON_ID");
    }

}
