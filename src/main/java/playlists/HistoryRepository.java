/*
 * Returns the history songs from the database helper sorted by name. It initialises DataManager
 * first if needed and never returns null.
 */
package playlists;

import android.content.Context;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;

import java.util.ArrayList;
import java.util.List;

import data.DataManager;

/**
 * The songs the user played, last played first (the HISTORY rows).
 */
public class HistoryRepository {

    public static List<Song> getSongs(Context context) {
        DataManager dataManager = DataManager.getInstance();
        if (!dataManager.isInitialized()) {
            // init runs on the calling thread when DataManager is not ready yet.
            dataManager.init(context);
        }
        List<Song> songs = dataManager.getDbHelper().getSongListInHistory(SongSort.NAME, false);
        return songs != null ? songs : new ArrayList<Song>();
    }

    public static int getCount(Context context) {
        // The whole list is loaded just to count it.
        return getSongs(context).size();
    }
}
