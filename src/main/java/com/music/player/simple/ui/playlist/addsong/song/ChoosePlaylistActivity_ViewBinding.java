/*
 * Wires the views and click handlers of ChoosePlaylistActivity to its layout, on top of the base
 * activity binding. The constructor lets the base class bind first, then looks up each view by id
 * and assigns the fields. It also hooks the create-playlist button to onCreatePlaylist and the
 * action view to btActionClick. unbind reverses this: it clears the fields, removes both
 * listeners, then lets the base class unbind.
 */
package com.music.player.simple.ui.playlist.addsong.song;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class ChoosePlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChoosePlaylistActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the activity fields
   * are cleared.
   */
  private View fabCreatePlaylistView;

  private View actionButtonView;

  public ChoosePlaylistActivity_ViewBinding(ChoosePlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    // The button is looked up once and used for both the field and the click handler. A missing id
    // or a wrong type throws, naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist' and method 'onCreatePlaylist'");
    target.fabCreatePlaylist = Utils.castView(view, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    this.fabCreatePlaylistView = view;
    // The debouncing listener means a quick double tap calls onCreatePlaylist once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreatePlaylist();
      }
    });
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tvTitle'", TextView.class);
    target.searchBoxContain = Utils.findRequiredViewAsType(source, R.id.box_search, "field 'searchBoxContain'", ViewGroup.class);
    // iv_action has no field here, only a click binding to btActionClick.
    view = Utils.findRequiredView(source, R.id.iv_action, "method 'btActionClick'");
    this.actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btActionClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChoosePlaylistActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.container = null;
    target.llAdsContainerEmptySong = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;
    target.tvTitle = null;
    target.searchBoxContain = null;

    this.fabCreatePlaylistView.setOnClickListener(null);
    this.fabCreatePlaylistView = null;
    this.actionButtonView.setOnClickListener(null);
    this.actionButtonView = null;

    // The base class unbinds last, after this class has released everything it set.
    super.unbind();
  }
}
