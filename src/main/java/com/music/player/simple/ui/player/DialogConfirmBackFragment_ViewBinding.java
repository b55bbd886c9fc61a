/*
 * Binds the exit dialog's ad container field and routes taps on the exit and cancel texts to
 * onExitApp and onCancel through debouncing listeners. unbind clears the field and detaches both
 * listeners, and it may run only once.
 */
package com.music.player.simple.ui.player;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class DialogConfirmBackFragment_ViewBinding implements Unbinder {
  private DialogConfirmBackFragment target;

  /**
   * Held, like viewCancel, so unbind can remove the listeners set in the constructor.
   */
  private View viewExit;

  private View viewCancel;

  public DialogConfirmBackFragment_ViewBinding(final DialogConfirmBackFragment target, View source) {
    this.target = target;

    View view;
    target.llAdsContainerExit = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_exit, "field 'llAdsContainerExit'", ViewGroup.class);
    // A missing exit or cancel view throws, naming the method that needed it.
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onExitApp'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DialogConfirmBackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeated call hit the exception above.
    this.target = null;

    target.llAdsContainerExit = null;

    viewExit.setOnClickListener(null);
    viewExit = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
