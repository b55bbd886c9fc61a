/*
 * Connects DialogExitFragment's annotated fields and handlers to views found under the given root.
 * It assigns the ad container and the remove-notification checkbox, then attaches listeners that
 * forward checkbox changes and Exit and Cancel clicks to the fragment. The three listener views
 * are kept so unbind can detach their listeners and clear the fields. unbind works once; a second
 * call throws IllegalStateException.
 */
package com.music.player.simple.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class DialogExitFragment_ViewBinding implements Unbinder {
    private DialogExitFragment target;

    private View viewNeverShowAgain;
    private View viewExit;
    private View viewCancel;

    @UiThread
    public DialogExitFragment_ViewBinding(final DialogExitFragment target, View source) {
        this.target = target;

        View view;
        // These lookups throw, naming the field or method, when an id is absent or has the wrong
        // type, so a layout mismatch fails here at bind time.
        target.llAdsContainerExit = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_exit, "field 'llAdsContainerExit'", ViewGroup.class);
        target.cbRemoveNotify = Utils.findRequiredViewAsType(source, R.id.cb_remove_notification, "field 'cbRemoveNotify'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.cb_never_show_again, "method 'onCheckedChanged'");
        viewNeverShowAgain = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onExitApp'");
        viewExit = view;
        // The debouncing listener drops a click that arrives while another is still being handled,
        // so a fast double tap does not call onExitApp twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onExitApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogExitFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes any later unbind call fail at the check
        // above.
        this.target = null;

        target.llAdsContainerExit = null;
        target.cbRemoveNotify = null;

        ((CompoundButton) this.viewNeverShowAgain).setOnCheckedChangeListener(null);
        this.viewNeverShowAgain = null;

        this.viewExit.setOnClickListener(null);
        this.viewExit = null;

        this.viewCancel.setOnClickListener(null);
        this.viewCancel = null;

    }
}
