/*
 * Shows the current song's cover, title, artist and play state from MusicPlayer, refreshing on
 * player callbacks and on cover or tag events from the default EventBus. It registers with the bus
 * in its constructor, so registerEventBus has to be called to drop that subscription once the view
 * is discarded. Taps on the song area and the queue button go to an optional
 * PlayerSongEventListener, while play/pause and next call MusicPlayer directly.
 */
package com.music.player.simple.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui3.AppUtil;
import callbacks.PlayerCallbacks;
import events.AppEvent;
import events.EventType;

/**
 * The mini player at the bottom of the main screen: the current song with play/pause and next;
 * a tap opens the player, the queue button the queue. Hidden while nothing is queued.
 */
public class PlayerSongView extends FrameLayout implements PlayerCallbacks {
    private final ImageView ivCover;
    private final TextView tvTitle;
    private final TextView tvArtist;
    private final ImageButton ibPlayPause;
    /**
     * Optional; until it is set, taps on the song area and on the queue button do nothing.
     */
    private PlayerSongEventListener eventListener;

    public PlayerSongView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_player_song, this, true);
        ivCover = findViewById(R.id.iv_mini_player_cover);
        tvTitle = findViewById(R.id.tv_mini_player_title);
        tvArtist = findViewById(R.id.tv_mini_player_artist);
        ibPlayPause = findViewById(R.id.ib_mini_player_play);

        findViewById(R.id.ll_mini_player).setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.openPlayerScreen();
            }
        });
        findViewById(R.id.ib_mini_player_queue).setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.openQueueScreen();
            }
        });
        // The click only toggles playback based on the state at click time; the icon changes
        // later, when onPlayStateChanged arrives.
        ibPlayPause.setOnClickListener(v -> {
            if (MusicPlayer.isPlaying()) {
                MusicPlayer.pause();
            } else {
                MusicPlayer.play();
            }
        });
        findViewById(R.id.ib_mini_player_next).setOnClickListener(v -> MusicPlayer.next());

        EventBus.getDefault().register(this);
        // Fills the view at once, hiding it when MusicPlayer has no current song.
        updateSong();
    }

    public void setEventListener(PlayerSongEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Called when the view is dropped (disconnect, rebuild, destroy): ends its bus subscription.
     */
    public void registerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void updateSong() {
        Song song = MusicPlayer.getCurrentSong();
        // A song with the same cursor id as Song.EMPTY_SONG counts as nothing queued, just like
        // null.
        if (song == null || song.getCursorId() == Song.EMPTY_SONG.getCursorId()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        tvTitle.setText(song.getTitle());
        tvArtist.setText(song.getArtistName());
        // Songs flagged with a custom cover load it from the path for their cursor id, others load
        // from the song's data path, and both fall back to ic_song_default.
        if (song.getCphoto()) {
            AppUtil.loadFileImageWithSignature(getContext(), AppUtil.getCustomCoverPath(song.getCursorId()), R.drawable.ic_song_default, ivCover);
        } else {
            AppUtil.loadImage(getContext(), song.getData(), R.drawable.ic_song_default, ivCover);
        }
        // Refreshing the icon here keeps it right after a song change, not only after play-state
        // callbacks.
        updatePlayState();
    }

    private void updatePlayState() {
        ibPlayPause.setImageResource(MusicPlayer.isPlaying() ? R.drawable.ic_mini_player_pause : R.drawable.ic_mini_player_play);
    }

    /**
     * MAIN thread mode lets the handler touch the views; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.COVER_IMAGE_CHANGED || event.getType() == EventType.EDIT_TAG_SUCCESS) {
            updateSong();
        }
    }

    @Override
    public void onServiceConnected() {
        updateSong();
    }

    /**
     * Nothing to clear on disconnect; onServiceConnected fills the view again.
     */
    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onPlayingMetaChanged() {
        updateSong();
    }

    @Override
    public void onShuffleModeChanged() {
    }

    @Override
    public void onRepeatModeChanged() {
    }

    @Override
    public void onPlayStateChanged() {
        updatePlayState();
    }

    @Override
    public void onQueueChanged() {
        updateSong();
    }

    @Override
    public void onMediaStoreChanged() {
        updateSong();
    }

    public interface PlayerSongEventListener {
        void openPlayerScreen();

        void openQueueScreen();
    }
}
