/*
 * Receives the artwork for one MediaNotifier update through Glide and posts the resulting
 * notification, carrying that update's captured arguments. A successful load and a failed one both
 * end in applyArtwork. With a prebuilt builder (API 31+) it only swaps in a loaded large icon;
 * without one it builds the whole notification, decoding a fixed bitmap resource when no artwork
 * arrived. In both paths the post happens under notifier.lock and only if the captured generation
 * still matches and the notifier is not stopped.
 */
package app.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.music.player.simple.data.models.Song;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class MediaArtTarget extends SimpleTarget<Bitmap> {

    final MediaNotifier notifier;
    final NotificationCompat.Builder builder;
    /**
     * Value of notifier.generation when this update started.
     */
    final long generation;
    final Song song;
    final int playIconRes;
    final PendingIntent contentIntent;
    final boolean isPlaying;
    final int nextIconRes;
    final int nextTextRes;
    final String subtitle;

    MediaArtTarget(MediaNotifier notifier, int bigImageSize, int bigImageSize1,
                   NotificationCompat.Builder builder, long generation, Song song,
                   int playIconRes, PendingIntent contentIntent,
                   boolean isPlaying, int nextIconRes, int nextTextRes, String subtitle) {
        // MediaNotifier passes the same size for width and height, so the requested bitmap is
        // square.
        super(bigImageSize, bigImageSize1);
        this.notifier = notifier;
        this.builder = builder;
        this.generation = generation;
        this.song = song;
        this.playIconRes = playIconRes;
        this.contentIntent = contentIntent;
        this.isPlaying = isPlaying;
        this.nextIconRes = nextIconRes;
        this.nextTextRes = nextTextRes;
        this.subtitle = subtitle;

    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        applyArtwork(null, 0);
    }

    @Override
    public void onResourceReady(Bitmap obj, GlideAnimation<? super Bitmap> glideAnimation) {
        onArtworkLoaded(obj, glideAnimation);
    }

    public void onArtworkLoaded(final Bitmap artwork, GlideAnimation<? super Bitmap> glideAnimation) {
        applyArtwork(artwork, 0);
    }

    void applyArtwork(Bitmap artwork, int color) {
        if (builder != null) {
            synchronized (notifier.lock) {
                // Skip if a newer notification has been posted meanwhile
                if (generation != notifier.generation)
                    return;
                // With a prebuilt builder, a failed load posts nothing and leaves the notification
                // posted by updateNotification in place.
                if (artwork != null) {
                    builder.setLargeIcon(artwork);
                    if (!notifier.stopped) {
                        notifier.postNotification(builder.build());
                    }
                }
            }
        } else {
            if (artwork == null)
                artwork = BitmapFactory.decodeResource(notifier.service.getResources(),
                        2131231199);
            // The notification is built before the lock is taken; only the generation and stopped
            // check and the post run under it.
            NotificationCompat.Builder newBuilder = notifier.buildMediaNotification(song, playIconRes,
                    contentIntent, isPlaying, nextIconRes, nextTextRes, artwork, subtitle);
            // Skip if a newer notification has been requested meanwhile; stopped also
            // suppresses the post.
            synchronized (notifier.lock) {
                if (generation == notifier.generation && !notifier.stopped) {
                    notifier.postNotification(newBuilder.build());
                }
            }
        }

    }
}
