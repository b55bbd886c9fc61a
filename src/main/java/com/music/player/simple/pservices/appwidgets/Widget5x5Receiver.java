/*
 * Drives the 5x5 home-screen widget from the playback service. performUpdate stores the widget
 * ids, pushes an immediate update built by populateViews, and starts an artwork load through
 * ArtLoadTask. It then starts a ProgressTicker on the handler that reposts itself after 250 ms
 * from its quarter-tick hook and reloads the art from its second-tick hook. ArtTarget also calls
 * populateViews, so text, icons and buttons are redrawn whenever artwork arrives, and artRequest
 * keeps the latest image request so the next load can cancel it.
 */
package com.music.player.simple.pservices.appwidgets;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import appwidget.BaseAppWidget;

import app.ui2.ProgressTicker;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;
import com.utility.DebugLog;

import com.bumptech.glide.request.target.Target;

import app.ui3.ScreenMetrics;

import app.ui3.AppUtil;

public class Widget5x5Receiver extends BaseAppWidget {
    private static final String NAME = "widget_5x5";
    /**
     * Read and replaced by ArtLoadTask, which cancels the previous value before it starts a new
     * load.
     */
    Target artRequest;
    private Handler handler = new Handler();
    private Runnable refreshTask = null;

    private static Widget5x5Receiver instance;

    /**
     * Lazily creates one shared receiver; synchronized so two threads calling at the same time
     * cannot each create their own.
     */
    public static synchronized Widget5x5Receiver getInstance() {
        if (instance == null) {
            instance = new Widget5x5Receiver();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.widget_5x5;
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 550, 4};
    }

    private void loadArt(PlayMusicService service) {
        // load the artwork of the current song
        Song song = service.getCurrentSong();

        // The artwork is requested square, with the screen's shorter side as its size; a 1080x1920
        // screen gives 1080 pixels.
        Point point = ScreenMetrics.getScreenSize(service);
        int width = Math.min(point.x, point.y);

        Context artContext = service.getApplicationContext();
        service.runTask(new ArtLoadTask(this, artContext, song, width, service));
    }

    final boolean populateViews(PlayMusicService service, RemoteViews views) {
        linkButtons(service, views);

        boolean isPlaying = service.isPlaying();

        Song song = service.getCurrentSong();

        // A cursorId of -1 means no song is selected; the no-song message is shown instead of the
        // controls and false is returned.
        boolean hasSong = song.cursorId != -1;
        if (hasSong) {

            // show all the required elements
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // title, artist and playback state
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // Position is zero-based, hence the +1: index 0 in a 12-song queue shows 1/12.
                views.setTextViewText(R.id.position, (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(R.id.text, getSongInfo(song));
                // The bar's maximum is 100, so the value from percentOf is shown as a percentage
                // of the song's duration.
                views.setProgressBar(R.id.pb_playing_song, 100, AppUtil.percentOf(service.getSongProgressMillis(), song.duration), false);

                // Shuffle mode 1 gets one icon; every other value gets the other one.
                if (service.getShuffleMode()==1) {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231167);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231166);
                }

                int repeat = service.getRepeatMode();
                // Repeat modes 0, 1 and 2 each have an icon; any other value leaves the icon as
                // the layout set it.
                if (repeat == 0) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231141);
                } else {
                    if (repeat == 1) {
                        views.setImageViewResource(R.id.ib_repeat, 2131231142);
                    } else {
                        if (repeat == 2) {
                            views.setImageViewResource(R.id.ib_repeat, 2131231143);
                        }
                    }
                }
            }

            // state of play/pause buttons
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? 2131231115 : 2131231128);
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
     * Immediate update without artwork; ArtTarget pushes a second update once the image is ready.
     */
    private void buildAndUpdate(PlayMusicService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(),
                getLayoutId(service));

        populateViews(service, views);

        pushUpdate(service, views, appWidgetIds);
    }


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getSize() {
        return 5;
    }

    @Override
    public void performUpdate(final PlayMusicService service, int[] appWidgetIds) {
        DebugLog.loge(NAME);
        if (service == null)
            return;

        // Stored so that ArtTarget's later push reaches the same widgets.
        this.appWidgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }
        buildAndUpdate(service, appWidgetIds);
        loadArt(service);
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
                handler.postDelayed(this, 250L);
            }
        };
        // Drops every pending callback on this handler, including an earlier ticker, so repeated
        // performUpdate calls leave a single 250 ms chain running.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(refreshTask, 250L);
    }

}
