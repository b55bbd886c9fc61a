package wallpapers;

import java.util.List;

import app.ui2.BaseView;

public interface WallpaperView extends BaseView {

    /** Receives the wallpapers as Integer drawable ids. */
    void onWallpapersLoaded(List wallpapers);
}
