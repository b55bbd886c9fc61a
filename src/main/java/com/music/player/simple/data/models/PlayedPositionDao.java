/*
 * Maps PlayedPosition objects to the PLAYED_POSITION table through greenDAO's AbstractDao hooks.
 * createTable creates an autoincrement _id plus two NOT NULL integer columns. bindValues writes
 * id, songId and timeFinished into slots 1 to 3, and readEntity reads them from cursor offsets +0
 * to +2. After an insert the new row id is copied back into the entity. The session is passed to
 * the base class only, because the entity holds no relations.
 */
package com.music.player.simple.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "PLAYED_POSITION".
*/
public class PlayedPositionDao extends AbstractDao<PlayedPosition, Long> {

    public static final String TABLENAME = "PLAYED_POSITION";

    /**
     * Properties of entity PlayedPosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property SongId = new org.greenrobot.greendao.Property(1, long.class, "songId", false, "SONG_ID");
        /**
         * Declared as a primitive long, so the TIME_FINISHED column is NOT NULL.
         */
        public final static org.greenrobot.greendao.Property TimeFinished = new org.greenrobot.greendao.Property(2, long.class, "timeFinished", false, "TIME_FINISHED");
    }

    public PlayedPositionDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public PlayedPositionDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        // No session field is kept and no attachEntity override exists, because PlayedPosition
        // holds no session.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // true skips an existing table; false makes a repeat call fail in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYED_POSITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SONG_ID\" INTEGER NOT NULL ," + // 1: songId
                "\"TIME_FINISHED\" INTEGER NOT NULL );"); // 2: timeFinished
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayedPosition entity) {
        // Cleared so that a null id leaves slot 1 as NULL and SQLite assigns the key, instead of
        // reusing the last bound id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound, so a fresh no-argument instance stores 0 in SONG_ID
        // and TIME_FINISHED.
        stmt.bindLong(2, entity.getSongId());
        stmt.bindLong(3, entity.getTimeFinished());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayedPosition entity) {
        // DatabaseStatement counterpart of the SQLiteStatement binding; both must use the same
        // slots.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSongId());
        stmt.bindLong(3, entity.getTimeFinished());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL at this entity's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayedPosition readEntity(Cursor cursor, int offset) {
        // Only _id can be NULL; the other two columns are read straight as longs.
        PlayedPosition entity = new PlayedPosition( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayedPosition entity, int offset) {
        // Refresh variant: overwrites the three fields of an existing object from the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.getLong(offset + 1));
        entity.setTimeFinished(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlayedPosition entity, long rowId) {
        // The insert's rowId is the _id alias, so it becomes the entity's key for later updates
        // and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayedPosition entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlayedPosition entity) {
        // false until the entity has been inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update rows and refresh entities in place.
        return true;
    }

}
