/*
 * Turns UI sort requests into EventBus events. sendSortForTag matches a fragment tag against fixed
 * names and posts the matching sort event on the default bus. The other methods each post one
 * fixed event without a tag.
 */
package app.menu;

import android.content.Context;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import events.AppEvent;
import events.EventType;

public class SortEventSender {

    private Context context;

    public SortEventSender(Context context) {
        this.context = context;
    }

    /**
     * Each tag is compared with every name in turn, exact and case-sensitive; the names differ, so
     * at most one event is posted. An unknown tag posts nothing but is still logged, and a null
     * tag throws NullPointerException at the first equals. Example: "ALBUM_DETAILS" posts
     * ALBUM_DETAIL_SORT, while "Album" posts nothing.
     */
    public void sendSortForTag(String fragmentTAg) {
        if (fragmentTAg.equals("SONG")) {
            EventBus.getDefault().post(new AppEvent(EventType.SONG_SORT));
        }
        if (fragmentTAg.equals("ARTIST_DETAILS")) {
            EventBus.getDefault().post(new AppEvent(EventType.ARTIST_DETAILS_SORT));
        }

        if (fragmentTAg.equals("FOLDER_DETAILS")) {

            EventBus.getDefault().post(new AppEvent(EventType.FOLDER_DETAILS_SORT));
        }

        if (fragmentTAg.equals("ALBUM_DETAILS")) {
            EventBus.getDefault().post(new AppEvent(EventType.ALBUM_DETAIL_SORT));
        }
        if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
            EventBus.getDefault().post(new AppEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
        }
        if (fragmentTAg.equals("GENRE_DETAILS")) {

            EventBus.getDefault().post(new AppEvent(EventType.GENRE_DETAILS_SORT));
        }
        // Logged for every tag, matched or not, between the detail-screen checks and the
        // list-screen checks.
        Log.d("devuser", "fragmentTAg :: " + fragmentTAg);
        if (fragmentTAg.equals("ALBUM")) {
            EventBus.getDefault().post(new AppEvent(EventType.ALBUM_SORT));
        }
        if (fragmentTAg.equals("ARTIST")) {
            EventBus.getDefault().post(new AppEvent(EventType.ARTIST_SORT));
        }
        if (fragmentTAg.equals("PLAYLIST")) {
            EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_SORT));
        }
        if (fragmentTAg.equals("GENRE")) {
            EventBus.getDefault().post(new AppEvent(EventType.GENRE_SORT));
        }
        if (fragmentTAg.equals("AUDIO_BOOK")) {
            EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_SORT));
        }

    }

    /**
     * These methods skip tag matching; several variants post the same event, so sendArtistSort,
     * sendArtistSortAlt and sendArtistSortThird look the same to subscribers.
     */
    public void sendArtistSort() {
        EventBus.getDefault().post(new AppEvent(EventType.ARTIST_SORT));
    }

    public void sendPlaylistSort() {
        EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_SORT));
    }

    /**
     * Posts PLAYLIST_SORT, the same event as sendPlaylistSort and sendPlaylistSortThird.
     */
    public void sendPlaylistSortAlt() {
        EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_SORT));
    }

    public void sendGenreSort() {
        EventBus.getDefault().post(new AppEvent(EventType.GENRE_SORT));
    }

    public void sendAlbumSort() {
        EventBus.getDefault().post(new AppEvent(EventType.ALBUM_SORT));
    }

    public void sendArtistSortAlt() {
        EventBus.getDefault().post(new AppEvent(EventType.ARTIST_SORT));
    }

    public void sendPlaylistSortThird() {
        EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_SORT));
    }

    /**
     * Posts ALBUM_SORT, the same event as sendAlbumSort.
     */
    public void sendAlbumSortAlt() {
        EventBus.getDefault().post(new AppEvent(EventType.ALBUM_SORT));
    }

    public void sendArtistSortThird() {
        EventBus.getDefault().post(new AppEvent(EventType.ARTIST_SORT));
    }

    public void sendSongSort() {
        EventBus.getDefault().post(new AppEvent(EventType.SONG_SORT));
    }

    /**
     * This and the next two methods post SONG_SORT, like sendSongSort, so subscribers cannot tell
     * which one was called.
     */
    public void sendSongSortAlt() {
        EventBus.getDefault().post(new AppEvent(EventType.SONG_SORT));
    }

    public void sendSongSortThird() {
        EventBus.getDefault().post(new AppEvent(EventType.SONG_SORT));
    }

    public void sendSongSortFourth() {
        EventBus.getDefault().post(new AppEvent(EventType.SONG_SORT));
    }
}
