/*
 * Binds ExcludeFoldersFragment's views on top of the base fragment binding. The constructor finds
 * each view by id, stores it in the fragment and routes clicks on the floating button to the
 * fragment's OnClick through a debouncing listener. unbind clears the fields and the click
 * listener, then lets the base class unbind. A second unbind throws.
 */
package com.music.player.simple.ui.exclude.item.exclude;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ExcludeFoldersFragment target;

  /**
   * Kept separately so unbind can still remove the click listener after the fragment's fab field
   * is cleared.
   */
  private View fabView;

  public ExcludeFoldersFragment_ViewBinding(final ExcludeFoldersFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    View view;
    // Looked up as a plain view first so one reference serves both the field and the listener;
    // castView then checks its class.
    view = Utils.findRequiredView(source, R.id.fab_add_exclude_folder, "field 'fab' and method 'OnClick'");
    target.fab = Utils.castView(view, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ExcludeFoldersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExInSongs = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;

    // Base unbind runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
