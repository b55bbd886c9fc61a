/*
 * Connects a FileSaveDialog to the views in its layout. The constructor looks up each required
 * view by id and stores the spinner, filename field and clear button into the dialog's fields. It
 * then attaches listeners that pass item selection, text changes and clicks on to the dialog's
 * handler methods. Each view that gets a listener, and the text watcher, is kept here so unbind
 * can detach exactly those listeners later. unbind works once; a second call throws because target
 * is already null.
 */
package com.music.player.simple.ui.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class FileSaveDialog_ViewBinding implements Unbinder {
  /**
   * Dialog that receives the views and callbacks; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private FileSaveDialog target;

  private View filenameView;

  /**
   * Kept because removeTextChangedListener in unbind needs the same watcher instance that was
   * added.
   */
  private TextWatcher filenameTextWatcher;

  private View typeSpinnerView;

  private View btnClearView;

  private View saveView;

  private View cancelView;

  public FileSaveDialog_ViewBinding(final FileSaveDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and the quoted text names the
    // field and method that depend on that view.
    view = Utils.findRequiredView(source, R.id.ringtone_type, "field 'mTypeSpinner' and method 'onItemSelected'");
    target.mTypeSpinner = Utils.castView(view, R.id.ringtone_type, "field 'mTypeSpinner'", Spinner.class);
    typeSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        target.onItemSelected(parent, selectedView, position, id);
      }

      // An empty selection is ignored, so the dialog only hears about actual item selections.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.filename, "field 'mFilename' and method 'onTextChanged'");
    target.mFilename = Utils.castView(view, R.id.filename, "field 'mFilename'", EditText.class);
    filenameView = view;
    // Only onTextChanged is passed on, with its arguments unchanged; the before and after hooks do
    // nothing.
    filenameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
          target.onTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(filenameTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'onSave'");
    target.btnClear = Utils.castView(view, R.id.btnClear, "field 'btnClear'", ImageButton.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSave(v);
      }
    });
    // Save and cancel take only click handlers, so no dialog field is filled for them.
    view = Utils.findRequiredView(source, R.id.save, "method 'onSave'");
    saveView = view;
    // The debouncing listener drops a second click that arrives while a first one is still being
    // handled, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSave(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
  }

  @Override
  public void unbind() {
    FileSaveDialog target = this.target;
    // Copying target to a local first lets the dialog's fields be cleared through it after
    // this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeSpinner = null;
    target.mFilename = null;
    target.btnClear = null;

    ((AdapterView<?>) typeSpinnerView).setOnItemSelectedListener(null);
    typeSpinnerView = null;
    ((TextView) filenameView).removeTextChangedListener(filenameTextWatcher);
    filenameTextWatcher = null;
    filenameView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
