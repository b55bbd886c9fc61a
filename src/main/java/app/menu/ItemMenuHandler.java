/*
 * Turns a context-menu action on an album, artist, playlist, folder or genre into work on that
 * item's songs or on the item itself. handleItemAction sends DELETE and RENAME to confirmation or
 * input dialogs, and sends every other action to a per-type handler. That handler either opens
 * ChoosePlaylistActivity or loads the item's songs and passes them to performSongAction. Database
 * reads and writes for albums, artists, genres, favorites, delete and rename run on the RxJava io
 * scheduler, and their toasts and dialogs are handled back on the main thread. On older Android
 * versions, delete and folder rename can be paused by storing a SongTask on a BaseActivity while
 * storage access is requested; deleteItems and renameItem are public so that work can be run
 * again.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;

import androidx.core.content.ContextCompat;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.Genre;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.base.BaseActivity;
import com.music.player.simple.ui.playlist.addsong.song.ChoosePlaylistActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import playlists.HistoryRepository;
import playlists.MostPlayedSongs;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import app.ui3.AppUtil;

import fileutils.FileCheckUtils;
import fileutils.FileRenameResult;
import files.FileUtils;

import data.DataManager;

import v3.SettingsPrefs;

import events.AppEvent;
import events.EventType;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless apart from the context and the rename progress dialog, so one instance can serve
 * several menu actions. Results always reach the user as toasts or dialogs, never as return
 * values.
 */
public class ItemMenuHandler {

    /**
     * Used for intents, dialogs, toasts, string lookups and preference reads. Delete and rename
     * only show the please-wait message and can only defer work when this is a BaseActivity.
     */
    private final Context context;
    /**
     * Holds the indeterminate dialog shown while a rename runs. It is null whenever no rename
     * dialog is showing, because dismissProgressDialog clears it.
     */
    MaterialDialog progressDialog;
    public ItemMenuHandler(Context context) {
        this.context = context;
    }

    /**
     * DELETE and RENAME are checked before the type dispatch, so they apply to every item type.
     * Any other action on an object of an unrecognised type is silently ignored.
     */
    public void handleItemAction(Object item, MenuAction action) {
        if (action == MenuAction.DELETE) {
            confirmDelete(item);
            return;
        }

        if (action == MenuAction.RENAME) {
            showRenameDialog(item);
            return;
        }

        if (item instanceof Album) {
            handleAlbumAction((Album) item, action);
        } else if (item instanceof Artist) {
            handleArtistAction((Artist) item, action);
        } else if (item instanceof Playlist) {
            handlePlaylistAction((Playlist) item, action);
        } else if (item instanceof Folder) {
            handleFolderAction((Folder) item, action);
        } else if (item instanceof Genre) {
            handleGenreAction((Genre) item, action);
        }
    }


