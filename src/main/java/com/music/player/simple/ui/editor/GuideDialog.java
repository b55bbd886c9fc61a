/*
 * Shows a help dialog with a transparent window, a theme-colored panel and a check box tied to a
 * stored preference. Closing goes through dismiss, while ticking the box flips the preference and
 * then redraws the box from the stored value. The hidden flag only hides the box; its checked
 * state is still loaded.
 */
package com.music.player.simple.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.simple.R;

import app.ui3.AppUtil;

import prefs.PreferenceHelper;

public class GuideDialog extends Dialog {
    private Context context;

    @BindView(R.id.check_show)
    CheckBox mCheckButton;

    public GuideDialog(Context context, boolean hidden) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color value 0 is fully transparent, so only the layout's own background shows instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_help_cut_song);
        // Binding must follow setContentView, because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);

        this.context = context;

        // Runs after context is assigned, since applyBackground reads that field.
        applyBackground(findViewById(R.id.container));

        if (hidden) {
            mCheckButton.setVisibility(View.GONE);
        }
        mCheckButton.setChecked(PreferenceHelper.isGuideChecked(this.context));
    }

    /**
     * apply background dialog
     */
    protected void applyBackground(View container) {
        // The same theme color is passed as both gradient colors; a missing container leaves the
        // background unchanged.
        if (container != null)
            container.setBackground(
                    AppUtil.createGradientDrawable(context,
                            ContextCompat.getColor(getContext(), R.color.theme_0_right),
                            ContextCompat.getColor(getContext(), R.color.theme_0_right))
            );
    }

    @OnClick({R.id.btn_back, R.id.btn_close})
    public void onCancel(View view) {
        dismiss();
    }

    @OnClick(R.id.check_show)
    public void onCheck(View view) {
        if (PreferenceHelper.isGuideChecked(context)) {
            PreferenceHelper.setGuideChecked(context, false);
        } else {
            PreferenceHelper.setGuideChecked(context, true);
        }
        // Reading the value back from preferences keeps the box in step with what is actually
        // stored.
        mCheckButton.setChecked(PreferenceHelper.isGuideChecked(context));
    }

    @OnClick(R.id.fakeMask)
    public void onFakeView(View view) {
        // do nothing
    }
}
