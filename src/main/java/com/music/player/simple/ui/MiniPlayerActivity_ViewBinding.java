/*
 * Binds MiniPlayerActivity's views and click handlers from a root view. The constructor looks up
 * each required view by id and writes it into the activity's fields. For the six clickable views
 * it installs DebouncingOnClickListener wrappers that call onPlay, the onPlayaction_ methods and
 * onPlayClose. The clickable views are also kept here so unbind can detach their listeners after
 * nulling the activity's fields; a second unbind throws.
 */
package com.music.player.simple.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class MiniPlayerActivity_ViewBinding implements Unbinder {
  private MiniPlayerActivity target;

  /**
   * Each of these six views is held only so unbind can remove its click listener; all are set by
   * the constructor and stay non-null until unbind.
   */
  private View playView;

  private View prev10View;

  private View prev30View;

  private View next30View;

  private View next10View;

  private View closeView;

  /**
   * Utils.findRequiredView throws IllegalStateException when an id is missing from source and
   * names the field or method from the quoted description, so a layout missing any of these ids
   * fails here rather than later.
   */
  public MiniPlayerActivity_ViewBinding(final MiniPlayerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also casts the view and fails if it is not of the given class.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    target.mProgressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    target.mainScreen = Utils.findRequiredView(source, R.id.rlParent, "field 'mainScreen'");
    target.ivAlbumArt = Utils.findRequiredViewAsType(source, R.id.ivAlbumArt, "field 'ivAlbumArt'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextView.class);
    // play_play is both a field and a click source, so it is looked up once, cast into the field,
    // and that same view gets the listener.
    view = Utils.findRequiredView(source, R.id.play_play, "field 'play_play' and method 'onPlay'");
    target.play_play = Utils.castView(view, R.id.play_play, "field 'play_play'", ImageView.class);
    playView = view;
    // The debouncing wrapper ignores a further tap that arrives before its re-enable message has
    // run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlay();
      }
    });
    target.play_elapsed_time = Utils.findRequiredViewAsType(source, R.id.play_elapsed_time, "field 'play_elapsed_time'", TextView.class);
    target.play_progress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'play_progress'", SeekBar.class);
    target.play_total_time = Utils.findRequiredViewAsType(source, R.id.play_total_time, "field 'play_total_time'", TextView.class);
    target.cvImage = Utils.findRequiredViewAsType(source, R.id.cvImage, "field 'cvImage'", CardView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // These five views only receive listeners; the activity has no field for any of them.
    view = Utils.findRequiredView(source, R.id.action_prev_10, "method 'onPlayaction_prev_10'");
    prev10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_prev_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_30, "method 'onPlayaction_prev_30'");
    prev30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_prev_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_30, "method 'onPlayaction_next_30'");
    next30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_next_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_10, "method 'onPlayaction_next_10'");
    next10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_next_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_close, "method 'onPlayClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClose();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared before anything else, so the null check makes a second unbind throw
    // instead of touching views that were already released.
    MiniPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.mProgressLoading = null;
    target.mainScreen = null;
    target.ivAlbumArt = null;
    target.tvTitle = null;
    target.tvArtist = null;
    target.play_play = null;
    target.play_elapsed_time = null;
    target.play_progress = null;
    target.play_total_time = null;
    target.cvImage = null;
    target.llBannerBottom = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // wrappers.
    playView.setOnClickListener(null);
    playView = null;
    prev10View.setOnClickListener(null);
    prev10View = null;
    prev30View.setOnClickListener(null);
    prev30View = null;
    next30View.setOnClickListener(null);
    next30View = null;
    next10View.setOnClickListener(null);
    next10View = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
