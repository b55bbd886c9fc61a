/*
 * Wires the ringtone cutter's layout to CutSongActivity. The constructor looks up each required
 * view by id and stores it in the activity's fields, then installs click, text and touch listeners
 * that forward straight to activity methods. Every listener, or the view holding it, is kept in a
 * field of this binding because unbind needs it to detach the listener again. unbind clears the
 * activity's fields and listeners, then lets the base binding release its own, and can run only
 * once per binding.
 */
package com.music.player.simple.ui.editor;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the ringtone cutter's views into CutSongActivity's fields and routes its clicks, text
 * changes and the preview seek bar's touches to it. unbind() undoes all of it.
 */
public class CutSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; null afterwards marks the binding as already released.
   */
  private CutSongActivity target;

  /**
   * Every view given a click listener, in the order the constructor fills it, so unbind can clear
   * them in one loop.
   */
  private View[] clickViews;

  private View startTextView;

  /**
   * The watcher instance itself is kept because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher startTextWatcher;

  private View endTextView;

  private TextWatcher endTextWatcher;

  private View seekbarView;

  @SuppressLint("ClickableViewAccessibility")
  public CutSongActivity_ViewBinding(final CutSongActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Each lookup fails at once with the quoted description if the id is missing from the layout
    // or the view has another type. A layout change therefore surfaces here rather than as a later
    // null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
    target.mTimerCurrentPreview = Utils.findRequiredViewAsType(source, R.id.timer_current_preview, "field 'mTimerCurrentPreview'", TextView.class);
    target.mTimerPreview = Utils.findRequiredViewAsType(source, R.id.time_size_preview, "field 'mTimerPreview'", TextView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar_preview, "field 'mSeekbar'", SeekBar.class);
    target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
    target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
    target.mPlayPreview = Utils.findRequiredViewAsType(source, R.id.play_preview, "field 'mPlayPreview'", ImageButton.class);
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlayButton'", ImageButton.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    target.mZoomInButton = Utils.findRequiredViewAsType(source, R.id.zoom_in, "field 'mZoomInButton'", ImageView.class);
    target.mZoomOutButton = Utils.findRequiredViewAsType(source, R.id.zoom_out, "field 'mZoomOutButton'", ImageView.class);
    target.mAudioName = Utils.findRequiredViewAsType(source, R.id.audio_name, "field 'mAudioName'", TextView.class);
    target.mStartText = Utils.findRequiredViewAsType(source, R.id.starttext, "field 'mStartText'", EditText.class);
    target.mEndText = Utils.findRequiredViewAsType(source, R.id.endtext, "field 'mEndText'", EditText.class);
    target.mSavePreview = Utils.findRequiredViewAsType(source, R.id.btn_save_preview, "field 'mSavePreview'", ImageButton.class);
    target.mTrim = Utils.findRequiredViewAsType(source, R.id.btn_trim, "field 'mTrim'", LinearLayout.class);
    target.mMiddle = Utils.findRequiredViewAsType(source, R.id.btn_middle, "field 'mMiddle'", LinearLayout.class);
    target.mDuplicate = Utils.findRequiredViewAsType(source, R.id.btn_duplicate, "field 'mDuplicate'", LinearLayout.class);
    target.svControl = Utils.findRequiredViewAsType(source, R.id.sv_control, "field 'svControl'", ScrollView.class);
    target.llScreenEdit = Utils.findRequiredViewAsType(source, R.id.ll_screen_edit, "field 'llScreenEdit'", LinearLayout.class);
    target.rlWaveArea = Utils.findRequiredViewAsType(source, R.id.rl_wave_area, "field 'rlWaveArea'", RelativeLayout.class);

    // Only the length of this array is used, to size clickViews; its order matches the indexes
    // assigned below.
    int[] clickIds = {R.id.play, R.id.ffwd, R.id.rew, R.id.btn_save_preview, R.id.end_time_back, R.id.start_time_back, R.id.start_time_ahead, R.id.end_time_ahead, R.id.btn_duplicate, R.id.btn_trim, R.id.btn_middle, R.id.play_preview, R.id.zoom_in, R.id.zoom_out};
    clickViews = new View[clickIds.length];
    view = Utils.findRequiredView(source, R.id.play, "method 'onClick'");
    clickViews[0] = view;
    // The debouncing listener ignores a click on any debounced view until the main thread has
    // re-enabled clicks after the previous one, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fast-forward, rewind, save-preview and the four start or end time nudge buttons all go to
    // the same onClick as play, which must tell them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.ffwd, "method 'onClick'");
    clickViews[1] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rew, "method 'onClick'");
    clickViews[2] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_preview, "method 'onClick'");
    clickViews[3] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_back, "method 'onClick'");
    clickViews[4] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_back, "method 'onClick'");
    clickViews[5] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_ahead, "method 'onClick'");
    clickViews[6] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_ahead, "method 'onClick'");
    clickViews[7] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, each button has its own handler method instead of the shared onClick.
    view = Utils.findRequiredView(source, R.id.btn_duplicate, "method 'onDuplicate'");
    clickViews[8] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDuplicate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trim, "method 'onTrim'");
    clickViews[9] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrim(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_middle, "method 'onRemoveMiddle'");
    clickViews[10] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveMiddle(p0);
      }
    });
    // Preview playback gets its own handler, separate from the main play button routed to onClick
    // above.
    view = Utils.findRequiredView(source, R.id.play_preview, "method 'onPlayPreview'");
    clickViews[11] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPreview(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_in, "method 'startZoomIn'");
    clickViews[12] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startZoomIn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_out, "method 'startZoomOut'");
    // Index 13 fills the last of the fourteen slots sized from clickIds.
    clickViews[13] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startZoomOut(p0);
      }
    });
    // Looked up as a plain View and cast to TextView when the watcher is added; it is the same
    // view stored in mStartText above.
    view = Utils.findRequiredView(source, R.id.starttext, "method 'onStartTextChanged'");
    startTextView = view;
    // Only afterTextChanged forwards, passing the Editable after every edit, including text set
    // from code on this field.
    startTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onStartTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(startTextWatcher);
    // Same wiring for the end time field; the two watchers are separate so each can be removed
    // from its own view.
    view = Utils.findRequiredView(source, R.id.endtext, "method 'onEndTextChanged'");
    endTextView = view;
    endTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onEndTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(endTextWatcher);
    view = Utils.findRequiredView(source, R.id.seekbar_preview, "method 'onTouch'");
    seekbarView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The activity's return value decides the seek bar's handling: true consumes the event
        // before the seek bar's own touch handling sees it.
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    CutSongActivity target = this.target;
    // A second unbind throws instead of doing nothing, and target is cleared before any other work
    // so a repeat is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views once the binding ends.
    target.mToolbar = null;
    target.mWaveformView = null;
    target.mTimerCurrentPreview = null;
    target.mTimerPreview = null;
    target.mSeekbar = null;
    target.mStartMarker = null;
    target.mEndMarker = null;
    target.mPlayPreview = null;
    target.mPlayButton = null;
    target.mInfo = null;
    target.mZoomInButton = null;
    target.mZoomOutButton = null;
    target.mAudioName = null;
    target.mStartText = null;
    target.mEndText = null;
    target.mSavePreview = null;
    target.mTrim = null;
    target.mMiddle = null;
    target.mDuplicate = null;
    target.svControl = null;
    target.llScreenEdit = null;
    target.rlWaveArea = null;

    // Listeners are removed from the views themselves; otherwise the views keep the anonymous
    // listeners, which capture the activity.
    for (View v : clickViews) {
      v.setOnClickListener(null);
    }
    clickViews = null;
    ((TextView) startTextView).removeTextChangedListener(startTextWatcher);
    startTextWatcher = null;
    startTextView = null;
    ((TextView) endTextView).removeTextChangedListener(endTextWatcher);
    endTextWatcher = null;
    endTextView = null;
    seekbarView.setOnTouchListener(null);
    seekbarView = null;

    // The base class's own bindings are released last, after this class's.
    super.unbind();
  }
}
