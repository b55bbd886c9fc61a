package com.music.player.simple.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.music.player.simple.R;

/**
 * Shown after a ringtone is saved: make it the default ringtone or just close. The response's
 * arg1 is the id of the clicked button.
 */
public class AfterSaveActionDialog extends Dialog {
    private final Message response;

    public AfterSaveActionDialog(Context context, Message response) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_after_save_action);
        this.response = response;
        findViewById(R.id.button_make_default).setOnClickListener(this::onButton);
        findViewById(R.id.button_do_nothing).setOnClickListener(this::onButton);
    }

    private void onButton(View view) {
        response.arg1 = view.getId();
        response.sendToTarget();
        dismiss();
    }
}
