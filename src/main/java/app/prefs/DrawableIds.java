/*
 * Republishes one drawable resource id from R as a public constant.
 */
package app.prefs;

import com.music.player.simple.R;

public abstract class DrawableIds {
    public static final int drawableId = R.drawable.btn_playback_pause_normal_white;
}
