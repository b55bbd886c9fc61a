/*
 * Defines the main screen's tab ids as positions in TITLES, turns them into display names,
 * converts tab arrays between int[] and Integer[] and compares two tab selections. DEFAULT_TABS
 * lists every id in TITLES order, so adding a tab means adding its title at the index equal to its
 * id.
 */
package tabs;

import android.content.Context;

import com.music.player.simple.R;

import java.util.Arrays;

/**
 * The main screen's tabs: their ids (indices into TITLES), names and selection helpers.
 */
public class TabHelper {
    public static final int SONG = 0;
    public static final int ARTIST = 1;
    public static final int ALBUM = 2;
    public static final int GENRE = 3;
    public static final int PLAYLIST = 4;
    public static final int BOOK = 5;
    public static final int FOLDER = 6;
    public static final int SETTINGS = 7;

    public static final int[] TITLES = {
            R.string.tab_song_title,
            R.string.tab_artist_title,
            R.string.tab_album_title,
            R.string.tab_genre_title,
            R.string.tab_playlist_title,
            R.string.book_tab_title,
            R.string.tab_folders_title,
            R.string.toolbar_settings
    };

    public static final int[] DEFAULT_TABS = {SONG, ARTIST, ALBUM, GENRE, PLAYLIST, BOOK, FOLDER, SETTINGS};

    /**
     * Because ids are indices, names[i] is the localized name of tab id i, e.g. names[FOLDER] is
     * the folders title.
     */
    public static String[] getTabNames(Context context) {
        String[] names = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            names[i] = context.getString(TITLES[i]);
        }
        return names;
    }

    public static Integer[] toIntegerArray(int[] values) {
        Integer[] result = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * Unboxes each element, so a null entry in the input throws a NullPointerException.
     */
    public static int[] toIntArray(Integer[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * Indices that cannot be unticked among count tabs: the last one, settings, so the tab
     * choice stays reachable.
     */
    public static Integer[] createSelectionLimit(int count) {
        // The index is always the last of count, so for the eight default tabs it is {7}, the
        // position of SETTINGS; a count of 0 would give {-1}.
        return new Integer[]{count - 1};
    }

    /**
     * Sorts copies so the order of tabs is ignored and the callers' arrays stay as they were:
     * {0,1,2} against {2,0,1} gives false, {0,1} against {0,1,2} gives true, and duplicates count,
     * so {0,0} against {0} is a change.
     */
    public static boolean hasChanged(int[] oldTabs, int[] newTabs) {
        int[] a = oldTabs.clone();
        int[] b = newTabs.clone();
        Arrays.sort(a);
        Arrays.sort(b);
        return !Arrays.equals(a, b);
    }
}