    /**
     * ADD_TO_PLAY_LIST passes only the playlist id and returns. Every other action loads the songs
     * synchronously on the calling thread and hands them to performSongAction.
     */
    private void handlePlaylistAction(Playlist playlist, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, ChoosePlaylistActivity.class);
            intent.putExtra("PLAYLIST_ID", playlist.getId());
            context.startActivity(intent);
            return;
        }

        // Drops any song list cached on the playlist object, so the songs used below come only
        // from the fresh lookup.
        playlist.resetSongList();
        List<Song> songs;

        // Negative ids -1, -2 and -3 are not read as stored playlists. They pick the songs from,
        // in turn, the database history query sorted by name ascending, HistoryRepository and
        // MostPlayedSongs. Any other id uses the playlist's own stored sort type and direction.
        if (playlist.getId() == -1) {
            songs = DataManager.getInstance().getDbHelper().getSongListInHistory(SongSort.NAME, true);
        } else if (playlist.getId() == -2) {
            songs = HistoryRepository.getSongs(context);
        } else if (playlist.getId() == -3) {
            songs = MostPlayedSongs.getSongs(context);
        } else {
            SongSort sort = SongSort.getSongSort(playlist.getSortType());
            // The sort direction is stored as an int; only the value 1 means ascending, and any
            // other value sorts descending.
            boolean asc = playlist.getIsSortAsc() == 1;
            songs = DataManager.getInstance().getDbHelper().getSongListOfPlaylist(playlist.getId(), sort, asc);
        }

        performSongAction(songs, action, playlist.getShowedPlaylistName());
    }

    /**
     * Opens the playlist picker with the album name as key. Other actions load the album's songs
     * off the main thread and run the action once the result is back on the main thread.
     */
    private void handleAlbumAction(Album album, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, ChoosePlaylistActivity.class);
            intent.putExtra("ALBUM_NAME", album.getAlbumName());
            context.startActivity(intent);
            return;
        }
        Observable.create(emitter -> loadAlbumSongs(album, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleAlbumSongs(action, (List<Song>) result),
                        error -> logAlbumLoadError(error));
    }

    /**
     * A null result from the database becomes an empty list, so the subscriber always gets a list.
     * A thrown exception goes to onError, which logs it, and the action is skipped.
     */
    private void loadAlbumSongs(Album album, ObservableEmitter emitter) {
        try {
            List<Song> songs = DataManager.getInstance().getDbHelper().getSongListInAlbum(album.getAlbumName(),
                    SettingsPrefs.getSongSortInAlbumBy(context),
                    SettingsPrefs.isSongSortInAlbumAscending(context));
            emitter.onNext(songs != null ? songs : new ArrayList<>());
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Songs from loadAlbumSongs are never null, so an empty album still reaches performSongAction.
     * For PLAY that shows the no-song toast.
     */
    private void handleAlbumSongs(MenuAction action, List<Song> songs) {
        if (songs != null) {
            performSongAction(songs, action, "");
        }
    }

    private static void logAlbumLoadError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * Same shape as the album path, but it uses the artist name as the picker extra and the
     * artist-details sort preferences.
     */
    private void handleArtistAction(Artist artist, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, ChoosePlaylistActivity.class);
            intent.putExtra("ARTIST_NAME", artist.getArtistName());
            context.startActivity(intent);
            return;
        }
        Observable.create(emitter -> loadArtistSongs(artist, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleArtistSongs(action, (List<Song>) result),
                        error -> logArtistLoadError(error));
    }

    /**
     * Same null-to-empty rule as loadAlbumSongs, with the artist-details sort field and direction
     * read from SettingsPrefs.
     */
    private void loadArtistSongs(Artist artist, ObservableEmitter emitter) {
        try {
            List<Song> songs = DataManager.getInstance().getDbHelper().getSongListOfArtist(artist.getArtistName(),
                    SettingsPrefs.getSongSortArtistDetailsBy(context),
                    SettingsPrefs.isSongSortArtistDetailsAscending(context));
            emitter.onNext(songs != null ? songs : new ArrayList<>());
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void handleArtistSongs(MenuAction action, List<Song> songs) {
        if (songs != null) {
            performSongAction(songs, action, "");
        }
    }

    private static void logArtistLoadError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * Unlike album, artist and genre, the folder's songs are queried synchronously on the calling
     * thread. The folder's attached song list is only used as a gate: when it is null nothing
     * happens. When it is present, the list actually used is reloaded from the database with the
     * folder-details sort.
     */
    private void handleFolderAction(Folder folder, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, ChoosePlaylistActivity.class);
            intent.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(intent);
            return;
        }
        if (folder.getSongList() != null) {
            List<Song> songs = DataManager.getInstance().getDbHelper().getSongListInFolder(folder.getId(),
                    SettingsPrefs.getSongSortFolderDetailsBy(context),
                    SettingsPrefs.isSongSortFolderDetailsAscending(context));
            performSongAction(songs, action, "");
        }
    }

    /**
     * Same shape as the album path, keyed by genre name and sorted by the genre-details
     * preferences.
     */
    private void handleGenreAction(Genre genre, MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, ChoosePlaylistActivity.class);
            intent.putExtra("GENRE_NAME", genre.getGenreName());
            context.startActivity(intent);
            return;
        }
        Observable.create(emitter -> loadGenreSongs(genre, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleGenreSongs(action, (List<Song>) result),
                        error -> logGenreLoadError(error));
    }

    /**
     * Same null-to-empty rule as the other loaders, so handleGenreSongs gets an empty list instead
     * of null.
     */
    private void loadGenreSongs(Genre genre, ObservableEmitter emitter) {
        try {
            List<Song> songs = DataManager.getInstance().getDbHelper().getSongListOfGenre(genre.getGenreName(),
                    SettingsPrefs.getSongSortGenreDetailsBy(context),
                    SettingsPrefs.isSongSortGenreDetailsAscending(context));
            emitter.onNext(songs != null ? songs : new ArrayList<>());
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void handleGenreSongs(MenuAction action, List<Song> songs) {
        if (songs != null) {
            performSongAction(songs, action, "");
        }
    }

    private static void logGenreLoadError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * Only PLAY checks for an empty list and shows a toast. The queue, shuffle, favorites, exclude
     * and share actions receive the list as it is, even when it is empty. PLAY starts at index 0;
     * any action not listed here does nothing.
     */
    private void performSongAction(List<Song> songs, MenuAction action, String playlistTitle) {
        Song firstSong = songs.isEmpty() ? null : songs.get(0);
        if (action == MenuAction.PLAY) {
            if (songs.isEmpty()) AppUtil.showToastResId(this.context, R.string.s_no_song_to_play);
            else MusicPlayer.playList(songs, 0, true);
        } else if (action == MenuAction.PLAY_NEXT) {
            MusicPlayer.enqueueAll(songs);
        } else if (action == MenuAction.ADD_TO_QUEUE) {
            MusicPlayer.enqueueSongs(songs);
        } else if (action == MenuAction.SHUFFLE_ALL) {
            MusicPlayer.playShuffled(songs, true);
        } else if (action == MenuAction.ADD_TO_FAVORITES) {
            addSongsToFavorites(songs);
        } else if (action == MenuAction.EXCLUDE) {
            DataManager.getInstance().getDbHelper().excludeSongs(songs, false);
        } else if (action == MenuAction.SHARE) {
            AppUtil.shareSongs(context, songs);
        }
    }

    /**
     * Writing to favorites runs on the io scheduler. The main-thread subscriber only shows the
     * success toast or logs the error.
     */
    private void addSongsToFavorites(List<Song> songs) {
        Observable.create(emitter -> saveSongsToFavoritesPlaylist(songs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showFavoritesAddedMessage((Boolean) result),
                        error -> logFavoritesError(error));
    }

    /**
     * Makes sure the favorites playlist exists by saving it and then reading it again when the
     * first lookup returns null. Each song gets a join row only if it isn't already in the
     * playlist. For example, three songs with one already present save two joins. PLAYLIST_CHANGED
     * is posted once per call, and only for a non-empty list, but true is emitted either way.
     */
    private static void saveSongsToFavoritesPlaylist(List<Song> songs, ObservableEmitter emitter) {
        try {
            Playlist playlist = DataManager.getInstance().getDbHelper().getFavoritesPlaylist();
            if (playlist == null) {
                DataManager.getInstance().getDbHelper().saveFavoritesPlaylist();
                playlist = DataManager.getInstance().getDbHelper().getFavoritesPlaylist();
            }
            if (songs != null && !songs.isEmpty()) {
                for (Song song : songs) {
                    if (!DataManager.getInstance().getDbHelper().isExistSongInPlayList(song.getId(), playlist.getId())) {
                        JoinSongWithPlayList join = new JoinSongWithPlayList();
                        join.setPlaylistId(playlist.getId());
                        join.setSongId(song.getId());
                        DataManager.getInstance().getDbHelper().saveJoin(join);
                    }
                }
                AppEvent event = new AppEvent(EventType.PLAYLIST_CHANGED);
                event.setPlaylistId(playlist.getId());
                EventBus.getDefault().post(event);
            }
            emitter.onNext(true);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Skips the toast if the context is no longer alive by the time the background write finishes.
     */
    private void showFavoritesAddedMessage(Boolean b) {
        if (AppUtil.isContextAlive(this.context)) AppUtil.showToastResId(this.context, R.string.msg_add_song_to_playlist_ok);
    }

    private static void logFavoritesError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * Builds a type-specific title and a body of the item name plus its track count. For a folder
     * the path is added and the count comes from the attached song list, counted as 0 when that
     * list is null. An unrecognised type still gets a dialog, with empty title and content.
     */
    private void confirmDelete(final Object item) {
        if (item == null) return;
        String title = "", content = "";
        if (item instanceof Album) {
            Album a = (Album) item;
            title = context.getString(R.string.confirm_delete_album);
            content = a.getAlbumName() + "\n" + context.getString(R.string.lbl_no_of_tracks) + " " + a.getNoOfTracks();
        } else if (item instanceof Artist) {
            Artist a = (Artist) item;
            title = context.getString(R.string.confirm_delete_artist);
            content = a.getArtistName() + "\n" + context.getString(R.string.lbl_no_of_tracks) + " " + a.getNoOfTracks();
        } else if (item instanceof Playlist) {
            Playlist p = (Playlist) item;
            title = context.getString(R.string.confirm_delete_playlist);
            content = p.getPlaylistName() + "\n" + context.getString(R.string.lbl_no_of_tracks) + " " + p.getNoOfTracks();
        } else if (item instanceof Folder) {
            Folder f = (Folder) item;
            title = context.getString(R.string.confirm_delete_folder);
            // For a folder holding 12 songs the body reads: name, newline, path, newline, then the
            // tracks label followed by "12".
            int count = f.getSongList() == null ? 0 : f.getSongList().size();
            content = f.getName() + "\n" + f.getPath() + "\n" + context.getString(R.string.lbl_no_of_tracks) + " " + count;
        } else if (item instanceof Genre) {
            Genre g = (Genre) item;
            title = context.getString(R.string.confirm_delete_genre);
            content = g.getGenreName() + "\n" + context.getString(R.string.lbl_no_of_tracks) + " " + g.getNoOfTracks();
        }

        new MaterialDialog.Builder(this.context)
                .title(title)
                .content(content)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive((dialog, action) -> onDeleteConfirmed(item, dialog, action))
                .build().show();
    }

    /**
     * Below Android R, when FileCheckUtils reports that storage access is needed, nothing is
     * deleted here. A DELETE SongTask is stored on the BaseActivity and access is requested. If
     * the context is not a BaseActivity, the confirmed delete is simply dropped.
     */
    private void onDeleteConfirmed(Object item, MaterialDialog dialog, DialogAction action) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (FileCheckUtils.needsStorageAccess(context, item)) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setPendingAction(new SongTask(SongTask.SongAction.DELETE, item));
                    FileCheckUtils.requestStorageAccess(context);
                }
                return;
            }
        }
        deleteItems(item);
    }

    /**
     * On Android R and later, albums, artists, genres and folders are deleted through
     * MusicPlayer.requestDeleteSongs using all of their songs, and the database delete below is
     * not reached for them. An empty or null song list ends the call silently. Playlists on every
     * version, and all types before R, take the background database path.
     */
    public void deleteItems(Object item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (item instanceof Album || item instanceof Artist || item instanceof Folder || item instanceof Genre) {
                List<Song> songs;
                if (item instanceof Album) songs = DataManager.getInstance().getDbHelper().getAllSongInAlbum(((Album) item).getAlbumName());
                else if (item instanceof Artist) songs = DataManager.getInstance().getDbHelper().getAllSongInArtist(((Artist) item).getArtistName());
                else if (item instanceof Genre) songs = DataManager.getInstance().getDbHelper().getAllSongInGenre(((Genre) item).getGenreName());
                else songs = DataManager.getInstance().getDbHelper().getAllSongInFolder(((Folder) item).getId());

                if (songs != null && !songs.isEmpty()) {
                    // The folder is recorded in the static BaseActivity.pendingDeleteFolder before
                    // the request, and cleared again if the request could not be sent. This keeps
                    // no stale folder behind after a failed request.
                    if (item instanceof Folder) {
                        BaseActivity.pendingDeleteFolder = (Folder) item;
                    }
                    boolean sent = MusicPlayer.requestDeleteSongs(context, songs);
                    if (!sent) {
                        AppUtil.showToastResId(context, R.string.msg_delete_fail_general);
                        BaseActivity.pendingDeleteFolder = null;
                    }
                }
                return;
            }
        }

        // The please-wait message is only shown for a BaseActivity; showDeleteResult dismisses it
        // on the same condition.
        if (context != null && context instanceof BaseActivity) ((BaseActivity) context).showMessage(context.getString(R.string.lbl_please_wait));
        // A thrown exception is logged and then reported with the same failure toast as a false
        // result, so the user always sees an outcome.
        Observable.create(emitter -> deleteItem(item, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showDeleteResult(item, (Boolean) result), error -> {
                    logDeleteError(error);
                    showDeleteResult(item, false);
                });
    }

    /**
     * Each type's database delete returns the result; an object of an unrecognised type emits true
     * without deleting anything.
     */
    private static void deleteItem(Object item, ObservableEmitter emitter) {
        boolean res = true;
        if (item instanceof Album) {
            Album album = (Album) item;
            res = DataManager.getInstance().getDbHelper().deleteAlbum(album.getAlbumName());
        } else if (item instanceof Artist) {
            Artist artist = (Artist) item;
            res = DataManager.getInstance().getDbHelper().deleteArtist(artist.getArtistName());
        } else if (item instanceof Playlist) {
            Playlist p = (Playlist) item;
            res = DataManager.getInstance().getDbHelper().deletePlayList(p);
        } else if (item instanceof Folder) {
            Folder f = (Folder) item;
            res = DataManager.getInstance().getDbHelper().deleteFolder(f);
        } else if (item instanceof Genre) {
            Genre g = (Genre) item;
            res = DataManager.getInstance().getDbHelper().deleteGenre(g.getGenreName());
        }
        emitter.onNext(res);
        emitter.onComplete();
    }

    /**
     * If the context is gone, the method returns before dismissing the message dialog and before
     * any toast. Otherwise exactly one ok or failed toast is shown, picked by result and item
     * type.
     */
    private void showDeleteResult(Object item, Boolean res) {
        if (!AppUtil.isContextAlive(context)) return;
        if(context != null && context instanceof BaseActivity) ((BaseActivity)context).dismissMessageDialog();
        if (res) {
            if (item instanceof Album) AppUtil.showToastResId(context, R.string.msg_delete_album_ok);
            else if (item instanceof Artist) AppUtil.showToastResId(context, R.string.msg_delete_artist_ok);
            else if (item instanceof Playlist) AppUtil.showToastResId(context, R.string.msg_delete_playlist_ok);
            else if (item instanceof Folder) AppUtil.showToastResId(context, R.string.msg_delete_folder_success);
            else if (item instanceof Genre) AppUtil.showToastResId(context, R.string.msg_delete_genre_ok);
        } else {
            if (item instanceof Album) AppUtil.showToastResId(context, R.string.msg_delete_album_failed);
            else if (item instanceof Artist) AppUtil.showToastResId(context, R.string.msg_delete_artist_failed);
            else if (item instanceof Playlist) AppUtil.showToastResId(context, R.string.msg_delete_playlist_failed);
            else if (item instanceof Folder) AppUtil.showToastResId(context, R.string.msg_delete_folder_failed);
            else if (item instanceof Genre) AppUtil.showToastResId(context, R.string.msg_delete_genre_failed);
        }
    }

    private static void logDeleteError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * The current name is prefilled, so the equality check in onPositive can skip a rename that
     * changes nothing. An unrecognised type gets an empty title and an empty original name.
     */
    private void showRenameDialog(final Object item) {
        String title = "";
        final String originalName;
        if (item instanceof Album) {
            title = this.context.getString(R.string.lbl_rename_album);
            originalName = ((Album) item).getAlbumName();
        } else if (item instanceof Artist) {
            title = this.context.getString(R.string.lbl_rename_artist);
            originalName = ((Artist) item).getArtistName();
        } else if (item instanceof Playlist) {
            title = this.context.getString(R.string.rename_playlist);
            originalName = ((Playlist) item).getShowedPlaylistName();
        } else if (item instanceof Folder) {
            title = this.context.getString(R.string.lbl_rename_folder);
            originalName = ((Folder) item).getName();
        } else if (item instanceof Genre) {
            title = this.context.getString(R.string.lbl_rename_genre);
            originalName = ((Genre) item).getGenreName();
        } else {
            originalName = "";
        }

        // autoDismiss(false) keeps the dialog open after a button press; each button dismisses it
        // itself. This lets an empty name show a toast while leaving the input on screen.
        // cancelable(false) blocks closing it by tapping outside or pressing back.
        new MaterialDialog.Builder(this.context)
                .title(title).cancelable(false).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(this.context.getString(R.string.lbl_name), originalName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence text) {

                    }
                })
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, action) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .autoDismiss(false)
                .positiveText(R.string.lbl_change)
                .onPositive((dialog, which) -> {
                    // Trimmed before checking, so a name of spaces alone counts as empty, and
                    // "Rock " matches an original of "Rock".
                    String newName = dialog.getInputEditText().getText().toString().trim();
                    if (newName.isEmpty()) {
                        AppUtil.showToastResId(this.context, R.string.msg_playlist_name_empty);
                    } else if (newName.equals(originalName)) {
                        dialog.dismiss();
                    } else {
                        // Only folders need a storage-access check on rename, and unlike delete it
                        // is made on every Android version. If access is needed, a RENAME SongTask
                        // holding the new name is stored on the BaseActivity. The dialog is still
                        // closed, and when the context is not a BaseActivity the rename is
                        // dropped.
                        if (item instanceof Folder && FileCheckUtils.needsStorageAccess(context, item)) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).setPendingAction(new SongTask(SongTask.SongAction.RENAME, item, newName));
                                FileCheckUtils.requestStorageAccess(context);
                            }
                        } else {
                            renameItem(item, newName);
                        }
                        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * A playlist name already in use is rejected with a toast before any dialog or background work
     * starts. The lookup runs on the calling thread. The other types skip this check.
     */
    public void renameItem(Object item, String newName) {
        if (item instanceof Playlist) {
            if (DataManager.getInstance().getDbHelper().getPlaylistByName(newName) != null) {
                AppUtil.showToastResId(this.context, R.string.msg_playlist_name_exist);
                return;
            }
        }
        showProgressDialog();
        // As with delete, a thrown exception is logged and then shown as the same failure toast as
        // a false result.
        Observable.create(emitter -> applyRename(item, newName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showRenameResult(item, (Boolean) result),
                        error -> {
                            logRenameError(error);
                            showRenameResult(item, false);
                        });
    }

    /**
     * The playlist's name is changed in memory before updatePlayList writes it, so the object
     * keeps the new name even if the update fails. An object of an unrecognised type emits true.
     */
    private void applyRename(Object item, String newName, ObservableEmitter emitter) {
        boolean resToUpdate = true;
        if (item instanceof Album) {
            resToUpdate = renameAlbum((Album) item, newName);
        } else if (item instanceof Artist) {
            resToUpdate = renameArtist((Artist) item, newName);
        } else if (item instanceof Playlist) {
            Playlist p = (Playlist) item;
            p.setPlaylistName(newName);
            resToUpdate = DataManager.getInstance().getDbHelper().updatePlayList(p);
        } else if (item instanceof Folder) {
            resToUpdate = renameFolder((Folder) item, newName);
        } else if (item instanceof Genre) {
            resToUpdate = renameGenre((Genre) item, newName);
        }
        emitter.onNext(resToUpdate);
        emitter.onComplete();
    }

    /**
     * Each song's album tag is rewritten in its file before one batch database update. The method
     * returns true in every case, so tag-write problems and a missing album never show the failure
     * toast.
     */
    private boolean renameAlbum(Album album, String newName) {
        if (album != null) {
            List<Song> songs = DataManager.getInstance().getDbHelper().getAllSongInAlbum(album.getAlbumName());
            if (songs != null && !songs.isEmpty()) {
                List<Song> songsToUpdate = new ArrayList<>();
                for (Song song : songs) {
                    song.setAlbumName(newName);
                    FileUtils.updateAlbumTag(context, song);
                    songsToUpdate.add(song);
                }
                DataManager.getInstance().getDbHelper().updateSongs(songsToUpdate);
            }
        }
        return true;
    }

    /**
     * Same pattern as renameAlbum for the artist tag, and it also always reports success.
     */
    private boolean renameArtist(Artist artist, String newName) {
        if (artist != null) {
            List<Song> songs = DataManager.getInstance().getDbHelper().getAllSongInArtist(artist.getArtistName());
            if (songs != null && !songs.isEmpty()) {
                List<Song> songsToUpdate = new ArrayList<>();
                for (Song song : songs) {
                    song.setArtistName(newName);
                    FileUtils.updateArtistTag(context, song);
                    songsToUpdate.add(song);
                }
                DataManager.getInstance().getDbHelper().updateSongs(songsToUpdate);
            }
        }
        return true;
    }

    /**
     * The folder's new path keeps everything up to and including the last slash. For example,
     * "/storage/Music/Old" renamed to "New" gives "/storage/Music/New"; a path with no slash gives
     * just the new name. The folder object, song paths, database rows and play queue are only
     * updated after the file-system rename succeeds.
     */
    private boolean renameFolder(Folder folder, String newName) {
        if (folder != null) {
            boolean isFileOk = false;
            String newPath = folder.getPath().substring(0, folder.getPath().lastIndexOf("/") + 1) + newName;

            FileRenameResult result = FileCheckUtils.renameFolder(context, newName, folder.getPath());
            isFileOk = result.isSuccess();

            if (isFileOk) {
                folder.setName(newName);
                folder.setPath(newPath);
                List<Song> songs = folder.getSongList();
                if (songs != null && !songs.isEmpty()) {
                    for (Song s : songs) {
                        // Each song's data path is rebuilt from the new folder path and its stored
                        // file name, for example "/storage/Music/New" + separator + "track.mp3".
                        String data = newPath + File.separator + s.getNameFile();
                        s.setData(data);
                        FileUtils.updateSongPath(context, s);
                    }
                    // The folder row is only written when the folder has songs attached; an empty
                    // folder's new name and path stay on the in-memory object.
                    DataManager.getInstance().getDbHelper().updateFolder(folder);
                    DataManager.getInstance().getDbHelper().updateSongs(songs);
                    // Songs already queued in the player get the new paths, so playback does not
                    // point at the old folder location.
                    MusicPlayer.updateSongsInQueue(songs);
                }
            }
            return result.isSuccess();
        }
        return false;
    }

    /**
     * Only the database genre field is changed; no file tags are rewritten here. The method always
     * returns true.
     */
    private boolean renameGenre(Genre genre, String newName) {
        if (genre != null) {
            List<Song> songs = DataManager.getInstance().getDbHelper().getAllSongInGenre(genre.getGenreName());
            if (songs != null && !songs.isEmpty()) {
                for (Song song : songs) song.setGenreName(newName);
                DataManager.getInstance().getDbHelper().updateSongs(songs);
            }
        }
        return true;
    }

    /**
     * If the context is gone, the method returns before dismissing the progress dialog, so a stale
     * dialog reference can remain in the field.
     */
    private void showRenameResult(Object item, Boolean res) {
        if (!AppUtil.isContextAlive(context)) return;
        dismissProgressDialog();
        if (res) {
            if (item instanceof Album) AppUtil.showToastResId(context, R.string.msg_rename_album_ok);
            else if (item instanceof Artist) AppUtil.showToastResId(context, R.string.msg_rename_artist_ok);
            else if (item instanceof Playlist) AppUtil.showToastResId(context, R.string.msg_rename_playlist_success);
            else if (item instanceof Folder) AppUtil.showToastResId(context, R.string.msg_rename_folder_success);
            else if (item instanceof Genre) AppUtil.showToastResId(context, R.string.msg_rename_genre_ok);
        } else {
            if (item instanceof Album) AppUtil.showToastResId(context, R.string.msg_rename_album_failure);
            else if (item instanceof Artist) AppUtil.showToastResId(context, R.string.msg_rename_artist_failure);
            else if (item instanceof Playlist) AppUtil.showToastResId(context, R.string.msg_rename_playlist_failure);
            else if (item instanceof Folder) AppUtil.showToastResId(context, R.string.msg_rename_folder_failure);
            else if (item instanceof Genre) AppUtil.showToastResId(context, R.string.msg_rename_genre_failure);
        }
    }

    private static void logRenameError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * Does nothing if a progress dialog is already showing, so two overlapping renames share one
     * dialog.
     */
    private void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) return;
        progressDialog = new MaterialDialog.Builder(context)
                .content(R.string.lbl_please_wait)
                .contentColor(ContextCompat.getColor(context, R.color.green_common))
                .progress(true, 100).build();
        progressDialog.show();
    }

    /**
     * Nulling the field after dismissing lets the next showProgressDialog build a fresh dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
