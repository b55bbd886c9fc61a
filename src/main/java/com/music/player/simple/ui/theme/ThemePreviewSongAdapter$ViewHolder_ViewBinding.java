/*
 * Fills the five view fields of a ThemePreviewSongAdapter.ViewHolder from an inflated song row and
 * clears them on unbind. Each lookup is both required and typed, so a missing id or a view of the
 * wrong class fails at construction with a message naming the field. After unbind the holder keeps
 * no view references, and a second unbind throws IllegalStateException.
 */
package com.music.player.simple.ui.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class ThemePreviewSongAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated call is detected.
   */
  private ThemePreviewSongAdapter.ViewHolder target;

  public ThemePreviewSongAdapter$ViewHolder_ViewBinding(ThemePreviewSongAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    // ib_item_song_more is fetched as an ImageView, which the adapter's setColorFilter tinting
    // relies on.
    target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageView.class);
    target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ThemePreviewSongAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ibItemSongMore = null;
    target.rlSong = null;
  }
}
