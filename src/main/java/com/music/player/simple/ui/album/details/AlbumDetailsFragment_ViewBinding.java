/*
 * Binds AlbumDetailsFragment's own views and its three click handlers, on top of what
 * BaseFragment_ViewBinding binds for the base class. The constructor fills the fragment's fields
 * and wraps each click source in a DebouncingOnClickListener. unbind nulls those fields, detaches
 * the listeners, and then lets the superclass clear its own bindings.
 */
package com.music.player.simple.ui.album.details;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class AlbumDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AlbumDetailsFragment target;

  private View shuffleView;

  private View sortView;

  private View backView;

  public AlbumDetailsFragment_ViewBinding(final AlbumDetailsFragment target, View source) {
    // The superclass binds first, so the base bindings exist before any of this fragment's fields
    // are set.
    super(target, source);

    this.target = target;

    View view;
    target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
    target.rvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.rv_album_detail, "field 'rvAlbumDetail'", RecyclerView.class);
    target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_album_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
    // The shuffle button is both the btnShuffleAll field and the shuffAllSong click source, so it
    // is looked up once and used for both.
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    shuffleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shuffAllSong();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // sortListSong receives the clicked view itself, which the fragment passes on to
        // SortMenu.show.
        target.sortListSong(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_album_detail_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDetailsFragment target = this.target;
    // target is nulled before anything else, so a second unbind throws here rather than failing on
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlbumDetailTitle = null;
    target.rvAlbumDetail = null;
    target.swipeRefreshAlbumDetail = null;
    target.btnShuffleAll = null;
    target.llBannerBottom = null;

    shuffleView.setOnClickListener(null);
    shuffleView = null;
    sortView.setOnClickListener(null);
    sortView = null;
    backView.setOnClickListener(null);
    backView = null;

    // The superclass is unbound last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
