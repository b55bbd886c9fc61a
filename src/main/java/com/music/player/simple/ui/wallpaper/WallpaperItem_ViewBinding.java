/*
 * Binds WallpaperItem's single ivWallpaper field after the base fragment binding, and fails at
 * construction if iv_wallpaper is missing or is not an AppCompatImageView. unbind clears that
 * field and then the base bindings, and throws if it is called a second time.
 */
package com.music.player.simple.ui.wallpaper;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class WallpaperItem_ViewBinding extends BaseFragment_ViewBinding {
  private WallpaperItem target;

  public WallpaperItem_ViewBinding(WallpaperItem target, View source) {
    super(target, source);
    this.target = target;

    target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    WallpaperItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWallpaper = null;

    super.unbind();
  }
}
