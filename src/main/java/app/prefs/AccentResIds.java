/*
 * Holds the theme attribute id that ThemePrefs resolves as its default accent color.
 */
package app.prefs;

import com.music.player.simple.R;

public abstract class AccentResIds {
    public static final int defaultAccentColor = R.attr.colorAccent;
}
