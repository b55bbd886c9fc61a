/*
 * Connects LockScreenView's fields and click handlers to views in the layout passed as source, in
 * the form ButterKnife generates. The constructor looks up each required view by id and stores it
 * in the target's field. For six clickable views it attaches a debouncing listener that calls the
 * matching handler, and it keeps those views here so their listeners can be removed later. unbind
 * nulls every target field and detaches those listeners, and it may run only once.
 */
package com.music.player.simple.ui.lockscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class LockScreenView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private LockScreenView target;

  /**
   * Views that carry click listeners, kept only so unbind can detach them.
   */
  private View shuffleView;
  private View playView;
  private View repeatView;
  private View unlockView;
  private View prevView;
  private View nextView;

  public LockScreenView_ViewBinding(LockScreenView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or is of another type; the
    // description string names the field in that error.
    target.msgNoSong = Utils.findRequiredViewAsType(source, R.id.msg_no_song, "field 'msgNoSong'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvSongArtist'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'tvPosition'", TextView.class);
    target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'tvDuration'", TextView.class);
    target.rvListSong = Utils.findRequiredViewAsType(source, R.id.rv_list_song, "field 'rvListSong'", RecyclerView.class);
    // Shuffle, play, repeat and the lock-screen frame are both stored in a target field and wired
    // to a handler, so their lookup is split into findRequiredView plus castView.
    view = Utils.findRequiredView(source, R.id.iv_shuffle, "field 'ivShuffle' and method 'onSetShuffleMode'");
    target.ivShuffle = Utils.castView(view, R.id.iv_shuffle, "field 'ivShuffle'", AppCompatImageView.class);
    shuffleView = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession, so one press
    // triggers one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetShuffleMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlay'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", AppCompatImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repeat, "field 'ivRepeat' and method 'onSetRepeatMode'");
    target.ivRepeat = Utils.castView(view, R.id.iv_repeat, "field 'ivRepeat'", AppCompatImageView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetRepeatMode();
      }
    });
    target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sbVolume'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.fr_lock_screen, "field 'frLockScreen' and method 'onUnlockAndOpenApp'");
    target.frLockScreen = Utils.castView(view, R.id.fr_lock_screen, "field 'frLockScreen'", FrameLayout.class);
    unlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlockAndOpenApp();
      }
    });
    target.llControlMusic = Utils.findRequiredViewAsType(source, R.id.ll_control_music, "field 'llControlMusic'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    // Prev and next are only wired to handlers; the target keeps no field for them.
    view = Utils.findRequiredView(source, R.id.iv_prev, "method 'onPlayPrevSong'");
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPrevSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onPlayNextSong'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNextSong();
      }
    });
  }

  @Override
  public void unbind() {
    LockScreenView target = this.target;
    // A second unbind throws instead of passing silently; the target reference is dropped before
    // its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // hideLastSongMessage and hideFirstSongMessage check tvMessage for null, so a hide that runs
    // after unbind does nothing.
    target.msgNoSong = null;
    target.ivCover = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tvPosition = null;
    target.pbPlayingSong = null;
    target.tvDuration = null;
    target.rvListSong = null;
    target.ivShuffle = null;
    target.ivPlay = null;
    target.ivRepeat = null;
    target.sbVolume = null;
    target.frLockScreen = null;
    target.llControlMusic = null;
    target.progressBar = null;
    target.tvMessage = null;

    // Listeners are removed so these views no longer hold references back to the target.
    shuffleView.setOnClickListener(null);
    shuffleView = null;
    playView.setOnClickListener(null);
    playView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    unlockView.setOnClickListener(null);
    unlockView = null;
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
