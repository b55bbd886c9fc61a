/*
 * Looks up the dialog's cancel view, stores it in tvCancel and attaches a click listener that
 * calls onCancel with the clicked view. unbind clears the field and the listener, and throws if
 * called twice.
 */
package com.music.player.simple.ui.audiobook;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AudioBookGuideDialog_ViewBinding implements Unbinder {
  private AudioBookGuideDialog target;

  /**
   * Kept so unbind can remove the listener it set.
   */
  private View cancelView;

  public AudioBookGuideDialog_ViewBinding(AudioBookGuideDialog target, View source) {
    this.target = target;

    View view;
    // The lookup throws if no view has this id, and the message names both the field and the
    // method.
    view = Utils.findRequiredView(source, 2131297374, "field 'tvCancel' and method 'onCancel'");
    target.tvCancel = Utils.castView(view, 2131297374, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioBookGuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;

    // The listener captures target, so it is removed before the reference is dropped.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
