/*
 * Assigns the avatar, name and checkbox views of a SongToPlaylistAdapter row to its holder's
 * fields, and clears them again on unbind. The stored target is nulled on unbind, so a second call
 * throws rather than running twice.
 */
package com.music.player.simple.ui.playlist.addsong.song;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class SongToPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongToPlaylistAdapter.ViewHolder target;

  public SongToPlaylistAdapter$ViewHolder_ViewBinding(SongToPlaylistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row layout lacks the id or the view has another
    // type.
    target.ivItemSongToPlAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivItemSongToPlAvatar'", ImageView.class);
    target.tvItemSongToPlName = Utils.findRequiredViewAsType(source, R.id.tv_item_song_to_pl_name, "field 'tvItemSongToPlName'", TextView.class);
    target.cbItemPlaylistSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_playlist_selected, "field 'cbItemPlaylistSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SongToPlaylistAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongToPlAvatar = null;
    target.tvItemSongToPlName = null;
    target.cbItemPlaylistSelected = null;
  }
}
