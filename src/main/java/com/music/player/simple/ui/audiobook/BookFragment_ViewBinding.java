/*
 * Connects BookFragment's annotated view fields and click handlers to the inflated layout. The
 * constructor looks up each required view by id, casts it into the matching fragment field, and
 * wires the four clickable views to the fragment's methods through debouncing listeners. unbind
 * reverses all of this by nulling every field and removing every listener, and it may run only
 * once per binding.
 */
package com.music.player.simple.ui.audiobook;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class BookFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind. A null value here means the bindings have
   * already been released.
   */
  private BookFragment target;

  /**
   * The clickable views are held here so unbind can remove their listeners after the fragment
   * fields are nulled. The back and sort views have no fragment field at all.
   */
  private View viewAdd;

  private View viewBack;

  private View viewGuide;

  private View viewSort;

  public BookFragment_ViewBinding(final BookFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type, so the layout and these fields must stay in step.
    target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
    target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
    target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
    target.ivPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);
    target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast into its field, and
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.iv_guide, "field 'tvGuide' and method 'onShowGuideDialog'");
    target.tvGuide = Utils.castView(view, R.id.iv_guide, "field 'tvGuide'", ImageView.class);
    viewGuide = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap opens the guide
    // dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowGuideDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
    target.ivPlDetailAdd = Utils.castView(view, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSongToPlaylist();
      }
    });
    target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    viewSort = view;
    // The sort handler receives the clicked view so the menu can be anchored to it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_back, "method 'onBack'");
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
    BookFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlDetailTitle = null;
    target.rvPlDetail = null;
    target.swipeRefreshPlDetail = null;
    target.ivPlDetailNoSong = null;
    target.ivPlMore = null;
    target.tvPlDetailNoSong = null;
    target.tvGuide = null;
    target.ivPlDetailAdd = null;
    target.llAdsContainerEmptyPlDetail = null;

    // Listeners are removed from the held views so those views no longer reference the fragment.
    viewGuide.setOnClickListener(null);
    viewGuide = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewSort.setOnClickListener(null);
    viewSort = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // The superclass releases its own bindings last.
    super.unbind();
  }
}
