/*
 * Holds the resource id of that dialog's message view.
 */
package app.billing;

import com.music.player.simple.R;

public abstract class ViewIds
{
    public static final int messageViewId = R.id.messageView;
}
