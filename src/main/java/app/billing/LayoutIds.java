/*
 * Holds the resource id of the loading dialog's layout.
 */
package app.billing;

import com.music.player.simple.R;

public abstract class LayoutIds
{
    public static final int dialogLayoutId = R.layout.dialog_layout;
}
