/*
 * Reads and writes the player's settings through the SharedPreference helper. Most methods touch
 * one setting, stored under a string key made of a fixed package-name prefix followed by a setting
 * name. A getter and its setter meet only through that key string, and several pairs have
 * unrelated method names, such as setHideShortSongEnabled with isHideSongOn, so a key must be
 * changed in both places together. Unset keys fall back to the default passed in each getter. Sort
 * choices are stored as enum text and parsed back with valueOf or SongSort.getSongSortFromValue,
 * and the tab list is stored as comma-joined integers.
 */
package v3;

import android.content.Context;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.AlbumSort;
import com.music.player.simple.data.models.sorts.ArtistSort;
import com.music.player.simple.data.models.sorts.GenreSort;
import com.music.player.simple.data.models.sorts.PlaylistSort;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.pservices.MusicPlayer;
import com.utility.SharedPreference;

import java.util.Arrays;

/**
 * Static accessors for the app's setting preferences
 */

public abstract class SettingsPrefs {


    /**
     * Shares the GRID_ALBUM key with setAlbumTypeEnabled. Returns false until that setter has
     * stored a value.
     */
    public static boolean isGridAlbum(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleGRID_ALBUM", false);
    }

    /**
     * The enable method below is the only writer of this key in this class, and it writes only
     * true, so this class never turns it back to false.
     */
    public static boolean isRunImportGoogleAuto(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleRUN_IMPORT_GOOGLE_AUTO", false);
    }

    /**
     * Shares its key with setFadeVolumeEnabled and is off by default.
     */
    public static boolean isFadeVolumeEnabled(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleON_OFF_FADE_VOLUME", false);
    }

    /**
     * Written by setHideShortSongEnabled through the same ON_OFF_HIDE_SONG key. The related length
     * setting is getDurationHideSong.
     */
    public static boolean isHideSongOn(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleON_OFF_HIDE_SONG", false);
    }

    /**
     * Paired with setShakeChangeSongEnabled and off by default.
     */
    public static boolean isShakeChangeSongEnabled(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleON_OFF_SHAKE_HAND", false);
    }

    public static boolean isPlayLockscreenOn(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleON_OFF_PLAY_LOCKSCREEN", false);
    }

