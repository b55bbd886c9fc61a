/*
 * Binds each view field of a SongAdapter.ViewHolder to its view inside one song row, and clears
 * those fields again. The constructor looks up every id under the source view through
 * Utils.findRequiredViewAsType, passing the field description to report if a view cannot be found.
 * unbind nulls the same eight fields and drops the stored target.
 */
package com.music.player.simple.ui.songs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class SongAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongAdapter.ViewHolder target;

  public SongAdapter$ViewHolder_ViewBinding(SongAdapter.ViewHolder target, View source) {
    // The target is kept so that unbind can later clear the same holder's fields.
    this.target = target;

    target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
    target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
    target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_item_drag, "field 'ivDrag'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongAdapter.ViewHolder target = this.target;
    // Reading the target into a local and checking it for null makes a second unbind call throw
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the holder is released even
    // though the fields are cleared through the local copy.
    this.target = null;

    target.ivItemSongVisualization = null;
    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ibItemSongMore = null;
    target.tvItemSongDuration = null;
    target.rlSong = null;
    target.ivDrag = null;
  }
}
