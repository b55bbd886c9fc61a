/*
 * Connects the row views of a SongSelectAdapter.ViewHolder to its fields and later releases them.
 * The constructor looks up each view by id in the inflated row and assigns it to the holder.
 * unbind clears those fields and the stored target, so it can run only once per binding.
 */
package com.music.player.simple.ui.playlist.addsong.playlist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class SongSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongSelectAdapter.ViewHolder target;

  public SongSelectAdapter$ViewHolder_ViewBinding(SongSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row layout lacks that id or holds a
    // view of another type, so the layout and the field must change together.
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.cbItemSongSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_song_selected, "field 'cbItemSongSelected'", CheckBox.class);
    target.ivSongSelected = Utils.findRequiredViewAsType(source, R.id.iv_item_add_song_chosen, "field 'ivSongSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongSelectAdapter.ViewHolder target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.cbItemSongSelected = null;
    target.ivSongSelected = null;
  }
}
