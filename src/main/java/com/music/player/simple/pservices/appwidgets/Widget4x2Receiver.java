/*
 * Single instance of the 4x2 widget, which adds elapsed time, total time and a progress bar to the
 * title and controls. fillViews holds all view population and is reused by refreshWidget and by
 * SmallArtTarget, which rebuilds the views when art arrives. updateWidget pushes a refresh, starts
 * an art load, and replaces any pending callbacks on its Handler with a new ProgressTicker. That
 * ticker reloads art on each second tick and reposts itself 250 ms later on each quarter tick.
 * appWidgetIds is kept on the instance so the art target pushes to the latest ids.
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

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;

import app.ui2.ProgressTicker;
import app.ui3.AppUtil;

import com.bumptech.glide.request.target.Target;

public class Widget4x2Receiver extends BaseAppWidget {

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, and
     * every post and removal below goes through it.
     */
    private Handler handler = new Handler();
    /**
     * Holds the ticker from the most recent updateWidget call; each call replaces it.
     */
    private Runnable refreshTask = null;
    private static Widget4x2Receiver instance;

    static int imageSize;
    static float cornerRadius;

    /**
     * The latest art target. SmallArtTask clears it before storing the next one.
     */
    Target request;

    // Lets the art target use the protected rounding helper of the base class
    static Bitmap roundBitmap(Drawable drawable, int width, int height, float radius0, float radius1, float radius2, float radius3) {
        return BaseAppWidget.createRoundedBitmap(drawable, width, height, radius0, radius1, radius2, radius3);
    }

    public static synchronized Widget4x2Receiver getInstance() {
        if (instance == null) {
            instance = new Widget4x2Receiver();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        if (useNote8Layout(context)) {
            return R.layout.widget_small_large;
        } else if (useS8Layout(context)) {
            return R.layout.widget_small_large;
        } else if (useLargeLayout(context))
            return R.layout.widget_small_large;

        return R.layout.widget_small;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getRowSpan() {
        return 2;
    }

    @Override
    protected int[] getMinSize() {
        return new int[]{250, 200, 4};
    }

    /**
     * The current song is read at call time, so each tick loads the art of whatever the service
     * holds then. imageSize and cornerRadius are set before runTask because the task and target
     * read them.
     */
    private void loadArt(final PlayMusicService service) {
        Song song = service.getCurrentSong();

        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }

        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        final Context appContext = service.getApplicationContext();

        service.runTask(new SmallArtTask(this, appContext, song, service));
    }

    /**
     * Fills the views from the service's current state. It returns true when a song is selected
     * (cursorId not -1), and false after showing the no-song message. Both refreshWidget and
     * SmallArtTarget call it, so a change here affects both pushes.
     */
    final boolean fillViews(PlayMusicService service, RemoteViews views) {
        prepareViews(service, views);
        Song currentSong = service.getCurrentSong();
        boolean playing = service.isPlaying();

        if (currentSong.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Update the album/artist/song text
            if (TextUtils.isEmpty(currentSong.title) && TextUtils.isEmpty(currentSong.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, currentSong.title);
                // The second line shows the artist name directly, where the 4x1 widgets use
                // getSongText.
                views.setTextViewText(R.id.text, currentSong.artistName);

                // Shuffle mode 1 picks one icon and any other mode picks the other. Repeat modes
                // 0, 1 and 2 each pick an icon, and other values leave it untouched.
                boolean isShuffle = service.getShuffleMode() == 1;

                if (isShuffle) {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231167);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231166);
                }

                int repeatMode = service.getRepeatMode();
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231141);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231142);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231143);
                }

                // update progress
                int currentTime = service.getSongProgressMillis();

                // The end time comes from the song's stored duration, while the bar below uses the
                // service's duration in milliseconds.
                views.setTextViewText(R.id.endTime, AppUtil.formatDuration(currentSong.duration));
                views.setTextViewText(R.id.startTime, AppUtil.formatDuration(currentTime));

                // The bar's maximum is 100, and its value comes from AppUtil.percentOf applied to
                // the current position and the service's duration. The last argument keeps it
                // determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, AppUtil.percentOf(currentTime, service.getSongDurationMillis()), false);
            }

            // Update the play/pause button
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? 2131231115 : 2131231128);
            views.setImageViewResource(R.id.button_next, 2131231104);
            views.setImageViewResource(R.id.button_prev, 2131231134);

            return true;
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            return false;
        }
    }

    /**
     * Builds fresh views, fills them and pushes them to the given ids, storing those ids first so
     * a later art push reaches the same widgets.
     */
    private void refreshWidget(PlayMusicService service, int[] appWidgetIds) {
        if (service == null)
            return;

        this.appWidgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        fillViews(service, views);
        pushUpdate(service, views, appWidgetIds);
    }

    @Override
    public void updateWidget(final PlayMusicService service, int[] appWidgetIds) {
        if (service == null)
            return;

        this.appWidgetIds = appWidgetIds;
        // The Handler is created again only if the field has become null; otherwise the existing
        // one is reused.
        if (handler == null) {
            handler = new Handler();
        }

        // Text and progress are pushed first, then the art load starts. Its target pushes a
        // second, complete set of views with the image.
        refreshWidget(service, appWidgetIds);
        loadArt(service);

        // onSecondTick reloads art through loadArt, and isPlaybackActive reports
        // service.isPlaying(). onQuarterTick posts this same ticker again 250 ms later, which
        // keeps the cycle going.
        refreshTask = new ProgressTicker() {
            @Override
            protected void onSecondTick() {
                loadArt(service);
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
        // Removing every pending callback and message first means repeated updateWidget calls
        // leave only the newest ticker scheduled. It starts 250 ms later.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(refreshTask, 250);
    }

}
