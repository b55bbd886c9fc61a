package com.music.player.simple;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.InputStream;

import app.artwork.ArtworkSource;
import app.artwork.CoverLoaderFactory;
import data.DataManager;

/**
 * The application: keeps itself and its context for code without one, opens the database and
 * lets Glide load embedded covers.
 */
public class BaseApplication extends Application {
    public static Application instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        DataManager dataManager = DataManager.getInstance();
        if (!dataManager.isInitialized()) {
            dataManager.init(this);
        }
        Glide.get(this).register(ArtworkSource.class, InputStream.class, new CoverLoaderFactory.CoverFactory());
    }
}
