/*
 * Loads the playlist list on an io thread, fills in each entry's track count and cover song, and
 * hands the result to the attached PlaylistView on the main thread. On the first run, while a
 * settings flag is still unset, buildPlaylists instead imports playlists from two content
 * providers. It merges them by name, saves copies to the database and posts PLAYLIST_LIST_CHANGED,
 * which onMessageEvent turns back into a normal reload. Search text goes through a debounced
 * PublishSubject into filterPlaylists, whose results are shown only if the query and the loaded
 * list are still current. The presenter registers with EventBus in its constructor and unregisters
 * in detach.
 */
package app.playlist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import playlists.MostPlayedSongs;
import playlists.HistoryRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.ui2.AttachableItem;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import data.DataManager;
import v3.SettingsPrefs;

import events.AppEvent;
import events.EventType;

public class PlaylistPresenter extends AttachableItem {
    private Context context;

    /**
     * Current search text. Empty means the whole list is shown. It is changed only by the
     * debounced search pipeline.
     */
    private String searchQuery = "";
    /**
     * Last list delivered by buildPlaylists. Search callbacks also compare against it by
     * reference, so that results computed from an older list are dropped.
     */
    private List playlists;

    private GreenDAOHelper database;

    /**
     * Receives raw query text from submitSearchQuery. subscribeToSearch debounces it before it
     * reaches setSearchQuery.
     */
    private PublishSubject searchSubject;

    public PlaylistPresenter(Context context) {
        this.context = context;
        database = DataManager.getInstance().getHelper();

        // The search pipeline is built before EventBus registration, so it already exists when the
        // first event or query arrives.
        subscribeToSearch();

        EventBus.getDefault().register(this);
    }

