/*
 * Plays one audio file handed over by a VIEW intent, in a small full-screen player. onCreate asks
 * for storage or media-audio permission, and a grant leads to initPlayer and handleIntent.
 * handleIntent runs SongLoadTask, which turns the Uri into a Song on a background thread through
 * MediaStore, the DAO path lookup, file tags or a copy into the cache directory. onSongLoaded
 * fills the labels and starts PlayerPrepareTask, which prepares MediaPlayerWrapper off the main
 * thread and then starts playback and the progress ticker. The playerReady flag guards each call
 * into the player, and onStop tears everything down and finishes unless keepPlaying is set.
 */
package com.music.player.simple.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Song;
import com.utility.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.ui2.ProgressTicker;

import app.ui3.AppUtil;

import fileutils.FileCheckUtils;

import data.DataManager;

import permission.PermissionRequest;

import player.MediaPlayerWrapper;

/**
 * Receives completion and error callbacks from MediaPlayerWrapper, both handled near the end of
 * the class.
 */
public class MiniPlayerActivity extends AppCompatActivity implements MediaPlayerWrapper.PlayerCompletionListener, MediaPlayerWrapper.PlayerErrorListener {
    @BindView(R.id.cvImage)
    CardView cvImage;
    @BindView(R.id.ivAlbumArt)
    ImageView ivAlbumArt;
    @BindView(R.id.ivBackground)
    ImageView ivBackground;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    private Context context;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.rlParent)
    View mainScreen;
    private Song song;
    /**
     * Copied from the loaded Song, not from the player. It is the denominator when a playback
     * position is turned into seek bar progress, so it must be in the same unit as player
     * positions.
     */
    private long songDuration;
    @BindView(R.id.play_elapsed_time)
    TextView play_elapsed_time;
    @BindView(R.id.play_play)
    ImageView play_play;
    @BindView(R.id.play_progress)
    SeekBar play_progress;
    @BindView(R.id.play_total_time)
    TextView play_total_time;
    private GreenDAOHelper daoHelper;
    private MediaPlayerWrapper player;
    private AudioManager audioManager;
    /**
     * Set by onCompletion so that the next play press restarts the progress ticker that completion
     * cleared.
     */
    private boolean wasPaused;
    @BindView(R.id.tvArtist)
    TextView tvArtist;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    AdView adView;
    /**
     * Kept only so onBackPressed can cancel the running load.
     */
    private SongLoadTask loadTask;
    /**
     * Runs progressUpdater. Clearing its queue with removeCallbacksAndMessages(null) is how every
     * caller stops the ticker.
     */
    private Handler handler = new Handler();
    /**
     * Written by copyToTempFile from the provider's display-name and size columns.
     */
    String fileName = "";
    long fileSize = 0;
    /**
     * Pauses on transient or permanent focus loss. Any other change, including a later gain,
     * leaves playback as it is, so nothing resumes it automatically.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        MiniPlayerActivity.this.pausePlayback();
                        return;
                    default:
                        return;
                }
            }
        }
    };
    /**
     * Reset to false in onResume. onStop releases the player and finishes the activity whenever it
     * is false.
     */
    boolean keepPlaying = false;
    /**
     * True only after MediaPlayerWrapper.prepare succeeded. releasePlayer and onError clear it,
     * and the player helpers below return a failure value instead of touching the player while it
     * is false.
     */
    private boolean playerReady = false;
    /**
     * The hooks below are called by ProgressTicker. onQuarterTick reposts this same runnable 250
     * ms later, which keeps the loop alive after startProgressUpdates posts it the first time.
     */
    private Runnable progressUpdater = new ProgressTicker() {
        @Override
        protected void onSecondTick() {
            MiniPlayerActivity activity = MiniPlayerActivity.this;
            activity.updateProgressDisplay(activity.getCurrentPosition());
        }

        @Override
        protected boolean isPlaybackActive() {
            return MiniPlayerActivity.this.isPlaying();
        }

        @Override
        protected void onQuarterTick() {
            MiniPlayerActivity.this.handler.postDelayed(this, 250);
        }
    };

    /**
     * Runs on the main thread from SongLoadTask.onPostExecute. The spinner is hidden either way,
     * and a null Song means no resolver could handle the Uri, so the screen closes.
     */
    private void onSongLoaded(Song loaded) {
        this.mProgressLoading.setVisibility(View.GONE);
        this.song = loaded;
        if (loaded == null) {
            finish();
        } else {
            bindSongInfo();
        }
    }

    /**
     * Returns false when nothing is prepared or pause throws. The button image changes only after
     * a successful pause.
     */
    private boolean pausePlayback() {
        if (!this.playerReady) {
            return false;
        }
        try {
            this.player.pause();
            this.play_play.setImageResource(2131231123);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Returns -1 when the player is not ready or in an illegal state. updateProgressDisplay shows
     * the default position text for that value, because -1 is below 1000.
     */
    private int getCurrentPosition() {
        if (!this.playerReady) {
            return -1;
        }
        try {
            return this.player.getCurrentPosition();
        } catch (IllegalStateException unused) {
            return -1;
        }
    }

    /**
     * Does nothing unless a prepared player exists. It also gives back the audio focus that
     * startPlayback requested.
     */
    private void releasePlayer() {
        if (!this.playerReady) {
            return;
        }
        if (this.player != null) {
            this.player.release();
        }
        this.playerReady = false;
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this.audioFocusListener);
        }
    }

    /**
     * Returns the requested position even when no seek happened because the player is not ready.
     * Only an IllegalStateException yields -1.
     */
    private int seekTo(int positionMs) {
        try {
            if (this.playerReady) {
                this.player.seekTo(positionMs);
            }
            return positionMs;
        } catch (IllegalStateException unused) {
            return -1;
        }
    }

    /**
     * Does the blocking prepare off the main thread and decides on the main thread whether to
     * play.
     */
    private class PlayerPrepareTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (MiniPlayerActivity.this.song != null) {
                try {
                    // A failed prepare is swallowed here and simply leaves playerReady false.
                    MiniPlayerActivity.this.preparePlayer(MiniPlayerActivity.this.song.getData());
                } catch (Exception unused) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Plays only when preparation succeeded and the activity is still alive.
                if (!MiniPlayerActivity.this.playerReady || MiniPlayerActivity.this.isDestroyed() || MiniPlayerActivity.this.isFinishing()) {
                    // The activity is alive but preparation failed: nothing to start, and the play
                    // button can trigger another attempt through bindSongInfo.
                    if (!MiniPlayerActivity.this.isFinishing() && !MiniPlayerActivity.this.isDestroyed()) {
                        return;
                    }
                    // The activity was finishing or destroyed while preparing, so a player created
                    // in the background is released here rather than left running.
                    if (MiniPlayerActivity.this.player != null) {
                        MiniPlayerActivity.this.player.release();
                        return;
                    }
                    return;
                }
                MiniPlayerActivity.this.startPlayback();
                // startPlayback already posts the ticker. This second call clears the queue and
                // reposts, so only one chain of ticks stays pending.
                MiniPlayerActivity.this.startProgressUpdates();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Called from onSongLoaded and again from onPlay when startPlayback fails. Each call starts a
     * fresh PlayerPrepareTask for the current song.
     */
    private void bindSongInfo() {
        Song current = this.song;
        if (current != null) {
            this.songDuration = current.duration;
            this.tvTitle.setText(this.song.title);
            this.tvTitle.setSelected(true);
            this.tvArtist.setText(this.song.artistName);
            String totalTime = AppUtil.formatDuration(this.songDuration);
            this.play_total_time.setText(totalTime);
            new PlayerPrepareTask().execute(new Void[0]);
        }
    }

    /**
     * Runs on the background thread. The wrapper is reused if one exists, and the listeners and
     * the ready flag are set only when prepare reports success.
     */
    private void preparePlayer(String path) {
        if (this.player == null) {
            this.player = new MediaPlayerWrapper(this);
        }
        if (this.player.prepare(this, path)) {
            this.player.setOnCompletionListener(this);
            this.player.setOnErrorListener(this);
            this.playerReady = true;
        }
    }

    /**
     * Runs only after permission is granted. The seek bar is wired before the intent is handled,
     * and the spinner stays up until onSongLoaded hides it.
     */
    private void initPlayer() {
        this.daoHelper = DataManager.getInstance().getDaoHelper();
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setupSeekBar();
        this.mProgressLoading.setVisibility(View.VISIBLE);
        handleIntent(getIntent());
    }

    /**
     * Requests music-stream audio focus before every start. A start that throws
     * IllegalStateException returns false, which onPlay uses to re-prepare the song.
     */
    private boolean startPlayback() {
        if (!this.playerReady) {
            return false;
        }
        try {
            this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            this.player.start();
            // Same image call as pausePlayback, onCompletion and onError, but with a different
            // resource.
            this.play_play.setImageResource(2131231111);
            startProgressUpdates();
            return true;
        } catch (IllegalStateException unused) {
            return false;
        }
    }

    /**
     * Used by the skip buttons so the labels move at once instead of waiting for the next tick.
     */
    private void refreshProgress() {
        updateProgressDisplay(getCurrentPosition());
    }

    /**
     * Below API 33 it asks for both external-storage permissions; from 33 on it asks only for
     * READ_MEDIA_AUDIO. Both results lead to initPlayer or showPermissionDenied. The cast works
     * because onCreate sets context to this activity before calling here.
     */
    private void requestStoragePermission() {
        PermissionRequest permissionRequest = new PermissionRequest((Activity) this.context);
        if (Build.VERSION.SDK_INT < 33) {
            permissionRequest.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(granted -> onPermissionResult(granted), error -> logPermissionError(error));
        } else {
            permissionRequest.request("android.permission.READ_MEDIA_AUDIO").subscribe(granted -> onMediaPermissionResult(granted), error -> logMediaPermissionError(error));
        }
    }

    /**
     * Anything under one second, including the -1 "not ready" value, shows the default position
     * string. The seek bar maximum is 100 (see setupSeekBar), so percentOf's result is read on
     * that 0–100 scale.
     */
    private void updateProgressDisplay(int positionMs) {
        if (positionMs < 1000) {
            this.play_elapsed_time.setText(R.string.default_position);
        } else {
            String elapsed = AppUtil.formatDuration(positionMs);
            this.play_elapsed_time.setText(elapsed);
        }
        int percentOf = AppUtil.percentOf(positionMs, this.songDuration);
        this.play_progress.setProgress(percentOf);
    }

    /**
     * Returns the player's own duration, or -1 when it is not prepared. The seek bar uses this
     * value, while the labels use songDuration.
     */
    private int getDuration() {
        if (!this.playerReady) {
            return -1;
        }
        try {
            return this.player.getDuration();
        } catch (IllegalStateException unused) {
            return -1;
        }
    }

    /**
     * Builds a Song from the file's own tags, with -1 for the id, album id and artist id and 0 for
     * track, year and date. Title, album and artist stay null when a tag is missing. It returns
     * null for a null path or a source the retriever cannot open, and the retriever is released in
     * every case.
     */
    private Song extractSongMetadata(String path) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            long duration = 0;
            try {
                // A missing or non-numeric duration tag leaves the duration at 0 instead of
                // failing the whole Song.
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception unused) {
            }
            return new Song(-1, title, 0, 0, duration, path, 0, -1, album, -1, artist);
        } catch (Exception unused) {
            return null;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Reached from initPlayer and onNewIntent. Only ACTION_VIEW is handled, a VIEW intent without
     * data closes the screen, and other actions are ignored.
     */
    private void handleIntent(Intent intent) {
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            try {
                Uri data = intent.getData();
                if (data == null) {
                    finish();
                    return;
                }
                SongLoadTask task = new SongLoadTask();
                // Stored before execute so that a back press during the load can cancel this task.
                this.loadTask = task;
                task.execute(new Uri[]{data});
            } catch (Exception unused) {
            }
        }
    }

    private boolean isPlaying() {
        // The short-circuit keeps the player from being queried before it is prepared.
        return this.playerReady && this.player.isPlaying();
    }

    /**
     * Error path of the pre-33 permission request; only the message is logged.
     */
    private static void logPermissionError(Throwable th) {
        DebugLog.loge(th.getMessage());
    }

    /**
     * Error path of the READ_MEDIA_AUDIO request.
     */
    private static void logMediaPermissionError(Throwable th) {
        DebugLog.loge(th.getMessage());
    }

    private void setupSeekBar() {
        this.play_progress.setProgress(0);
        // A maximum of 100 makes progress a percentage of the track.
        this.play_progress.setMax(100);
        this.play_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from updateProgressDisplay arrive with fromUser false, so only
                // real drags seek and there is no feedback loop.
                if (fromUser) {
                    // Percent to milliseconds, for example a 200000 ms track at progress 25 gives
                    // 200000 * 25 / 100 = 50000. The product is an int, so it stays in range only
                    // for durations up to about 21,474,836 ms.
                    int duration = (MiniPlayerActivity.this.getDuration() * progress) / 100;
                    MiniPlayerActivity.this.seekTo(duration);
                    String formatDuration = AppUtil.formatDuration(duration);
                    MiniPlayerActivity.this.play_elapsed_time.setText(formatDuration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Action of the denied-permission snackbar, so the user can ask again.
     */
    private void onGrantClicked(View view) {
        requestStoragePermission();
    }

    private void onPermissionResult(Boolean granted) {
        // Boolean is auto-unboxed; true continues into the normal start-up path.
        if (granted) {
            initPlayer();
        } else {
            showPermissionDenied();
        }
    }

    private void onMediaPermissionResult(Boolean granted) {
        if (granted) {
            initPlayer();
        } else {
            showPermissionDenied();
        }
    }

    /**
     * Shows a toast plus an indefinite snackbar whose action repeats the permission request.
     */
    public void showPermissionDenied() {
        AppUtil.showToastResId(this.context, R.string.lbl_alert_storage_permission_denied);
        Snackbar.make(this.mainScreen, getString(R.string.lbl_permission_storage_denied), Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.GREEN).setAction(getString(R.string.lbl_grant), view -> onGrantClicked(view)).show();
    }

    /**
     * Resolves the intent Uri to a Song in doInBackground and hands it back on the main thread
     * through onSongLoaded.
     */
    private class SongLoadTask extends AsyncTask<Uri, Integer, Song> {

        @Override
        protected Song doInBackground(Uri... uris) {
            // Only the first Uri is used.
            return resolveSong(uris);
        }

        @Override
        protected void onPostExecute(Song song) {
            deliverSong(song);
        }

        protected void deliverSong(Song song) {
            MiniPlayerActivity.this.onSongLoaded(song);
        }

        protected Song resolveSong(Uri... uris) {
            return resolveUri(uris[0]);
        }

        /**
         * Content and file Uris go to their own resolvers. The scheme match is exact and
         * case-sensitive, and any other scheme yields null, which closes the activity.
         */
        private Song resolveUri(Uri uri) {
            Song resolved;
            if (uri.getScheme().equals("content")) {
                resolved = playContentUri(uri);
            } else if (!uri.getScheme().equals("file")) {
                return null;
            } else {
                resolved = playFileUri(uri);
            }
            return resolved;
        }

        /**
         * Tries the app database by path first, then the file's tags, then a cache copy. An
         * exception in the first two steps falls through to the copy.
         */
        private Song playFileUri(Uri uri) {
            Log.d("FloatingPlayerActivity", "playFile() path = " + uri.getPath());
            Song song = null;
            try {
                song = MiniPlayerActivity.this.daoHelper.getSongByPath(uri.getPath());
                if (song == null) {
                    MiniPlayerActivity activity = MiniPlayerActivity.this;
                    song = activity.extractSongMetadata(getFilePath(activity.context, uri));
                }
            } catch (Exception unused) {
            }
            if (song == null) {
                return copyUriToCache(uri);
            }
            return song;
        }

        /**
         * Tries the MediaStore row for the resolved path, then the tags of that path, then a cache
         * copy as the last resort.
         */
        private Song playContentUri(Uri uri) {
            Log.d("FloatingPlayerActivity", "playContent() " + uri);
            Song song = null;
            try {
                song = queryMediaStoreSong(uri);
                if (song == null) {
                    MiniPlayerActivity activity = MiniPlayerActivity.this;
                    song = activity.extractSongMetadata(getFilePath(activity.context, uri));
                }
            } catch (Exception unused) {
            }
            if (song == null) {
                return copyUriToCache(uri);
            }
            return song;
        }

        /**
         * The projection order fixes the cursor indices 0 to 10 read below. Rows whose file no
         * longer exists are skipped. If several rows share the path, the last existing one wins.
         */
        private Song queryMediaStoreSong(Uri uri) {
            Cursor cursor = null;
            Song song = null;
            try {
                ContentResolver contentResolver = MiniPlayerActivity.this.context.getContentResolver();
                // Thirteen columns are requested, and only the first eleven are read below.
                String[] projection = {"_id", "title", "track", "year", "duration", "_data", "date_modified", "album_id", "album", "artist_id", "artist", "date_added", "_size"};
                Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String filePath = getFilePath(MiniPlayerActivity.this.context, uri);
                if (filePath == null) {
                    return null;
                }
                // Looks for rows in the external audio table whose _data equals the resolved path.
                cursor = contentResolver.query(contentUri, projection, "_data=?", new String[]{filePath}, null);
                if (cursor == null) {
                    return null;
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        int id = cursor.getInt(0);
                        String title = cursor.getString(1);
                        int track = cursor.getInt(2);
                        int year = cursor.getInt(3);
                        long duration = cursor.getLong(4);
                        String data = cursor.getString(5);
                        long dateModified = cursor.getLong(6);
                        long albumId = cursor.getLong(7);
                        String albumName = cursor.getString(8);
                        int artistId = cursor.getInt(9);
                        String artistName = cursor.getString(10);
                        File file = new File(data);
                        if (!file.exists()) {
                            // A row pointing at a deleted file is skipped but still logged, and
                            // any Song from an earlier row is kept.
                            DebugLog.loge("Path not exist: " + data);
                        } else {
                            try {
                                // FileCheckUtils decides whether the file name should replace the
                                // stored title.
                                if (FileCheckUtils.shouldUseFileName(MiniPlayerActivity.this.context, data)) {
                                    // Drops the extension, so "song.mp3" becomes "song"; a name
                                    // without a dot stays whole.
                                    int dotIndex = file.getName().lastIndexOf(".");
                                    title = dotIndex >= 0 ? file.getName().substring(0, dotIndex) : file.getName();
                                }
                                // a stored duration of 0 or 9999999 is read from the file instead
                                if (duration == 0 || duration == 9999999) {
                                    try {
                                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                        retriever.setDataSource(data);
                                        try {
                                            // When the tag is missing or not a number, the
                                            // duration ends up 0.
                                            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                        } catch (Exception unused) {
                                            duration = 0;
                                        } finally {
                                            try {
                                                retriever.release();
                                            } catch (Exception unused) {
                                            }
                                        }
                                    } catch (Exception unused) {
                                    }
                                }
                            } catch (Exception unused) {
                            }
                            // Null album or artist names from the row become the "<unknown>"
                            // placeholder.
                            String album = albumName == null ? "<unknown>" : albumName;
                            String artist = artistName == null ? "<unknown>" : artistName;
                            song = new Song(id, title, track, year, duration, data, dateModified, albumId, album, artistId, artist);
                        }
                    } catch (Exception e) {
                        // An error in one row is printed and the loop moves on to the next row.
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception unused) {
                    }
                }
            }
            return song;
        }

        /**
         * Maps a Uri to a file path, or null. A primary external-storage document
         * "primary:Music/a.mp3" becomes the external storage directory plus "/Music/a.mp3", and
         * any other volume falls through to null. Download documents need a numeric id, which is
         * appended to the public downloads Uri. Media documents such as "audio:42" query the
         * matching MediaStore table with _id=42. Other content Uris query their own _data column,
         * and file Uris return their path.
         */
        public String getFilePath(Context context, Uri uri) {
            Uri contentUri;
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    // Long.parseLong throws on a non-numeric document id, and the callers' catch
                    // blocks absorb it.
                    return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(DocumentsContract.getDocumentId(uri))), null, null);
                } else {
                    if (isMediaDocument(uri)) {
                        if (isGoogleDriveUri(uri)) {
                            try {
                                return copyToTempFile(uri, context);
                            } catch (Exception unused) {
                                return null;
                            }
                        } else {
                            String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                            String type = idParts[0];
                            if ("image".equals(type)) {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type)) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type)) {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                // An unknown type gives no table to query, so the lookup ends with
                                // null.
                                contentUri = null;
                            }
                            return queryDataColumn(context, contentUri, "_id=?", new String[]{idParts[1]});
                        }
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                if (isGooglePhotosUri(uri)) {
                    // For this authority the last path segment is returned as the path without a
                    // query.
                    return uri.getLastPathSegment();
                }
                return queryDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        }

        public boolean isExternalStorageDocument(Uri uri) {
            return "com.android.externalstorage.documents".equals(uri.getAuthority());
        }

        public boolean isDownloadsDocument(Uri uri) {
            return "com.android.providers.downloads.documents".equals(uri.getAuthority());
        }

        public boolean isMediaDocument(Uri uri) {
            return "com.android.providers.media.documents".equals(uri.getAuthority());
        }

        public boolean isGooglePhotosUri(Uri uri) {
            return "com.google.android.apps.photos.content".equals(uri.getAuthority());
        }

        private boolean isGoogleDriveUri(Uri uri) {
            return "com.google.android.apps.docs.storage".equals(uri.getAuthority()) || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority());
        }

        /**
         * Returns the _data value of the first row. It returns null when there is no row, the
         * value is null, the column is absent or the query throws, and the cursor is closed in
         * every case.
         */
        public String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
            Cursor cursor = null;
            String[] projection = {"_data"};
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    if (path != null) {
                        return path;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        /**
         * Last resort. The stream is copied into a new temp file in the cache directory and tags
         * are read from that copy, so the returned Song's path points at the cache file.
         */
        private Song copyUriToCache(Uri uri) {
            Song song = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            File file = null;
            try {
                byte[] buffer = new byte[8192];
                inputStream = MiniPlayerActivity.this.getContentResolver().openInputStream(uri);
                file = File.createTempFile("cached-download-", ".bin", MiniPlayerActivity.this.getCacheDir());
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                    // Checked after each 8 KB chunk. A cancel(false) from onBackPressed turns into
                    // an IOException here, which deletes the partial file.
                    if (isCancelled()) {
                        throw new IOException("Canceled");
                    }
                }
                // The finished copy is kept while the app runs and is only marked for deletion
                // when the VM exits.
                file.deleteOnExit();
            } catch (IOException e) {
                if (file != null) {
                    file.delete();
                }
                return null;
            } catch (Exception e) {
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException unused) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException unused) {
                    }
                }
            }
            if (file != null) {
                try {
                    song = MiniPlayerActivity.this.extractSongMetadata(file.getPath());
                } catch (Exception unused) {
                }
            }
            return song;
        }

        /**
         * Stores the provider's display name and size in the activity fields, then copies the
         * content in 10 KB chunks to a temp file in the cache directory. It returns that path, or
         * null after deleting any partial file.
         */
        public String copyToTempFile(Uri uri, Context context) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            int nameIndex = cursor.getColumnIndex("_display_name");
            int sizeIndex = cursor.getColumnIndex("_size");
            cursor.moveToFirst();
            MiniPlayerActivity.this.fileName = cursor.getString(nameIndex);
            MiniPlayerActivity.this.fileSize = cursor.getLong(sizeIndex);
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            File file = null;
            try {
                file = File.createTempFile("cached-download-", ".bin", context.getCacheDir());
                inputStream = context.getContentResolver().openInputStream(uri);
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[10240];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                    // Same cancellation check as in copyUriToCache, so a back press stops long
                    // copies between chunks.
                    if (isCancelled()) {
                        throw new IOException("Canceled");
                    }
                }
                file.deleteOnExit();
                return file.getPath();
            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
                if (file != null) {
                    file.delete();
                }
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException unused) {
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException unused) {
                    }
                }
            }
        }
    }

    /**
     * Shows the position as the full song duration and stops the ticker by clearing the handler
     * queue. wasPaused makes the next play press restart the ticker.
     */
    @Override
    public void onCompletion() {
        this.play_play.setImageResource(2131231123);
        if (this.play_progress != null) {
            // The long duration is narrowed to int to match the position parameter.
            updateProgressDisplay((int) this.songDuration);
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        }
        this.wasPaused = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out behind the status bar, which is then made transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_mini_player);
        // Must be set before requestStoragePermission, which casts it to an Activity.
        // ButterKnife.bind must run before any view field is touched.
        this.context = this;
        ButterKnife.bind(this);
        requestStoragePermission();
    }

    @Override
    public void onBackPressed() {
        if (this.loadTask != null) {
            try {
                // cancel(false) does not interrupt the thread. The copy loops notice it through
                // isCancelled.
                this.loadTask.cancel(false);
            } catch (Exception unused) {
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        try {
            // Pause first so the button state matches, then release the player and audio focus.
            // Failures are ignored so super.onDestroy still runs.
            pausePlayback();
            releasePlayer();
        } catch (Exception unused) {
        }
        super.onDestroy();
    }

    @OnClick(2131296335)
    void onPlayaction_prev_10() {
        // Skip back 10 s from the current position. While nothing is prepared, getCurrentPosition
        // gives -1 and seekTo does not seek.
        seekTo(getCurrentPosition() - 10000);
        refreshProgress();
    }

    @OnClick(2131296336)
    void onPlayaction_prev_30() {
        seekTo(getCurrentPosition() - 30000);
        refreshProgress();
    }

    @OnClick(2131296328)
    void onPlayaction_next_10() {
        // Forward skip, for example 65000 + 30000 = 95000 ms. The labels are refreshed right away.
        seekTo(getCurrentPosition() + 10000);
        refreshProgress();
    }

    @OnClick(2131296329)
    void onPlayaction_next_30() {
        seekTo(getCurrentPosition() + 30000);
        refreshProgress();
    }

    @OnClick(2131297022)
    void onPlayClose() {
        // Goes through onBackPressed so a load still in progress is cancelled too.
        onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new file before it is
        // loaded.
        setIntent(intent);
        handleIntent(intent);
    }

    public void startProgressUpdates() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        // Clearing first guarantees one pending ticker, but it also drops any other message on
        // this handler. The first tick comes 250 ms later.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(this.progressUpdater, 250);
    }

    @OnClick(2131297024)
    void onPlay() {
        // Toggles playback. If startPlayback fails because nothing is prepared, bindSongInfo
        // re-prepares the song and PlayerPrepareTask starts playback once that is done.
        if (isPlaying()) {
            pausePlayback();
        } else {
            if (!startPlayback()) {
                bindSongInfo();
            }
            // After completion the ticker was stopped, so it is posted again here.
            if (this.wasPaused) {
                this.wasPaused = false;
                startProgressUpdates();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any earlier request to keep playing is dropped once the screen is back in front.
        this.keepPlaying = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen releases the player, stops the ticker and closes the activity, so
        // playback does not continue in the background.
        if (!this.keepPlaying) {
            pausePlayback();
            releasePlayer();
            this.handler.removeCallbacksAndMessages(null);
            finish();
        }
    }

    @Override
    public boolean onError(boolean retry) {
        // Cleared first so other player calls stop using the broken instance. The old wrapper is
        // then released and replaced with a fresh one.
        this.playerReady = false;
        this.player.release();
        this.player = new MediaPlayerWrapper(this);
        this.play_play.setImageResource(2131231123);
        // With retry, the current song is prepared again on the new wrapper and starts on success;
        // otherwise the user is told the file cannot be played.
        if (retry) {
            new PlayerPrepareTask().execute(new Void[0]);
        } else {
            AppUtil.showToastResId(this, R.string.unplayable_file);
        }
        return false;
    }
}
