/*
 * Connects an ArtistDetailsFragment's list, refresh layout, title, shuffle button and ad container
 * to views by id. It also wires three buttons to the fragment's shuffle, sort and back methods
 * through debounced click listeners. The three clickable views are kept in this object's fields,
 * so unbind can remove their listeners after clearing the fragment's fields and before the base
 * binding is released. A second call to unbind throws.
 */
package com.music.player.simple.ui.artist.details;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class ArtistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ArtistDetailsFragment target4;

  private View viewShuffleAll;

  private View viewSortList;

  private View viewBack;

  public ArtistDetailsFragment_ViewBinding(ArtistDetailsFragment target, View source) {
    super(target, source);
    this.target4 = target;

    View view;
    target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
    target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'", SwipeRefreshLayout.class);
    target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    viewShuffleAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffAllSong();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    // The sort button has no fragment field. The clicked view is passed on so sortListSong can
    // anchor its menu to it.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong(p0);
      }
    });
    // onBack takes no argument, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.ib_artist_detail_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    // target4 is cleared first, so a second unbind throws instead of touching listeners on views
    // that were already released.
    ArtistDetailsFragment target = this.target4;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target4 = null;

    target.rvArtistDetail = null;
    target.swipeRefreshArtistDetail = null;
    target.tvArtistDetailTitle = null;
    target.btnShuffleAll = null;
    target.llBannerBottom = null;

    viewShuffleAll.setOnClickListener(null);
    viewShuffleAll = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    super.unbind();
  }
}
