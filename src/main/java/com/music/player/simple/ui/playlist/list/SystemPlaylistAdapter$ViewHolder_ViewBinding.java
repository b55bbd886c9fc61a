/*
 * Binds the image, name, track-count and more-icon views of one system-playlist row into the
 * fields of SystemPlaylistAdapter.ViewHolder. unbind sets them back to null. No listeners are
 * attached here, so unbind has nothing else to detach.
 */
package com.music.player.simple.ui.playlist.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class SystemPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SystemPlaylistAdapter.ViewHolder target;

  public SystemPlaylistAdapter$ViewHolder_ViewBinding(SystemPlaylistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the row layout lacks the id or the view has the wrong type. The quoted
    // text names the field in that error.
    target.ivPlaylistArt = Utils.findRequiredViewAsType(source, R.id.iv_playlist_art, "field 'ivPlaylistArt'", ImageView.class);
    target.tvPlaylistName = Utils.findRequiredViewAsType(source, R.id.tv_playlist_name, "field 'tvPlaylistName'", TextView.class);
    target.tvPlaylistInfo = Utils.findRequiredViewAsType(source, R.id.tv_num_song, "field 'tvPlaylistInfo'", TextView.class);
    target.ibItemPlaylistMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ibItemPlaylistMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    SystemPlaylistAdapter.ViewHolder target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlaylistArt = null;
    target.tvPlaylistName = null;
    target.tvPlaylistInfo = null;
    target.ibItemPlaylistMore = null;
  }
}
