/*
 * Declares the library database schema of seven tables at version 1 and builds DAO sessions on it.
 * createAllTables calls each table's createTable, and the constructor registers the same DAO
 * classes, whose configs newSession copies into a DaoSession. OpenHelper creates every table when
 * the database is first made and leaves the upgrade step to subclasses.
 */
package com.music.player.simple.data.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema of the library database: creates and drops its tables and opens sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; raising it makes Android run onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is false on first creation and true on upgrade, where existing tables and
        // their rows must be kept.
        SongDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        PlaylistDao.createTable(db, ifNotExists);
        JoinSongWithPlayListDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        PlayedPositionDao.createTable(db, ifNotExists);
        AudioBookDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession builds must be registered here, since its config is looked up
        // in daoConfigMap.
        registerDaoClass(SongDao.class);
        registerDaoClass(FolderDao.class);
        registerDaoClass(PlaylistDao.class);
        registerDaoClass(JoinSongWithPlayListDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(PlayedPositionDao.class);
        registerDaoClass(AudioBookDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities, so two reads of one row in a session return the
        // same object until DaoSession.clear.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the database and creates the tables on first use. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
