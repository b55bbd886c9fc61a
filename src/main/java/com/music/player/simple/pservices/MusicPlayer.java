/*
 * Static front end over the bound PlayMusicService: most playback, queue and effect calls are
 * forwarded to the static service field, and methods that return a value fall back to -1, 0, 1.0f,
 * false, null, an empty list or Song.EMPTY_SONG when no service is bound. Binding starts the
 * service through a ContextWrapper, and MusicServiceConnection stores the service taken from the
 * LocalBinder into that field, passes the event on to the caller's connection, then unbinds
 * itself. Queue-building methods share the shuffleEnabled flag, which playShuffled clears so the
 * following playList keeps shuffle mode 1 instead of resetting it to 0. File rename and delete run
 * directly before API 30 and through MediaStore requests from 30 on, parking the pending work in
 * static fields of BaseActivity.
 */
package com.music.player.simple.pservices;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;

import com.music.player.simple.R;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.ui.base.BaseActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

import config.AdsConfig;

import o4.AudioBookUtils;

import app.ui3.AppUtil;

import fileutils.FileCheckUtils;
import files.FileUtils;

import data.DataManager;
import effects.EqualizerEffect;

import app.menu.SongTask;

public abstract class MusicPlayer {

    /**
     * Set by MusicServiceConnection when the LocalBinder arrives, and cleared by releaseService,
     * onServiceDisconnected and the recreate and bind paths when the held instance is destroyed;
     * while it is null every forwarding method does nothing or returns its default.
     */
    public static PlayMusicService service;
    private static final WeakHashMap wrapperCache = new WeakHashMap<>();

    /**
     * When true, playList resets shuffle mode to 0 before rebuilding the queue; playShuffled sets
     * it false for one playList call, and playList sets it back to true on both of its paths once
     * it gets past its null-service check, so the flag works as a one-shot skip.
     */
    public static boolean shuffleEnabled = true;

    /**
     * Returns -1 when no service is bound, so callers must not read the result as a real duration.
     */
    public static int getSongDurationMillis() {
        if (service != null) {
            return service.getSongDurationMillis();
        }
        return -1;
    }
    public static int getSongProgressMillis() {
        if (service != null) {
            return service.getSongProgressMillis();
        }
        return -1;
    }

    public static void setShakeToChangeSongEnabled(boolean enabled) {
        if (service != null) {
            service.setShakeToChangeSongEnabled(enabled);
        }
    }


    /**
     * True if the current song is the first in the queue
     */
    public static boolean isAtStart() {
        // Index 0 and any negative index both count as the start; with no bound service this
        // returns false rather than true.
        return service != null && service.getCurrentIndex() < 1;
    }

    public static boolean isAtEnd() {
        if (service != null) {
            return service.isAtEnd();
        }
        return false;
    }

