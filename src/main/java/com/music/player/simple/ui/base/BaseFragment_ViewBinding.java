/*
 * Looks up the optional ad root, message and ad-area views in a source view and assigns them to a
 * BaseFragment at construction; unbind() nulls them again. Each lookup is optional, so a missing
 * id gives a null field, and a second unbind() throws.
 */
package com.music.player.simple.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.llAdsRoot = Utils.findOptionalViewAsType(source, R.id.ll_ads_root, "field 'llAdsRoot'", LinearLayout.class);
    target.llAdsMsg = Utils.findOptionalViewAsType(source, R.id.ll_ads_msg, "field 'llAdsMsg'", LinearLayout.class);
    target.flAdsArea = Utils.findOptionalViewAsType(source, R.id.fl_ads_area, "field 'flAdsArea'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdsRoot = null;
    target.llAdsMsg = null;
    target.flAdsArea = null;
  }
}
