/*
 * Binds views from a player activity's layout into fields of a PlayingActivity and connects six
 * views to its click handlers, on top of a base binding for the shared views. The constructor
 * looks up each view by id, assigns it to the target's field where there is one, and for clickable
 * views keeps its own reference and installs a debouncing listener that calls the target. unbind
 * may run only once: it clears the target's fields, detaches each listener it installed, then
 * calls the base unbind.
 */
package com.music.player.simple.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class PlayingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the target from construction until unbind; null afterwards, and that null is how a
   * repeated unbind is detected.
   */
  private PlayingActivity target19;

  /**
   * The clickable views are kept here, apart from the target's fields, because back, timer, cover
   * and volume have no target field, yet unbind still needs each of them to remove its listener.
   */
  private View moreButton;

  private View settingButton;

  private View backButton;

  private View timerButton;

  private View changeCoverButton;

  private View volumeButton;

  public PlayingActivity_ViewBinding(PlayingActivity target, View view) {
    // The base binding runs first, so its views are bound before this class binds its own.
    super(target, view);
    target19 = target;

    // findRequiredViewAsType throws if the id is missing from the view tree or the view has
    // another type; the quoted text only names the field in that error.
    target.ivPlayerBackground = Utils.findRequiredViewAsType(view, R.id.iv_player_background, "field 'ivPlayerBackground'", AppCompatImageView.class);
    target.pagerPlayer = Utils.findRequiredViewAsType(view, R.id.pager_player, "field 'pagerPlayer'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(view, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    View found = Utils.findRequiredView(view, R.id.ib_player_more, "field 'ibPlayerMore' and method 'onShowMoreOptions'");
    target.ibPlayerMore = found;
    moreButton = found;
    // Butter Knife's debouncing listener drops a click that arrives while the previous one is
    // still being dispatched, so a fast double tap calls the handler once.
    found.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreOptions();
      }
    });
    found = Utils.findRequiredView(view, R.id.ib_player_setting_background, "field 'ibPlayerSetting' and method 'onSetBackground'");
    target.ibPlayerSetting = found;
    settingButton = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetBackground();
      }
    });
    target.ivGiftHome = Utils.findRequiredViewAsType(view, R.id.iv_gift_ads, "field 'ivGiftHome'", ImageView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(view, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(view, R.id.view_pager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(view, R.id.fl_toolbar_container, "field 'toolbarContainer'", ViewGroup.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(view, R.id.tv_toolbar_song_title, "field 'tvToolbarTitle'", TextView.class);
    // This view has no field on the target; only the binding keeps a reference, and unbind uses it
    // to clear the listener.
    found = Utils.findRequiredView(view, R.id.ib_player_back, "method 'onBack'");
    backButton = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    found = Utils.findRequiredView(view, R.id.ib_player_timer, "method 'onSetTimer'");
    timerButton = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimer();
      }
    });
    found = Utils.findRequiredView(view, R.id.iv_change_cover, "method 'onActionChangeCover'");
    changeCoverButton = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionChangeCover();
      }
    });
    found = Utils.findRequiredView(view, R.id.ib_volume, "method 'openAdjustVolume'");
    volumeButton = found;
    found.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAdjustVolume();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingActivity target = target19;
    // A second unbind throws here, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target19 = null;

    // Nulling the target's fields lets the activity drop its references to views from the layout.
    target.ivPlayerBackground = null;
    target.pagerPlayer = null;
    target.frPlayerControls = null;
    target.ibPlayerMore = null;
    target.ibPlayerSetting = null;
    target.ivGiftHome = null;
    target.llBannerBottom = null;
    target.viewPagerIndicator = null;
    target.toolbarContainer = null;
    target.tvToolbarTitle = null;

    // Each listener is removed because the anonymous listeners capture the target activity and
    // would keep it reachable through the views.
    moreButton.setOnClickListener(null);
    moreButton = null;
    settingButton.setOnClickListener(null);
    settingButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    timerButton.setOnClickListener(null);
    timerButton = null;
    changeCoverButton.setOnClickListener(null);
    changeCoverButton = null;
    volumeButton.setOnClickListener(null);
    volumeButton = null;

    // The base unbind runs last, after this class has cleared everything it set.
    super.unbind();
  }
}
