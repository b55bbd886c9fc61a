/*
 * Serves the player screen's view pager: position 0 builds a new queue fragment and any other
 * position the player fragment from its factory method. The count is fixed at two.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.music.player.simple.ui.player.fragments.player.PlayingPlayerFragment;
import com.music.player.simple.ui.player.fragments.playing.PlayingListFragment;

/**
 * The player screen's two pages: 0 the queue, 1 the cover and lyrics.
 */
public class PlayerPagerAdapter extends FragmentPagerAdapter {

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new PlayingListFragment();
        }
        return PlayingPlayerFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
