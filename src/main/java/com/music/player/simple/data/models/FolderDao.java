/*
 * Maps Folder objects to rows of the FOLDER SQLite table by filling greenDAO's AbstractDao hooks.
 * createTable builds the schema. The bindValues pair writes an entity's fields into a prepared
 * statement by position. The readEntity pair and readKey read them back from a cursor, starting at
 * a column offset. updateKeyAfterInsert and attachEntity run after the base class inserts or loads
 * an entity. The column order in Properties, createTable, bindValues and readEntity must stay the
 * same, because every one of them addresses columns by position.
 */
package com.music.player.simple.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "FOLDER".
*/
public class FolderDao extends AbstractDao<Folder, Long> {

    public static final String TABLENAME = "FOLDER";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor column offset + 0 and bind slot 1; each property's ordinal
         * plus one gives its bind index.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(1, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property Path = new org.greenrobot.greendao.Property(2, String.class, "path", false, "PATH");
        public final static org.greenrobot.greendao.Property Created = new org.greenrobot.greendao.Property(3, long.class, "created", false, "CREATED");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity hands null to every Folder.
     */
    private DaoSession daoSession;

    public FolderDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public FolderDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when FOLDER already exists; with false
        // a second call fails because SQLite refuses to create an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"PATH\" TEXT ," + // 2: path
                "\"CREATED\" INTEGER NOT NULL );"); // 3: created
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        // The statement is reused across rows, so bindings are cleared first; a null name or path
        // then leaves its slot unbound, which SQLite stores as NULL instead of the previous row's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so the AUTOINCREMENT primary key assigns a fresh id on
        // insert.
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
        // created is a primitive, so it is always bound, which keeps the NOT NULL constraint on
        // CREATED satisfied.
        stmt.bindLong(4, entity.getCreated());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // Mirror of the SQLiteStatement overload for greenDAO's DatabaseStatement wrapper; the
        // slot numbers must change together in both.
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
        stmt.bindLong(4, entity.getCreated());
    }

    @Override
    protected final void attachEntity(Folder entity) {
        super.attachEntity(entity);
        // Gives the Folder the DAO's session; when the DAO was built without one, null is passed.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin: 0 for a plain query, and
        // higher when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        // NULL in _id, NAME or PATH becomes a Java null, while CREATED is read straight as a long
        // because the schema forbids NULL there.
        Folder entity = new Folder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getLong(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        // Refresh variant: overwrites all four fields of an existing object in place rather than
        // allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Folder entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's rowId is the new _id; writing it back
        // lets later updates and deletes of this same object find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Folder entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Folder entity) {
        // false means the entity has never been inserted or loaded, so it has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows and refresh loaded entities in place.
        return true;
    }

}
