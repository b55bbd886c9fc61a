/*
 * Keeps a queue of songs and a play order over its indices, and drives one MediaPlayer through a
 * synchronous open, start, pause and completion cycle. Commands come from start intents, the bound
 * local binder, the media session, focus changes, the noisy broadcast, the shake sensor and the
 * sleep timer, and all of them end in the same few transport methods. Those methods share the
 * queue, order, position, nextIndex, prepared and playing fields. Most changes end in
 * notifyChange, which broadcasts inside the app's own package and refreshes the session,
 * notification and widgets. The queue paths, position and seek are saved to private preferences
 * and replayed by restoreQueue at the end of onCreate.
 */
package com.music.player.simple.pservices;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.music.player.simple.data.models.AudioBook;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.appwidgets.Widget4x1CardReceiver;
import com.music.player.simple.pservices.appwidgets.Widget4x1ClassicReceiver;
import com.music.player.simple.pservices.appwidgets.Widget4x2Receiver;
import com.music.player.simple.pservices.appwidgets.Widget4x5Receiver;
import com.music.player.simple.pservices.appwidgets.Widget5x1Receiver;
import com.music.player.simple.pservices.appwidgets.Widget5x2Receiver;
import com.music.player.simple.pservices.appwidgets.Widget5x5Receiver;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.notification.BaseNotifier;
import app.notification.MediaNotifier;
import app.ui3.AppUtil;
import data.DataManager;
import v3.SettingsPrefs;
import effects.EqualizerEffect;
import o4.AudioBookUtils;

/**
 * Plays the queue with one MediaPlayer, keeps the notification, widgets and media session in step,
 * and tells the screens through the "com.music.player.simple.*changed" broadcasts.
 * Repeat: 0 off, 1 all, 2 one. Shuffle: 0 off, 1 on.
 */
