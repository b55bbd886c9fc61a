/*
 * Connects a DragGuideDialog's two view fields and its cancel handler to views found under a
 * source view, and undoes this on unbind. The constructor keeps the cancel view in both the dialog
 * field and cancelView, and sends debounced clicks to onCancel. unbind clears target first, so a
 * second call throws IllegalStateException. It then nulls the fields and removes the listener.
 */
package com.music.player.simple.ui.playlist.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;

@SuppressWarnings("all")
public class DragGuideDialog_ViewBinding implements Unbinder {
    private DragGuideDialog target;

    private View cancelView;

    public DragGuideDialog_ViewBinding(DragGuideDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and its message names the field and the
        // method it was wanted for.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancel'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancel(clicked);
            }
        });
        target.imgGuideDrag = Utils.findRequiredViewAsType(source, R.id.img_guide_drag, "field 'imgGuideDrag'", ImageView.class);
    }

    @Override
    public void unbind() {
        DragGuideDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.imgGuideDrag = null;

        // The anonymous listener holds the dialog, so removing it drops that reference from the
        // view.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
