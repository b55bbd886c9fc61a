/*
 * Runs on the main thread for SimpleNotifier: it clears the notifier's previous artwork request,
 * then starts a square Glide load of the song image into a PlayerArtTarget. The returned target is
 * stored in artworkRequest so the next run can clear this load, which keeps an older song's result
 * from reaching the notification once a newer load starts.
 */
package app.notification;

import android.app.PendingIntent;

import com.music.player.simple.data.models.Song;

import com.bumptech.glide.Glide;
import songimage.SongImageRequest;

class PlayerLoadTask implements Runnable {
    final SimpleNotifier notifier;
    final Song song;
    final int size;
    final boolean playing;
    final PendingIntent intent;

    PlayerLoadTask(SimpleNotifier notifier, Song song, int size, boolean playing, PendingIntent intent) {
        this.notifier = notifier;
        this.song = song;
        this.size = size;
        this.playing = playing;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (notifier.artworkRequest != null) {
            Glide.clear(notifier.artworkRequest);
        }
        notifier.artworkRequest = SongImageRequest.Builder.from(Glide.with(notifier.service), song)
                .ignoreMediaStore(true).asBitmap().build().into(new PlayerArtTarget(this, size, size));
    }
}
