/*
 * Drives the 5x2 widget. performUpdate stores the ids, pushes a full update from populateViews,
 * posts a SmallArtworkLoader, and starts a ProgressTicker on a Handler that reposts itself every
 * 250 ms and starts a new artwork load on its second tick. Each artwork result rebuilds fresh
 * views through populateViews, so elapsed time and progress refresh along with the image. Image
 * size and corner radius are static, read from resources on first use, and shared with
 * SmallArtworkTarget.
 */
package com.music.player.simple.pservices.appwidgets;

import appwidget.BaseAppWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class Widget5x2Receiver extends BaseAppWidget {

    /**
     * Single shared instance that keeps the handler, ticker and loadRequest from one update to the
     * next.
     */
    private static Widget5x2Receiver instance;

    /**
     * Binds to the Looper of the thread that creates this instance; the ticker is posted and
     * reposted here.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = null;

    /**
     * Zero means unread; updateArtwork fills these before each loader is posted.
     */
    static int imageSize = 0;
    static float cornerRadius = 0;

    /**
     * Latest artwork target; SmallArtworkLoader clears it before storing the new one.
     */
    Target loadRequest;

    // Lets the artwork target use the inherited rounding helper
    static Bitmap roundArtwork(Drawable drawable, int width, int height, float topLeft, float topRight,
                               float bottomLeft, float bottomRight) {
        return createRoundedBitmap(drawable, width, height, topLeft, topRight, bottomLeft, bottomRight);
    }

    public static synchronized Widget5x2Receiver getInstance() {
        if (instance == null) {
            instance = new Widget5x2Receiver();
        }

        return instance;
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 200, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.widget_5x2;
    }

    @Override
    public int getWidgetType() {
        return 2;
    }

    @Override
    public String getWidgetName() {
        return "widget_5x2";
    }

    /**
     * Reads imageSize and cornerRadius only while they are zero, then posts the loader with the
     * application context; the target reads the static values when the load ends.
     */
    private void updateArtwork(PlayMusicService service) {
        final Song song = service.getCurrentSong();

        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }

        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        Context appContext = service.getApplicationContext();
        service.postRunnable(new SmallArtworkLoader(this, appContext, song, service));
    }

    /**
     * Returns true when a song is selected and the controls are shown, false when only the no-song
     * message is shown. Runs from refreshWidget and again after every artwork load.
     */
    final boolean populateViews(PlayMusicService service, RemoteViews views) {
        linkButtons(service, views);

        boolean playing = service.isPlaying();
        Song song = service.getCurrentSong();

        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Both title and artist must be empty to hide the titles; then the mode icons, times
            // and progress are not set in this call.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                // Change the song title
                views.setTextViewText(R.id.title, song.title);
                // The subtitle is the plain artistName.
                views.setTextViewText(R.id.text, song.artistName);
                // Shuffle mode 1 picks one icon, any other value the other.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231167);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231166);
                }
                int repeat = service.getRepeatMode();
                // Repeat modes 0, 1 and 2 each map to an icon; other values leave it unchanged.
                if (repeat == 0) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231141);
                } else if (repeat == 1) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231142);
                } else if (repeat == 2) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231143);
                }

                int position = service.getSongProgressMillis();
                // The end-time label uses song.duration, while the bar uses percentOf of the
                // position against service.getDuration() with a maximum of 100.
                views.setTextViewText(R.id.endTime, AppUtil.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, AppUtil.formatDuration(position));
                views.setProgressBar(R.id.pb_playing_song, 100, AppUtil.percentOf(position, service.getDuration()), false);
            }

            views.setImageViewResource(R.id.button_toggle_play_pause,
                            playing ? 2131231115 : 2131231128);
            views.setImageViewResource(R.id.button_next, 2131231104);
            views.setImageViewResource(R.id.button_prev, 2131231134);
            return true;
        }

        views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
        views.setViewVisibility(R.id.rl_control_music, View.GONE);
        return false;
    }

    /**
     * Fresh RemoteViews each time, so no earlier state carries over; pushed right away, before the
     * artwork arrives.
     */
    private void refreshWidget(PlayMusicService service, int[] appWidgetIds) {
        // Update the widget itself
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        populateViews(service, views);
        pushUpdate(service, views, appWidgetIds);
    }

    @Override
    public void performUpdate(PlayMusicService service, int[] appWidgetIds) {
        DebugLog.loge("widget_5x2");
        if (service == null) {
            return;
        }

        // Saved for SmallArtworkTarget, which pushes to these ids when the load finishes.
        this.appWidgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }
        // Text and controls are pushed first; the artwork follows in a second push from the
        // target.
        refreshWidget(service, appWidgetIds);
        updateArtwork(service);

        // The ticker captures this service; onQuarterTick reposts it after 250 ms and onSecondTick
        // starts another artwork load, whose target refills every view.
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
        // A null token clears every pending callback, so any ticker from an earlier performUpdate
        // stops and only the new chain runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(refreshRunnable, 250);
    }
}
