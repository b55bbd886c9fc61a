/*
 * Connects a GuideDialog to its layout. The check box is stored into the dialog, and its clicks go
 * to onCheck. The back and close buttons both go to onCancel, and the mask view goes to
 * onFakeView. The four clicked views are kept so unbind can remove their listeners, and target is
 * nulled so that a second unbind throws.
 */
package com.music.player.simple.ui.editor;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class GuideDialog_ViewBinding implements Unbinder {
  private GuideDialog target;

  private View checkShowView;

  private View btnBackView;

  private View btnCloseView;

  private View fakeMaskView;

  public GuideDialog_ViewBinding(final GuideDialog target, View source) {
    this.target = target;

    View view;
    // The check box both fills a field and takes a click handler, so its description names both.
    view = Utils.findRequiredView(source, R.id.check_show, "field 'mCheckButton' and method 'onCheck'");
    target.mCheckButton = Utils.castView(view, R.id.check_show, "field 'mCheckButton'", CheckBox.class);
    checkShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheck(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onCancel'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
    // Back and close share onCancel, yet each view needs its own listener.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCancel'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fakeMask, "method 'onFakeView'");
    fakeMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFakeView(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the dialog's field be cleared after target is nulled; a null target means
    // unbind already ran.
    GuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckButton = null;

    checkShowView.setOnClickListener(null);
    checkShowView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    fakeMaskView.setOnClickListener(null);
    fakeMaskView = null;
  }
}
