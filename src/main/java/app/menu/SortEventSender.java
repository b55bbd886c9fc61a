package app.menu;

import android.content.Context;
import android.util.Log;

import events.AppEvent;
import events.EventType;

/**
 * Maps a fragment tag to its sort event and posts it. The other methods each post one fixed event,
 * and several of them post the same one.
 */
public class SortEventSender {

    private Context context;

    public SortEventSender(Context context) {
        this.context = context;
    }

    /**
     * Tags are compared exactly and case-sensitively, so at most one event is posted. An unknown
     * tag posts nothing but is still logged, and a null tag throws a NullPointerException.
     */
    public void sendSortForTag(String fragmentTAg) {
        if (fragmentTAg.equals("SONG")) {
            l8.c_2.c().k(new AppEvent(EventType.SONG_SORT));
        }
        if (fragmentTAg.equals("ARTIST_DETAILS")) {
            l8.c_2.c().k(new AppEvent(EventType.ARTIST_DETAILS_SORT));
        }

        if (fragmentTAg.equals("FOLDER_DETAILS")) {

            l8.c_2.c().k(new AppEvent(EventType.FOLDER_DETAILS_SORT));
        }

        if (fragmentTAg.equals("ALBUM_DETAILS")) {
            // The tag and event names differ here: ALBUM_DETAILS posts ALBUM_DETAIL_SORT.
            l8.c_2.c().k(new AppEvent(EventType.ALBUM_DETAIL_SORT));
        }
        if (fragmentTAg.equals("ADD_SONG_TO_PLAYLIST")) {
            l8.c_2.c().k(new AppEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
        }
        if (fragmentTAg.equals("GENRE_DETAILS")) {

            l8.c_2.c().k(new AppEvent(EventType.GENRE_DETAILS_SORT));
        }
        Log.d("devuser", "fragmentTAg :: " + fragmentTAg);
        if (fragmentTAg.equals("ALBUM")) {
            l8.c_2.c().k(new AppEvent(EventType.ALBUM_SORT));
        }
        if (fragmentTAg.equals("ARTIST")) {
            l8.c_2.c().k(new AppEvent(EventType.ARTIST_SORT));
        }
        if (fragmentTAg.equals("PLAYLIST")) {
            l8.c_2.c().k(new AppEvent(EventType.PLAYLIST_SORT));
        }
        if (fragmentTAg.equals("GENRE")) {
            l8.c_2.c().k(new AppEvent(EventType.GENRE_SORT));
        }
        if (fragmentTAg.equals("AUDIO_BOOK")) {
            l8.c_2.c().k(new AppEvent(EventType.AUDIO_BOOK_SORT));
        }

    }

    public void sendArtistSort() {
        l8.c_2.c().k(new AppEvent(EventType.ARTIST_SORT));
    }

    public void sendPlaylistSort() {
        l8.c_2.c().k(new AppEvent(EventType.PLAYLIST_SORT));
    }

    public void sendPlaylistSortAlt() {
        l8.c_2.c().k(new AppEvent(EventType.PLAYLIST_SORT));
    }

    public void sendGenreSort() {
        l8.c_2.c().k(new AppEvent(EventType.GENRE_SORT));
    }

    public void sendAlbumSort() {
        l8.c_2.c().k(new AppEvent(EventType.ALBUM_SORT));
    }

    public void sendArtistSortAlt() {
        l8.c_2.c().k(new AppEvent(EventType.ARTIST_SORT));
    }

    public void sendPlaylistSortThird() {
        l8.c_2.c().k(new AppEvent(EventType.PLAYLIST_SORT));
    }

    public void sendAlbumSortAlt() {
        l8.c_2.c().k(new AppEvent(EventType.ALBUM_SORT));
    }

    public void sendArtistSortThird() {
        l8.c_2.c().k(new AppEvent(EventType.ARTIST_SORT));
    }

    public void sendSongSort() {
        l8.c_2.c().k(new AppEvent(EventType.SONG_SORT));
    }

    public void sendSongSortAlt() {
        l8.c_2.c().k(new AppEvent(EventType.SONG_SORT));
    }

    public void sendSongSortThird() {
        l8.c_2.c().k(new AppEvent(EventType.SONG_SORT));
    }

    public void sendSongSortFourth() {
        l8.c_2.c().k(new AppEvent(EventType.SONG_SORT));
    }
}
