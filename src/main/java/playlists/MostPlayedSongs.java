/*
 * Returns the library's last-added songs from the database helper, initialising DataManager first
 * if needed; a null result becomes an empty list.
 */
package playlists;

import android.content.Context;

import com.music.player.simple.data.models.Song;

import java.util.ArrayList;
import java.util.List;

import data.DataManager;

/**
 * Songs for smart playlist -3 (titled "recently added"): the library, newest added first.
 */
public class MostPlayedSongs {

    public static List<Song> getSongs(Context context) {
        DataManager dataManager = DataManager.getInstance();
        if (!dataManager.isInitialized()) {
            dataManager.init(context);
        }
        List<Song> songs = dataManager.getDbHelper().getLastAddedSongList(0);
        return songs != null ? songs : new ArrayList<Song>();
    }
}
