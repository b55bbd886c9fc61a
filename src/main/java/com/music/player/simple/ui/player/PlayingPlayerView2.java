/*
 * Player control panel that fills a lifecycle-aware frame layout. onCreate inflates the controls,
 * binds them, registers on the EventBus, builds the progress ticker and sets up the seek bar; no
 * other method can run before it. Player callbacks and bus events go to updateSongInfo or to the
 * icon refreshers, which read the static MusicPlayer state and redraw the duration, favourite,
 * play, shuffle and repeat views. Position is redrawn by a Handler loop: startProgressUpdates
 * clears the handler and posts the ticker, which reposts itself every 250 ms and refreshes the
 * position on its second ticks. Clicks drive playback, seeking, repeat, shuffle and speed through
 * MusicPlayer, or open other activities, and onActivityDestroy unregisters from the bus and stops
 * the loop.
 */
package com.music.player.simple.ui.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import callbacks.PlayerCallbacks;
import data.DataManager;
import events.AppEvent;
import events.EventType;
import events.PlaybackEvent;
import app.lifecycle.LifecycleFrameLayout;
import app.ui2.ProgressTicker;
import app.ui3.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerView2 extends LifecycleFrameLayout implements PlayerCallbacks {
    /**
     * Set from getBaseActivity in onCreate and null before that, so every method that uses it
     * needs onCreate to have run.
     */
    private Context context;
    private View controlView;
    /**
     * Replaced by each updateSongInfo call, even with null; the duration and labels change only
     * when the new song is non-null.
     */
    private Song currentSong;
    private GreenDAOHelper daoHelper;
    @BindView(R.id.iv_change_cover)
    View ibChangeCover;
    @BindView(R.id.iv_change_speed)
    View ibChangeSpeed;
    @BindView(R.id.ib_favorite)
    ImageView ibFavorite;
    @BindView(R.id.ib_play)
    ImageView ibPlay;
    @BindView(R.id.ib_repeat)
    ImageView ibRepeat;
    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;
    /**
     * Created in onCreate, or by startProgressUpdates if it is still null; it carries only the
     * ticker's posts.
     */
    private Handler handler;
    /**
     * Duration of the current song in milliseconds. It is the divisor for the bar's percentage and
     * the upper clamp in seekBy, and stays 0 until a song is loaded.
     */
    private long duration;
    @BindView(R.id.fl_line_seek_buttons)
    ViewGroup layoutSeekButtons;
    @BindView(R.id.rl_song_action)
    ViewGroup layoutSongAction;
    /**
     * Kept so that tapping speed again while the dialog is showing does not build a second one.
     */
    private AlertDialog speedDialog;
    /**
     * Built once in onCreate and reused by every startProgressUpdates call.
     */
    private Runnable progressRunnable;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_position)
    TextView tvPosition;

    private void updatePosition(int position) {
        // Any position under one second shows the default string: 800 ms shows it, 1000 ms shows
        // the formatted time.
        if (position < 1000) {
            this.tvPosition.setText(R.string.default_position);
        } else {
            this.tvPosition.setText(AppUtil.formatDuration(position));
        }
        // The bar's max is 100 (see setupSeekBar), so the value from percentOf is read as a
        // percentage of the cached duration.
        this.sbProgress.setProgress(AppUtil.percentOf(position, this.duration));
    }

    private void setupSeekBar() {
        Drawable thumb = this.sbProgress.getThumb();
        Context context = this.context;
        thumb.setColorFilter(AppUtil.resolveThemeAttr(context, R.attr.home_accent_color), PorterDuff.Mode.SRC_IN);
        applyAccentToProgress();
        this.sbProgress.setProgress(0);
        this.sbProgress.setMax(100);
        this.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updatePosition's setProgress also fires this listener with fromUser false, so
                // only drags by the user seek and ticker updates never do.
                if (fromUser) {
                    // The percentage is turned back into milliseconds using the player's duration:
                    // progress 25 on a 200000 ms song seeks to 50000. This is int arithmetic, so
                    // the product stays in range only while the duration is under about 21.4
                    // million ms.
                    int position = (MusicPlayer.getSongDurationMillis() * progress) / 100;
                    MusicPlayer.seekTo(position);
                    PlayingPlayerView2.this.tvPosition.setText(AppUtil.formatDuration(position));
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Last step: loading the current song also starts the ticker.
        updateSongInfo();
    }

    /**
     * Progress 5 makes the dialog listener compute (5 + 5) / 10 = 1.0 and apply it; if the bar is
     * already at 5 the progress does not change and no callback fires.
     */
    private static void resetSpeedBar(SeekBar seekBar, View view) {
        seekBar.setProgress(5);
    }

    /**
     * Offsets are relative to the value from getSongProgressMillis and are clamped to [0, duration].
     * For example, 5000 with -10000 seeks to 0. The sum is a long, so it cannot overflow before
     * clamping.
     */
    private void seekBy(int offsetMs) {
        long absolute = MusicPlayer.getSongProgressMillis() + offsetMs;
        if (absolute < 0) {
            absolute = 0;
        }
        if (absolute > this.duration) {
            absolute = this.duration;
        }
        MusicPlayer.seekTo((int) absolute);
        updatePosition((int) absolute);
    }

    private void updateSongInfo() {
        Song current = MusicPlayer.getCurrentSong();
        this.currentSong = current;
        // A null song leaves the old duration and labels in place and does not restart the ticker.
        if (current != null) {
            this.duration = current.duration;
            this.tvDuration.setText(AppUtil.formatDuration(this.duration));
            updateButtonStates();
            // Each song refresh restarts the ticker, which also discards any post already pending.
            startProgressUpdates();
        }
    }

    private void applyAccentToProgress() {
        Context context = this.context;
        int controlAccent = ContextCompat.getColor(context, AppUtil.resolveThemeAttrResourceId(context, R.attr.home_accent_color));
        // The cast throws unless the progress drawable is a LayerDrawable, and getDrawable(2)
        // needs at least three layers; only that third layer is tinted.
        LayerDrawable progressLayerList = (LayerDrawable) this.sbProgress.getProgressDrawable();
        Drawable progressDrawable = progressLayerList.getDrawable(2);
        progressDrawable.setColorFilter(new PorterDuffColorFilter(controlAccent, PorterDuff.Mode.SRC_IN));
    }

    private void updateRepeatIcon() {
        int currentMode = MusicPlayer.getRepeatMode();
        int accent = AppUtil.resolveThemeAttr(this.context, R.attr.home_accent_color);
        // Mode 0 shows the untinted repeat-all icon, 1 the tinted repeat-all-on icon and 2 the
        // tinted repeat-one-on icon; any other value leaves the icon unchanged.
        if (currentMode == 0) {
            this.ibRepeat.setImageResource(R.drawable.ic_playback_repeat_all);
            this.ibRepeat.clearColorFilter();
        } else if (currentMode == 1) {
            this.ibRepeat.setImageResource(R.drawable.ic_playback_repeat_all_on);
            this.ibRepeat.setColorFilter(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN));
        } else if (currentMode == 2) {
            this.ibRepeat.setImageResource(R.drawable.ic_playback_repeat_one_on);
            this.ibRepeat.setColorFilter(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN));
        }
    }

    private void updateShuffleIcon() {
        int accent = AppUtil.resolveThemeAttr(this.context, R.attr.home_accent_color);
        // Only mode 1 counts as on here; every other value shows the untinted off icon.
        if (MusicPlayer.getShuffleMode() == 1) {
            this.ibShuffle.setImageResource(R.drawable.ic_playback_shuffle_on);
            this.ibShuffle.setColorFilter(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN));
            return;
        }
        this.ibShuffle.setImageResource(R.drawable.ic_playback_shuffle_off);
        this.ibShuffle.clearColorFilter();
    }

    private void updateButtonStates() {
        Song song = this.currentSong;
        // The favourites table is queried only when there is a song with a non-null id; otherwise
        // the border icon is shown.
        if (song != null && song.getId() != null && this.daoHelper.isExistSongInFavorites(this.currentSong.getId())) {
            this.ibFavorite.setImageResource(R.drawable.ic_round_favorite_32_2);
        } else {
            this.ibFavorite.setImageResource(R.drawable.ic_round_favorite_border_32_1);
        }
        if (MusicPlayer.isPlaying()) {
            this.ibPlay.setImageResource(R.drawable.ic_play_circle_white_80db);
        } else {
            this.ibPlay.setImageResource(R.drawable.ic_pause_circle_white_80db);
        }
        updateShuffleIcon();
        updateRepeatIcon();
    }

    private void showRepeatToast() {
        // Called after the mode has been cycled, so the toast names the new mode; 0 and 2 have
        // their own texts and every other value gets the repeat-all text.
        int currentMode = MusicPlayer.getRepeatMode();
        if (currentMode == 0) {
            AppUtil.showToastResId(this.context, R.string.reapeat_off_toast);
        } else if (currentMode == 2) {
            AppUtil.showToastResId(this.context, R.string.reapeat_one_toast);
        } else {
            AppUtil.showToastResId(this.context, R.string.reapeat_all_toast);
        }
    }

    private void showShuffleToast() {
        // Here only 0 counts as off, while updateShuffleIcon treats only 1 as on.
        if (MusicPlayer.getShuffleMode() == 0) {
            AppUtil.showToastResId(this.context, R.string.shuffle_off_toast);
        } else {
            AppUtil.showToastResId(this.context, R.string.shuffle_on_toast);
        }
    }

    public PlayingPlayerView2(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        Context baseActivity = getBaseActivity();
        this.context = baseActivity;
        // With a null parent the root's layout_ attributes in the XML are not applied; addView
        // then gives the view default params from this frame layout.
        this.controlView = LayoutInflater.from(baseActivity).inflate(R.layout.layout_player_control_playing_screen2, null);
        addView(this.controlView);
        // Binding must follow inflation and come before anything that touches the bound fields,
        // including the visibility switches and setupSeekBar.
        ButterKnife.bind(this, this.controlView);
        // Paired with the unregister in onActivityDestroy.
        EventBus.getDefault().register(this);
        // From API 23 the speed button is shown and the cover button removed. Below 23 it is the
        // reverse.
        if (Build.VERSION.SDK_INT >= 23) {
            this.ibChangeSpeed.setVisibility(View.VISIBLE);
            this.ibChangeCover.setVisibility(View.GONE);
        } else {
            this.ibChangeSpeed.setVisibility(View.GONE);
            this.ibChangeCover.setVisibility(View.VISIBLE);
        }
        this.daoHelper = DataManager.getInstance().getDaoHelper();
        // new Handler() binds to the calling thread's Looper, so ticks run on the thread that ran
        // onCreate.
        this.handler = new Handler();
        this.progressRunnable = new ProgressTicker() {
            @Override
            protected void onQuarterTick() {
                // Each quarter tick reposts the same runnable after 250 ms, which keeps the loop
                // running until the handler is cleared.
                PlayingPlayerView2.this.handler.postDelayed(this, 250L);
            }

            @Override
            protected void onSecondTick() {
                PlayingPlayerView2.this.refreshPosition();
            }
        };
        // Must come last, since setupSeekBar calls updateSongInfo, which needs the handler, the
        // runnable and daoHelper set above.
        setupSeekBar();
    }

    @OnClick({2131296634})
    void onFavoriteCurrentSong() {
        Song song = this.currentSong;
        if (song != null && song.getId() != null) {
            // A song already in favourites is removed, with a toast; otherwise it is added through
            // MusicPlayer with no toast. Nothing happens without a song that has an id.
            if (this.daoHelper.isExistSongInFavorites(this.currentSong.getId())) {
                this.ibFavorite.setImageResource(R.drawable.ic_round_favorite_border_32_1);
                this.daoHelper.removeSongOutFavorite(this.currentSong.getId());
                AppUtil.showToastResId(this.context, R.string.msg_removed_song_to_favorite);
                return;
            }
            this.ibFavorite.setImageResource(R.drawable.ic_round_favorite_32_2);
            MusicPlayer.addToFavorites(this.currentSong);
        }
    }

    @OnClick({2131296647})
    void onPlayCurrentSong() {
        // Only the playback state changes here; the play icon is redrawn by updateSongInfo when
        // onPlayStateChanged arrives.
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.play();
        }
    }

    @OnClick({2131296643})
    void onPlayNextSong() {
        MusicPlayer.next();
    }

    @OnClick({2131296652})
    void onPlayPrevSong() {
        MusicPlayer.previous();
    }

    @OnClick({2131296653})
    void onSetRepeatMode() {
        // The toast reads the mode after the cycle; the icon follows through onRepeatModeChanged.
        MusicPlayer.cycleRepeatMode();
        showRepeatToast();
    }

    @OnClick({2131296654})
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffleMode();
        showShuffleToast();
    }

    @OnClick({2131296704})
    void volumeClick() {
        try {
            // Re-applying the current music-stream volume with FLAG_SHOW_UI brings up the system
            // volume panel without changing the level. Any exception is swallowed.
            AudioManager mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
        }
    }

    @OnClick({2131296328})
    void onPlayaction_next_10() {
        // Offsets are in milliseconds, so this skips 10 s ahead; seekBy clamps at the song's end.
        seekBy(10000);
    }

    @OnClick({2131296329})
    void onPlayaction_next_30() {
        seekBy(30000);
    }

    @OnClick({2131296331})
    void onPlayaction_next_60() {
        seekBy(60000);
    }

    @OnClick({2131296335})
    void onPlayaction_prev_10() {
        // Skips 10 s back; from 4000 ms the clamp lands on 0.
        seekBy(-10000);
    }

    @OnClick({2131296336})
    void onPlayaction_prev_30() {
        seekBy(-30000);
    }

    @OnClick({2131296338})
    void onPlayaction_prev_60() {
        seekBy(-60000);
    }

    @OnClick({2131296708, 2131296341})
    void showHideSeekLine() {
        // This toggles between the two rows. The hidden row is INVISIBLE, so it keeps its space and
        // the layout does not shift.
        if (this.layoutSeekButtons.getVisibility() == View.VISIBLE) {
            // The song-action row and the seek row always switch together, so exactly one of them
            // is visible after each call.
            this.layoutSeekButtons.setVisibility(View.INVISIBLE);
            this.layoutSongAction.setVisibility(View.VISIBLE);
            return;
        }
        this.layoutSeekButtons.setVisibility(View.VISIBLE);
        this.layoutSongAction.setVisibility(View.INVISIBLE);
    }

    @OnClick({2131296727})
    void showLyrics() {
        // Only posts the event; whichever subscriber handles SHOW_HIDE_LYRIC shows or hides the
        // lyrics.
        EventBus.getDefault().post(new AppEvent(EventType.SHOW_HIDE_LYRIC));
    }

    @OnClick({2131296705})
    void onChangeCover() {
        Song song = MusicPlayer.getCurrentSong();
        // Only a song with a non-null, non-negative id opens the cover editor, and the intent
        // carries no extras.
        if (song != null && song.getId() != null && song.getId() >= 0L) {
            Intent intent = new Intent(this.context, EditCoverActivity.class);
            this.context.startActivity(intent);
        }
    }

    @OnClick({2131296706})
    void onChangeSpeed() {
        AlertDialog alertDialog = this.speedDialog;
        // A new dialog is built only when none exists or the previous one is no longer showing;
        // each open inflates a fresh view.
        if (alertDialog == null || !alertDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_change_speed, null);
            builder.setView(dialogView);
            final TextView speedValue = (TextView) dialogView.findViewById(R.id.tv_speed_value);
            final SeekBar bar = (SeekBar) dialogView.findViewById(R.id.bestplayer_sb_speed);
            Drawable thumb = bar.getThumb();
            Context context = this.context;
            thumb.setColorFilter(AppUtil.resolveThemeAttr(context, R.attr.home_accent_color), PorterDuff.Mode.SRC_IN);
            Context context2 = this.context;
            int controlAccent = ContextCompat.getColor(context2, AppUtil.resolveThemeAttrResourceId(context2, R.attr.home_accent_color));
            LayerDrawable progressLayerList = (LayerDrawable) bar.getProgressDrawable();
            Drawable progressDrawable = progressLayerList.getDrawable(2);
            progressDrawable.setColorFilter(new PorterDuffColorFilter(controlAccent, PorterDuff.Mode.SRC_IN));
            // Max 15 with an offset of 5 gives speeds from 0.5 to 2.0 in steps of 0.1, since
            // progress p maps to (p + 5) / 10.
            bar.setMax(15);
            // Inverse of that mapping, truncated toward zero: speed 1.5 gives 15 - 5 = 10.
            bar.setProgress((int) (MusicPlayer.getPlaybackSpeed() * 10.0f - 5.0f));
            speedValue.setText("" + MusicPlayer.getPlaybackSpeed());
            // The listener is attached after the initial setProgress, so opening the dialog does
            // not re-apply the speed; each later change, from a drag or the normal-speed reset,
            // applies at once.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override // android.widget.SeekBar.OnSeekBarChangeListener
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override // android.widget.SeekBar.OnSeekBarChangeListener
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float speed = (progress + 5) / 10.0f;
                    MusicPlayer.setPlaybackSpeed(speed);
                    // String concatenation uses Float.toString, so normal speed shows as "1.0".
                    speedValue.setText("" + speed);
                }

                @Override // android.widget.SeekBar.OnSeekBarChangeListener
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Resets the bar to progress 5, which the listener turns into speed 1.0.
            dialogView.findViewById(R.id.tv_normal_speed).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    PlayingPlayerView2.resetSpeedBar(bar, view);
                }
            });
            this.speedDialog = builder.create();
            this.speedDialog.show();
        }
    }

    @OnClick({2131296819})
    void onOpenQueue() {
        Intent intent = new Intent(getBaseActivity(), PlayingQueueActivity.class);
        getBaseActivity().startActivity(intent);
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        try {
            // If onCreate never ran, the handler is null; the exception is caught and logged.
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onPlayingMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        // Meta, play state and queue changes all go through updateSongInfo, which redraws every
        // button and restarts the ticker.
        updateSongInfo();
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        updateShuffleIcon();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        updateRepeatIcon();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        updateSongInfo();
    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        updateSongInfo();
    }

    @Override
    public void onMediaStoreChanged() {
    }

    public void startProgressUpdates() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        // Clearing first means repeated calls never leave two ticker loops running.
        this.handler.removeCallbacksAndMessages(null);
        // The first tick comes 250 ms after the start.
        this.handler.postDelayed(this.progressRunnable, 250L);
    }

    private void refreshPosition() {
        int position = MusicPlayer.getSongProgressMillis();
        updatePosition(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Only PLAYLIST_CHANGED is acted on, and it redraws just the favourite icon from the
        // favourites table; other event types are ignored.
        if (event.getType() == EventType.PLAYLIST_CHANGED) {
            Song song = this.currentSong;
            if (song != null && this.daoHelper.isExistSongInFavorites(song.getId())) {
                this.ibFavorite.setImageResource(R.drawable.ic_round_favorite_32_2);
            } else {
                this.ibFavorite.setImageResource(R.drawable.ic_round_favorite_border_32_1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(PlaybackEvent event) {
        throw null;
    }

    @Override
    public void onActivityDestroy() {
        // After the base teardown, the bus registration is dropped and the ticker loop is stopped,
        // so no tick reaches these views once the activity is destroyed.
        super.onActivityDestroy();
        EventBus.getDefault().unregister(this);
        this.handler.removeCallbacksAndMessages(null);
    }
}
