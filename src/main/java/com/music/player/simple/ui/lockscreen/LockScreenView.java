/*
 * Shows the current song, its elapsed time and the play queue over the lock screen, and sends
 * button taps to the static MusicPlayer calls. onCreate inflates and binds the layout, shows a
 * loading state and registers a receiver for the player's broadcast actions, while the constructor
 * binds the player service 500 ms later and the connection callback fills in the song.
 * refreshSongInfo redraws song details and the queue whenever metadata, play state or the queue
 * changes, whereas shuffle and repeat broadcasts only swap their icons. A handler-driven ticker
 * keeps the elapsed time current, and onActivityDestroy unbinds views and service, stops the
 * handlers and unregisters the receiver.
 */
package com.music.player.simple.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.main.StartActivity;
import com.music.player.simple.ui.player.fragments.playing.PlayingAdapter;
import com.utility.DebugLog;

import app.ui2.ProgressTicker;

import app.lifecycle.LifecycleFrameLayout;

import app.ui3.AppUtil;

import v3.SettingsPrefs;

import config.AdsConfig;

import unlock.UnlockListener;

public class LockScreenView extends LifecycleFrameLayout implements ServiceConnection {
    private Context context;

    @BindView(R.id.msg_no_song)
    TextView msgNoSong;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_author)
    TextView tvSongArtist;
    @BindView(R.id.startTime)
    TextView tvPosition;
    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.endTime)
    TextView tvDuration;
    @BindView(R.id.rv_list_song)
    RecyclerView rvListSong;
    @BindView(R.id.iv_shuffle)
    AppCompatImageView ivShuffle;
    @BindView(R.id.iv_play)
    AppCompatImageView ivPlay;
    @BindView(R.id.iv_repeat)
    AppCompatImageView ivRepeat;
    @BindView(R.id.sb_volume)
    SeekBar sbVolume;
    @BindView(R.id.fr_lock_screen)
    FrameLayout frLockScreen;
    @BindView(R.id.ll_control_music)
    LinearLayout llControlMusic;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tvMessage)
    TextView tvMessage;

    /**
     * currentSong is re-read from settings on each refresh; duration is the value the ticker
     * measures the playback position against.
     */
    private Song currentSong;
    private long duration;
    private Handler progressHandler;
    private Runnable positionUpdater;

    /**
     * Token returned when the player service is bound, handed back in onActivityDestroy to unbind
     * it.
     */
    private MusicPlayer.ServiceBinding serviceToken;
    private PlaybackReceiver receiver;
    private String placeholder;
    private PlayingAdapter adapter;
    private View rootView;
    private UnlockListener unlockListener;

    private Handler openAppHandler;
    private Handler messageHandler;


    /**
     * Keeps registerPlaybackReceiver from registering a second receiver; onActivityDestroy resets
     * it after unregistering.
     */
    private boolean receiverRegistered;

    /**
     * Non-null once onCreate has bound the layout; refreshSongInfo and updateEmptyState treat it
     * as the sign that view fields may be touched.
     */
    private Unbinder unbinder;


    public LockScreenView(Context context, UnlockListener unlockListener) {
        super(context);
        this.unlockListener = unlockListener;
        openAppHandler = new Handler();
        // Binding is deferred 500 ms on this handler; onActivityDestroy clears the handler, so a
        // view destroyed within that window never binds.
        openAppHandler.postDelayed(() -> bindPlayerService(context), 500);
    }

    private void bindPlayerService(Context context) {
        serviceToken = MusicPlayer.bindPlayerService(context, this);
    }

    private void hideLastSongMessage() {
        if (tvMessage != null) {
            tvMessage.setVisibility(INVISIBLE);
        }
    }

    private void hideFirstSongMessage() {
        if (tvMessage != null) {
            tvMessage.setVisibility(INVISIBLE);
        }
    }

    private void openMainScreen() {
        Intent intent = new Intent(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void refreshSongInfo() {
        try {
            currentSong = SettingsPrefs.getCurrentSong(context);
            // Views are filled only when the layout is bound and the service reports a non-empty
            // queue; otherwise the loading state set by reloadPlayback stays as it is.
            if (currentSong != null && unbinder != null && MusicPlayer.getPlayingList() != null && !MusicPlayer.getPlayingList().isEmpty()) {
                duration = currentSong.duration;
                tvSongTitle.setText(currentSong.title);
                tvSongTitle.setSelected(true);
                tvSongArtist.setText(currentSong.artistName);
                tvDuration.setText(AppUtil.formatDuration(duration));

                // When getCphoto is true the cover loads from the custom cover path keyed by
                // cursor id; otherwise art comes from the song's data path, with default_cover as
                // the fallback in both cases.
                if (currentSong.getCphoto()) {
                    AppUtil.loadFileImageWithSignature(context, AppUtil.getCustomCoverPath(currentSong.getCursorId()), R.drawable.default_cover, ivCover);
                } else {
                    AppUtil.loadImage(context, currentSong.data, R.drawable.default_cover, ivCover);
                }

                // Adapter and layout manager are set up only on the first successful refresh;
                // later refreshes just notify it so the list redraws.
                if (adapter == null) {
                    // The service's playing list is a live list, so the adapter follows the queue.
                    adapter = new PlayingAdapter(context, MusicPlayer.getPlayingList());
                    rvListSong.setLayoutManager(new LinearLayoutManager(context));
                    rvListSong.setAdapter(adapter);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                updatePlayButton();

                // Restarts the elapsed-time ticker on every refresh; schedulePositionUpdate makes
                // sure restarts don't pile up.
                schedulePositionUpdate();

                progressBar.setVisibility(GONE);

                msgNoSong.setVisibility(GONE);
                llControlMusic.setVisibility(VISIBLE);
            }

            // While buffering, updateEmptyState hides the spinner and picks between the no-song
            // message and the controls, even when the branch above was skipped.
            if (MusicPlayer.isBuffering()) {
                updateEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateRepeatButton() {
        int mode = MusicPlayer.getRepeatMode();
        // Mode 0 shows repeat_off, 1 shows repeat and 2 shows repeat_once; any other value leaves
        // the icon unchanged.
        if (mode == 0) {
            ivRepeat.setImageResource(R.drawable.repeat_off);
        } else if (mode == 1) {
            ivRepeat.setImageResource(R.drawable.repeat);
        } else if (mode == 2) {
            ivRepeat.setImageResource(R.drawable.repeat_once);
        }
    }

    private void updateShuffleButton() {
        int mode = MusicPlayer.getShuffleMode();
        // Only mode 1 counts as active; every other value shows the plain shuffle icon.
        if (mode == 1) {
            ivShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            ivShuffle.setImageResource(R.drawable.shuffle);
        }
    }

    /**
     * Besides play or pause, this also resyncs the shuffle and repeat icons, so one full refresh
     * updates all three controls.
     */
    private void updatePlayButton() {
        if (MusicPlayer.isPlaying()) {
            ivPlay.setImageResource(R.drawable.pause);
        } else {
            ivPlay.setImageResource(R.drawable.play);
        }
        updateShuffleButton();
        updateRepeatButton();
    }

    public void updateEmptyState() {
        // Does nothing until the layout is bound. A null or empty queue shows the no-song message
        // and hides the controls; any other queue does the reverse.
        if (unbinder != null) {
            progressBar.setVisibility(GONE);
            if (MusicPlayer.getPlayingList() == null || MusicPlayer.getPlayingList().isEmpty()) {
                msgNoSong.setVisibility(VISIBLE);
                llControlMusic.setVisibility(GONE);
            } else {
                msgNoSong.setVisibility(GONE);
                llControlMusic.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Puts the screen into its loading state (spinner only, progress reset to 0 of 100) before
     * refreshSongInfo tries to fill it; if no song is available yet, the spinner stays until a
     * later refresh or updateEmptyState hides it.
     */
    public void reloadPlayback() {
        DebugLog.loge("");
        progressBar.setVisibility(VISIBLE);
        msgNoSong.setVisibility(GONE);
        llControlMusic.setVisibility(GONE);

        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);

        refreshSongInfo();
    }

    public void registerPlaybackReceiver() {
        // The flag set after registration makes repeated calls no-ops until onActivityDestroy
        // unregisters the receiver.
        if (!receiverRegistered) {
            receiver = new PlaybackReceiver();
            IntentFilter f = new IntentFilter();
            f.addAction("com.music.player.simple.playstatechanged");
            f.addAction("com.music.player.simple.shufflemodechanged");
            f.addAction("com.music.player.simple.repeatmodechanged");
            f.addAction("com.music.player.simple.metachanged");
            f.addAction("com.music.player.simple.queuechanged");
            f.addAction("com.music.player.simple.mediastorechanged");
            AppUtil.registerReceiverCompat(context, receiver, f);
            receiverRegistered = true;
        }
    }

    public void schedulePositionUpdate() {
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        // Clearing every pending callback first means repeated calls, one per broadcast, restart a
        // single ticker loop instead of starting parallel ones; it also drops anything else posted
        // on progressHandler.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.postDelayed(positionUpdater, 250);
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        // Teardown runs in this order: view bindings, then the service, then the ticker, the
        // receiver, pending message hides and the delayed bind, so none of those queued callbacks
        // runs after destroy.
        unbinder.unbind();

        MusicPlayer.unbindPlayerService(serviceToken);

        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (messageHandler != null) messageHandler.removeCallbacksAndMessages(null);
        if (openAppHandler != null) openAppHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate() {
        // context is assigned here rather than in the constructor, so methods such as
        // openMainScreen and refreshSongInfo depend on onCreate having run.
        context = getContext();
        AdsConfig.init(context);

        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_player_on_lock_screen, null, false);

        // Binding to rootView fills the @BindView fields and wires the @OnClick handlers through
        // LockScreenView_ViewBinding; the returned unbinder also marks the views as ready.
        unbinder = ButterKnife.bind(this, rootView);

        addView(rootView);

        progressHandler = new Handler();
        messageHandler = new Handler();

        // onSecondTick updates the elapsed label and bar; each onQuarterTick call reposts this
        // runnable 250 ms later, which keeps the ticker going until progressHandler's callbacks
        // are cleared.
        positionUpdater = new ProgressTicker() {
            @Override
            protected void onSecondTick() {
                int position = MusicPlayer.getSongProgressMillis();
                // Positions under 1000 show the default_position string instead of a formatted
                // time; the bar, whose max reloadPlayback sets to 100, gets percentOf(position,
                // duration).
                if (position < 1000) {
                    tvPosition.setText(R.string.default_position);
                } else {
                    tvPosition.setText(AppUtil.formatDuration(position));
                }
                pbPlayingSong.setProgress(AppUtil.percentOf(position, duration));
            }

            @Override
            protected void onQuarterTick() {
                progressHandler.postDelayed(this, 250);
            }
        };
        placeholder = "";

        // The loading state is set up before the receiver is registered, so any broadcast that
        // arrives later lands on views that are already bound.
        reloadPlayback();
        registerPlaybackReceiver();
    }

    @OnClick(R.id.iv_play)
    void onPlay() {
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.play();
        }
    }

    @OnClick(R.id.iv_next)
    void onPlayNextSong() {
        // At the end of the queue with repeat mode 0, the tap does not advance and shows
        // msg_last_song for 4 s instead. Pending hides are cleared first, so a repeated tap
        // restarts the 4 s timer rather than being hidden early by the older one.
        if (MusicPlayer.isAtEnd() && MusicPlayer.getRepeatMode() == 0) {
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.msg_last_song);
            tvMessage.setVisibility(VISIBLE);
            messageHandler.postDelayed(this::hideLastSongMessage, 4000);
        } else {
            MusicPlayer.next();
        }
    }

    @OnClick(R.id.iv_prev)
    void onPlayPrevSong() {
        // Mirrors the next button for the start of the queue and shows msg_first_song.
        if (MusicPlayer.isAtStart() && MusicPlayer.getRepeatMode() == 0) {
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.msg_first_song);
            tvMessage.setVisibility(VISIBLE);
            messageHandler.postDelayed(this::hideFirstSongMessage, 4000);
        } else {
            MusicPlayer.previous();
        }
    }

    @OnClick(R.id.iv_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffleMode();
    }

    @OnClick(R.id.iv_repeat)
    void onSetRepeatMode() {
        MusicPlayer.cycleRepeatMode();
    }

    @OnClick(R.id.fr_lock_screen)
    void onUnlockAndOpenApp() {
        if (unlockListener != null) {
            unlockListener.onUnlock();
        }
        new Handler().postDelayed(this::openMainScreen, 250);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Service binding completes asynchronously, so the first full refresh with queue data
        // happens here.
        refreshSongInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Stops only the elapsed-time ticker; the other views keep their last values.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    private class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Metadata and play-state changes redraw everything, shuffle and repeat changes only
            // swap their icon, and a queue change also re-evaluates the no-song state. Actions
            // without a case are ignored.
            switch (intent.getAction()) {
                case "com.music.player.simple.metachanged":
                    refreshSongInfo();
                    break;
                case "com.music.player.simple.playstatechanged":
                    refreshSongInfo();
                    break;
                case "com.music.player.simple.shufflemodechanged":
                    updateShuffleButton();
                    break;
                case "com.music.player.simple.repeatmodechanged":
                    updateRepeatButton();
                    break;
                case "com.music.player.simple.queuechanged":
                    refreshSongInfo();
                    updateEmptyState();
            }
        }

    }
}
