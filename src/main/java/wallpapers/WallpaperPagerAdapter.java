package wallpapers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.music.player.simple.ui.wallpaper.WallpaperItem;

import java.util.List;

/**
 * One WallpaperItem page per drawable id of the list it was given; the list may be refilled in
 * place before notifyDataSetChanged.
 */
public class WallpaperPagerAdapter extends FragmentStatePagerAdapter {
    private List wallpapers;

    public WallpaperPagerAdapter(FragmentManager fm, List wallpapers) {
        super(fm);
        this.wallpapers = wallpapers;
    }

    @Override
    public Fragment getItem(int position) {
        return WallpaperItem.newInstance((Integer) wallpapers.get(position));
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }
}
