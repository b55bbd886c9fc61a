/*
 * Connects FolderDetailsFragment to its layout. It fills the title, list, refresh, banner and
 * more-button fields, and routes clicks on the more, sort and back buttons to
 * onShowAlbumContextMenu, sortListSong and onBack. The clickable views are kept so that unbind can
 * remove their listeners and null every bound field.
 */
package com.music.player.simple.ui.folder.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FolderDetailsFragment target;

  /**
   * Clickable views, kept only so that unbind can detach their listeners.
   */
  private View viewPlDetailMore;

  private View viewFolderDetailBack;

  private View viewSortList;

  public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has a different type.
    target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
    target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
    target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    // The more button is both a bound field and a click source, so it is looked up once and then
    // cast to ImageView.
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onShowAlbumContextMenu'");
    target.ivPlMore = Utils.castView(view, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    viewPlDetailMore = view;
    // The debouncing listener drops further clicks until the main thread has moved past the first
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowAlbumContextMenu();
      }
    });
    // The sort and back buttons have no field; they only serve as click sources.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListSong(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_folder_detail_back, "method 'onBack'");
    viewFolderDetailBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    FolderDetailsFragment target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFolderDetailTitle = null;
    target.rvFolderDetail = null;
    target.swipeRefreshFolderDetail = null;
    target.llBannerBottom = null;
    target.ivPlMore = null;

    // Listeners are removed so that the views no longer call into the fragment.
    viewPlDetailMore.setOnClickListener(null);
    viewPlDetailMore = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewFolderDetailBack.setOnClickListener(null);
    viewFolderDetailBack = null;

    super.unbind();
  }
}
