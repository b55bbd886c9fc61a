/*
 * Fills the eight view fields of a ThemeAdapter2.ViewHolder from an inflated item view and clears
 * them again on unbind. The constructor looks up each view by id in the source tree, and a missing
 * id fails at once with a message naming the field. unbind may run only once, and afterwards the
 * holder keeps no view references.
 */
package com.music.player.simple.ui.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class ThemeAdapter2$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and this null is how a second unbind call is detected and rejected.
   */
  private ThemeAdapter2.ViewHolder target;

  public ThemeAdapter2$ViewHolder_ViewBinding(ThemeAdapter2.ViewHolder target, View source) {
    this.target = target;

    target.vIconChecked = Utils.findRequiredView(source, R.id.iv_checked, "field 'vIconChecked'");
    target.vIconAdd = Utils.findRequiredView(source, R.id.iv_add, "field 'vIconAdd'");
    target.layoutBg = Utils.findRequiredView(source, R.id.fl_bg_item, "field 'layoutBg'");
    // The typed lookup also checks the found view's class, so an iv_custom that is not an
    // ImageView fails here rather than at first use.
    target.ivCustom = Utils.findRequiredViewAsType(source, R.id.iv_custom, "field 'ivCustom'", ImageView.class);
    target.tvlbCustom = Utils.findRequiredViewAsType(source, R.id.tv_label_custom, "field 'tvlbCustom'", TextView.class);
    target.bgAccent = Utils.findRequiredViewAsType(source, R.id.ll_accent_bg, "field 'bgAccent'", ViewGroup.class);
    target.vAccentColor = Utils.findRequiredView(source, R.id.v_accent_color, "field 'vAccentColor'");
    target.bgTopAdd = Utils.findRequiredView(source, R.id.bg_top_add_photo, "field 'bgTopAdd'");
  }

  @Override
  public void unbind() {
    ThemeAdapter2.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vIconChecked = null;
    target.vIconAdd = null;
    target.layoutBg = null;
    target.ivCustom = null;
    target.tvlbCustom = null;
    target.bgAccent = null;
    target.vAccentColor = null;
    target.bgTopAdd = null;
  }
}
