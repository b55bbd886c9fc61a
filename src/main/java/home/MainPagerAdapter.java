/*
 * Serves the main screen's pages from the shown tab ids read from SettingsPrefs, sorted ascending,
 * so page order follows tab id. The tabs array maps each position to a tab id. getItem builds a
 * fresh fragment for an id, and instantiateItem records the fragment actually attached at each
 * position. setPrimaryItem records the selected BaseFragment. refresh re-reads the ids and tells
 * the pager the data changed.
 */
package home;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.Arrays;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.music.player.simple.ui.album.list.AlbumFragment;
import com.music.player.simple.ui.artist.list.ArtistFragment;
import com.music.player.simple.ui.audiobook.BookFragment;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.folder.list.FolderFragment;
import com.music.player.simple.ui.genre.list.GenreFragment;
import com.music.player.simple.ui.playlist.list.PlaylistFragment;
import com.music.player.simple.ui.settings.SettingsFragment;
import com.music.player.simple.ui.songs.SongsFragment;

import tabs.TabHelper;
import v3.SettingsPrefs;

/**
 * The main screen's pages: the tabs the user keeps shown (SettingsPrefs' tab list), in TabHelper's
 * order. Pages get the legacy user-visible hint, which back handling and the pages rely on.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private int[] tabs;
    private final SparseArray<Fragment> pages = new SparseArray<>();
    private BaseFragment currentFragment;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.tabs = readTabs();
    }

    private int[] readTabs() {
        // The array is cloned before sorting so the one from SettingsPrefs is not reordered in
        // place. For example, shown {3, 0, 2} becomes {0, 2, 3}, so position 1 is tab 2.
        int[] shown = SettingsPrefs.getTabShowed(context, TabHelper.DEFAULT_TABS).clone();
        Arrays.sort(shown);
        return shown;
    }

    /**
     * Any id without its own case, including the songs tab, falls through to the songs page.
     */
    private static Fragment createTab(int tab) {
        switch (tab) {
            case TabHelper.ARTIST:
                return ArtistFragment.newInstance();
            case TabHelper.ALBUM:
                return AlbumFragment.newInstance();
            case TabHelper.GENRE:
                return GenreFragment.newInstance();
            case TabHelper.PLAYLIST:
                return PlaylistFragment.newInstance();
            case TabHelper.BOOK:
                return BookFragment.newInstance();
            case TabHelper.FOLDER:
                return FolderFragment.newInstance();
            case TabHelper.SETTINGS:
                return SettingsFragment.newInstance();
            default:
                return SongsFragment.newInstance();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return createTab(tabs[position]);
    }

    // Tab ids, not positions, name the pages, so hiding a tab does not hand its page to another.
    @Override
    public long getItemId(int position) {
        return tabs[position];
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TITLES is indexed by tab id, not by position, so every shown id must be a valid index
        // into it.
        return context.getString(TabHelper.TITLES[tabs[position]]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment it already holds for this item id instead of one
        // from getItem, so the map keeps whatever is really attached.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The position is dropped so getFragmentAt returns null for a page that is no longer
        // attached.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Only BaseFragment pages become current; any other page leaves the previous value in
        // place.
        if (object instanceof BaseFragment) {
            currentFragment = (BaseFragment) object;
        }
    }

    public Fragment getFragmentAt(int position) {
        return pages.get(position);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void refresh() {
        // The array is replaced before the notification, so the count, ids and titles the pager
        // reads again come from the new list.
        tabs = readTabs();
        notifyDataSetChanged();
    }
}