    // imports playlists from the Google Play Music content provider
    private List loadGooglePlaylists() {
        // Works in two passes. The first reads the id and name of every playlist; the second
        // queries the members of at most the first 50. Playlists with no members are dropped. Any
        // exception is swallowed, so an absent provider simply yields an empty list.
        Uri externalUri = Uri.parse("content://com.google.android.music.MusicContent/playlists");
        Cursor c = null;
        List playlistList = new ArrayList<>();
        try {
            final String colName[] = new String[]{
                    "_id",
                    "playlist_name"
            };
            c = context.getContentResolver().query(externalUri, colName, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    String name = c.getString(1);
                    long now = System.currentTimeMillis();
                    // Created and modified both take the current time, with favorite false, manual
                    // sort and sort flag 1.
                    Playlist pl = new Playlist(id, name, false,
                            now,
                            System.currentTimeMillis()
                            , SongSort.MANUAL.getType(), 1);
                    playlistList.add(pl);
                }
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }

        int count = playlistList.size();
        if (count == 0) {
            return playlistList;
        } else {
            // The close in the loop's finally has its own try, because c can still refer to the
            // previous iteration's cursor when a query throws.
            c = null;
            // at most 50 playlists are imported
            count = Math.min(50, count);
            List playlistsWithSongs = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Playlist playlist = (Playlist) playlistList.get(i);
                try {
                    externalUri = Uri.parse("content://com.google.android.music.MusicContent/playlists/" + playlist.getId() + "/members");
                    c = context.getContentResolver().query(externalUri, new String[]{"SourceId"}, null, null, null);
                    if (c != null) {
                        ArrayList<JoinSongWithPlayList> joins = new ArrayList<JoinSongWithPlayList>();
                        JoinSongWithPlayList join;
                        while (c.moveToNext()) {
                            // The member's SourceId is carried in the song-id slot.
                            // saveJoinsOfPlaylist reads it through getSongId and maps it to a
                            // database song.
                            join = new JoinSongWithPlayList(0L,
                                    c.getLong(0),
                                    0L,
                                    0);
                            joins.add(join);
                        }
                        if (joins.size() > 0) {
                            playlist.setListSongIds(joins);
                            playlist.setNoOfTracks(joins.size());
                            playlistsWithSongs.add(playlist);
                        }
                    }
                } catch (Exception e) {

                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception e) {

                        }
                    }
                }
            }
            return playlistsWithSongs;
        }
    }

    // maps the cursor song ids to database song ids and saves the joins of the playlist
    private void saveJoinsOfPlaylist(Playlist playlist) {
        List<JoinSongWithPlayList> mappedJoins = new ArrayList<>();
        Song song;
        long songId;
        // Each provider id is looked up with getSongByCursorId after a cast to int. Members with
        // no matching song are skipped, and matched joins have their song id overwritten in place.
        for (JoinSongWithPlayList join : playlist.getListSongIds()) {
            songId = join.getSongId();
            song = DataManager.getInstance().getHelper().getSongByCursorId((int) songId);
            if (song != null && song.getId() != null) {
                join.setSongId(song.getId());
                mappedJoins.add(join);
            }
        }
        // For example, with three members of which one is unknown, two fresh joins are written
        // under the playlist's id. Each keeps only the song id and position.
        if (!mappedJoins.isEmpty()) {
            long playlistID = playlist.getId();
            List<JoinSongWithPlayList> joins = new ArrayList<>();
            JoinSongWithPlayList newJoin;
            for (JoinSongWithPlayList oldJoin : mappedJoins) {

                newJoin = new JoinSongWithPlayList();
                newJoin.setPlaylistId(playlistID);
                newJoin.setSongId(oldJoin.getSongId());
                newJoin.setPos(oldJoin.getPos());

                joins.add(newJoin);
            }
            // The variant that fires no event is used so that a single PLAYLIST_LIST_CHANGED
            // follows the whole import.
            DataManager.getInstance().getHelper().saveJoinsWithoutFireEvent(joins);
        }
    }

    private void savePlaylists(final List playlists, final boolean isImport30) {
        // Saving runs on io. Success and failure both post PLAYLIST_LIST_CHANGED on the main
        // thread, which triggers a reload through onMessageEvent.
        Observable.<Boolean>create(e -> savePlaylistCopies(playlists, e))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> notifyPlaylistsChanged(aBoolean),
                        throwable -> logSaveError(throwable));
    }

    public boolean isPlaylistNameTaken(String name) {
        // A favorite playlist with the same name does not count as taken.
        Playlist pl = database.getPlaylistByName(name);
        return pl != null && !pl.getFavorite();
    }

    @Override
    public void detach() {
        super.detach();
        // Pairs with the register call in the constructor. Without it, EventBus keeps delivering
        // events to this presenter.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Content-wide changes trigger a full reload. The two list-update events refresh only one
        // smart-playlist entry.
        if (event.getType() == EventType.PLAYLIST_CHANGED
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.PLAYLIST_LIST_CHANGED
                || event.getType() == EventType.PLAYLIST_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            reloadPlaylists();
        } else if (event.getType() == EventType.MOSTPLAYED_LIST_UPDATED) {
            refreshDevicePlaylists();
        } else if (event.getType() == EventType.RECENT_PLAYED_LIST_CHANGED) {
            refreshHistoryPlaylists();
        } else if (event.getType() == EventType.COVER_PLAYLIST_CHANGED) {
            ((PlaylistView) getOwner()).showPlaylistCover(event.getPlaylistId());
        }
    }

    public void submitSearchQuery(String searchQuery) {
        // Values pass a 300 ms debounce, so only the last query of a quick burst reaches
        // setSearchQuery.
        searchSubject.onNext(searchQuery);
    }

    private static void logSearchError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        // The field is stored first, because showSearchResults compares each result's query
        // against it.
        filterPlaylists(searchQuery);
    }

    private void buildPlaylists(ObservableEmitter<List> emitter) {
        List list;
        // The flag is set before importing, so the import is tried only once even if it finds
        // nothing. After a non-empty import the emitter gets no onNext; the list appears later
        // through the reload that savePlaylists triggers.
        if (!SettingsPrefs.isRunImportGoogleAuto(context)) {
            SettingsPrefs.enableRunImportGoogleAuto(context);
            list = mergePlaylists(loadGooglePlaylists(), queryMediaStorePlaylists());
            if (list != null && !list.isEmpty()) {
                savePlaylists(list, false);
                return;
            }
        }

        // Sort field, direction and whether smart playlists are included all come from settings.
        list = database.getPlaylistList(SettingsPrefs.getPlaylistSortBy(context), SettingsPrefs.isPlaylistSortAscending(context), SettingsPrefs.isSmartPlaylistShow(context));
        if (list != null && !list.isEmpty()) {
            int size;
            List listSongs;
            for (Object obj : list) {
                Playlist playlist = (Playlist) obj;
                playlist.resetSongList();
                // By default the cover is any song of the playlist. Ids -3, -2 and -1 replace it
                // with the first song of their own source and take their count from that source.
                playlist.setSongAvatar(database.getAnySongOfPlaylist(playlist.getId()));

                // negative ids mark the built-in smart playlists
                if (playlist.getId() == -3L) {
                    listSongs = MostPlayedSongs.getSongs(context);
                    size = listSongs.size();
                    if (size > 0) {
                        playlist.setSongAvatar((Song) listSongs.get(0));
                    }
                } else if (playlist.getId() == -2L) {
                    listSongs = HistoryRepository.getSongs(context);
                    size = listSongs.size();
                    if (size > 0) {
                        playlist.setSongAvatar((Song) listSongs.get(0));
                    }
                } else if (playlist.getId() == -1L) {
                    listSongs = DataManager.getInstance().getHelper().getSongListInHistory(SongSort.NAME, false);
                    size = listSongs.size();
                    if (size > 0) {
                        playlist.setSongAvatar((Song) listSongs.get(0));
                    }
                } else {
                    // Regular playlists count what getSongShowInPlaylist returns.
                    size = playlist.getSongShowInPlaylist().size();
                }

                playlist.setNoOfTracks(size);
            }
        }

        // A null list cannot be emitted under RxJava 2. It becomes a NullPointerException that
        // reaches logLoadError.
        emitter.onNext(list);
        emitter.onComplete();
    }

    private static void logLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private void onPlaylistsLoaded(List playlists) {
        // The list is stored even with no view attached, so the partial refreshes can update it
        // later.
        this.playlists = playlists;

        if (getOwner() == null) {
            return;
        }

        // While a query is active, the new list is filtered rather than shown whole.
        if (searchQuery.isEmpty()) {
            ((PlaylistView) getOwner()).showPlaylists(playlists);
        } else {
            filterPlaylists(searchQuery);
        }
    }

    /**
     * Each imported playlist is saved as a new row without its provider id and with favorite
     * false. A returned id of -1 means the save failed, and that playlist's joins are skipped. It
     * always emits true, even for empty or null input.
     */
    private void savePlaylistCopies(List playlists, ObservableEmitter<Boolean> obs) {
        if (playlists != null && !playlists.isEmpty()) {
            for (Object obj : playlists) {
                Playlist playlist = (Playlist) obj;
                long id = playlist.getId();

                Playlist copy = new Playlist();

                copy.setPlaylistName(playlist.getPlaylistName());
                copy.setCreated(playlist.getCreated());
                copy.setModified(playlist.getModified());
                copy.setSortType(playlist.getSortType());
                copy.setIsSortAsc(playlist.getIsSortAsc());
                copy.setFavorite(false);

                long newId = DataManager.getInstance().getHelper().savePlayListWithoutFireEvent(copy);
                if (newId != -1) {
                    copy.setId(newId);
                    // The joins still hold provider ids here. saveJoinsOfPlaylist maps them and
                    // writes them under newId.
                    copy.setListSongIds(playlist.getListSongIds());

                    saveJoinsOfPlaylist(copy);
                }
            }
        }

        obs.onNext(true);
        obs.onComplete();
    }

    private static void notifyPlaylistsChanged(Boolean ok) {
        // The boolean is ignored; posting the event is what makes the list reload.
        EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    private static void logSaveError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        // The same event is posted on failure, so the list reloads with whatever was saved before
        // the error.
        EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    /**
     * Matching is a case-insensitive substring test on the shown name, tried both with and without
     * accents removed from the name. Entries with negative ids and favorites are always kept. For
     * example, query "Rock" matches a name that becomes "rock hits" after removeAccents. An empty
     * query returns the input list itself, and null or empty input gives a new empty list.
     * onComplete is never called.
     */
    private static void filterPlaylistsByQuery(List playlists, String query, ObservableEmitter<List> obs) {
        List filteredList = new ArrayList();

        if (playlists != null && !playlists.isEmpty()) {
            if (query != null && !query.isEmpty()) {
                String lowerCase = query.toLowerCase();

                for (Object obj : playlists) {
                    Playlist playlist = (Playlist) obj;

                    if (playlist.getId() >= 0 && !playlist.getFavorite()) {
                        String shownName = playlist.getShowedPlaylistName().toLowerCase();
                        if (UtilsLib.removeAccents(shownName).contains(lowerCase) || shownName.contains(lowerCase)) {
                            filteredList.add(playlist);
                        }
                    } else {
                        filteredList.add(playlist);
                    }
                }
            }else{
                filteredList=playlists;
            }

        }

        // Nothing is emitted once the subscriber is disposed.
        if (!obs.isDisposed()) {
            obs.onNext(filteredList);
        }
    }

    private void showSearchResults(String query, List originalPlaylists, List list) {
        // Results are dropped if the query changed or the list was replaced while filtering ran.
        // The list check compares references, not contents.
        if (getOwner() != null && query.equals(searchQuery) && originalPlaylists == playlists) {
            ((PlaylistView) getOwner()).showPlaylists(list);
        }
    }

    private void showSearchError(String query, List originalPlaylists, Throwable throwable) {
        DebugLog.logd(throwable.getMessage());

        try {
            // On error, an empty list is shown under the same staleness check.
            if (getOwner() != null && query.equals(searchQuery) && originalPlaylists == playlists) {
                ((PlaylistView) getOwner()).showPlaylists(new ArrayList());
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void fetchDevicePlaylists(ObservableEmitter<List> obs) {
        // The songs come from HistoryRepository and are passed on unchanged.
        List songs = HistoryRepository.getSongs(context);
        obs.onNext(songs);
        obs.onComplete();
    }

    private void updateMostPlayedPlaylist(List songs) {
        if (getOwner() == null) {
            return;
        }

        Playlist playlist;
        for (Object obj : playlists) {
            playlist = (Playlist) obj;

            //update [ MOST PLAYED ]
            if (playlist.getId() == -2L) { // Most Played Id
                // Only the first entry with id -2 gets the new count. With an empty song list its
                // previous cover stays.
                int size = songs.size();
                playlist.setNoOfTracks(size);
                if (size > 0) {
                    Song song = (Song) songs.get(0);
                    playlist.setSongAvatar(song);
                }
                break;
            }
        }

        // Same show-or-filter choice as onPlaylistsLoaded.
        if (searchQuery.isEmpty()) {
            ((PlaylistView) getOwner()).showPlaylists(playlists);
        } else {
            filterPlaylists(searchQuery);
        }
    }

    private static void logDevicePlaylistError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private static void fetchHistorySongs(ObservableEmitter<List> obs) {
        // Name-sorted history songs, from the same call buildPlaylists uses for the id -1 entry.
        List songs = DataManager.getInstance().getHelper().getSongListInHistory(SongSort.NAME, false);
        obs.onNext(songs);
        obs.onComplete();
    }

    private void updateHistoryPlaylist(List songs) {
        if (getOwner() == null) {
            return;
        }

        Playlist playlist;
        for (Object obj : playlists) {
            playlist = (Playlist) obj;

            //update [ RECENTLY PLAYED ]
            if (playlist.getId() == -1L) {// Recently played id
                // The entry with id -1 takes this count and, when there are songs, the first one
                // as its cover.
                int listSize = songs.size();
                playlist.setNoOfTracks(listSize);
                if (songs.size() > 0) {
                    Song song = (Song) songs.get(0);
                    playlist.setSongAvatar(song);
                }
                break;
            }
        }

        if (searchQuery.isEmpty()) {
            ((PlaylistView) getOwner()).showPlaylists(playlists);
        } else {
            filterPlaylists(searchQuery);
        }
    }

    private static void logHistoryError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    public List queryMediaStorePlaylists() {
        // Same two passes as loadGooglePlaylists, against MediaStore's external playlists. Here
        // each member also keeps its PLAY_ORDER as the join position, which saveJoinsOfPlaylist
        // copies into the new join.
        Uri externalUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor c = null;
        List playlistList = new ArrayList<>();
        try {
            final String colName[] = new String[]{
                    MediaStore.Audio.Playlists._ID,
                    MediaStore.Audio.PlaylistsColumns.NAME
            };
            c = context.getContentResolver().query(externalUri, colName, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    String name = c.getString(1);
                    long now = System.currentTimeMillis();
                    Playlist pl = new Playlist(id, name, false,
                            now,
                            System.currentTimeMillis()
                            , SongSort.MANUAL.getType(), 1);
                    pl.setNoOfTracks(0);
                    playlistList.add(pl);
                }
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }

        int count = playlistList.size();
        if (count == 0) {
            return playlistList;
        } else {
            // at most 50 playlists are imported
            count = Math.min(50, count);
            c = null;
            List playlistsWithSongs = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Playlist playlist = (Playlist) playlistList.get(i);
                try {
                    // Members URI of this playlist on the "external" volume.
                    externalUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getId());
                    c = context.getContentResolver().query(externalUri, new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null, null);
                    if (c != null) {
                        ArrayList<JoinSongWithPlayList> joins = new ArrayList<JoinSongWithPlayList>();
                        JoinSongWithPlayList join;
                        while (c.moveToNext()) {
                            join = new JoinSongWithPlayList(0L,
                                    c.getLong(0),
                                    0L,
                                    c.getInt(1));
                            joins.add(join);
                        }
                        if (joins.size() > 0) {
                            playlist.setListSongIds(joins);
                            playlist.setNoOfTracks(joins.size());
                            playlistsWithSongs.add(playlist);
                        }
                    }
                } catch (Exception e) {

                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception e) {

                        }
                    }
                }
            }
            return playlistsWithSongs;
        }
    }

    private List mergePlaylists(List playlists, List listPlaylists) {
        // If one input is null or empty, the other is returned as is. Otherwise listPlaylists is
        // processed first, so its names win. For example, listPlaylists "Mix","Mix" becomes
        // "Mix","Mix__2", and a "Mix" in playlists is then dropped rather than renamed.
        if (playlists == null || playlists.isEmpty()) {
            return listPlaylists;
        } else if (listPlaylists == null || listPlaylists.isEmpty()) {
            return playlists;
        } else {
            List mergedList = new ArrayList(playlists.size() + listPlaylists.size());
            HashSet nameSet = new HashSet(playlists.size() + listPlaylists.size());

            for (Object obj : listPlaylists) {
                Playlist playlist = (Playlist) obj;
                String name = playlist.getPlaylistName();

                //a repeated name gets a "__2" to "__11" suffix; the playlist is dropped when all are taken
                if (nameSet.contains(name)) {
                    boolean found = false;
                    String newName = "";

                    // Ten candidate names are tried, from __2 through __11.
                    for (int i = 2; i < 12; i++) {
                        newName = name + "__" + i;
                        if (!nameSet.contains(newName)) {
                            found = true;
                            playlist.setPlaylistName(newName);
                            break;
                        }
                    }

                    if (found) {
                        nameSet.add(newName);
                        mergedList.add(playlist);
                    }
                } else {
                    nameSet.add(name);
                    mergedList.add(playlist);
                }
            }

            for (Object obj : playlists) {
                Playlist playlist = (Playlist) obj;
                String name = playlist.getPlaylistName();
                if (!nameSet.contains(name)) {
                    nameSet.add(name);
                    mergedList.add(playlist);
                }
            }

            return mergedList;
        }
    }

    public void createPlaylist(String name) {
        // Saved with the current time, manual sort and sort flag 1. The name is not checked here;
        // isPlaylistNameTaken does that check.
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        database.savePlayList(playlist);
    }

    private void filterPlaylists(String query) {
        // Copying the list is necessary because the filtering is done
        // in a different thread than the one this method is called from.
        final List plsCopy = playlists == null ? new ArrayList() : new ArrayList(playlists);
        // The reference captured here lets the callbacks tell whether a newer load replaced the
        // list meanwhile.
        final List playlists = this.playlists;

        Observable.<List>create(e -> filterPlaylistsByQuery(plsCopy, query, e))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredPlaylists -> showSearchResults(query, playlists, filteredPlaylists),
                        throwable -> showSearchError(query, playlists, throwable));
    }

    public void loadDevicePlaylists() {
        // Results are applied on the main thread by updateMostPlayedPlaylist.
        Observable.<List>create(e -> fetchDevicePlaylists(e))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> updateMostPlayedPlaylist(songs),
                        throwable -> logDevicePlaylistError(throwable));
    }

    /**
     * Results are applied on the main thread by updateHistoryPlaylist.
     */
    public void loadHistoryPlaylists() {
        Observable.<List>create(emt -> fetchHistorySongs(emt))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(annex -> updateHistoryPlaylist(annex),
                        throwable -> logHistoryError(throwable));
    }

    private void subscribeToSearch() {
        searchSubject = PublishSubject.create();

        // debounce emits on RxJava's computation scheduler. observeOn brings each query back to
        // the main thread, where searchQuery is read and written.
        searchSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        msg -> setSearchQuery((String) msg),
                        throwable -> logSearchError((Throwable) throwable)
                );
    }

    public void reloadPlaylists() {
        // Loads only while a view is attached.
        if (getOwner() != null) {
            loadPlaylists();
        }
    }

    public void refreshDevicePlaylists() {
        if (getOwner() != null) {
            // A partial refresh needs an existing list, so it falls back to a full load when there
            // is none.
            if (playlists == null || playlists.size() == 0) {
                reloadPlaylists();
            } else {
                loadDevicePlaylists();
            }
        }
    }

    public void refreshHistoryPlaylists() {
        if (getOwner() != null) {
            if (playlists == null || playlists.size() == 0) {
                reloadPlaylists();
            } else {
                loadHistoryPlaylists();
            }
        }
    }

    public void loadPlaylists() {
        // No owner check is made here; onPlaylistsLoaded skips the display when no view is
        // attached.
        Observable.<List>create(e -> buildPlaylists(e))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(playlists -> onPlaylistsLoaded(playlists),
                        throwable -> logLoadError(throwable));
    }
}
