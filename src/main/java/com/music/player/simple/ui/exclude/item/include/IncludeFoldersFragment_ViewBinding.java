/*
 * Binds IncludeFoldersFragment's five view fields to the views in its layout and clears them
 * again. The constructor fills each field from the inflated view, and unbind nulls them before
 * handing off to the base binding.
 */
package com.music.player.simple.ui.exclude.item.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class IncludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
  private IncludeFoldersFragment target;

  public IncludeFoldersFragment_ViewBinding(IncludeFoldersFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view there has a different
    // type.
    target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    IncludeFoldersFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExInSongs = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.fab = null;

    super.unbind();
  }
}
