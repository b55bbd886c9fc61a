/*
 * Backs a folder's details screen: loadSongs remembers the folder path and hands the folder found
 * by it to the view, and sort or song list events reload that remembered path. savePlaylist writes
 * a new playlist plus one join row per song. The presenter receives events from construction on
 * and stops only when detach is called.
 */
package folderdetails;

import android.content.Context;

import app.ui2.AttachableItem;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;

import data.DataManager;
import events.AppEvent;
import events.EventType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Finds a folder by its path for FolderDetailsView and saves its songs as a new playlist.
 */
public class FolderDetailsPresenter extends AttachableItem {
    private Context context;
    private GreenDAOHelper daoHelper;
    private String folderPath;

    public FolderDetailsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDbHelper();
        // Subscribed before any view is attached; events that arrive before loadSongs find
        // folderPath null and do nothing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        super.detach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.FOLDER_DETAILS_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED) {
            loadSongs(folderPath);
        }
    }

    public void loadSongs(String path) {
        // Stored before the owner check, so a path given while detached is reloaded by the next
        // event once a view is attached.
        this.folderPath = path;
        if (getOwner() == null || path == null)
            return;
        Folder folder = daoHelper.getFolderByPath(path);
        ((FolderDetailsView) getOwner()).onFolderLoaded(folder);
    }

    public boolean isPlaylistNameExists(String name) {
        // True when the helper finds a playlist under this name.
        return daoHelper.getPlaylistByName(name) != null;
    }

    /**
     * A manual, ascending playlist holding the songs in the order shown, positions from 1.
     */
    public void savePlaylist(String name, List<Song> songs) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        // Saved before the joins, since each join takes its playlist id from playlist.getId().
        daoHelper.savePlayList(playlist);

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        // Positions follow the list order from 1: three songs get 1, 2 and 3.
        int pos = 1;
        for (Song song : songs) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            join.setPos(pos++);
            joins.add(join);
        }
        daoHelper.saveJoins(joins);
        // The playlist is saved even without a view; only the success callback is skipped.
        if (getOwner() != null)
            ((FolderDetailsView) getOwner()).onCopySuccess();
    }
}
