/*
 * Republishes one style resource id from R as a public constant.
 */
package app.prefs;

import com.music.player.simple.R;

public abstract class StyleIds {
    public static final int styleId = R.style.AppTheme_Custom;
}
