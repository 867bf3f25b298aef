/*
 * Maps Song objects to rows of the SONG table. bindValues writes the five stored fields into an
 * insert or update statement. The readEntity methods build or refill a Song from a cursor row. The
 * key methods tie the id to SQLite's row id. Every method uses the column order id, name, path,
 * duration, isLast, so statement index n+1 and cursor offset n refer to the same column.
 */
package com.zalsano.cxwlocator.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalsano.cxwlocator.entities.Song;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for stored songs. Only id, name, path, duration and isLast are columns; the playing flag
 * and pause position live on the entity only.
 */
public class SongDao extends AbstractDao<Song, Long> {

    public static final String TABLENAME = "SONG";

    public SongDao(DaoConfig config) {
        super(config);
    }

    public SongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when SONG already exists; with false,
        // it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SONG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"IS_LAST\" INTEGER NOT NULL );"); // 4: isLast
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Song entity) {
        // A reused statement keeps its old bindings, so clearing comes first; without it, a null
        // name or path would carry over the previous entity's value instead of being stored as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so on insert the INTEGER PRIMARY KEY column gets a new row id
        // from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getDuration());
        // isLast is stored as 1 or 0 because SQLite has no boolean column type.
        stmt.bindLong(5, entity.getIsLast() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Song entity) {
        // The bindings here match the DatabaseStatement overload above, so the two must change
        // together when a column is added.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getIsLast() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Song readEntity(Cursor cursor, int offset) {
        // Column indices are shifted by offset so a Song can be read when its columns start
        // partway into a joined cursor row; with offset 3, name is read from column 4.
        Song entity = new Song( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getInt(offset + 3), // duration
            cursor.getShort(offset + 4) != 0 // isLast
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Song entity, int offset) {
        // Refills an existing object in place; only the five columns are set, so the transient
        // playing flag and pause position keep their values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.getInt(offset + 3));
        entity.setIsLast(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Song entity, long rowId) {
        // After an insert, the row id becomes the Song's id, so a later save updates that row
        // instead of inserting a new one.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Song entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Song entity) {
        // save uses this to choose between insert and update; a Song with no id is treated as new.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity Song.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 follow the column order used in createTable, the bind methods and
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Duration = new Property(3, int.class, "duration", false, "DURATION");
        public final static Property IsLast = new Property(4, boolean.class, "isLast", false, "IS_LAST");
    }

}
