/*
 * Maps History objects to the HISTORY table through greenDAO's AbstractDao hooks. createTable
 * makes a three-column schema. bindValues and readEntity move id, songId and timePlayed by
 * position: bind slots 1 to 3 and cursor offsets +0 to +2. After an insert the generated row id is
 * copied back into the entity. The DAO does not keep its session, because History has no relations
 * to resolve.
 */
package com.music.player.simple.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "HISTORY".
*/
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as primitive long, so the column is NOT NULL and never read back as null.
         */
        public final static org.greenrobot.greendao.Property SongId = new org.greenrobot.greendao.Property(1, long.class, "songId", false, "SONG_ID");
        public final static org.greenrobot.greendao.Property TimePlayed = new org.greenrobot.greendao.Property(2, long.class, "timePlayed", false, "TIME_PLAYED");
    }

    public HistoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public HistoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        // The session only goes to the base class; no attachEntity override exists, because
        // History holds no session field.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // true makes the statement skip an existing HISTORY table; false makes a repeat call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SONG_ID\" INTEGER NOT NULL ," + // 1: songId
                "\"TIME_PLAYED\" INTEGER NOT NULL );"); // 2: timePlayed
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        // Clearing first keeps a null id from inheriting the previous row's slot-1 value, so
        // SQLite assigns a new key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both primitives are always bound; a History built with the no-argument constructor
        // stores 0 in both columns.
        stmt.bindLong(2, entity.getSongId());
        stmt.bindLong(3, entity.getTimePlayed());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement wrapper;
        // the slot numbers must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSongId());
        stmt.bindLong(3, entity.getTimePlayed());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's columns; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Only _id is null-checked; the other two columns are NOT NULL and read directly as longs.
        History entity = new History( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Refresh variant: overwrites an existing History in place with the row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.getLong(offset + 1));
        entity.setTimePlayed(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // _id aliases SQLite's rowid, so the returned rowId is the new key and is stored back on
        // the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(History entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(History entity) {
        // false means the row was never inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates and in-place refreshes of History rows.
        return true;
    }

}
