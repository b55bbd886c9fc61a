package wallpapers;

import android.content.Context;

import com.music.player.simple.R;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AttachableItem;
import v3.SettingsPrefs;

/**
 * The player wallpapers: lists them and stores the chosen one's position, which PlayingActivity
 * shows behind the player.
 */
public class WallpaperPresenter extends AttachableItem {
    public static final int[] WALLPAPERS = {
            R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3,
            R.drawable.wallpaper_4, R.drawable.wallpaper_5, R.drawable.wallpaper_6};

    private Context context;

    public WallpaperPresenter(Context context) {
        this.context = context;
    }

    public void attachView(WallpaperView view) {
        attach(view);
    }

    public void detachView() {
        detach();
    }

    /** Delivers the list at once. */
    public void load() {
        List wallpapers = new ArrayList();
        for (int id : WALLPAPERS) {
            wallpapers.add(id);
        }
        if (isAttached()) {
            ((WallpaperView) getOwner()).onWallpapersLoaded(wallpapers);
        }
    }

    public void setWallpaper(int position) {
        SettingsPrefs.setDefaultBackgroundPlayingPlayer(context, position);
    }

    /** The drawable of the stored wallpaper, or 0 when none was chosen. */
    public static int getChosenWallpaper(Context context) {
        int position = SettingsPrefs.getDefaultBackgroundPlayingPlayer(context);
        return position >= 0 && position < WALLPAPERS.length ? WALLPAPERS[position] : 0;
    }
}
