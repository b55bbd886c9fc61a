/*
 * Builds a dialog whose spinner lists the kinds from a string array and whose name field starts as
 * the title plus the chosen kind. Changing the kind rewrites the name only while it still equals
 * the previous suggestion. onSave either clears the field or, for any other view, fills the
 * response and sends it.
 */
package com.music.player.simple.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.music.player.simple.R;

/**
 * Asks for the name and kind of the cut file. On save the response gets arg1 = kind (0 music,
 * 1 alarm, 2 notification, 3 ringtone) and obj = the name.
 */
public class FileSaveDialog extends Dialog {
    Spinner mTypeSpinner;
    EditText mFilename;
    ImageButton btnClear;

    private final Message response;
    private final String originalTitle;
    private int previousSelection;

    public FileSaveDialog(Context context, String originalTitle, Message response) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_file_save);
        ButterKnife.bind(this);
        this.response = response;
        this.originalTitle = originalTitle;

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                context.getResources().getStringArray(R.array.cut_song_kinds));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(adapter);
        // Kind 3 is preselected, and previousSelection must hold it so the first kind change
        // compares against this suggestion.
        previousSelection = 3;
        mTypeSpinner.setSelection(previousSelection);
        mFilename.setText(suggestedName(previousSelection));
    }

    private String suggestedName(int kind) {
        // The title, a space, then the spinner item for the kind: for the title "Song" and the
        // item "Alarm" this gives "Song Alarm".
        return originalTitle + " " + mTypeSpinner.getAdapter().getItem(kind);
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A name still equal to the old suggestion follows the new kind.
        if (suggestedName(previousSelection).contentEquals(mFilename.getText())) {
            mFilename.setText(suggestedName(position));
        }
        previousSelection = position;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void onSave(View view) {
        // The clear button shares this handler; clearing returns before anything is sent, so the
        // dialog stays open.
        if (view.getId() == R.id.btnClear) {
            mFilename.setText("");
            return;
        }
        // obj gets the field's Editable, not a String, so the receiver reads it as text with
        // toString.
        response.obj = mFilename.getText();
        response.arg1 = mTypeSpinner.getSelectedItemPosition();
        response.sendToTarget();
        dismiss();
    }

    public void onCancel(View view) {
        dismiss();
    }
}
