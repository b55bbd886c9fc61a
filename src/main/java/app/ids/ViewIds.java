/*
 * Republishes three R.id values as public int constants for code outside the app package.
 */
package app.ids;

import com.music.player.simple.R;

public abstract class ViewIds {
    public static final int firstId = R.id.action_add_to_playlist;
    public static final int secondId = R.id.action_gotoalbum;
    public static final int thirdId = R.id.action_play;
}
