/*
 * Binds the song tag dialog's eight views into its fields and sends cancel and OK clicks to
 * onClickCancel and onClickOk. The constructor throws if a view is missing. unbind clears the
 * fields and detaches the button listeners, and calling it a second time throws. ButterKnife.bind
 * in the base dialog returns an instance of this class as the unbinder that onDestroy releases.
 */
package com.music.player.simple.ui.tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class DialogEditTagSong_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. It is set to null on unbind to detect a repeated call.
   */
  private DialogEditTagSong target;

  private View cancelButton;

  private View okButton;

  public DialogEditTagSong_ViewBinding(DialogEditTagSong target, View source) {
    this.target = target;

    View view;
    target.songTitle = Utils.findRequiredViewAsType(source, R.id.title1, "field 'songTitle'", EditText.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.title2, "field 'albumTitle'", EditText.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", EditText.class);
    target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", EditText.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
    // The view with id image_text is bound as the track number field.
    target.trackNumber = Utils.findRequiredViewAsType(source, R.id.image_text, "field 'trackNumber'", EditText.class);
    target.lyrics = Utils.findRequiredViewAsType(source, R.id.lyrics, "field 'lyrics'", EditText.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.llAdContainer, "field 'llBannerBottom'", LinearLayout.class);
    // The dialog has no fields for the buttons, so these references exist only so unbind can
    // detach the listeners.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
    okButton = view;
    // Debouncing keeps a quick double tap from calling onClickOk, and so saveTags, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
  }

  @Override
  public void unbind() {
    DialogEditTagSong target = this.target;
    // A second unbind throws here rather than failing on the listener views that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songTitle = null;
    target.albumTitle = null;
    target.artist = null;
    target.genre = null;
    target.year = null;
    target.trackNumber = null;
    target.lyrics = null;
    target.llBannerBottom = null;

    // Removing the listeners stops a late click from calling into the dialog after its views are
    // released.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
