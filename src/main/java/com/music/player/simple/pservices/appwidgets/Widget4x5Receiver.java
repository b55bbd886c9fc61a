/*
 * Drives the large 4x5 home-screen widget from the playback service. performUpdate stores the
 * widget ids, pushes a full text and control update built by populateViews, posts a
 * LargeArtworkLoader, and starts a ProgressTicker on a Handler that reposts itself every 250 ms.
 * The ticker's second tick posts the artwork load again, and each artwork result rebuilds the
 * whole view through populateViews, which refreshes the elapsed time and progress bar. The
 * singleton keeps the handler, the pending ticker and the current Glide target across updates.
 */
package com.music.player.simple.pservices.appwidgets;

import appwidget.BaseAppWidget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.ui2.ProgressTicker;
import app.ui3.AppUtil;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;
import com.utility.DebugLog;

import com.bumptech.glide.request.target.Target;

import app.ui3.ScreenMetrics;

public class Widget4x5Receiver extends BaseAppWidget {

    /**
     * Single shared instance, so loadRequest, handler and the ticker survive from one
     * performUpdate to the next.
     */
    private static Widget4x5Receiver instance;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this instance, and the
     * ticker runs there.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = null;
    /**
     * Latest artwork target, read and replaced by LargeArtworkLoader so each run can clear the
     * previous one.
     */
    Target loadRequest;

    /**
     * Synchronized lazy creation, so callers racing on the first call still share one instance.
     */
    public static synchronized Widget4x5Receiver getInstance() {
        if (instance == null) {
            instance = new Widget4x5Receiver();
        }

        return instance;
    }

    @Override
    public int getWidgetType() {
        return 5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{250, 350, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.widget_big;
    }

    /**
     * Uses the smaller of screen width and height as the square artwork size, e.g. 720 for a
     * 720x1280 screen, and posts the loader through the service with the application context for
     * Glide.
     */
    private void updateArtwork(PlayMusicService service) {
        Song song = service.getCurrentSong();

        Point displayDimension = ScreenMetrics.getScreenSize(service);
        int width = displayDimension.x;
        int height = displayDimension.y;
        int min = Math.min(width, height);
        Context appContext = service.getApplicationContext();
        service.postRunnable(new LargeArtworkLoader(this, appContext, song, min, service));
    }

    /**
     * Fills views from the service's current state. Returns true when a song is selected (cursorId
     * other than -1) and false when it shows the no-song message. Called both by refreshWidget and
     * by LargeArtworkTarget after each artwork load.
     */
    final boolean populateViews(PlayMusicService service, RemoteViews views) {
        linkButtons(service, views);
        boolean playing = service.isPlaying();
        Song song = service.getCurrentSong();

        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Title and subtitle are hidden only when both title and artist are empty; then the
            // position, times, progress and mode icons are not set in this call.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);
                // Change the song title
                views.setTextViewText(R.id.title, song.title);
                // Shows a one-based queue position, e.g. index 0 in a 12-song queue gives 1/12.
                views.setTextViewText(R.id.position, (service.getCurrentIndex() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(R.id.text, getSongSubtitle(song));
                int position = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, AppUtil.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, AppUtil.formatDuration(position));
                // The bar's maximum is 100 and its value is percentOf of the elapsed position
                // against the song's own duration.
                views.setProgressBar(R.id.pb_playing_song, 100, AppUtil.percentOf(position, song.duration), false);
                // Shuffle mode 1 gets one icon and every other value gets the other.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231167);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231166);
                }
                int repeat = service.getRepeatMode();
                // Repeat modes 0, 1 and 2 each pick an icon; any other value leaves ib_repeat as
                // it is.
                if (repeat == 0) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231141);
                } else if (repeat == 1) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231142);
                } else if (repeat == 2) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231143);
                }
            }

            // The play/pause icon follows isPlaying as read at the start of this call.
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? 2131231115 : 2131231128);

            views.setImageViewResource(R.id.button_next, 2131231104);
            views.setImageViewResource(R.id.button_prev, 2131231134);
            return true;
        }
        views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
        views.setViewVisibility(R.id.rl_control_music, View.GONE);
        return false;
    }

    /**
     * Builds a fresh RemoteViews so nothing from an earlier update carries over, and pushes it at
     * once; artwork arrives later through a separate push.
     */
    private void refreshWidget(PlayMusicService service, int[] appWidgetIds) {
        // Update the widget itself
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        populateViews(service, views);

        pushUpdate(service, views, appWidgetIds);
    }

    @Override
    public void performUpdate(PlayMusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        if (service == null) {
            return;
        }

        // Stored for LargeArtworkTarget, which pushes to these ids when its load finishes.
        this.appWidgetIds = appWidgetIds;
        if (handler == null)
            handler = new Handler();
        // Text is pushed first, so the widget updates without waiting for the artwork load.
        refreshWidget(service, appWidgetIds);
        updateArtwork(service);

        // The ticker captures this service; onQuarterTick reposts it 250 ms later and onSecondTick
        // starts a new artwork load, whose target refills every view.
        refreshRunnable = new ProgressTicker() {

            @Override
            protected void onSecondTick() {
                updateArtwork(service);
            }

            @Override
            protected boolean isPlaybackActive() {
                return service.isPlaying();
            }

            @Override
            protected void onQuarterTick() {
                handler.postDelayed(this, 250);
            }
        };
        // A null token removes every pending callback and message, so a ticker from an earlier
        // performUpdate stops before the new one is posted and only one chain runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(refreshRunnable, 250);
    }
}
