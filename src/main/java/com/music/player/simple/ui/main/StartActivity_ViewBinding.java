/*
 * Looks up StartActivity's views in the given root by id and stores them in the activity's fields.
 * Clicks on the progress overlay go to the activity's fakeClickProgress through a debouncing
 * listener. The constructor must run before the activity reads those fields. unbind reverses the
 * work once: it clears the fields and the listener, then hands off to the base binding.
 */
package com.music.player.simple.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class StartActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StartActivity target;

  private View viewProgressLoading;

  public StartActivity_ViewBinding(final StartActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
    target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
    target.pagerMain = Utils.findRequiredViewAsType(source, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
    // One lookup serves both the field and the click handler, so a missing view throws with this
    // description naming both uses.
    View view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    // Kept so unbind can still detach the listener after the activity's field has been nulled.
    viewProgressLoading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClickProgress();
      }
    });
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    StartActivity target = this.target;
    // Because target is nulled below, a second unbind fails fast here, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainScreen = null;
    target.pagerTab = null;
    target.pagerMain = null;
    target.frPlayerControls = null;
    target.rlSplash = null;
    target.mProgressLoading = null;
    target.fabCreatePlaylist = null;

    viewProgressLoading.setOnClickListener(null);
    viewProgressLoading = null;

    // Runs last, so the base class clears its own bindings after this subclass has cleared its
    // own.
    super.unbind();
  }
}