public class PlayMusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * onCreate sets this to null.
     */
    public static PlayMusicService oldInstance;

    /**
     * Every action and broadcast name below is this prefix plus a suffix, and onStartCommand
     * switches on the action strings.
     */
    public static final String PREFIX = "com.music.player.simple.";
    public static final String ACTION_TOGGLE_PAUSE = PREFIX + "togglepause";
    public static final String ACTION_SKIP = PREFIX + "skip";
    public static final String ACTION_REWIND = PREFIX + "rewind";
    public static final String ACTION_PLAY = PREFIX + "play";
    public static final String ACTION_PAUSE = PREFIX + "pause";
    public static final String ACTION_PRE_10S = PREFIX + "pre10s";
    public static final String ACTION_NEXT_OR_QUIT = PREFIX + "nextorquitorpause";
    public static final String ACTION_QUIT_OR_PAUSE = PREFIX + "quitorpause";
    public static final String ACTION_QUIT = PREFIX + "quitservice";
    public static final String ACTION_SHUFFLE = PREFIX + "toggleshuffle";
    public static final String ACTION_REPEAT = PREFIX + "cyclerepeat";
    public static final String META_CHANGED = PREFIX + "metachanged";
    public static final String PLAY_STATE_CHANGED = PREFIX + "playstatechanged";
    public static final String QUEUE_CHANGED = PREFIX + "queuechanged";
    public static final String SHUFFLE_MODE_CHANGED = PREFIX + "shufflemodechanged";
    public static final String REPEAT_MODE_CHANGED = PREFIX + "repeatmodechanged";
    public static final String START_RESTORE_QUEUE = PREFIX + "startrestorequeue";
    public static final String END_RESTORE_QUEUE = PREFIX + "endrestorequeue";
    public static final String APP_WIDGET_UPDATE = PREFIX + "appwidgetupdate";
    /**
     * widgetReceiver reads this extra to choose one widget family; with no name, updateWidget
     * refreshes every placed family.
     */
    public static final String EXTRA_APP_WIDGET_NAME = "com.music.player.simpleapp_widget_name";

    /**
     * Name of the private preferences file that holds shuffle_mode, repeat_mode, queue, position
     * and seek.
     */
    private static final String PREFS = "playing_queue";

    /**
     * Handed to in-process clients by onBind; LocalBinder.getService returns this instance.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Fades, the sleep timer and the run helpers are all posted here, so they run on the main
     * thread in posting order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * position, nextIndex and every entry of order index into this list, so each edit must shift
     * those values or rebuild them.
     */
    private final List<Song> queue = new ArrayList<>();
    // Play order over queue indices; identity when shuffle is off.
    private final List<Integer> order = new ArrayList<>();
    /**
     * Index in queue of the current song, or -1 when the queue is empty; the edit methods keep it
     * within range.
     */
    private int position = -1;
    /**
     * A one-shot pick for the next song from setNextIndex. nextPosition consumes it and puts back
     * -1, and inserts and removals shift it.
     */
    private int nextIndex = -1;
    private int shuffleMode = 0;
    private int repeatMode = 0;
    /**
     * Raised by one each time repeat-one restarts the song in onCompletion; resetQueueState sets
     * it back to zero.
     */
    private int repeatCount = 0;
    /**
     * Applied to the player only while prepared and on API 23 or later, through applySpeed.
     */
    private float playbackSpeed = 1.0f;

    private MediaPlayer player;
    /**
     * True only after openCurrent's synchronous prepare has succeeded. stopPlayer, onError and the
     * start of openCurrent clear it, and every call that needs a ready player checks it first.
     */
    private boolean prepared = false;
    /**
     * The service's own play state. With Fade volume on it goes false before the player stops, and
     * fadeTask reads that to tell a fade-out that ends in a pause.
     */
    private boolean playing = false;
    /**
     * Set only on a transient focus loss, so a later focus gain resumes playback only then; play
     * clears it.
     */
    private boolean pausedByFocusLoss = false;
    /**
     * Once true, notifyChange still broadcasts but no longer touches the session, notification or
     * widgets.
     */
    private boolean destroyed = false;

    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private MediaSessionCompat mediaSession;
    private BaseNotifier notifier;
    private EqualizerEffect effects;
    private SensorManager sensorManager;
    private ShakeListener shakeListener;

    // Fade volume: the player's volume moves to fadeTarget in FADE_STEPS steps over FADE_MS; a
    // fade down to silence ends in the pause.
    private static final long FADE_MS = 500;
    /**
     * With 10 steps the volume moves by 0.1 every 50 ms, so a full fade from 0 to 1 takes ten
     * ticks, or 500 ms.
     */
    private static final int FADE_STEPS = 10;
    private float volume = 1f;
    private float fadeTarget = 1f;
    /**
     * Each run moves the volume one step toward fadeTarget and reposts itself until the volume
     * lands on that target.
     */
    private final Runnable fadeTask = new Runnable() {
        @Override
        public void run() {
            // Once the player has been reset or released the fade simply stops, and it does not
            // repost.
            if (player == null || !prepared) {
                return;
            }
            float step = 1f / FADE_STEPS;
            // Math.min and Math.max clamp the last step, so float rounding cannot overshoot; for
            // example 0.9 plus 0.1 stops at exactly 1.0, and the equality test below ends the
            // loop.
            volume = fadeTarget > volume ? Math.min(fadeTarget, volume + step) : Math.max(fadeTarget, volume - step);
            player.setVolume(volume, volume);
            // At the target it pauses only after a fade down to silence that pause asked for. A
            // play in between calls startPlayer, which removes this task before it gets this far.
            if (volume != fadeTarget) {
                mainHandler.postDelayed(this, FADE_MS / FADE_STEPS);
            } else if (volume == 0f && !playing && player.isPlaying()) {
                player.pause();
            }
        }
    };

    /**
     * elapsedRealtime deadline of the sleep timer, or 0 when no timer is set.
     */
    private long sleepAt = 0;
    private final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before pausing so getSleepTimerRemaining reports 0 once the timer has fired.
            sleepAt = 0;
            pause();
        }
    };

    /**
     * Handles APP_WIDGET_UPDATE broadcasts by passing the widget name and ids straight to
     * updateWidget.
     */
    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWidget(intent.getStringExtra(EXTRA_APP_WIDGET_NAME),
                    intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        }
    };

    /**
     * Pauses whenever the system reports that audio is becoming noisy, such as when headphones are
     * unplugged.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
        }
    };

    /**
     * Lets clients bound in the same process call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public PlayMusicService getService() {
            return PlayMusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The repository must be ready before restoreQueue looks songs up by path, which happens
        // at the end of this method.
        DataManager.getInstance().init(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The player is created before getPlayerEffects, because the equalizer attaches to its
        // audio session id.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        getPlayerEffects();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // Both modes are loaded before restoreQueue, so its buildOrder already shuffles when
        // shuffle was left on.
        shuffleMode = prefs.getInt("shuffle_mode", 0);
        repeatMode = prefs.getInt("repeat_mode", 0);
        // If session setup fails, mediaSession stays null and updateSession skips every session
        // update.
        try {
            // Media buttons reach PeripheralsMediaButtonReceiver through an immutable intent.
            ComponentName buttons = new ComponentName(this, PeripheralsMediaButtonReceiver.class);
            PendingIntent buttonIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(buttons), AppUtil.withImmutableFlag(0));
            mediaSession = new MediaSessionCompat(this, "PlayMusicService", buttons, buttonIntent);
            mediaSession.setCallback(new SessionCallback());
            mediaSession.setActive(true);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        // The notifier must be attached before restoreQueue, because notifyChange calls it.
        notifier = new MediaNotifier();
        notifier.attach(this);
        AppUtil.registerReceiverCompat(this, widgetReceiver, new IntentFilter(APP_WIDGET_UPDATE));
        AppUtil.registerReceiverCompat(this, noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Cleared here and never set elsewhere in this class.
        oldInstance = null;
        // Runs last so that the player, session, notifier and receivers all exist when
        // restoreQueue opens the saved song.
        restoreQueue();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start through startForegroundService must reach startForeground soon.
        if (intent == null || intent.getBooleanExtra("KEY_CALL_START_FORGROUNDSERVICE", true)) {
            // The extra defaults to true, so only an explicit false skips this step; a null intent
            // also promotes the service to the foreground.
            if (!notifier.isForeground()) {
                notifier.startDefaultForeground();
            }
        }
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case ACTION_TOGGLE_PAUSE:
                    if (isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case ACTION_SKIP:
                    next(true);
                    break;
                case ACTION_REWIND:
                    previous(true);
                    break;
                case ACTION_PLAY:
                    play();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_PRE_10S:
                    // Steps back ten seconds and clamps at zero; from 4,000 ms it seeks to 0, and
                    // from 25,000 ms it seeks to 15,000.
                    seekTo(Math.max(0, getSongProgressMillis() - 10000));
                    break;
                // While paused, this only takes the notification down through quit; the service
                // keeps running.
                case ACTION_NEXT_OR_QUIT:
                    if (isPlaying()) {
                        next(true);
                    } else {
                        quit();
                    }
                    break;
                // Pauses first if needed, so the place and state are saved before the notification
                // is cancelled.
                case ACTION_QUIT_OR_PAUSE:
                    if (isPlaying()) {
                        pause();
                    }
                    quit();
                    break;
                // Unlike the two quit actions above, release also calls stopSelf and ends the
                // service.
                case ACTION_QUIT:
                    release();
                    break;
                case ACTION_SHUFFLE:
                    toggleShuffleMode();
                    break;
                case ACTION_REPEAT:
                    cycleRepeatMode();
                    break;
            }
        }
        // The system will not recreate the service on its own after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Set first, so any notifyChange during teardown only broadcasts.
        destroyed = true;
        // Saved while the player still exists, because saveState reads the seek position from it.
        saveState();
        // A failed unregister is swallowed, so the rest of the teardown still runs.
        try {
            unregisterReceiver(widgetReceiver);
            unregisterReceiver(noisyReceiver);
        } catch (Exception ignored) {
        }
        // Unregisters the shake listener if it was registered.
        setShakeToChangeSongEnabled(false);
        abandonFocus();
        mainHandler.removeCallbacks(sleepTask);
        if (effects != null) {
            effects.release();
            effects = null;
        }
        if (mediaSession != null) {
            mediaSession.release();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playing = false;
        // Clears the static reference only if it still points to this instance.
        if (MusicPlayer.service == this) {
            MusicPlayer.service = null;
        }
        super.onDestroy();
    }

    // ---- queue

    public List<Song> getQueue() {
        // Returns the live backing list, not a copy; changing it directly skips the position and
        // order bookkeeping.
        return queue;
    }

    public List<Song> getPlayingList() {
        return queue;
    }

    public List<Song> getPlayingQueue() {
        return queue;
    }

    public int getQueueSize() {
        return queue.size();
    }

    public int getCurrentIndex() {
        return position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the Song.EMPTY_SONG sentinel when position is -1 or out of range, and callers test
     * for it by identity.
     */
    public Song getCurrentSong() {
        if (position >= 0 && position < queue.size()) {
            return queue.get(position);
        }
        return Song.EMPTY_SONG;
    }

    /**
     * Replaces the whole queue. An empty list falls through to resetQueue.
     */
    public void playList(List<Song> songs, int index, boolean playNow) {
        queue.clear();
        queue.addAll(songs);
        if (queue.isEmpty()) {
            resetQueue();
            return;
        }
        // Clamps the start index; with 5 songs, index 7 becomes 4 and -3 becomes 0.
        position = Math.max(0, Math.min(index, queue.size() - 1));
        // Built after position is set, so under shuffle the chosen song leads the order.
        buildOrder();
        notifyChange(QUEUE_CHANGED);
        openCurrent(playNow);
    }

    /**
     * Saves the audio-book place of the song that is being left.
     */
    public void prepareQueueChange() {
        saveAudioBookPosition();
    }

    /**
     * Clears only the one-shot next pick and the repeat count; the queue and position stay as they
     * are.
     */
    public void resetQueueState() {
        nextIndex = -1;
        repeatCount = 0;
    }

    /**
     * Closes the current queue before another replaces it: the song's place is kept and its
     * playback stopped. Returns whether it was playing.
     */
    public boolean pauseForQueueChange() {
        // Unlike pause, this stops the player at once with no fade, and it sends no broadcast and
        // does not save the queue state.
        boolean wasPlaying = isPlaying();
        saveAudioBookPosition();
        if (player != null && prepared) {
            player.pause();
        }
        playing = false;
        return wasPlaying;
    }

    /**
     * Out-of-range indices are ignored. playNow jumps to the song now; otherwise the song becomes
     * the one-shot next pick.
     */
    public void setQueuePosition(int index, boolean playNow) {
        if (index < 0 || index >= queue.size()) {
            return;
        }
        if (playNow) {
            skipToIndex(index);
        } else {
            setNextIndex(index);
        }
    }

    public void skipToIndex(int index) {
        if (index < 0 || index >= queue.size()) {
            return;
        }
        // Saved before position moves, because saveAudioBookPosition reads the current song.
        saveAudioBookPosition();
        position = index;
        nextIndex = -1;
        openCurrent(true);
    }

    public void setNextIndex(int index) {
        if (index >= 0 && index < queue.size()) {
            nextIndex = index;
        }
    }

    public void insertSong(int index, Song song) {
        // The index is clamped to 0 through size, so size appends. With position 3, inserting at 3
        // moves the current song to 4 and position follows; inserting at 5 leaves it alone.
        index = Math.max(0, Math.min(index, queue.size()));
        queue.add(index, song);
        if (index <= position) {
            position++;
        }
        if (nextIndex >= 0 && index <= nextIndex) {
            nextIndex++;
        }
        afterQueueEdit();
    }

    /**
     * Same shifting rule as insertSong, but by the number of songs; an empty list shifts nothing.
     */
    public void insertSongs(int index, List<Song> songs) {
        index = Math.max(0, Math.min(index, queue.size()));
        queue.addAll(index, songs);
        if (index <= position) {
            position += songs.size();
        }
        if (nextIndex >= 0 && index <= nextIndex) {
            nextIndex += songs.size();
        }
        afterQueueEdit();
    }

    /**
     * Appending never moves position or nextIndex.
     */
    public void addSong(Song song) {
        queue.add(song);
        afterQueueEdit();
    }

    public void addSongs(List<Song> songs) {
        queue.addAll(songs);
        afterQueueEdit();
    }

    public void removeFromQueue(Song song) {
        // Matches by cursorId, so every copy of the song is removed. The walk goes backwards, so
        // each removal does not skip the entry that slides into its place.
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (queue.get(i).cursorId == song.cursorId) {
                removeAt(i);
            }
        }
        afterQueueEdit();
    }

    public void removeAllFromQueue(List<Song> songs) {
        // Iterates over a copy, so passing the live queue itself from getQueue does not disturb
        // the loop while entries are removed.
        for (Song song : new ArrayList<>(songs)) {
            for (int i = queue.size() - 1; i >= 0; i--) {
                if (queue.get(i).cursorId == song.cursorId) {
                    removeAt(i);
                }
            }
        }
        afterQueueEdit();
    }

    public void removeQueueIndex(int index) {
        if (index >= 0 && index < queue.size()) {
            removeAt(index);
            afterQueueEdit();
        }
    }

    /**
     * Removes one entry and fixes nextIndex and position around it; the order list is rebuilt
     * afterwards by afterQueueEdit.
     */
    private void removeAt(int index) {
        queue.remove(index);
        if (index < nextIndex) {
            nextIndex--;
        } else if (index == nextIndex) {
            nextIndex = -1;
        }
        // Removing an earlier entry slides the current song down by one, so position follows it.
        if (index < position) {
            position--;
        } else if (index == position) {
            // Removing the current song either empties the queue and stops the player, or opens
            // the song that slid into its index and keeps the play state.
            if (queue.isEmpty()) {
                position = -1;
                stopPlayer();
            } else {
                // The song after the removed one takes its place.
                if (position >= queue.size()) {
                    // Removing the last song while it is current wraps around; with 5 songs and
                    // position 4, the queue shrinks to 4 and position becomes 0.
                    position = 0;
                }
                openCurrent(playing);
            }
        }
    }

    public void moveSong(int from, int to) {
        // Out-of-range or identical indices are ignored.
        if (from < 0 || from >= queue.size() || to < 0 || to >= queue.size() || from == to) {
            return;
        }
        Song song = queue.remove(from);
        queue.add(to, song);
        // Keeps position on the same song. With position 2, moving 0 to 4 makes it 1, and moving 5
        // to 1 makes it 3.
        if (position == from) {
            position = to;
        } else if (from < position && to >= position) {
            position--;
        } else if (from > position && to <= position) {
            position++;
        }
        afterQueueEdit();
    }

    /**
     * Replaces every entry whose cursorId matches with the new object. The length never changes,
     * so the order is not rebuilt.
     */
    public void updateSongs(List<Song> songs) {
        for (Song song : songs) {
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).cursorId == song.cursorId) {
                    queue.set(i, song);
                }
            }
        }
        notifyChange(META_CHANGED);
    }

    public void updatePlayingSong(Song song) {
        // Replaces the current entry only when its cursorId matches, but sends META_CHANGED either
        // way.
        if (position >= 0 && position < queue.size() && queue.get(position).cursorId == song.cursorId) {
            queue.set(position, song);
        }
        notifyChange(META_CHANGED);
    }

    public void resetQueue() {
        // Saved before the queue is cleared, because it reads the current song.
        saveAudioBookPosition();
        queue.clear();
        order.clear();
        position = -1;
        nextIndex = -1;
        stopPlayer();
        notifyChange(QUEUE_CHANGED);
        notifyChange(META_CHANGED);
        notifyChange(PLAY_STATE_CHANGED);
    }

    private void afterQueueEdit() {
        // Rebuilds the order from scratch, so under shuffle every edit draws a fresh shuffle with
        // the current song first.
        buildOrder();
        // A pending next pick that now points past the end is dropped.
        if (nextIndex >= queue.size()) {
            nextIndex = -1;
        }
        notifyChange(QUEUE_CHANGED);
        notifyChange(META_CHANGED);
    }

    /**
     * Starts from the identity order 0 to n-1, which is what next and previous walk when shuffle
     * is off.
     */
    private void buildOrder() {
        order.clear();
        for (int i = 0; i < queue.size(); i++) {
            order.add(i);
        }
        if (shuffleMode == 1 && !order.isEmpty()) {
            Collections.shuffle(order);
            // The current song leads the shuffled order.
            if (position >= 0) {
                // Example: a queue of 4 with position 2 and a shuffle of [3,2,0,1] becomes
                // [2,3,0,1], so next visits every other song before wrapping.
                order.remove(Integer.valueOf(position));
                order.add(0, position);
            }
        }
    }

    /**
     * Picks the next song in priority order: the one-shot nextIndex, then the same song for an
     * unforced repeat-one, then the following entry of order.
     */
    private int nextPosition(boolean force) {
        if (queue.isEmpty()) {
            return -1;
        }
        if (nextIndex >= 0 && nextIndex < queue.size()) {
            int n = nextIndex;
            nextIndex = -1;
            return n;
        }
        if (!force && repeatMode == 2) {
            return position;
        }
        // If position is not in order, indexOf gives -1 and this starts from the first entry of
        // order.
        int at = order.indexOf(position) + 1;
        // At the end, an unforced call with repeat off returns -1; otherwise it wraps. With order
        // [2,3,0,1] at position 1, it returns 2.
        if (at >= order.size()) {
            if (!force && repeatMode == 0) {
                return -1;
            }
            at = 0;
        }
        return order.get(at);
    }

    /**
     * Always wraps, whatever the repeat mode. With order [2,3,0,1] at position 2, at becomes -1
     * and the result is 1.
     */
    private int previousPosition() {
        if (queue.isEmpty()) {
            return -1;
        }
        int at = order.indexOf(position) - 1;
        if (at < 0) {
            at = order.size() - 1;
        }
        return order.get(at);
    }

    // ---- transport

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Always false, since openCurrent's prepare blocks until the source is ready.
     */
    public boolean isBuffering() {
        return false;
    }

    /**
     * Starts or resumes the current song.
     */
    public void play() {
        if (queue.isEmpty()) {
            return;
        }
        // With no prepared source, openCurrent loads the current song and starts it itself.
        if (!prepared) {
            openCurrent(true);
            return;
        }
        // If focus is refused, nothing starts and no broadcast is sent.
        if (!requestFocus()) {
            return;
        }
        startPlayer();
        applySpeed();
        playing = true;
        pausedByFocusLoss = false;
        notifyChange(PLAY_STATE_CHANGED);
    }

    /**
     * Pauses.
     */
    public void pause() {
        // With Fade volume on, the player may keep sounding until fadeTask reaches silence.
        // Setting playing to false just after is what lets that task pause the player.
        if (player != null && prepared && playing) {
            pausePlayer();
        }
        boolean wasPlaying = playing;
        playing = false;
        // The place and state are saved even when nothing was playing, but the broadcast goes out
        // only on a real change.
        saveAudioBookPosition();
        saveState();
        if (wasPlaying) {
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    /**
     * Next song; force skips even in repeat-one and wraps at the end.
     */
    public void next(boolean force) {
        // A forced call wraps at the end, so it returns -1 only for an empty queue; an unforced
        // call also stops at the end with repeat off.
        int next = nextPosition(force);
        if (next < 0) {
            return;
        }
        saveAudioBookPosition();
        position = next;
        openCurrent(true);
    }

    /**
     * Previous song.
     */
    public void previous(boolean force) {
        // The force flag is not used, because previousPosition always wraps.
        int prev = previousPosition();
        if (prev < 0) {
            return;
        }
        saveAudioBookPosition();
        position = prev;
        openCurrent(true);
    }

    public void skipPrevious() {
        previous(true);
    }

    /**
     * Cycles repeat: off, all, one.
     */
    public void cycleRepeatMode() {
        // Steps 0 to 1 to 2 and back to 0, and persists the new mode at once.
        repeatMode = (repeatMode + 1) % 3;
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt("repeat_mode", repeatMode).apply();
        notifyChange(REPEAT_MODE_CHANGED);
    }

    /**
     * Toggles shuffle.
     */
    public void toggleShuffleMode() {
        setShuffleMode(shuffleMode == 1 ? 0 : 1);
    }

    /**
     * Any value other than 0 or 1 is rejected with false and changes nothing.
     */
    public boolean setShuffleMode(int mode) {
        if (mode != 0 && mode != 1) {
            return false;
        }
        shuffleMode = mode;
        buildOrder();
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt("shuffle_mode", shuffleMode).apply();
        notifyChange(SHUFFLE_MODE_CHANGED);
        return true;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Seeks to ms and returns the position reached.
     */
    public int seekTo(int ms) {
        if (player == null || !prepared) {
            return -1;
        }
        // Clamps the target to the track; asking for 250,000 ms on a 200,000 ms song seeks to
        // 200,000, and that value is returned. It returns -1 when the player is not prepared.
        ms = Math.max(0, Math.min(ms, getSongDurationMillis()));
        player.seekTo(ms);
        notifyChange(PLAY_STATE_CHANGED);
        return ms;
    }

    public int getSongProgressMillis() {
        if (player != null && prepared) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getSongDurationMillis() {
        if (player != null && prepared) {
            return player.getDuration();
        }
        // When the player is not prepared, falls back to the duration stored with the current
        // song.
        return (int) getCurrentSong().getDuration();
    }

    public int getDuration() {
        return getSongDurationMillis();
    }

    /**
     * True when the current song is the last of the queue.
     */
    public boolean isAtEnd() {
        // Tests the last entry of the play order, not the last queue index, so under shuffle these
        // can differ.
        return !queue.isEmpty() && order.indexOf(position) == order.size() - 1;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(float speed) {
        // The speed is always stored; it reaches the player now only while playing, and otherwise
        // at the next start.
        playbackSpeed = speed;
        if (playing) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // PlaybackParams needs API 23. A rejected speed is logged and playback goes on at its old
        // rate.
        if (Build.VERSION.SDK_INT >= 23 && player != null && prepared) {
            try {
                player.setPlaybackParams(new android.media.PlaybackParams().setSpeed(playbackSpeed));
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Turns shake-to-change-song on or off.
     */
    public void setShakeToChangeSongEnabled(boolean enabled) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            return;
        }
        // Registers the accelerometer listener only once, and a repeated enable does nothing;
        // onDestroy calls this with false to unregister.
        if (enabled && shakeListener == null) {
            shakeListener = new ShakeListener();
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        } else if (!enabled && shakeListener != null) {
            sensorManager.unregisterListener(shakeListener);
            shakeListener = null;
        }
    }

    /**
     * Loads the current song from its path with a synchronous prepare, restores a saved place, and
     * starts it when asked. Every path ends by saving state and broadcasting.
     */
    private void openCurrent(boolean playNow) {
        Song song = getCurrentSong();
        // Nothing happens for an empty queue, or once onDestroy has released the player.
        if (song == Song.EMPTY_SONG || player == null) {
            return;
        }
        // Both flags are cleared first, so a failure or a refused focus leaves the service paused
        // and unprepared.
        prepared = false;
        playing = false;
        try {
            player.reset();
            player.setDataSource(song.getData());
            player.prepare();
            prepared = true;
            // An audio book resumes at its stored place. Other songs resume at their last played
            // place only when the Save played song setting is on. Either place must be above 0 and
            // below the track length.
            if (AudioBookUtils.isAudioBook(song)) {
                AudioBook book = DataManager.getInstance().getRepository().getAnAudioBook(song.cursorId);
                if (book != null && book.getSeekPos() > 0 && book.getSeekPos() < player.getDuration()) {
                    player.seekTo((int) book.getSeekPos());
                }
            } else if (SettingsPrefs.isSavePlayedSong(this)) {
                long playedPosition = DataManager.getInstance().getRepository().getPlayedPosition(song.cursorId);
                if (playedPosition > 0 && playedPosition < player.getDuration()) {
                    player.seekTo((int) playedPosition);
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        // A song is added to history only when it actually starts.
        if (prepared && playNow && requestFocus()) {
            startPlayer();
            applySpeed();
            playing = true;
            DataManager.getInstance().getRepository().addSongHistory(song.cursorId);
        }
        saveState();
        notifyChange(META_CHANGED);
        notifyChange(PLAY_STATE_CHANGED);
    }

    /**
     * Starts the player; with Fade volume on, its volume rises from silence to full.
     */
    private void startPlayer() {
        // Removes any running fade first, so a fade-out still in progress cannot pause the player
        // that is starting now.
        mainHandler.removeCallbacks(fadeTask);
        boolean fade = SettingsPrefs.isFadeVolumeEnabled(this);
        volume = fade ? 0f : 1f;
        player.setVolume(volume, volume);
        player.start();
        // The first step comes after 50 ms, and full volume is reached after about 500 ms.
        if (fade) {
            fadeTarget = 1f;
            mainHandler.postDelayed(fadeTask, FADE_MS / FADE_STEPS);
        }
    }

    /**
     * Pauses the player; with Fade volume on, once its volume has come down to silence.
     */
    private void pausePlayer() {
        // Posted with no delay, so the first step down happens on the next loop; player.pause runs
        // in fadeTask once the volume reaches zero.
        mainHandler.removeCallbacks(fadeTask);
        if (SettingsPrefs.isFadeVolumeEnabled(this)) {
            fadeTarget = 0f;
            mainHandler.post(fadeTask);
        } else {
            player.pause();
        }
    }

    /**
     * reset returns the player to idle, and clearing prepared makes the getters fall back to their
     * defaults.
     */
    private void stopPlayer() {
        if (player != null) {
            player.reset();
        }
        prepared = false;
        playing = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat-one loops in place without reopening, so it sends no META_CHANGED, adds no
        // history entry and restores no saved place.
        if (repeatMode == 2) {
            repeatCount++;
            mp.seekTo(0);
            mp.start();
            return;
        }
        // Unforced, so a pending nextIndex is used first and repeat off stops at the end of the
        // order.
        int next = nextPosition(false);
        if (next < 0) {
            // End of the queue with repeat off.
            playing = false;
            // Rewinds the finished song so that a later play starts it from the beginning.
            mp.seekTo(0);
            notifyChange(PLAY_STATE_CHANGED);
            return;
        }
        position = next;
        openCurrent(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not called
        // afterwards.
        prepared = false;
        playing = false;
        notifyChange(PLAY_STATE_CHANGED);
        return true;
    }

    // ---- audio focus

    private boolean requestFocus() {
        // With no AudioManager, playback is treated as allowed.
        if (audioManager == null) {
            return true;
        }
        int result;
        if (Build.VERSION.SDK_INT >= 26) {
            // The request is built once and reused, so abandonFocus can hand the same object back.
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                        .setOnAudioFocusChangeListener(this).build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Only an outright grant counts; any other result keeps playback from starting.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonFocus() {
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A permanent loss pauses without setting the flag, so a later gain does not resume. A
        // transient loss, ducking included, pauses and marks the flag so that gain resumes.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (playing) {
                    pausedByFocusLoss = true;
                    pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByFocusLoss) {
                    play();
                }
                break;
        }
    }

    // ---- effects, session, plumbing

    public EqualizerEffect getPlayerEffects() {
        // Created lazily on the player's audio session id. A failure is logged and null is
        // returned, and the next call tries again.
        if (effects == null && player != null) {
            try {
                effects = new EqualizerEffect(this, player.getAudioSessionId());
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        return effects;
    }

    public EqualizerEffect getAudioEffects() {
        return getPlayerEffects();
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isServiceDestroyed() {
        return destroyed;
    }

    /**
     * Quits: stops playback, takes the notification down and ends the service.
     */
    public void release() {
        // pause saves the place first, quit takes the notification down, and stopSelf then leads
        // to onDestroy.
        pause();
        quit();
        destroyed = true;
        stopSelf();
    }

    /**
     * Saves state and removes the notification but leaves the service and player running.
     */
    private void quit() {
        saveState();
        notifier.cancelNotification();
    }

    public void refresh() {
        notifyChange(META_CHANGED);
    }

    /**
     * This method and the two below all post to the main looper, so even a call made on the main
     * thread runs later, after work already queued.
     */
    public void runTask(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postRunnable(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Tells the screens of a change and brings the notification, session and widgets up to date.
     */
    public void notifyChange(String what) {
        // setPackage limits the broadcast to this app, and it is sent even after destroy.
        sendBroadcast(new Intent(what).setPackage(getPackageName()));
        if (destroyed) {
            return;
        }
        updateSession(what);
        // The notification is left alone for an empty queue and for plain queue edits.
        if (!queue.isEmpty() && !QUEUE_CHANGED.equals(what)) {
            notifier.updateNotification();
        }
        updateWidget(null, null);
    }

    private void updateSession(String what) {
        if (mediaSession == null) {
            return;
        }
        try {
            Song song = getCurrentSong();
            // Metadata is rebuilt only on META_CHANGED. The playback state is sent on every call,
            // with speed 0 while paused.
            if (META_CHANGED.equals(what)) {
                mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artistName)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.albumName)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration).build());
            }
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO)
                    .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                            getSongProgressMillis(), playing ? playbackSpeed : 0f).build());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Updates the named widget, or every placed widget when name is null.
     */
    private void updateWidget(String name, int[] ids) {
        // Each widget family is refreshed when its name matches, or always when name is null. The
        // 4x1 and 4x2 receivers are called through updateWidget, and the others through
        // performUpdate.
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        if (manager == null) {
            return;
        }
        if (name == null || "app_widget_4x1_card".equals(name)) {
            int[] w = idsOf(manager, Widget4x1CardReceiver.class, name, ids);
            if (w != null) Widget4x1CardReceiver.getInstance().updateWidget(this, w);
        }
        if (name == null || "app_widget_4x1_classic".equals(name)) {
            int[] w = idsOf(manager, Widget4x1ClassicReceiver.class, name, ids);
            if (w != null) Widget4x1ClassicReceiver.getInstance().updateWidget(this, w);
        }
        if (name == null || "app_widget_small_4x2".equals(name)) {
            int[] w = idsOf(manager, Widget4x2Receiver.class, name, ids);
            if (w != null) Widget4x2Receiver.getInstance().updateWidget(this, w);
        }
        if (name == null || "app_widget_big_4x5".equals(name)) {
            int[] w = idsOf(manager, Widget4x5Receiver.class, name, ids);
            if (w != null) Widget4x5Receiver.getInstance().performUpdate(this, w);
        }
        if (name == null || "app_widget_5x1_classic".equals(name)) {
            int[] w = idsOf(manager, Widget5x1Receiver.class, name, ids);
            if (w != null) Widget5x1Receiver.getInstance().performUpdate(this, w);
        }
        if (name == null || "widget_5x2".equals(name)) {
            int[] w = idsOf(manager, Widget5x2Receiver.class, name, ids);
            if (w != null) Widget5x2Receiver.getInstance().performUpdate(this, w);
        }
        if (name == null || "widget_5x5".equals(name)) {
            int[] w = idsOf(manager, Widget5x5Receiver.class, name, ids);
            if (w != null) Widget5x5Receiver.getInstance().performUpdate(this, w);
        }
    }

    /**
     * Explicit ids are used only together with a name. Otherwise it asks the manager for placed
     * ids, and returns null when there are none so the caller skips that family.
     */
    private int[] idsOf(AppWidgetManager manager, Class<?> cls, String name, int[] ids) {
        if (name != null && ids != null) {
            return ids;
        }
        int[] placed = manager.getAppWidgetIds(new ComponentName(this, cls));
        return placed != null && placed.length > 0 ? placed : null;
    }

    // ---- saved state

    private void saveAudioBookPosition() {
        Song song = getCurrentSong();
        // Saves only while the player is prepared, since an unprepared player reports position 0.
        // Audio books and other songs are stored in separate repository records.
        if (song != Song.EMPTY_SONG && prepared && AudioBookUtils.isAudioBook(song)) {
            DataManager.getInstance().getRepository().updateSongInAudioBookPosition(song.cursorId, getSongProgressMillis());
        } else if (song != Song.EMPTY_SONG && prepared) {
            // The "remember played position" setting: the repository stores it only while that is on.
            DataManager.getInstance().getRepository().addSongInPlayedPosition(song.cursorId, getSongProgressMillis());
        }
    }

    private void saveState() {
        // Joins each song's data path with newlines, for example path1\npath2, which restoreQueue
        // splits again.
        StringBuilder paths = new StringBuilder();
        for (Song song : queue) {
            if (paths.length() > 0) {
                paths.append('\n');
            }
            paths.append(song.getData());
        }
        // The seek saved here is 0 whenever the player is not prepared.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putString("queue", paths.toString())
                .putInt("position", position)
                .putInt("seek", getSongProgressMillis())
                .apply();
    }

    private void restoreQueue() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String saved = prefs.getString("queue", "");
        // With nothing saved, it returns early and sends neither restore broadcast.
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        sendBroadcast(new Intent(START_RESTORE_QUEUE).setPackage(getPackageName()));
        List<Song> songs = new ArrayList<>();
        for (String path : saved.split("\n")) {
            Song song = DataManager.getInstance().getRepository().getSongByPath(path);
            // Paths the repository no longer resolves are dropped, so the saved position can then
            // point to a different song.
            if (song != null) {
                songs.add(song);
            }
        }
        if (!songs.isEmpty()) {
            queue.addAll(songs);
            // Clamped to the songs found; a saved position of 5 with only 3 songs found becomes 2.
            position = Math.max(0, Math.min(prefs.getInt("position", 0), queue.size() - 1));
            buildOrder();
            // Prepares without starting, and this may seek to a stored song place.
            openCurrent(false);
            int seek = prefs.getInt("seek", 0);
            // The saved seek then overrides any place that openCurrent restored, if it lies inside
            // the track.
            if (prepared && seek > 0 && seek < player.getDuration()) {
                player.seekTo(seek);
            }
        }
        sendBroadcast(new Intent(END_RESTORE_QUEUE).setPackage(getPackageName()));
        notifyChange(QUEUE_CHANGED);
    }

    /**
     * Pauses playback after ms; 0 cancels.
     */
    public void setSleepTimer(long ms) {
        // Any earlier timer is cancelled first; 0 or a negative value leaves no timer.
        mainHandler.removeCallbacks(sleepTask);
        sleepAt = 0;
        if (ms > 0) {
            sleepAt = SystemClock.elapsedRealtime() + ms;
            mainHandler.postDelayed(sleepTask, ms);
        }
    }

    public long getSleepTimerRemaining() {
        // Example: set for 60,000 ms at elapsed 1,000,000, sleepAt is 1,060,000, so at 1,045,000
        // this returns 15,000; it never goes below 0.
        return sleepAt == 0 ? 0 : Math.max(0, sleepAt - SystemClock.elapsedRealtime());
    }

    /**
     * Routes media session transport commands to the same methods; both skips are forced, so they
     * wrap at the ends.
     */
    private final class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            play();
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onSkipToNext() {
            next(true);
        }

        @Override
        public void onSkipToPrevious() {
            previous(true);
        }

        @Override
        public void onSeekTo(long pos) {
            // The session's long position is cast to int before clamping.
            seekTo((int) pos);
        }
    }

    private final class ShakeListener implements SensorEventListener {
        /**
         * Wall-clock time of the last shake that changed the song; it starts at 0, so the first
         * jolt always passes.
         */
        private long lastShake;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            // Divides the acceleration magnitude by gravity, so a device at rest reads about 1 g;
            // a reading of (0, 9.81, 25) gives about 26.9 m/s², or 2.74 g.
            double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
            long now = System.currentTimeMillis();
            // A jolt of 2.7 g changes the song, at most once a second.
            if (g > 2.7 && now - lastShake > 1000) {
                lastShake = now;
                next(true);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
