/*
 * Holds the arguments of one MediaNotifier update as final fields and, when run, forwards them
 * unchanged to MediaNotifier.runUpdate.
 */
package app.notification;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.music.player.simple.data.models.Song;

/**
 * Carries one update's captured state onto the main thread, where MediaNotifier starts the artwork
 * load. Below Android 12, builder is null, so the target builds a fresh notification instead of
 * updating one.
 */
public final class NotificationUpdateRunnable implements Runnable {
    public final MediaNotifier notifier;
    public final Song song;
    public final int bigImageSize;
    public final NotificationCompat.Builder builder;
    /**
     * Captured in updateNotification and passed through unchanged to MediaArtTarget, which
     * compares it with the notifier's current generation before posting.
     */
    public final long generation;
    public final int playIconRes;
    public final PendingIntent contentIntent;
    public final boolean isPlaying;
    public final int nextIconRes;
    public final int nextTextRes;
    public final String subtitle;

    public NotificationUpdateRunnable(MediaNotifier notifier, Song song, int bigImageSize, NotificationCompat.Builder builder, long generation, int playIconRes, PendingIntent contentIntent, boolean isPlaying, int nextIconRes, int nextTextRes, String subtitle) {
        super();
        this.notifier = notifier;
        this.song = song;
        this.bigImageSize = bigImageSize;
        this.builder = builder;
        this.generation = generation;
        this.playIconRes = playIconRes;
        this.contentIntent = contentIntent;
        this.isPlaying = isPlaying;
        this.nextIconRes = nextIconRes;
        this.nextTextRes = nextTextRes;
        this.subtitle = subtitle;
    }

    @Override
    public final void run() {
        // Each run starts a new artwork load with the same captured generation, so running it
        // twice can post twice while that generation is current.
        MediaNotifier.runUpdate(this.notifier, this.song, this.bigImageSize, this.builder, this.generation, this.playIconRes, this.contentIntent, this.isPlaying, this.nextIconRes, this.nextTextRes, this.subtitle);
    }
}
