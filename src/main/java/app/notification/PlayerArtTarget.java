/*
 * Turns a loaded song image into SimpleNotifier's custom-layout notification. onResourceReady and
 * onLoadFailed both call buildNotification, which fills a small and a big RemoteViews with song
 * text, queue position, artwork or a default drawable, click intents and tinted control icons. It
 * then posts the result unless the notifier is stopped. Both callers pass -1, which as an ARGB int
 * is opaque white. Late results are dropped by PlayerLoadTask clearing the previous request, not
 * by a generation check.
 */
package app.notification;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.music.player.simple.R;

import colorutil.ColorUtil;
import colorutil.TextColorHelper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import util.DrawableUtil;
import util.PreferenceHelper;

class PlayerArtTarget extends SimpleTarget<Bitmap> {
    final PlayerLoadTask loadTask;

    PlayerArtTarget(PlayerLoadTask loadTask, int width, int height) {
        super(width, height);
        this.loadTask = loadTask;
    }

    private void buildNotification(Bitmap artwork, int backgroundColor) {
        RemoteViews smallViews = new RemoteViews(this.loadTask.notifier.service.getPackageName(), R.layout.notification_player_custom);
        RemoteViews bigViews = new RemoteViews(this.loadTask.notifier.service.getPackageName(), R.layout.notification_player_custom_big);
        // The small view shows the titles if the title or the artist is non-empty, while the big
        // view also counts the album. Example: with only an album name set, the small view hides
        // media_titles (INVISIBLE keeps its space) and the big view shows it.
        if (!TextUtils.isEmpty(this.loadTask.song.title) || !TextUtils.isEmpty(this.loadTask.song.artistName)) {
            smallViews.setViewVisibility(R.id.media_titles, View.VISIBLE);
            smallViews.setTextViewText(R.id.title, this.loadTask.song.title);
            smallViews.setTextViewText(R.id.text, this.loadTask.song.artistName);
        } else {
            smallViews.setViewVisibility(R.id.media_titles, View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(this.loadTask.song.title) || !TextUtils.isEmpty(this.loadTask.song.artistName) || !TextUtils.isEmpty(this.loadTask.song.albumName)) {
            bigViews.setViewVisibility(R.id.media_titles, View.VISIBLE);
            bigViews.setTextViewText(R.id.title, this.loadTask.song.title);
            bigViews.setTextViewText(R.id.text, this.loadTask.song.artistName);
            bigViews.setTextViewText(R.id.text2, this.loadTask.song.albumName);
            bigViews.setTextViewText(R.id.tv_position_in_queue, this.loadTask.notifier.getQueueText());
        } else {
            bigViews.setViewVisibility(R.id.media_titles, View.INVISIBLE);
        }

        // Both views share the same PendingIntents; the 10-second rewind click exists only in the
        // big view.
        loadTask.notifier.setActionIntents(smallViews, bigViews);
        if (artwork != null) {
            smallViews.setImageViewBitmap(R.id.image, artwork);
            bigViews.setImageViewBitmap(R.id.image, artwork);
        } else {
            // Without artwork, the small and big views get different default drawables.
            smallViews.setImageViewResource(R.id.image, R.drawable.default_art);
            bigViews.setImageViewResource(R.id.image, R.drawable.default_art_album_detail);
        }

        // Forced to white when colored notifications are off; when they are on, the value passed
        // in is kept, which is -1 from both callers.
        if (!PreferenceHelper.getInstance(loadTask.notifier.service).isColoredNotification()) {
            backgroundColor = Color.WHITE;
        }

        smallViews.setInt(R.id.root, "setBackgroundColor", backgroundColor);
        bigViews.setInt(R.id.root, "setBackgroundColor", backgroundColor);
        // Text and icon colors are picked for a light or a dark background, so they follow the
        // final background color.
        boolean isLight = ColorUtil.isColorLight(backgroundColor);
        int primaryColor = TextColorHelper.getPrimaryTextColor(loadTask.notifier.service, isLight);
        int secondaryColor = TextColorHelper.getSecondaryTextColor(loadTask.notifier.service, isLight);
        // Order matters for the bitmaps below: 0 previous, 1 next, 2 pause or play by playing
        // state, 3 rewind, 4 close, all tinted with the primary text color.
        Drawable[] icons = new Drawable[]{DrawableUtil.getTintedDrawable(loadTask.notifier.service, R.drawable.ic_skip_previous_white_24dp, primaryColor)
                , DrawableUtil.getTintedDrawable(loadTask.notifier.service, R.drawable.ic_skip_next_white_24dp, primaryColor)
                , DrawableUtil.getTintedDrawable(loadTask.notifier.service, loadTask.playing ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp, primaryColor)
                , DrawableUtil.getTintedDrawable(loadTask.notifier.service, R.drawable.ic_rewind_24dp, primaryColor)
                , DrawableUtil.getTintedDrawable(loadTask.notifier.service, R.drawable.ic_close_black_24dp, primaryColor)
        };
        // RemoteViews cannot take a Drawable object, so each tinted icon is drawn into a bitmap at
        // 1.5 times its intrinsic size.
        Bitmap prevBitmap = SimpleNotifier.drawableToBitmap(icons[0], 1.5F);
        Bitmap nextBitmap = SimpleNotifier.drawableToBitmap(icons[1], 1.5F);
        Bitmap playPauseBitmap = SimpleNotifier.drawableToBitmap(icons[2], 1.5F);
        Bitmap rewindBitmap = SimpleNotifier.drawableToBitmap(icons[3], 1.5F);
        Bitmap closeBitmap = SimpleNotifier.drawableToBitmap(icons[4], 1.5F);
        // The small layout has no 10-second rewind button, so rewindBitmap is set only on the big
        // view.
        smallViews.setTextColor(R.id.title, primaryColor);
        smallViews.setTextColor(R.id.text, secondaryColor);
        smallViews.setImageViewBitmap(R.id.action_prev, prevBitmap);
        smallViews.setImageViewBitmap(R.id.action_next, nextBitmap);
        smallViews.setImageViewBitmap(R.id.action_play_pause, playPauseBitmap);
        smallViews.setImageViewBitmap(R.id.action_close, closeBitmap);
        bigViews.setTextColor(R.id.title, primaryColor);
        bigViews.setTextColor(R.id.tv_separate, primaryColor);
        bigViews.setTextColor(R.id.tv_position_in_queue, primaryColor);
        bigViews.setTextColor(R.id.text, secondaryColor);
        bigViews.setTextColor(R.id.text2, secondaryColor);
        bigViews.setImageViewBitmap(R.id.action_prev, prevBitmap);
        bigViews.setImageViewBitmap(R.id.action_next, nextBitmap);
        bigViews.setImageViewBitmap(R.id.action_play_pause, playPauseBitmap);
        bigViews.setImageViewBitmap(R.id.action_pre_10s, rewindBitmap);
        bigViews.setImageViewBitmap(R.id.action_close, closeBitmap);
        // Ongoing only while playing, so a paused notification can be swiped away.
        Notification notification = new NotificationCompat.Builder(loadTask.notifier.service, "playing_notification").setSmallIcon(R.drawable.notification_logo_icon)
                .setContentIntent(this.loadTask.intent).setCategory(NotificationCompat.CATEGORY_SERVICE).setPriority(NotificationCompat.PRIORITY_LOW).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContent(smallViews)
                .setCustomBigContentView(bigViews).setOngoing(this.loadTask.playing).build();
        // A cancelNotification between the start of the load and its result sets stopped, so the
        // late result is not posted.
        if (!this.loadTask.notifier.stopped) {
            this.loadTask.notifier.postNotification(notification);
        }

    }


    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // After the superclass handler, a notification with default artwork is still posted.
        super.onLoadFailed(e, errorDrawable);
        buildNotification((Bitmap) null, -1);
    }

    @Override
    public void onResourceReady(Bitmap obj, GlideAnimation<? super Bitmap> glideAnimation) {
        onArtworkLoaded(obj, glideAnimation);
    }

    public void onArtworkLoaded( final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
        buildNotification(bitmap, -1);
    }
}
