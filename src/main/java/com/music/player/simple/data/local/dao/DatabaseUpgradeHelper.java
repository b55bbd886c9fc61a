package com.music.player.simple.data.local.dao;

import android.content.Context;

import com.music.player.simple.data.models.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the library database; on a schema change it adds the tables that are missing.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