    /**
     * Written by setPlaylistSortAscending. Like the other sort-direction flags, it defaults to
     * true.
     */
    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simplePLAYLIST_SORT_ASCENDING", true);
    }

    /**
     * Written by setRememberPlayedPositionEnabled through the SAVE_PLAYED_SONG key.
     */
    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleSAVE_PLAYED_SONG", false);
    }

    /**
     * Defaults to true, and no method in this class writes this key.
     */
    public static boolean isSmartPlaylistShow(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleSMART_PLAYLIST_SHOW", true);
    }

    /**
     * Written by setArtistDetailsSortAscending.
     */
    public static boolean isSongSortArtistDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleSONG_SORT_ARTIST_DETAILS_ASCENDING", true);
    }

    public static boolean isSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleSONG_SORT_ASCENDING", true);
    }

    /**
     * Written by setFolderDetailsSortAscending.
     */
    public static boolean isSongSortFolderDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleSONG_SORT_FOLDER_DETAILS_ASCENDING", true);
    }

    /**
     * Written by setGenreDetailsSortAscending.
     */
    public static boolean isSongSortGenreDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleSONG_SORT_GENRE_DETAILS_ASCENDING", true);
    }

    /**
     * Written by setAlbumDetailsSortAscending, whose name mentions details rather than "in album".
     */
    public static boolean isSongSortInAlbumAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleSONG_SORT_IN_ALBUM_ASCENDING", true);
    }

    public static void setAddSongToPlaylistSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleADD_SONG_PLAYLIST_SORT_ASCENDING", value);
    }

    /**
     * Stores the enum's toString() text, which getAddSongToPlaylistSort parses back with
     * getSongSortFromValue. A null sort throws NullPointerException.
     */
    public static void setAddSongToPlaylistSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, "com.music.player.simpleADDSONGPLAYLIST_SORT_BY", songSort.toString());
    }

    public static void setAlbumSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleALBUM_SORT_ASCENDING", value);
    }

    /**
     * The stored text is read back with AlbumSort.valueOf, which needs an exact constant name. Any
     * other text makes getAlbumSortBy throw IllegalArgumentException.
     */
    public static void setAlbumSort(Context context, AlbumSort albumSort) {
        SharedPreference.setString(context, "com.music.player.simpleALBUM_SORT_BY", albumSort.toString());
    }

    public static void setArtistSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleARTIST_SORT_ASCENDING", value);
    }

    public static void setArtistSort(Context context, ArtistSort artistSort) {
        SharedPreference.setString(context, "com.music.player.simpleARTIST_SORT_BY", artistSort.toString());
    }

    public static void setAudioBookSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleAUDIOBOOK_SORT_ASCENDING", value);
    }

    public static void setAudioBookSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, "com.music.player.simpleAUDIOBOOK_SORT_BY", songSort.toString());
    }

    public static void setCircleImgPlayer(Context context, boolean circle) {
        SharedPreference.setBoolean(context, "com.music.player.simpleCIRCLE_IMG_PLAYER", circle);
    }


    public static void resetSong(Context context, Song playSong) {
    }

    /**
     * No range check is made on the value. getCusThemeEffAlpha falls back to 0 when it is unset.
     */
    public static void setCusThemeEffAlpha(Context context, int num) {
        SharedPreference.setInt(context, "com.music.player.simpleCUS_THEME_EFF_ALPHA", num);
    }

    /**
     * No range check is made on the value. getCusThemeEffBlur falls back to 75 when it is unset.
     */
    public static void setCusThemeEffBlur(Context context, int num) {
        SharedPreference.setInt(context, "com.music.player.simpleCUS_THEME_EFF_BLUR", num);
    }

    /**
     * Appends a comma after every element, so {3,1,2} becomes "3,1,2,". An empty array gives "",
     * which getTabShowed treats as unset. A null array throws NullPointerException.
     */
    public static String joinIntArray(int[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i : array) {
            sb.append(i);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Read back by getDurationHideSong, which falls back to 3000.
     */
    public static void setDurationHideSong(Context context, long num) {
        SharedPreference.setLong(context, "com.music.player.simpleDURATION_HIDE_SONG", num);
    }

    /**
     * Falls back to NAME when no sort has been saved.
     */
    public static SongSort getAddSongToPlaylistSort(Context context) {
        return SongSort
                .getSongSortFromValue(SharedPreference.getString(context, "com.music.player.simpleADDSONGPLAYLIST_SORT_BY", SongSort.NAME.toString()));
    }

    public static void setGenreSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleGENRE_SORT_ASCENDING", value);
    }

    /**
     * A stored string that is not an exact AlbumSort constant name throws
     * IllegalArgumentException.
     */
    public static AlbumSort getAlbumSortBy(Context context) {
        return AlbumSort.valueOf(SharedPreference.getString(context,
                "com.music.player.simpleALBUM_SORT_BY", AlbumSort.NAME.toString()));
    }

    public static void setGenreSort(Context context, GenreSort genreSort) {
        SharedPreference.setString(context, "com.music.player.simpleGENRE_SORT_BY", genreSort.toString());
    }

    /**
     * Records the current time on the first call that finds no positive stored value. Later calls
     * return that same stored time.
     */
    public static long getFirstTimeOpenApp(Context context) {
        long first = SharedPreference.getLong(context, "com.music.player.simpleFIRST_TIME_OPEN_APP", 0);
        if (first <= 0) {
            first = System.currentTimeMillis();
            SharedPreference.setLong(context, "com.music.player.simpleFIRST_TIME_OPEN_APP", first);
        }
        return first;
    }

    public static void setAlbumTypeEnabled(Context context, boolean isGrid) {
        SharedPreference.setBoolean(context, "com.music.player.simpleGRID_ALBUM", isGrid);
    }

    public static ArtistSort getArtistSortBy(Context context) {
        return ArtistSort
                .valueOf(SharedPreference.getString(context, "com.music.player.simpleARTIST_SORT_BY", ArtistSort.NAME.toString()));
    }

    /**
     * Sets the flag to true; this class has no counterpart that clears it.
     */
    public static void enableRunImportGoogleAuto(Context context) {
        SharedPreference.setBoolean(context, "com.music.player.simpleRUN_IMPORT_GOOGLE_AUTO", true);
    }

    /**
     * Falls back to MANUAL, unlike most other song sorts, which fall back to NAME.
     */
    public static SongSort getAudioBookSort(Context context) {
        return SongSort
                .getSongSortFromValue(SharedPreference.getString(context, "com.music.player.simpleAUDIOBOOK_SORT_BY", SongSort.MANUAL.toString()));
    }

    /**
     * Stores the tabs through joinIntArray, so {0,2} is saved as "0,2,", and getTabShowed parses
     * it back.
     */
    public static void setMainTabs(Context context, int[] tab) {
        SharedPreference.setString(context, "com.music.player.simpleTAB_SHOWED", joinIntArray(tab));
    }

    /**
     * The counter starts at 0, and setCountTouchDragGuide overwrites it with whatever int it is
     * given.
     */
    public static int getCountTouchDragGuide(Context context) {
        return SharedPreference.getInt(context, "com.music.player.simpleCount_Touch_Drag_Guide", 0);
    }

    public static void setFadeVolumeEnabled(Context context, boolean fadeUp) {
        SharedPreference.setBoolean(context, "com.music.player.simpleON_OFF_FADE_VOLUME", fadeUp);
    }

    /**
     * Delegates to MusicPlayer without reading the context or any preference.
     */
    public static Song getCurrentSong(Context context) {
        return MusicPlayer.getCurrentSong();
    }

    public static void setShakeChangeSongEnabled(Context context, boolean b) {
        SharedPreference.setBoolean(context, "com.music.player.simpleON_OFF_SHAKE_HAND", b);
    }

    public static int getCusThemeEffAlpha(Context context) {
        return SharedPreference.getInt(context, "com.music.player.simpleCUS_THEME_EFF_ALPHA", 0);
    }

    public static void setPlayLockscreenOn(Context context, boolean b) {
        SharedPreference.setBoolean(context, "com.music.player.simpleON_OFF_PLAY_LOCKSCREEN", b);
    }

    /**
     * Blur falls back to 75, while alpha falls back to 0.
     */
    public static int getCusThemeEffBlur(Context context) {
        return SharedPreference.getInt(context, "com.music.player.simpleCUS_THEME_EFF_BLUR", 75);
    }

    public static void setPlaylistSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simplePLAYLIST_SORT_ASCENDING", value);

    }

    public static long getDurationHideSong(Context context) {
        return SharedPreference.getLong(context, "com.music.player.simpleDURATION_HIDE_SONG", 3000);
    }

    public static void setPlaylistSort(Context context, PlaylistSort playlistSort) {
        SharedPreference.setString(context, "com.music.player.simplePLAYLIST_SORT_BY", playlistSort.toString());

    }

    /**
     * Uses GenreSort.valueOf, so a stored text that is not a constant name throws
     * IllegalArgumentException.
     */
    public static GenreSort getGenreSortBy(Context context) {
        return GenreSort
                .valueOf(SharedPreference.getString(context, "com.music.player.simpleGENRE_SORT_BY", GenreSort.NAME.toString()));
    }

    public static void setArtistDetailsSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleSONG_SORT_ARTIST_DETAILS_ASCENDING", value);
    }// End method SongSortArtistDetailsAscending.

    /**
     * Reads the shown tabs stored as a comma-separated list of ints.
     */
    public static int[] getTabShowed(Context context, int[] defaultTabShowed) {
        // Handles null as well as blank, since the result comes from the helper. Either case
        // returns the caller's default array unchanged.
        String tab = SharedPreference.getString(context, "com.music.player.simpleTAB_SHOWED", "");
        if (tab == null || tab.trim().isEmpty())
            return defaultTabShowed;

            // split to array
        else {
            // For "3, 1,,2", the split gives four pieces, and only the three non-blank ones are
            // parsed. The trailing comma written by joinIntArray yields no piece, because split
            // drops trailing empty strings.
            String[] sTab = tab.trim().split(",");
            int len = sTab.length;
            int[] temp = new int[len];
            int i = 0;
            for (String num : sTab) {
                num = num.trim();
                // Blank pieces are skipped without advancing i. A non-numeric piece makes
                // Integer.parseInt throw NumberFormatException, which is not caught here.
                if (!num.isEmpty())
                    temp[i++] = Integer.parseInt(num);
            }
            // Trims the array to the number of parsed values. In the example above, length 4
            // shrinks to 3, giving {3,1,2}.
            if (i < len) len = i;
            return Arrays.copyOf(temp, len);
        }
    }// End method TabShowed.

    public static void setArtistDetailsSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, "com.music.player.simpleSONG_SORT_ARTIST_DETAILS_BY", songSort.toString());
    }// End method SongSortArtistDetailsBy.

    /**
     * Uses PlaylistSort.valueOf and falls back to NAME when unset.
     */
    public static PlaylistSort getPlaylistSortBy(Context context) {
        return PlaylistSort
                .valueOf((SharedPreference.getString(context, "com.music.player.simplePLAYLIST_SORT_BY", PlaylistSort.NAME.toString())));
    }

    public static void setSongSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleSONG_SORT_ASCENDING", value);
    }

    /**
     * Falls back to ALBUM. Written by setArtistDetailsSort.
     */
    public static SongSort getSongSortArtistDetailsBy(Context context) {
        return SongSort
                .getSongSortFromValue(SharedPreference.getString(context, "com.music.player.simpleSONG_SORT_ARTIST_DETAILS_BY", SongSort.ALBUM.toString()));
    }

    public static void setSongSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, "com.music.player.simpleSONG_SORT_BY", songSort.toString());
    }

    /**
     * Falls back to NAME. Written by setSongSort.
     */
    public static SongSort getSongSortBy(Context context) {
        return SongSort
                .getSongSortFromValue(SharedPreference.getString(context, "com.music.player.simpleSONG_SORT_BY", SongSort.NAME.toString()));
    }

    public static void setFolderDetailsSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleSONG_SORT_FOLDER_DETAILS_ASCENDING", value);
    }

    /**
     * Falls back to NAME. Written by setFolderDetailsSort.
     */
    public static SongSort getSongSortFolderDetailsBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.music.player.simpleSONG_SORT_FOLDER_DETAILS_BY", SongSort.NAME.toString()));
    }

    public static void setFolderDetailsSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, "com.music.player.simpleSONG_SORT_FOLDER_DETAILS_BY", songSort.toString());
    }

    /**
     * Falls back to NAME. Written by setGenreDetailsSort.
     */
    public static SongSort getSongSortGenreDetailsBy(Context context) {
        return SongSort
                .getSongSortFromValue(SharedPreference.getString(context, "com.music.player.simpleSONG_SORT_GENRE_DETAILS_BY", SongSort.NAME.toString()));
    }

    public static void setGenreDetailsSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleSONG_SORT_GENRE_DETAILS_ASCENDING", value);
    }

    /**
     * Falls back to ORDER_IN_ALBUM. Written by setAlbumDetailsSort through the
     * SONG_SORT_IN_ALBUM_BY key.
     */
    public static SongSort getSongSortInAlbumBy(Context context) {
        return SongSort
                .getSongSortFromValue(SharedPreference.getString(context, "com.music.player.simpleSONG_SORT_IN_ALBUM_BY", SongSort.ORDER_IN_ALBUM.toString()));
    }

    public static void setGenreDetailsSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, "com.music.player.simpleSONG_SORT_GENRE_DETAILS_BY", songSort.toString());
    }

    /**
     * Returns 0 until setTimerSong stores a length.
     */
    public static long getTimerSong(Context context) {
        return SharedPreference.getLong(context, "com.music.player.simpleTIMER_SONG", 0);
    }

    public static void setAlbumDetailsSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleSONG_SORT_IN_ALBUM_ASCENDING", value);
    }

    /**
     * Falls back to true. Written by setAddSongToPlaylistSortAscending.
     */
    public static boolean isAddSongToPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleADD_SONG_PLAYLIST_SORT_ASCENDING", true);
    }

    public static void setAlbumDetailsSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, "com.music.player.simpleSONG_SORT_IN_ALBUM_BY", songSort.toString());

    }

    /**
     * Falls back to true. Written by setAlbumSortAscending.
     */
    public static boolean getAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleALBUM_SORT_ASCENDING", true);
    }

    public static void setCountTouchDragGuide(Context context, int position) {
        SharedPreference.setInt(context, "com.music.player.simpleCount_Touch_Drag_Guide", position);
    }

    /**
     * Falls back to true. Written by setArtistSortAscending.
     */
    public static boolean getArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleARTIST_SORT_ASCENDING", true);
    }

    /**
     * Stores the chosen index as given. The getter below falls back when the key is unset.
     */
    public static void setDefaultBackgroundPlayingPlayer(Context context, int position) {
        SharedPreference.setInt(context, "com.music.player.simpleDEFAULT_BACKGROUND_PLAYING_PLAYER", position);
    }

    public static int getDefaultBackgroundPlayingPlayer(Context context) {
        // -1 = no wallpaper chosen
        return SharedPreference.getInt(context, "com.music.player.simpleDEFAULT_BACKGROUND_PLAYING_PLAYER", -1);
    }

    /**
     * Falls back to true. Written by setAudioBookSortAscending.
     */
    public static boolean isAudioBookSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleAUDIOBOOK_SORT_ASCENDING", true);
    }

    /**
     * Writes the ON_OFF_HIDE_SONG key that isHideSongOn reads.
     */
    public static void setHideShortSongEnabled(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.music.player.simpleON_OFF_HIDE_SONG", value);
    }

    /**
     * Falls back to true. Written by setCircleImgPlayer.
     */
    public static boolean getCircleImgPlayer(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleCIRCLE_IMG_PLAYER", true);
    }

    /**
     * Writes the SAVE_PLAYED_SONG key that isSavePlayedSong reads.
     */
    public static void setRememberPlayedPositionEnabled(Context context, boolean savePlayedSong) {
        SharedPreference.setBoolean(context, "com.music.player.simpleSAVE_PLAYED_SONG", savePlayedSong);
    }

    /**
     * Falls back to true. Written by setGenreSortAscending.
     */
    public static boolean getGenreSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.music.player.simpleGENRE_SORT_ASCENDING", true);
    }

    /**
     * Stores the length as given, and getTimerSong reads it back.
     */
    public static void setTimerSong(Context context, long length) {
        SharedPreference.setLong(context, "com.music.player.simpleTIMER_SONG", length);
    }


}// End SettingsPrefs Class.
