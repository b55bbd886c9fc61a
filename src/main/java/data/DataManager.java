/*
 * A lazily created singleton that opens the library database once and keeps the GreenDAOHelper
 * built on its session. Every getter returns that same helper, and each returns null until init
 * has run.
 */
package data;

import android.content.Context;

import com.music.player.simple.data.local.dao.DatabaseUpgradeHelper;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.DaoMaster;
import com.music.player.simple.data.models.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Holds the one library database ("local-music-db") and the GreenDAOHelper on it. The accessors
 * are names the callers use for the same helper.
 */
public class DataManager {

    public static final String DB_NAME = "local-music-db";

    private static DataManager instance;

    private GreenDAOHelper greenDAOHelper;

    private DataManager() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Synchronized and idempotent: later calls, whatever context they pass, return at once and
     * keep the first helper.
     */
    public synchronized void init(Context context) {
        if (greenDAOHelper != null) {
            return;
        }
        // Falls back to the given context only when it has no application context, so the helper
        // keeps the application context whenever one exists.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Opens the writable database immediately, on the calling thread.
        Database database = new DatabaseUpgradeHelper(appContext, DB_NAME).getWritableDb();
        DaoSession daoSession = new DaoMaster(database).newSession();
        greenDAOHelper = new GreenDAOHelper(appContext, daoSession);
    }

    public boolean isInitialized() {
        return greenDAOHelper != null;
    }

    public GreenDAOHelper getGreenDAOHelper() {
        return greenDAOHelper;
    }

    public GreenDAOHelper getDbHelper() {
        return greenDAOHelper;
    }

    public GreenDAOHelper getDaoHelper() {
        return greenDAOHelper;
    }

    public GreenDAOHelper getRepository() {
        return greenDAOHelper;
    }

    public GreenDAOHelper getHelper() {
        return greenDAOHelper;
    }

    public GreenDAOHelper getDataAdapter() {
        return greenDAOHelper;
    }

    public GreenDAOHelper getDatabase() {
        return greenDAOHelper;
    }

    public GreenDAOHelper getSongRepository() {
        return greenDAOHelper;
    }

    public GreenDAOHelper getDatabaseHelper() {
        return greenDAOHelper;
    }

    public GreenDAOHelper getDataHelper() {
        return greenDAOHelper;
    }
}
