/*
 * Single instance of the 4x1 card widget, which renders the service's playback state into
 * RemoteViews. updateWidget pushes text and control icons at once, then hands a CardArtTask to the
 * service; the task's target later sets the rounded cover on the same views and pushes them again.
 * imageSize and cornerRadius are static fields read lazily before the task is scheduled, because
 * the task and target read them. The request field is shared with each task, so every new load
 * cancels the previous one.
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

public class Widget4x1CardReceiver extends BaseAppWidget {

    /**
     * Created lazily by getInstance. The method is synchronized, so concurrent first calls still
     * produce one instance.
     */
    private static Widget4x1CardReceiver instance;

    /**
     * Zero means the value has not been read yet. After the first update with a song, this field
     * holds the pixel size used for both the load and the rounding.
     */
    static int imageSize;
    static float cornerRadius;

    /**
     * The latest art request. The next CardArtTask clears it before replacing it.
     */
    Target request;

    // Lets the art target use the protected rounding helper of the base class
    static Bitmap roundBitmap(Drawable drawable, int width, int height, float radius0, float radius1, float radius2, float radius3) {
        return BaseAppWidget.createRoundedBitmap(drawable, width, height, radius0, radius1, radius2, radius3);
    }

    public static synchronized Widget4x1CardReceiver getInstance() {
        if (instance == null) {
            instance = new Widget4x1CardReceiver();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {

        // The checks run in this order and the first match wins, so a device matching both the
        // Note8 and S8 checks gets the Note8 layout.
        if (useNote8Layout(context)) {
            return R.layout.widget_card_note8;
        } else if (useS8Layout(context)) {
            return R.layout.widget_card_s8;
        } else if (useLargeLayout(context))
            return R.layout.widget_card_large;

        return R.layout.widget_card;

    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }

    @Override
    public int getRowSpan() {
        return 1;
    }

    @Override
    protected int[] getMinSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public void updateWidget(final PlayMusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        if (service == null)
            return;

        this.appWidgetIds = appWidgetIds;

        // Initialize the remote views
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        prepareViews(service, views);

        boolean playing = service.isPlaying();
        Song song = service.getCurrentSong();


        // A cursorId of -1 takes the else branch, which shows the no-song message, hides the
        // controls and loads no art.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Update the album/artist/song text
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, getSongText(song));
            }

            // Update the play/pause button
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? 2131231115 : 2131231128);
            views.setImageViewResource(R.id.button_next, 2131231104);
            views.setImageViewResource(R.id.button_prev, 2131231134);
            // This first push happens before any art loads, so new text and buttons appear without
            // waiting for the image.
            pushUpdate(service, views, appWidgetIds);

            // Load the album cover async
            if (imageSize == 0) {
                // Because the static field keeps any nonzero value, the dimension is read only on
                // the first update that has a song.
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context appContext = service.getApplicationContext();
            // The views and ids are passed to the task as they are; the target modifies this same
            // views object and pushes it again.
            service.runTask(new CardArtTask(this, appContext, song, views, service, appWidgetIds));
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }

    }
}
