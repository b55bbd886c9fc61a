/*
 * Shows a help dialog without a title from the audiobook help layout and closes it when the cancel
 * text is tapped.
 */
package com.music.player.simple.ui.audiobook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.simple.R;

public class AudioBookGuideDialog extends Dialog {

  @BindView(R.id.tv_cancel)
  TextView tvCancel;

  private Context context;

  public AudioBookGuideDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A color of 0 is fully transparent, so only the layout's own background shows.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    setContentView(R.layout.dialog_help_audiobook);
    // Binding must follow setContentView, because the cancel view is looked up in the content just
    // set.
    ButterKnife.bind(this);
    this.context = context;
  }

  @OnClick({R.id.tv_cancel})
  public void onCancel(View v) {
    dismiss();
  }
}
