/*
 * Connects DialogBlurActivity to its layout. The constructor finds the seek bar, checkbox, preview
 * frame and OK button in the given root view and stores them in the activity's fields. It routes
 * checkbox changes to onCheckedChanged and OK clicks to onClickOk. unbind reverses all of this,
 * clearing the fields and detaching both listeners.
 */
package com.music.player.simple.pservices.appwidgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class DialogBlurActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DialogBlurActivity target;

  /**
   * Kept only so unbind can detach the checkbox listener.
   */
  private View ckEnableRoundView;

  private View okButtonView;

  public DialogBlurActivity_ViewBinding(DialogBlurActivity target, View source) {
    super(target, source);
    this.target = target;

    // A missing id makes the lookup throw, with the field named in the message.
    target.sbOverlay = Utils.findRequiredViewAsType(source, R.id.sb_overlay, "field 'sbOverlay'", SeekBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ckEnableRound, "field 'ckEnableRound' and method 'onCheckedChanged'");
    target.ckEnableRound = Utils.castView(view, R.id.ckEnableRound, "field 'ckEnableRound'", CheckBox.class);
    ckEnableRoundView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.flPrevContainer = Utils.findRequiredViewAsType(source, R.id.fl_prev_container, "field 'flPrevContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
    okButtonView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap reaches
    // onClickOk once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
  }

  @Override
  public void unbind() {
    DialogBlurActivity target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbOverlay = null;
    target.ckEnableRound = null;
    target.flPrevContainer = null;

    ((CompoundButton) ckEnableRoundView).setOnCheckedChangeListener(null);
    ckEnableRoundView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;

    // The parent's bindings are cleared last, after this class has released its own views.
    super.unbind();
  }
}
