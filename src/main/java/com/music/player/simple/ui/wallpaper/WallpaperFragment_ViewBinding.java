/*
 * Connects WallpaperFragment's five view fields and four click handlers to the inflated layout,
 * after the base class has bound its own part. Each clickable view is kept in a field so that
 * unbind can remove its listener. unbind then nulls the fragment's fields and finally lets the
 * base class clear its own bindings. Clicks go through ButterKnife's DebouncingOnClickListener,
 * which ignores repeat clicks that arrive in quick succession.
 */
package com.music.player.simple.ui.wallpaper;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class WallpaperFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WallpaperFragment target;

  private View prevButton;

  private View nextButton;

  private View setWallpaperButton;

  /**
   * The back view has no field on the fragment, so this reference is the only one kept, for use in
   * unbind.
   */
  private View backButton;

  public WallpaperFragment_ViewBinding(WallpaperFragment target, View source) {
    // The base binding runs first, so base-class views are bound before this class's lookups.
    super(target, source);
    this.target = target;

    View view;
    target.viewPaperWallpaper = Utils.findRequiredViewAsType(source, R.id.view_paper_wallpaper, "field 'viewPaperWallpaper'", ViewPager.class);
    // One lookup serves both the field and the click handler, and the message names both, so a
    // missing id reports everything that depended on it.
    view = Utils.findRequiredView(source, R.id.iv_pre_bg, "field 'ivPreBg' and method 'onPrevWallpaper'");
    // castView checks the view's class separately from the lookup above.
    target.ivPreBg = Utils.castView(view, R.id.iv_pre_bg, "field 'ivPreBg'", AppCompatImageView.class);
    prevButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_bg, "field 'ivNextBg' and method 'onNextWallpaper'");
    target.ivNextBg = Utils.castView(view, R.id.iv_next_bg, "field 'ivNextBg'", AppCompatImageView.class);
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_wallpaper, "field 'btnSetWallpaper' and method 'onSetWallpaper'");
    target.btnSetWallpaper = Utils.castView(view, R.id.btn_set_wallpaper, "field 'btnSetWallpaper'", AppCompatButton.class);
    setWallpaperButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetWallpaper();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_wallpaper_back, "method 'onBack'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    WallpaperFragment target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPaperWallpaper = null;
    target.ivPreBg = null;
    target.ivNextBg = null;
    target.btnSetWallpaper = null;
    target.llBannerBottom = null;

    // Listeners are removed through the saved view references, because the fragment's own fields
    // were just cleared.
    prevButton.setOnClickListener(null);
    prevButton = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
    setWallpaperButton.setOnClickListener(null);
    setWallpaperButton = null;
    backButton.setOnClickListener(null);
    backButton = null;

    // The base bindings are released last, the reverse of the order used in construction.
    super.unbind();
  }
}
