/*
 * Connects CusThemeEffActivity's annotated fields and click handlers to its layout. The
 * constructor looks up every view by id in source, failing on any that is absent or of the wrong
 * type, and attaches debouncing click listeners that call btActionClick and changePicClick. unbind
 * reverses this: it clears the activity's fields, detaches the two listeners and then lets the
 * base binding clean up. It may be called only once per binding.
 */
package com.music.player.simple.ui.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class CusThemeEffActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind; a null value afterwards marks the binding as already cleared.
   */
  private CusThemeEffActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners later.
   */
  private View acceptView;

  private View changePicView;

  public CusThemeEffActivity_ViewBinding(CusThemeEffActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is missing or the view has another
    // type, so a mismatch between layout and fields shows up at bind time rather than at first
    // use.
    target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
    target.rvThemes = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'rvThemes'", RecyclerView.class);
    target.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sb_alpha, "field 'sbAlpha'", SeekBar.class);
    target.sbBlur = Utils.findRequiredViewAsType(source, R.id.sb_blur, "field 'sbBlur'", SeekBar.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.fl_preview_root_container, "field 'rootContainer'", ViewGroup.class);
    // bgContainer, bgPlayer and the two progress views only need View methods, so they are looked
    // up without a type check.
    target.bgContainer = Utils.findRequiredView(source, R.id.preview_container, "field 'bgContainer'");
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.preview_img_bg, "field 'imgBg'", ImageView.class);
    target.rvPrevTabs = Utils.findRequiredViewAsType(source, R.id.rv_theme_prev_tabs, "field 'rvPrevTabs'", RecyclerView.class);
    target.rvPrevListSong = Utils.findRequiredViewAsType(source, R.id.preview_rv_list_song, "field 'rvPrevListSong'", RecyclerView.class);
    target.icSearch = Utils.findRequiredViewAsType(source, R.id.ib_song_search, "field 'icSearch'", ImageView.class);
    target.icShuffle = Utils.findRequiredViewAsType(source, R.id.prev_iv_shuffle, "field 'icShuffle'", ImageView.class);
    target.icSort = Utils.findRequiredViewAsType(source, R.id.prev_iv_sort, "field 'icSort'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.txt_search_title, "field 'tvSearch'", TextView.class);
    target.bgPlayer = Utils.findRequiredView(source, R.id.ll_player_main, "field 'bgPlayer'");
    target.progress = Utils.findRequiredView(source, R.id.player_progress_active, "field 'progress'");
    target.bgProgress = Utils.findRequiredView(source, R.id.player_progress_inactive, "field 'bgProgress'");
    target.tvPlayerTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayerTitle'", TextView.class);
    target.tvPlayerArtist = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayerArtist'", TextView.class);
    target.icPlayerPre = Utils.findRequiredViewAsType(source, R.id.prev_ic_pre, "field 'icPlayerPre'", ImageView.class);
    target.icPlayerPlay = Utils.findRequiredViewAsType(source, R.id.prev_ic_play, "field 'icPlayerPlay'", ImageView.class);
    target.icPlayerNext = Utils.findRequiredViewAsType(source, R.id.prev_ic_next, "field 'icPlayerNext'", ImageView.class);
    target.icPlayerList = Utils.findRequiredViewAsType(source, R.id.iv_queue_playing, "field 'icPlayerList'", ImageView.class);
    target.tvPlayerList = Utils.findRequiredViewAsType(source, R.id.tv_current_per_total, "field 'tvPlayerList'", TextView.class);
    target.ivPlayerWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivPlayerWave'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_bt_accept, "method 'btActionClick'");
    acceptView = view;
    // DebouncingOnClickListener drops clicks that follow a previous click too closely, which keeps
    // a fast double tap from calling btActionClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_picture, "method 'changePicClick'");
    changePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePicClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared at once, so a second unbind fails with
    // IllegalStateException instead of clearing the fields again.
    CusThemeEffActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarChangeTheme = null;
    target.rvThemes = null;
    target.sbAlpha = null;
    target.sbBlur = null;
    target.rootContainer = null;
    target.bgContainer = null;
    target.imgBg = null;
    target.rvPrevTabs = null;
    target.rvPrevListSong = null;
    target.icSearch = null;
    target.icShuffle = null;
    target.icSort = null;
    target.tvSearch = null;
    target.bgPlayer = null;
    target.progress = null;
    target.bgProgress = null;
    target.tvPlayerTitle = null;
    target.tvPlayerArtist = null;
    target.icPlayerPre = null;
    target.icPlayerPlay = null;
    target.icPlayerNext = null;
    target.icPlayerList = null;
    target.tvPlayerList = null;
    target.ivPlayerWave = null;

    // Listeners are removed so the views no longer reach the activity through this binding.
    acceptView.setOnClickListener(null);
    acceptView = null;
    changePicView.setOnClickListener(null);
    changePicView = null;

    // Base cleanup runs last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
