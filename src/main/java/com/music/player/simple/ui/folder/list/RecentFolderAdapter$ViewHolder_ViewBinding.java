/*
 * Wires a RecentFolderAdapter.ViewHolder to its three views (icon, title and item layout) by id,
 * and unbind clears those fields. A missing id or a wrong view type makes the lookup fail, and the
 * failure names the quoted field.
 */
package com.music.player.simple.ui.folder.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class RecentFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentFolderAdapter.ViewHolder target;

  public RecentFolderAdapter$ViewHolder_ViewBinding(RecentFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    // The item layout is looked up as a LinearLayout, matching the holder's field type.
    target.rlRecentFolder = Utils.findRequiredViewAsType(source, R.id.rl_recent_folder, "field 'rlRecentFolder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecentFolderAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemFolderAvatar = null;
    target.tvItemFolderTitle = null;
    target.rlRecentFolder = null;
  }
}
