/*
 * Builds the app's song library from the device media store and finds audio files on storage that
 * the media store has not indexed yet. startScan queries the media store, which saves songs,
 * folders and genres through DataManager, while a second pass deletes stored songs whose files are
 * gone; the queried list then reaches the callback on the main thread. startStorageScan pairs the
 * same query with a recursive walk of external storage and the SD card. Unknown paths go to
 * MediaScannerConnection, and ScanCompletionListener calls startScan again once the last one is
 * indexed. Both start methods set the volatile scanning flag, and finishScan clears it.
 */
package app.menu;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.Song;
import com.utility.DebugLog;

import data.DataManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import org.jaudiotagger.audio.AudioFileIO;
import fileutils.FileCheckUtils;
import files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MusicScanner {

    private final Context context;
    private final ScanCallback callback;
    /**
     * Set by the start methods on the caller's thread and cleared by finishScan on the main
     * thread; volatile so isScanning sees the latest value from any thread.
     */
    private volatile boolean scanning = false;

    public MusicScanner(Context context, ScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private void deliverSongs(List<Song> songs) {
        finishScan(songs);
    }

    /**
     * Error path of startScan: the throwable is dropped and the callback gets an empty list; an
     * exception from finishScan is logged here instead of going back into RxJava.
     */
    private void deliverEmptyOnError(Throwable throwable) {
        try { finishScan(new ArrayList<>()); } catch (Exception e) { DebugLog.loge(e); }
    }
    /**
     * Combiner for startStorageScan: disk paths that no media store song has are sent to the media
     * scanner, and the returned list tells onScanFinished what to do. A one-element list holding
     * Song.EMPTY_SONG means indexing is under way, the full song list means disk and store agree,
     * and an empty list asks for a fresh query. Example: the store has 3 songs and the walk finds
     * those 3 paths, so the 3 songs come back; a fourth, unknown path is scanned and the marker
     * comes back; only 2 known paths give an empty list.
     */
    private List notifyMediaScanner(List allSongs, List<String> allPaths) {
        boolean hasNoMediaSongs = false;
        if (allSongs != null) {
            HashSet<String> oldSet = new HashSet<>();
            for (int i = 0; i < allSongs.size(); i++) {
                String oldPath = ((Song) allSongs.get(i)).getData();
                oldSet.add(oldPath);
            }
            ArrayList<String> pathsToScan = new ArrayList<>();
            for (int i = 0; i < allPaths.size(); i++) {
                // The set makes each lookup constant time; a path counts as known only on an exact
                // string match with a stored song's data path.
                if (oldSet.contains(allPaths.get(i)) == false) {
                    DebugLog.logd("tellAndroidAboutFile:\n" + allPaths.get(i));
                    pathsToScan.add(allPaths.get(i));
                }
            }
            if (pathsToScan.size() > 0) {
                hasNoMediaSongs = true;
                String[] pathsArray = new String[pathsToScan.size()];
                Object[] pathObjects = pathsToScan.toArray();
                String[] types = new String[pathsToScan.size()];
                int i = 0;
                for (Object obj : pathObjects) {
                    pathsArray[i] = (String) obj;
                    types[i] = "audio/*";
                    i++;

                }
                // Only the last path goes to the listener, so startScan runs once, when the media
                // scanner reports that path, not once per file.
                String onCompleteScanPath = pathsArray[pathsArray.length - 1];

                MediaScannerConnection.scanFile(context, pathsArray, types, new ScanCompletionListener(this, onCompleteScanPath));
            }

        }
        if (hasNoMediaSongs) {
            List<Song> middleResult = new ArrayList<Song>();
            middleResult.add(Song.EMPTY_SONG);
            return middleResult;
        } else if (allSongs != null && allPaths.size() == allSongs.size()) {
            return allSongs;
        }
        return new ArrayList<>();
    }

    /**
     * Result handler for startStorageScan on the main thread: the marker list means wait for
     * ScanCompletionListener, an empty list starts a query-based scan through startScan, and any
     * other list is delivered directly.
     */
    private void onScanFinished(List songs) {
        DebugLog.loge("End Scan - shouldRescanMusic: ");

        if (songs != null  && songs.size() == 1 && songs.get(0) == Song.EMPTY_SONG) {
            DebugLog.logd("donothing");
        } else {
            if (songs.isEmpty()){
                startScan();
            }else {
                finishScan(songs);
            }
        }
    }

    private void handleScanError(Throwable throwable) {
        try { finishScan(new ArrayList<>()); } catch (Exception e) { DebugLog.loge(e); }
    }

    /**
     * Reads genre id to name, then merges each genre's song-to-genre map into one lookup keyed by
     * media store id. When a song is in several genres, putAll keeps the one merged last in
     * HashMap iteration order. Songs with no entry keep their genre fields, and with no genres the
     * method returns before any per-genre query.
     */
    private void assignGenres(List<Song> songs) {
        HashMap<Long, String> genreMap = FileUtils.getGenreMap(context);
        if (genreMap.isEmpty()) {
            return;
        }
        HashMap<Long, Long> songToGenre = new HashMap<>();
        for (long genreId : genreMap.keySet()) {
            HashMap<Long, Long> map = FileUtils.getSongGenreMap(context, genreId);
            songToGenre.putAll(map);
        }
        for (Song song : songs) {
            Long genreId = songToGenre.get((long) song.getCursorId());
            if (genreId != null) {
                song.setGenreId(genreId);
                song.setGenreName(genreMap.get(genreId));
            }
        }
    }

    /**
     * Runs on the io scheduler. It reads every audio row, keeps rows whose file exists and whose
     * duration is not negative, links each song to a Folder record, assigns genres and saves the
     * songs. Returns null only without a context. An error in one row skips that row; an error in
     * the query or the save steps is logged, and the songs gathered so far are returned.
     */
    private List queryLocalSongs() {
        List<Song> songs;
        Context context = this.context;
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        songs = new ArrayList<>();
        HashMap<String, Folder> folderHashMap = DataManager.getInstance().getDataAdapter().getAllFolder();
        Cursor cursor = null;
        try {
            // The column indexes read below follow this projection order, so the two must change
            // together.
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "track", "year", "duration", "_data", "date_added", "album_id", "album", "artist_id", "artist"},
                    null, null, null);
            if (cursor != null) {
                List<String> excludedFolders = ExcludedFolders.getExcludedFolders(context);
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    try {
                        int id = cursor.getInt(0);
                        String title = cursor.getString(1);
                        int trackNumber = cursor.getInt(2);
                        int year = cursor.getInt(3);
                        long duration = cursor.getLong(4);
                        String filePath = cursor.getString(5);
                        long dateAdded = cursor.getLong(6);
                        long albumID = cursor.getLong(7);
                        String albumName = cursor.getString(8);
                        int artistID = cursor.getInt(9);
                        String artistName = cursor.getString(10);
                        File file = new File(filePath);
                        if (file.exists()) {
                            try {
                                // Example: "Track 01.mp3" gives the title "Track 01"; a name with
                                // no dot is used whole.
                                if (FileCheckUtils.shouldUseFileNameAsTitle(context, filePath)) {
                                    int dotIndex = file.getName().lastIndexOf(".");
                                    title = dotIndex >= 0 ? file.getName().substring(0, dotIndex) : file.getName();
                                }

                                // Read the length from the file when the media store has none
                                if (duration <= 0) {
                                    duration = AudioFileIO.read(file).getAudioHeader().getTrackLength();
                                    // The tag reader reports whole seconds, and the media store
                                    // uses milliseconds, so 245 seconds becomes 245000.
                                    duration *= 1000;
                                }
                            } catch (Throwable e) {
                                // Any failure in the title or length step, such as an unreadable
                                // file, sets the duration to a fixed value so the song is still
                                // kept.
                                duration = 9999999;
                            }

                            if (albumName == null) {
                                albumName = "<unknown>";
                            }
                            if (artistName == null) {
                                artistName = "<unknown>";
                            }
                            Song song = new Song(id, title, trackNumber, year, duration, filePath, dateAdded, albumID, albumName, artistID, artistName);
                            try {
                                File parentFile = file.getParentFile();
                                // The parent path is matched as an exact string, so only files
                                // directly inside an excluded folder are marked, not files in its
                                // subfolders.
                                if (excludedFolders.contains(parentFile.getPath())) {
                                    song.setExclude(true);
                                }
                                // Folders are cached by path; a new one is saved and put in the
                                // map so later songs in the same directory reuse it and get the
                                // same folder id.
                                Folder folder = folderHashMap.get(parentFile.getPath());
                                if (folder == null) {
                                    folder = new Folder(parentFile.getName(), parentFile.getPath(), parentFile.lastModified());
                                    DataManager.getInstance().getDataAdapter().saveFolder(folder);
                                    folderHashMap.put(folder.getPath(), folder);
                                }
                                // Marks the folder as holding a song; folders still unmarked after
                                // the loop are removed from the store below.
                                folder.setHasSong(true);
                                song.setFolderId(folder.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A song with a negative duration is logged and left out of both the
                            // result and the saved list.
                            if (song.duration < 0) {
                                DebugLog.loge("duration <0 : " + song.duration + " " + filePath);
                            } else {
                                songs.add(song);
                            }
                        } else {
                            DebugLog.loge("Path not exist: " + filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            assignGenres(songs);
            for (Folder folder : folderHashMap.values()) {
                if (!folder.isHasSong()) {
                    DataManager.getInstance().getDataAdapter().removeFolderRecord(folder);
                }
            }
            // Saved after assignGenres so the stored songs carry their genre fields.
            DataManager.getInstance().getDataAdapter().saveSongs(songs);
        } catch (Exception e) {
            DebugLog.loge(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignore) {
                }
            }
        }
        return songs;
    }

    /**
     * Each of these observables wraps a blocking call that runs only when subscribed, so the work
     * happens on the io scheduler set in the start methods.
     */
    private Observable observeDeletedSongs() {
        return Observable.create(MusicScanner::scanAndDeleteMissing);
    }

    private Observable observeQueriedSongs() {
        return Observable.create(this::emitQueriedSongs);
    }

    private Observable observeStorageSongs() {
        return Observable.create(this::emitStorageSongs);
    }

    private void notifyFileFound(File file) {
        if (callback != null) {
            callback.onFileFound(file.getPath());
        }
    }

    /**
     * Used as a FilenameFilter only for its side effects: directories are walked recursively and
     * audio files are added to paths, while the filter's result array is discarded. An entry is
     * skipped when the listed directory is unreadable, hidden or holds a .nomedia file, or when
     * the joined path contains "/." or an Android folder. Example: in /storage/emulated/0/Music
     * the name .cover gives ".../Music/.cover", which contains "/." and is skipped; song.mp3
     * passes if isAudioFile accepts it.
     */
    private boolean acceptFile(List<String> paths, File dir, String name) {
        StringBuilder adjustedPath = new StringBuilder();
        adjustedPath.append(dir.getAbsolutePath());
        adjustedPath.append("/");
        adjustedPath.append(name);
        boolean canScan;
        if (dir.canRead() && !dir.isHidden() && !adjustedPath.toString().contains("/.") && !adjustedPath.toString().contains("/Android/")
                && !adjustedPath.toString().endsWith("/Android") && !isNoMediaDirectory(dir)) {
            canScan = true;
        } else {
            canScan = false;
        }
        if (canScan) {
            File child = new File(dir, name);
            if (child.isDirectory()) {
                scanDirectory(child, paths);
            } else if (FileCheckUtils.isAudioFile(name.toLowerCase())) {
                paths.add(child.getPath());
                // The walk runs off the main thread, so the callback is posted to the UI thread,
                // and only when the context is an Activity; otherwise no progress is reported.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> notifyFileFound(child));
                }
            }
            return true;
        }
        return false;
    }

    private void notifyDirectoryScanned(File directory) {
        if (callback != null) {
            callback.onFileFound(directory.getAbsolutePath());
        }
    }

    /**
     * Emits the list returned by the data adapter's cleanup so that zip in startScan has a value
     * to pair; nothing is emitted once the subscriber is disposed.
     */
    private static void scanAndDeleteMissing(ObservableEmitter emitter) {
        if (DataManager.getInstance().getDataAdapter() != null) {
            List<Song> emptyList = DataManager.getInstance().getDataAdapter().scanAndDeleteSongsDoestNotExist();
            if (!emitter.isDisposed()) {
                emitter.onNext(emptyList);
                emitter.onComplete();
            }
        }
    }

    private void emitQueriedSongs(ObservableEmitter emitter) {
        List songs = queryLocalSongs();
        if (!emitter.isDisposed()) {
            emitter.onNext(songs);
            emitter.onComplete();
        }
    }

    /**
     * Walks primary external storage, then the SD card path when one is reported; an exception
     * stops the walk, but the paths collected so far are still emitted.
     */
    private void emitStorageSongs(ObservableEmitter emitter) {
        ArrayList paths = new ArrayList();
        try {
            File externalStorage = Environment.getExternalStorageDirectory();
            String rawSdCardPath = FileCheckUtils.getSdCardPath(context);
            scanDirectory(externalStorage, paths);
            if (rawSdCardPath != null && !rawSdCardPath.isEmpty()) {
                scanDirectory(new File(rawSdCardPath), paths);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(paths);
            emitter.onComplete();
        }
    }

    /**
     * Combiner for startScan: returns the queried songs unchanged; the second list only makes zip
     * wait for the deletion pass.
     */
    private static List keepQueried(List songs, List ignored) {
        return songs;
    }

    /**
     * Sets the flag and calls onScanStarted on the calling thread, then runs the media store query
     * and the missing-file cleanup through zip on the io scheduler; the queried list reaches
     * finishScan on the main thread.
     */
    public void startScan() {
        scanning = true;
        DebugLog.loge("Start");
        if (callback != null) {
            callback.onScanStarted();
        }
        Observable.zip(observeQueriedSongs(), observeDeletedSongs(), (queried, deleted) -> {
            return keepQueried((List) queried, (List) deleted);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(songs -> deliverSongs((List) songs), error -> deliverEmptyOnError((Throwable) error));
    }

    /**
     * Clears the flag before calling back. If onScanResult throws, it is called again with an
     * empty list; that second call is outside the try, so its exception reaches the caller.
     */
    protected void finishScan(List songs) {
        DebugLog.logd("End");
        scanning = false;

        try {
            if (callback != null) {
                callback.onScanResult(songs);
            }
        } catch (Exception e) {
            DebugLog.loge(e);

            if (callback != null) {
                callback.onScanResult(new ArrayList<>());
            }

        }

        DebugLog.logi("TimeCount LoadMusicTask.onPostExecuteend: " + System.currentTimeMillis());
    }

    /**
     * Same start steps as startScan, but zips the media store query with the storage walk;
     * notifyMediaScanner compares the two, and onScanFinished then delivers, rescans or waits.
     */
    public void startStorageScan() {
        scanning = true;
        DebugLog.loge("Start");
        if (callback != null) {
            callback.onScanStarted();
        }
         Observable.zip(observeQueriedSongs(), observeStorageSongs(), (existedPaths, externalPaths) -> notifyMediaScanner((List) existedPaths, (List<String>) externalPaths)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(songs -> onScanFinished((List) songs), error -> handleScanError((Throwable) error));
    }

    /**
     * Reports the directory, then lists it with acceptFile as the filter, which recurses into
     * subdirectories, so one call walks the whole tree. Each level catches its own exceptions, so
     * a failure deep in the tree does not stop the parent's listing.
     */
    public void scanDirectory(File directory, List<String> paths) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> notifyDirectoryScanned(directory));
        }
        try {
            directory.listFiles((dir, name) -> acceptFile(paths, dir, name));
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * True for a directory whose name starts with a dot or that holds a .nomedia file; any
     * exception while checking counts as false.
     */
    public boolean isNoMediaDirectory(File directory) {
        boolean result;
        try {
            result = directory.getName().startsWith(".") || new File(directory, ".nomedia").exists();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * onFileFound gets both directory and file paths, on the UI thread; onScanStarted runs on the
     * thread that calls a start method, and onScanResult on the main thread through finishScan.
     */
    public interface ScanCallback {
        void onFileFound(String path);

        void onScanResult(List<Song> songs);

        void onScanStarted();
    }
}
