package o4;

import com.music.player.simple.data.models.Song;

import data.DataManager;

/**
 * Tells whether a song is kept in the audio-book list.
 */
public class AudioBookUtils {

    public static boolean isAudioBook(Song song) {
        if (song == null || song.cursorId < 0 || !DataManager.getInstance().isInitialized()) {
            return false;
        }
        return DataManager.getInstance().getRepository().getAnAudioBook(song.cursorId) != null;
    }
}
