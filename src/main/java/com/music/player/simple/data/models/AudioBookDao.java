/*
 * Maps AudioBook objects to the AUDIO_BOOK table through greenDAO. createTable builds the four
 * columns, the two bindValues methods copy an entity into an insert or update statement in column
 * order, and the readEntity methods copy a cursor row back. The id is the key: it is left unbound
 * when null so the database assigns one, and updateKeyAfterInsert writes the new row id back into
 * the entity.
 */
package com.music.player.simple.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "AUDIO_BOOK".
*/
public class AudioBookDao extends AbstractDao<AudioBook, Long> {

    public static final String TABLENAME = "AUDIO_BOOK";

    /**
     * Properties of entity AudioBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives column index, Java type, property name, primary-key flag and column
         * name; the indexes must match the bind and read positions below.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property TrackId = new org.greenrobot.greendao.Property(1, long.class, "trackId", false, "TRACK_ID");
        public final static org.greenrobot.greendao.Property Order = new org.greenrobot.greendao.Property(2, int.class, "order", false, "ORDER");
        public final static org.greenrobot.greendao.Property SeekPos = new org.greenrobot.greendao.Property(3, long.class, "seekPos", false, "SEEK_POS");
    }

    public AudioBookDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public AudioBookDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on a database that already has the table,
        // which the upgrade path relies on.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRACK_ID\" INTEGER NOT NULL ," + // 1: trackId
                "\"ORDER\" INTEGER NOT NULL ," + // 2: order
                "\"SEEK_POS\" INTEGER NOT NULL );"); // 3: seekPos
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioBook entity) {
        // Clearing first stops an id bound for a previous entity from staying in slot 1 when this
        // entity's id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based, so id is 1 and seekPos is 4, while the cursor offsets below
        // start at 0.
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getOrder());
        stmt.bindLong(4, entity.getSeekPos());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioBook entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getOrder());
        stmt.bindLong(4, entity.getSeekPos());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A null _id reads as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AudioBook readEntity(Cursor cursor, int offset) {
        // Columns are read at offset+0 to offset+3 in creation order; only the id may be null,
        // since the others are NOT NULL.
        AudioBook entity = new AudioBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getInt(offset + 2),
            cursor.getLong(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AudioBook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.getLong(offset + 1));
        entity.setOrder(cursor.getInt(offset + 2));
        entity.setSeekPos(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(AudioBook entity, long rowId) {
        // Storing the row id lets a later update or delete of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AudioBook entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioBook entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
