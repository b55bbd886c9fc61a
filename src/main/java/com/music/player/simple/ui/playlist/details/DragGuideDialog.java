/*
 * Shows a title-less dialog on a transparent window that loops a frame animation on an image and
 * closes when the cancel text is tapped. The constructor inflates the layout and binds the views
 * before it reads the image background, so the cast needs drag_tip_animate to inflate to an
 * AnimationDrawable. dismiss stops that animation before the dialog closes.
 */
package com.music.player.simple.ui.playlist.details;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.simple.R;

@SuppressWarnings("all")
public class DragGuideDialog extends Dialog {
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.img_guide_drag)
    ImageView imgGuideDrag;
    private Context context;
    AnimationDrawable tipAnimation;

    public DragGuideDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_help_drag);
        ButterKnife.bind(this);
        this.context = context;
        imgGuideDrag.setBackgroundResource(R.drawable.drag_tip_animate);
        tipAnimation = (AnimationDrawable) imgGuideDrag.getBackground();
        tipAnimation.start();
    }

    @Override
    public void dismiss() {
        // Nulling the field makes a repeated dismiss skip the stop call.
        if (tipAnimation != null) {
            tipAnimation.stop();
            tipAnimation = null;
        }
        super.dismiss();
    }

    @OnClick(R.id.tv_cancel)
    public void onCancel(View view) {
        dismiss();
    }
}
