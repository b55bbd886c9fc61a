/*
 * Drives the 5x1 classic widget. performUpdate fills one RemoteViews with titles, controls and
 * mode icons and pushes it, then hands the same views and ids to a ClassicArtworkLoader, whose
 * target adds the rounded artwork and pushes again. Artwork size and corner radius are static
 * fields read from dimension resources on first use and shared with the target. It has no progress
 * ticker, so it changes only when performUpdate is called.
 */
package com.music.player.simple.pservices.appwidgets;

import appwidget.BaseAppWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;
import com.utility.DebugLog;

import com.bumptech.glide.request.target.Target;

public class Widget5x1Receiver extends BaseAppWidget {

    private static Widget5x1Receiver instance;

    /**
     * Zero means not yet read; performUpdate loads these once, and ClassicArtworkLoader and
     * ClassicArtworkTarget read them.
     */
    static int imageSize = 0;
    static float cornerRadius = 0;

    /**
     * Latest artwork target, replaced on each ClassicArtworkLoader run after the previous one is
     * cleared.
     */
    Target loadRequest;

    // Lets the artwork target use the inherited rounding helper
    static Bitmap roundArtwork(Drawable drawable, int width, int height, float topLeft, float topRight,
                               float bottomLeft, float bottomRight) {
        return createRoundedBitmap(drawable, width, height, topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * Synchronized lazy singleton; the static instance keeps loadRequest between updates.
     */
    public static synchronized Widget5x1Receiver getInstance() {
        if (instance == null) {
            instance = new Widget5x1Receiver();
        }

        return instance;
    }

    @Override
    public int getWidgetType() {
        return 1;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Resets the stored style when it is neither light nor dark; the returned layout is the
        // same either way.
        if (!isStyleLight(context) && !isStyleDark(context)) {
            resetStyle(context);
        }
        return R.layout.widget_classic_5x1;
    }

    @Override
    public void performUpdate(PlayMusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x1_classic");
        if (service == null) {
            return;
        }

        this.appWidgetIds = appWidgetIds;

        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);

        boolean playing = service.isPlaying();

        Song song = service.getCurrentSong();
        // A cursorId of -1 means no selected song; then only the message is shown and no artwork
        // load is started.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Titles are hidden only when both title and artist are empty, and then the shuffle
            // and repeat icons keep the layout's defaults.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, getSongSubtitle(song));

                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231167);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, 2131231166);
                }
                int repeat = service.getRepeatMode();
                // Repeat modes 0 to 2 each choose an icon; other values leave it untouched.
                if (repeat == 0) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231141);
                } else if (repeat == 1) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231142);
                } else if (repeat == 2) {
                    views.setImageViewResource(R.id.ib_repeat, 2131231143);
                }
            }

            views.setImageViewResource(R.id.button_toggle_play_pause,
                            playing ? 2131231115 : 2131231128);
            views.setImageViewResource(R.id.button_next, 2131231104);
            views.setImageViewResource(R.id.button_prev, 2131231134);
            // Text is pushed before the artwork is requested, so the widget shows the song even if
            // the load is slow or fails.
            pushUpdate(service, views, appWidgetIds);

            // Read only while zero, so later calls reuse the first value; this must happen before
            // posting the loader because the loader and target size and round the image with these
            // values.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            Context appContext = service.getApplicationContext();
            // Passes views itself, so the target's push includes everything set above plus the
            // image.
            service.postRunnable(new ClassicArtworkLoader(this, appContext, song, views, service, appWidgetIds));
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }
    }

}
