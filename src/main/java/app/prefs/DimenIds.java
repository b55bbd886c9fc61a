/*
 * Republishes one dimension resource id from R as a public constant.
 */
package app.prefs;

import com.music.player.simple.R;

public abstract class DimenIds {
    public static final int dimenId = R.dimen.theme_installer_height;
}