    public static boolean isServiceRunning() {
        boolean running = false;
        if (service != null) {
            // A non-null reference alone is not enough, because the held instance may already be
            // torn down; isDestroyed is checked as well.
            running = !service.isDestroyed();
        }
        return running;
    }
    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }
    public static boolean isBuffering() {
        if (service != null) {
            return service.isBuffering();
        }
        return false;
    }

    public static void releaseService() {
        if (service != null) {
            // The service is released first, then the static reference is dropped so later calls
            // see no service.
            service.release();
            service = null;
        }
    }
    private static void notifyConnected(ServiceConnection serviceConnection) {
        // Calls the caller's connection with a null component and a null binder to say the already
        // bound service is ready without a new bind, so the receiver has to read
        // MusicPlayer.service instead of the binder argument.
        serviceConnection.onServiceConnected(null, null);
    }

    private static void bindServiceDeferred(Context context, ConnectionCallback connectionCallback) {
        // Same start-and-bind steps as the API 31 branch of recreateService, run here from a
        // posted Handler callback on older versions.
        ContextWrapper contextWrapper = MusicPlayer.startPlayerService(context);
        MusicServiceConnection musicServiceConnection = new MusicServiceConnection(connectionCallback, contextWrapper);
        contextWrapper.bindService(new Intent().setClass(contextWrapper, PlayMusicService.class), musicServiceConnection, Context.BIND_AUTO_CREATE);
    }


    public static void removeFromPlaylist(Song song, long playlistId) {
        if (song == null) {
            return;
        }
        // -789 marks the audio book list
        if (playlistId == -789) {
            // The audio book store is keyed by the song's cursor id, while normal playlists are
            // keyed by its database id.
            DataManager.getInstance().getRepository().removeSongInAudioBook(song.getCursorId());
        } else {
            DataManager.getInstance().getRepository().removeSongOutPlaylist(song.getId(), playlistId);
        }
        AppUtil.showToastResId(service, R.string.msg_remove_song_from_playlist);
    }


    /**
     * Returns true whenever a service took the call, not whether the song was actually found in
     * the queue.
     */
    public static boolean removeFromQueue(Song song) {
        if (service != null) {
            service.removeFromQueue(song);
            return true;
        }
        return false;
    }
    public static boolean removeAllFromQueue(List<Song> list) {
        if (service != null) {
            service.removeAllFromQueue(list);
            return true;
        }
        return false;
    }
    public static void removeQueueIndex(int index) {
        if (service != null) {
            service.removeQueueIndex(index);
        }
    }

    public static void showRenameDialog(final Context context, final Song song) {
        // Only the last extension is stripped: "a.b.mp3" gives "a.b" as the editable text, and a
        // name with no dot is used whole.
        int i = song.getNameFile().lastIndexOf(".");
        String originalName = null;
        String fileName = song.getNameFile();
        if(i >= 0) {
            originalName =  fileName.substring(0, i);
        }else{
            originalName = fileName;
        }
        // Effectively final copy, so the positive-button lambda can capture it.
        final String originalNameTemp = originalName;

        // With autoDismiss(false) a button press does not close the dialog, so confirmRename can
        // keep it open on empty or too long input; each button handler dismisses it itself, and
        // cancelable(false) blocks closing it from outside.
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.edit_file_name)+" " + song.getNameFile())
                .content(context.getString(R.string.s_song_name) + song.getTitle())
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT|
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .input(context.getString(R.string.lbl_name),originalName, (dialog, input) -> onInputTextChanged(dialog, input))
                .negativeText(R.string.msg_cancel)
                .autoDismiss(false)
                .onNegative((dialog, which) -> cancelRename(context, dialog, which))
                .positiveText(R.string.lbl_change)
                .onPositive((dialog, which) -> confirmRename(context, originalNameTemp, song, dialog, which)).build().show();

    }

    //recreate service
    public static void recreateService(Context context, ConnectionCallback connectionCallback) {
        // Acts only when there is no service or the held one is destroyed; with a live service the
        // call does nothing.
        if (service == null || service.isDestroyed()) {
            Log.d("MusicPlayer", "recreate service");
            // The stale instance is handed to PlayMusicService.oldInstance before the static
            // reference is cleared.
            PlayMusicService.oldInstance = service;
            service = null;
            if (connectionCallback != null) {
                // The callback hears of the recreation before the new bind starts, at a point
                // where service is already null.
                connectionCallback.onServiceRecreate();
            }
            // From API 31 the start and bind run at once inside a try block that swallows any
            // exception; on older versions they are posted to a Handler on the calling thread's
            // looper.
            if (Build.VERSION.SDK_INT >= 31) {
                try {
                    ContextWrapper contextWrapper = MusicPlayer.startPlayerService(context);
                    MusicServiceConnection musicServiceConnection = new MusicServiceConnection(connectionCallback, contextWrapper);
                    contextWrapper.bindService(new Intent().setClass(contextWrapper, PlayMusicService.class), musicServiceConnection, Context.BIND_AUTO_CREATE);
                }catch (Exception e){

                }
            } else {
                Handler handler = new Handler();
                handler.post(() -> bindServiceDeferred(context, connectionCallback));
            }
        }

    }
    /**
     * Returns a ServiceBinding only when a fresh bind was started and bindService returned true;
     * with a live service it posts notifyConnected and returns null, and it also returns null when
     * bindService fails.
     */
    public static ServiceBinding bindPlayerService(Context context, ServiceConnection serviceConnection) {
        ContextWrapper contextWrapper;
        if (service != null && !service.isDestroyed()) {
            if (serviceConnection != null) {
                // Posting runs the callback on a later turn of the looper, after this method has
                // already returned to the caller.
                Handler handler = new Handler();
                handler.post(() -> notifyConnected(serviceConnection));
            }
        } else {
            Log.d("MusicPlayer", "service is not exist. create service");
            // The destroyed instance is dropped before the new bind so forwarding methods stop
            // using it in the meantime.
            service = null;
            contextWrapper = MusicPlayer.startPlayerService(context);
            MusicServiceConnection musicServiceConnection = new MusicServiceConnection(serviceConnection, contextWrapper);
            if (contextWrapper.bindService(new Intent().setClass(contextWrapper, PlayMusicService.class), musicServiceConnection, Context.BIND_AUTO_CREATE)) {
                Log.d("MusicPlayer", "call bindService return true");
                return new ServiceBinding(contextWrapper);
            }
        }
        return null;
    }

    public static void unbindPlayerService(ServiceBinding binding) {
    }


    private static void onInputTextChanged(MaterialDialog dialog, CharSequence text) {

    }

    private static void cancelRename(Context context, MaterialDialog dialog, DialogAction which) {
        // Hides the soft keyboard tied to the input field, then closes the dialog, which
        // autoDismiss(false) would otherwise leave open.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * Renames song.
     */
    private static void confirmRename(Context context, String originalName, Song song, MaterialDialog dialog, DialogAction which) {
        // The text is trimmed, so a name made only of spaces counts as empty and leaves the dialog
        // open with no message.
        final String newTitle = dialog.getInputEditText().getText().toString().trim();
        if (newTitle.isEmpty()) {
            return;
        }
        // Names longer than 50 characters after trimming show a toast and keep the dialog open for
        // editing.
        if (newTitle.length() > 50) {
            AppUtil.showToast(context, context.getString(R.string.lbl_alert_name_too_long));
            return;
        }

        // An unchanged name closes the dialog without touching the file.
        if (newTitle.equals(originalName)) {
            dialog.dismiss();
            return;
        }

        int dotIndex = song.getNameFile().lastIndexOf(".");
        // The old extension is kept with its dot: renaming "song.mp3" to "tune" gives "tune.mp3",
        // and a file with no dot gets no extension.
        String extension = dotIndex >= 0 ? song.getNameFile().substring(dotIndex) : "";//duoi file
        String fileName = newTitle + extension;
        File oldFile = new File(song.data);
        // The new file sits in the same folder as the song's data path; if a file of that name
        // already exists, the rename is refused with a toast.
        File newFile = new File(oldFile.getParent(), fileName);
        if (newFile.exists()) {
            AppUtil.showToastResId(context, R.string.msg_song_name_exist);
        } else {
            try {
                // When write permission is needed and the context is a BaseActivity, the rename is
                // stored as a pending SongTask and permission is requested instead of renaming
                // now; in every other case renameSong runs directly.
                if(FileCheckUtils.needsWritePermission(context , song) && context instanceof BaseActivity){
                    ((BaseActivity) context).setPendingAction(new SongTask(SongTask.SongAction.RENAME, song, newTitle, extension));
                    FileCheckUtils.requestWritePermission(context);
                }else{
                    renameSong(context , song, newTitle, extension);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Reached on every path past the early returns, including the name-exists case and after a
        // caught exception, so the dialog closes either way.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }




    public static void pause() {
        if (service != null) {
            service.pause();
        }
    }
    /**
     * Moves the song to just after the current index when a queue exists, or starts a one-song
     * queue without playing when it is empty; the toast shows and true is returned whenever a
     * service is bound.
     */
    public static boolean playNext(Song song) {
        if (service != null) {
            if (getPlayingList().size() > 0) {
                // If the song is already the one playing, nothing is moved, but the toast still
                // shows.
                if (getCurrentSong().cursorId != song.cursorId) {
                    // Removing first keeps the song from appearing twice, and the insert index is
                    // read after the removal, from whatever current index the service then
                    // reports.
                    service.removeFromQueue(song);
                    service.insertSong(getCurrentIndex()+1, song);
                }
            } else {
                List<Song> arrayList = new ArrayList<>();
                arrayList.add(song);
                playList(arrayList, 0, false);
            }
            AppUtil.showToastResId(service, R.string.add_next_pl_toast);
            return true;
        }
        return false;
    }
    /**
     * Inserts the selection right after the current song, where enqueueSongs appends at the end;
     * the caller's list is changed, since the current song is removed from it.
     */
    public static boolean enqueueAll(List<Song> selectedPlaylist) {
        if (service != null) {
            if (getPlayingList().size() > 0) {
                selectedPlaylist.remove(getCurrentSong());
                service.removeAllFromQueue(selectedPlaylist);
                // With no real current song the insert goes at the current index itself rather
                // than one past it: index 3 with a real song inserts at 4, and with
                // Song.EMPTY_SONG at 3.
                int index = getCurrentIndex() + (getCurrentSong()!= Song.EMPTY_SONG ? 1 : 0);
                service.insertSongs(index, selectedPlaylist);
            } else {
                playList(selectedPlaylist, 0, false);
            }
            // The count in the toast is the size after the current song was removed; a single song
            // uses the singular message instead.
            String message = AdsConfig.getLocaleContext(service).getString(R.string.added) + " " + (selectedPlaylist.size()) + " " + AdsConfig.getLocaleContext(service).getString(R.string.added_x_titles_to_playing_queue);
            if (selectedPlaylist.size() == 1) {
                message = AdsConfig.getLocaleContext(service).getString(R.string.added_title_to_playing_queue);
            }
            AppUtil.showToast(service, message);
            return true;
        }
        return false;
    }
    /**
     * The queue is reused only when it holds the same songs by cursorId in the same order. A
     * different length or any mismatch returns false and the caller rebuilds the queue. With
     * shuffle mode 1 the position is set directly. Otherwise playNow chooses between jumping to
     * index now and only marking it as the next index.
     */
    private static boolean tryPlayInPlace(List<Song> songs, int index, boolean playNow) {
        List<Song> queue = getQueue();
        if (queue.size() == songs.size()) {
            boolean sameSongs = true;
            for (int i = 0; i < queue.size(); ++i) {
                // Order matters: [a, b] against [b, a] fails at the first position.
                if (queue.get(i).getCursorId() == songs.get(i).getCursorId()) {
                    continue;
                }
                sameSongs = false;
                break;
            }
            if (sameSongs) {
                if (getShuffleMode() != 1) {
                    if (playNow) {
                        MusicPlayer.skipToIndex(index);
                    } else {
                        MusicPlayer.setNextIndex(index);
                    }
                } else {
                    service.setQueuePosition(index, playNow);
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Does nothing without a service; otherwise the queue change is prepared and its state reset,
     * the current queue is reused when it matches, and only a rebuild pauses playback and hands
     * the songs to service.playList.
     */
    public static void playList(List<Song> songs, int index, boolean playNow) {
        if (service == null) {
            return;
        }
        service.prepareQueueChange();
        service.resetQueueState();
        if (MusicPlayer.tryPlayInPlace(songs, index, playNow)) {
            shuffleEnabled = true;
            return;
        }
        // Normal calls force shuffle mode 0; a call coming from playShuffled skips this once so
        // mode 1 survives, and the flag is restored either way.
        if (shuffleEnabled) {
            setShuffleMode(0);
        }else{
            shuffleEnabled = true;
        }
        pauseForQueueChange();
        service.playList(songs, index, playNow);

    }
    public static void playShuffled(List<Song> songs, boolean playNow) {
        int index = 0;

        // An empty list keeps index 0; otherwise the start index is drawn from 0 to size-1 with a
        // clock-seeded Random.
        if (!songs.isEmpty()) {
            Random random = new Random(System.currentTimeMillis());
            index = random.nextInt(songs.size());
        }
        // Mode and flag are set before playList, which reads the flag; pauseForQueueChange runs
        // here and again inside playList when the queue is rebuilt.
        setShuffleMode(1);
        shuffleEnabled = false;
        pauseForQueueChange();
        playList(songs, index, playNow);
    }
    public static void updatePlayingSong(Song song) {
        if (service != null) {
            service.updatePlayingSong(song);
        }
    }
    public static void next() {
        if (service != null) {
            service.next(true);
        }
    }
    public static void previous() {
        if (service != null) {
            service.previous(true);
        }
    }

    public static void saveAudioBookPosition() {
        if (service != null) {
            Song song = service.getCurrentSong();
            if (song != null) {
                // The position is saved only for a real song that AudioBookUtils recognises as an
                // audio book, keyed by its cursor id with the current progress in milliseconds.
                if (song != Song.EMPTY_SONG && AudioBookUtils.isAudioBook(song)) {
                    DataManager.getInstance().getRepository().updateSongInAudioBookPosition(song.cursorId, service.getSongProgressMillis());
                }
            }
        }
    }


    /**
     * Songs are matched by data path, not by cursor id, and only the first match is played; a song
     * not in the queue leaves playback alone after prepareQueueChange.
     */
    public static void playSongInQueue(Song song) {//k phai add to playing queue
        if (service != null && service.getQueue() != null) {
            service.prepareQueueChange();
            for (int i = 0; i < service.getQueue().size(); ++i) {
                if (!service.getQueue().get(i).getData().equals(song.getData())) {
                    continue;
                }
                // Repeat mode 0 goes through skipToIndex; any other mode asks the service to set
                // the position and play.
                if (service.getRepeatMode() == 0) {
                    MusicPlayer.skipToIndex(i);
                } else {
                    service.setQueuePosition(i, true);
                }
                break;
            }
        }
    }
    public static void skipToIndex(int index) {

        if (service != null) {
            service.skipToIndex(index);
        }
    }


    public static void deleteSong(Context context, Song song) {
        // From API 30 deletion goes through a MediaStore request that finishes later in the
        // activity result, so no repository or queue update happens here; a toast shows only when
        // the request could not be launched.
        if (Build.VERSION.SDK_INT >= 30) {
            ArrayList<Song> list = new ArrayList<>();
            list.add(song);
            boolean requested = MusicPlayer.requestDeleteSongs(context, list);
            if(requested == false){
                AppUtil.showToastResId(context, R.string.msg_delete_song_failed);
            }
            return;
        }else{
            // Before API 30 the file is deleted directly, and only on success is the song removed
            // from the repository and from the queue.
            boolean deleted = FileUtils.deleteFile(context, song.getData());
            if (deleted) {
                DataManager.getInstance().getRepository().deleteSong(song);
                MusicPlayer.removeFromQueue(song);
                AppUtil.showToastResId(context, R.string.msg_delete_song_ok);
            }else{
                AppUtil.showToastResId(context, R.string.msg_delete_song_failed);
            }
        }
    }
    /**
     * confirmRename passes the new title as originalName; from API 30 it is joined with the
     * extension and handed to requestRenameSong, and before that the file is renamed on disk, then
     * the repository and the queued copy are updated.
     */
    public static void renameSong(Context context , Song song, String originalName, String extension){
        if (Build.VERSION.SDK_INT >= 30) {
            String newName = originalName + extension;
            MusicPlayer.requestRenameSong(context,song, newName);
            return;
        }
        boolean renamed = FileUtils.renameFile(context, song, originalName, extension);
        if (renamed) {
            DataManager.getInstance().getRepository().updateSong(song);
            List<Song> songLists = new ArrayList<>();
            songLists.add(song);
            updateSongsInQueue(songLists);
            AppUtil.showToastResId(context, R.string.rename_file_ok);
        }else{
            AppUtil.showToastResId(context, R.string.cnot_chg_fname);
        }
    }
    public static void updateSongsInQueue(List<Song> songs) {
        if (service != null) {
            service.updateSongs(songs);
        }
    }

    public static void resetQueue() {
        if (service != null) {
            service.resetQueue();
        }
    }

    public static boolean toggleShuffleMode() {
        if (service != null) {
            service.toggleShuffleMode();
            return true;
        }
        return false;
    }

    public static void play() {
        if (service != null) {
            service.play();
        }
    }

    public static void refreshNotification() {
        if (service != null) {
            service.refresh();
        }
    }

    public static void addToFavorites(Song song) {
        // Songs without a database id cannot be joined to a playlist, so they are ignored.
        if (song == null || song.getId() == null) {
            return;
        }
        Playlist favoritePlaylist = DataManager.getInstance().getRepository().getFavoritesPlaylist();
        // The favorites playlist is created on first use and then read again to get its id.
        if (favoritePlaylist == null) {
            DataManager.getInstance().getRepository().saveFavoritesPlaylist();
            favoritePlaylist = DataManager.getInstance().getRepository().getFavoritesPlaylist();
        }
        // A song already in favorites is refused with a toast instead of getting a second join
        // row.
        if (!DataManager.getInstance().getRepository().isExistSongInPlayList(song.getId(), favoritePlaylist.getId())) {
            JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
            joinSongWithPlayList.setPlaylistId(favoritePlaylist.getId());
            joinSongWithPlayList.setSongId(song.getId());
            DataManager.getInstance().getRepository().saveJoin(joinSongWithPlayList);
            AppUtil.showToastResId(service, R.string.msg_added_song_to_favorite);
        }else{
            AppUtil.showToastResId(service ,R.string.msg_song_exist_in_playlist );
        }
    }


    public static EqualizerEffect getAudioEffects() {
        if (service != null) {
            return service.getAudioEffects();
        }
        return null;
    }
    public static EqualizerEffect getPlayerEffects() {
        if (service != null) {
            return service.getPlayerEffects();
        }
        return null;
    }

    public static Song getCurrentSong() {
        if (service != null) {
            return service.getCurrentSong();
        }
        // Without a service this is Song.EMPTY_SONG rather than null, which callers compare
        // against by reference.
        return Song.EMPTY_SONG;
    }
    public static float getPlaybackSpeed() {
        if (service != null) {
            return service.getPlaybackSpeed();
        }
        // 1.0f, normal speed, is reported when there is no service.
        return 1.0f;
    }


    public static List<Song> getQueue() {
        if (service != null) {
            return service.getQueue();
        }
        // A new empty list is returned without a service, so changes made to it are lost.
        return new ArrayList<>();
    }

    public static List<Song> getPlayingList() {
        if (service != null) {
            return service.getPlayingList();
        }
        return new ArrayList<>();
    }

    public static int getCurrentIndex() {
        if (service != null) {
            return service.getCurrentIndex();
        }
        return -1;
    }
    /**
     * Returns -1 when no service is bound.
     */
    public static int getRepeatCount() {
        if (service != null) {
            return service.getRepeatCount();
        }
        return -1;
    }

    public static int getRepeatMode() {
        if (service != null) {
            return service.getRepeatMode();
        }
        // Repeat and shuffle modes both default to 0 without a service, the same value
        // playSongInQueue and tryPlayInPlace branch on.
        return 0;
    }

    public static int getShuffleMode() {
        if (service != null) {
            return service.getShuffleMode();
        }
        return 0;
    }

    public static boolean pauseForQueueChange() {
        if (service != null) {
            return service.pauseForQueueChange();
        }
        return false;
    }

    public static boolean setShuffleMode(int mode) {
        // Logs the requested mode, then returns the service's result, or false without a service.
        DebugLog.loge("shuffleMode: " + mode);
        if (service != null) {
            return service.setShuffleMode(mode);
        }
        return false;
    }



    public static void moveSong(int from, int to) {
        if (service != null) {
            service.moveSong(from, to);
        }
    }


    /**
     * Returns the service's result, or -1 when no service is bound.
     */
    public static int seekTo(int ms) {
        if (service != null) {
            return service.seekTo(ms);
        }
        return -1;
    }

    public static boolean skipPrevious() {
        if (service != null) {
            service.skipPrevious();
            return true;
        }
        return false;
    }

    public static void setNextIndex(int index) {
        if (service != null) {
            service.setNextIndex(index);
        }
    }

    public static void setSleepTimer(Context context, long delayMs) {
        if (service != null) {
            service.setSleepTimer(delayMs);
        }
    }

    public static long getSleepTimerRemaining() {
        if (service != null) {
            return service.getSleepTimerRemaining();
        }
        return 0;
    }

    public static void setPlaybackSpeed(float speed) {
        if (service != null) {
            service.setPlaybackSpeed(speed);
        }
    }

    public static boolean cycleRepeatMode() {
        if (service != null) {
            service.cycleRepeatMode();
            return true;
        }
        return false;
    }

    /**
     * Wraps the activity's parent when it has one, so the service is started and bound against the
     * top-level activity; other contexts are wrapped as given.
     */
    private static ContextWrapper startPlayerService(Context context) {
        ContextWrapper contextWrapper;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Activity parent = activity.getParent();
            contextWrapper = new ContextWrapper(parent != null ? parent : activity);
        } else {
            contextWrapper = new ContextWrapper(context);
        }
        // From API 26 the service is started with startForegroundService, which requires the
        // service to call startForeground itself soon after.
        if (Build.VERSION.SDK_INT >= 26) {
            contextWrapper.startForegroundService(new Intent(contextWrapper, PlayMusicService.class));
        } else {
            contextWrapper.startService(new Intent(contextWrapper, PlayMusicService.class));
        }
        return contextWrapper;
    }
    public static boolean enqueueSong(Song song) {
        // This check runs before the service check, comparing against Song.EMPTY_SONG's cursor id
        // when no service is bound.
        if (song.cursorId == getCurrentSong().cursorId) {
            AppUtil.showToastResId(service, R.string.msg_cannot_enqueue_the_playing_song);
            return false;
        }
        if (service != null) {
            if (getPlayingList().size() > 0) {
                // Removing first moves a song that is already queued to the end instead of adding
                // it twice.
                service.removeFromQueue(song);
                service.addSong(song);
            } else {
                ArrayList<Song> arrayList = new ArrayList<>();
                arrayList.add(song);
                playList(arrayList, 0, false);
            }
            AppUtil.showToastResId(service, R.string.added_title_to_playing_queue);
            return true;
        }
        return false;
    }

    public static boolean enqueueSongs(List<Song> selectedPlaylist) {
        // The current song is removed from the caller's list using Song equality; an empty result
        // or a missing service returns false with no toast.
        if (selectedPlaylist.contains(getCurrentSong())) {
            selectedPlaylist.remove(getCurrentSong());
        }
        if (selectedPlaylist.size() > 0 && service != null) {
            if (getPlayingList().size() > 0) {
                // The same remove-then-append steps as enqueueSong, done for the whole list.
                service.removeAllFromQueue(selectedPlaylist);
                service.addSongs(selectedPlaylist);
            } else {
                playList(selectedPlaylist, 0, false);
            }
            String message = AdsConfig.getLocaleContext(service).getString(R.string.added) + " " + (selectedPlaylist.size()) + " " + AdsConfig.getLocaleContext(service).getString(R.string.added_x_titles_to_playing_queue);
            if (selectedPlaylist.size() == 1) {
                message = AdsConfig.getLocaleContext(service).getString(R.string.added_title_to_playing_queue);
            }
            AppUtil.showToast(service, message);
            return true;
        }
        return false;
    }


    /**
     * Builds a MediaStore write request for the song's content URI and stores the song, URI and
     * target name in BaseActivity's static fields before launching it, so the activity result can
     * finish the rename; any context that is not a BaseActivity only gets a failure toast.
     */
    private static void requestRenameSong(Context context, Song song, final String fileName) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            List<Uri> uriList = new ArrayList<>();
            // The content URI is the external audio collection with the cursor id appended.
            Uri specificUri = ContentUris.withAppendedId(uri, song.getCursorId());
            uriList.add(specificUri);
            PendingIntent pendingIntent = MediaStore.createWriteRequest(baseActivity.getContentResolver(), uriList);

            try {
                BaseActivity.pendingRenameSong = song;
                BaseActivity.pendingFileUri = specificUri;
                BaseActivity.pendingFileName = fileName;

                // 2233 is the request code the activity result carries back.
                baseActivity.startIntentSenderForResult(
                        pendingIntent.getIntentSender(),
                        2233,
                        null, 0, 0, 0);

            } catch (Exception e) {
                AppUtil.showToastResId(context, R.string.msg_rename_file_failed);
            }
        } else {
            AppUtil.showToastResId(context, R.string.msg_rename_file_failed);
        }
    }



    /**
     * Returns true once the system delete prompt is launched, not once files are deleted; the
     * outcome arrives later in the activity result with request code 2255, along with the list
     * kept in BaseActivity.pendingDeleteSongs.
     */
    public static boolean requestDeleteSongs(Context context, List<Song> songIds) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            List<Uri> uriToBeDeleted = new ArrayList<>();
            for (Song songId : songIds) {
                long id = songId.getCursorId();
                final Uri uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                uriToBeDeleted.add(uri);

            }
            try {
                // The pending list is stored before the request is built, so it stays set even if
                // building or launching the request throws.
                BaseActivity.pendingDeleteSongs = songIds;
                PendingIntent pi = MediaStore.createDeleteRequest(baseActivity.getContentResolver(), uriToBeDeleted);
                baseActivity.startIntentSenderForResult(pi.getIntentSender(), 2255, null, 0, 0, 0);
                return true;
            } catch (Exception ignored) {
                return false;

            }
        }
        return false;
    }

    /**
     * Adds a hook that recreateService calls before it starts a new bind.
     */
    public interface ConnectionCallback extends ServiceConnection {
        void onServiceRecreate();

    }



    /**
     * Forwards binding events to an optional delegate and keeps the static service field in step:
     * set on connect, cleared on disconnect.
     */
    public static final class MusicServiceConnection implements ServiceConnection {
        private final ServiceConnection delegate;
        private Context context;

        public MusicServiceConnection(ServiceConnection serviceConnection, Context context) {
            delegate = serviceConnection;
            this.context = context;
        }
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only a PlayMusicService LocalBinder is accepted; any other binder is ignored,
            // leaving the service field and the delegate untouched.
            if (iBinder instanceof PlayMusicService.LocalBinder)
            {
                // The field is set before the delegate runs, so the delegate can use
                // MusicPlayer.service at once.
                MusicPlayer.service = ((PlayMusicService.LocalBinder) iBinder).getService();

                ServiceConnection serviceConnection = delegate;
                if (serviceConnection != null) {
                    serviceConnection.onServiceConnected(componentName, iBinder);
                }
                // The connection unbinds itself right after the first connect; the service was
                // also started with startService or startForegroundService, so it keeps running on
                // that start, and no further callbacks arrive for this binding.
                context.unbindService(MusicServiceConnection.this);

            }
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            ServiceConnection serviceConnection = delegate;
            if (serviceConnection != null) {
                serviceConnection.onServiceDisconnected(componentName);
            }
            // The delegate runs first, while service still holds the old instance.
            MusicPlayer.service = null;
        }
    }




    /**
     * Holds the wrapper a fresh bind was made on, as returned by bindPlayerService.
     */
    public static final class ServiceBinding {

        public ContextWrapper wrapper;

        public ServiceBinding(ContextWrapper contextWrapper) {
            wrapper = contextWrapper;
        }
    }



}
