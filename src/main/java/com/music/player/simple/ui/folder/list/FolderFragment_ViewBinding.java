/*
 * Connects FolderFragment's fields to the views of its inflated layout and routes touches on the
 * root switch to the fragment's switchStatus method. The constructor first lets
 * BaseFragment_ViewBinding bind the base fields, then looks up each view by id. unbind reverses
 * this: it clears the fields, removes the touch listener and calls the base unbind last. A second
 * unbind throws because target is already null.
 */
package com.music.player.simple.ui.folder.list;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class FolderFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FolderFragment target;

  /**
   * Kept only so unbind can remove the touch listener after the fragment's own switch field has
   * been cleared.
   */
  private View switchView;

  /**
   * Silences the lint check for touch listeners that never call performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public FolderFragment_ViewBinding(final FolderFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvFolders = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
    target.rvRecentFolders = Utils.findRequiredViewAsType(source, R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.ivNoFolders = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoFolders'", ImageView.class);
    target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    target.tvNoFolders = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoFolders'", TextView.class);
    target.frTreeFolder = Utils.findRequiredViewAsType(source, R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    target.frfolderDetail = Utils.findRequiredViewAsType(source, R.id.fr_folder_details, "field 'frfolderDetail'", FrameLayout.class);
    View view;
    // One lookup serves both the switch field and the touch handler, so the untyped view is
    // fetched first and cast afterwards.
    view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    switchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // switchStatus returns true for every event, so each touch is consumed here and the
        // switch's own touch handling never runs; p0 is cast to SwitchCompat for that call.
        return target.switchStatus(Utils.castParam(p0, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), p1);
      }
    });
    // rootOnAccess is typed as a plain View, so no cast is needed.
    target.rootOnAccess = Utils.findRequiredView(source, R.id.box_search, "field 'rootOnAccess'");
    target.boxRecent = Utils.findRequiredViewAsType(source, R.id.box_recent_played, "field 'boxRecent'", ViewGroup.class);
    target.folderListContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'folderListContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FolderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolders = null;
    target.rvRecentFolders = null;
    target.swipeRefreshFolders = null;
    target.ivNoFolders = null;
    target.llAdsContainerEmptyFolder = null;
    target.tvNoFolders = null;
    target.frTreeFolder = null;
    target.frfolderDetail = null;
    target.swShowRoot = null;
    target.rootOnAccess = null;
    target.boxRecent = null;
    target.folderListContainer = null;

    // Removing the listener stops touches from reaching the fragment after its views are released.
    switchView.setOnTouchListener(null);
    switchView = null;

    super.unbind();
  }
}
