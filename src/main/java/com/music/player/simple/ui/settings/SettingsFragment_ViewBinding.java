/*
 * Wires a settings screen's views to its fragment: the constructor finds each view by id, stores
 * it in the fragment's field where one is declared, and attaches a listener that forwards to a
 * fragment method, while unbind undoes all of this. A view id missing from the layout makes the
 * constructor throw, and the quoted field and method names appear in the message. Views that carry
 * a listener are also kept in this class's own fields, because unbind needs them to detach the
 * listeners after the fragment's fields are cleared. The base binding is set up before this
 * class's own work and torn down after it, and unbinding a second time throws.
 */
package com.music.player.simple.ui.settings;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

/**
 * Binds the settings rows, switches and their handlers. It extends the base binding, so the base
 * class's own bindings are set up by super.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound. It becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private SettingsFragment target;

  /**
   * Each of these view fields keeps the exact view a listener was set on, typed only as View, so
   * unbind casts the checked-change ones back to CompoundButton before removing their listener.
   */
  private View viewTgAlbumType;

  private View viewTgShakeChangeSong;

  private View viewTgFadeVolume;

  private View viewTgPlayLockscreen;

  private View viewLlSettingsFadeVolume;

  private View viewLlSettingsShakeChangeSong;

  private View viewLlSettingsGift;

  private View viewLlSettingsBattery;

  private View viewLlSettingsGetProVersion;

  private View viewSwRememberPlayedPosition;

  private View viewSwHideSong;

  private View viewLlSettingsAlbumType;

  private View viewLlSettingsEnableLockscreen;

  private View viewLlSettingsLanguage;

  private View viewLlSettingsTheme;

  private View viewLlSettingsExcludeSongs;

  private View viewLlSettingsFeedback;

  private View viewLlSettingsHidenTabs;

  private View viewLlSettingsEffect;

  private View viewLlSettingsRate;

  private View viewLlSettingsScanAudio;

  private View viewLlSettingsShare;

  private View viewIvInfoRememberPosition;

  private View viewLlSettingsTimer;

  private View viewLlSettingsHideSong;

  private View viewLlSettingsSmartShare;

  /**
   * Runs the base binding first, then binds in a fixed order. If a lookup throws, the bindings
   * made before it stay in place and the rest are never made.
   */
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // The description text is used only in the error raised when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
    // castView checks that the found view is a SwitchCompat and fails with a named error if the
    // layout uses another class for this id.
    target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    viewTgAlbumType = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Every change of the checked state, including one made from code through setChecked,
      // reaches the fragment with the button and its new state.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    viewTgShakeChangeSong = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeShakeSong(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    viewTgFadeVolume = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedFadeVolume(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    viewTgPlayLockscreen = view;
    // Unlike the other switches, the lock-screen switch gets a touch listener instead of a
    // checked-change one, so the fragment sees the raw touch. Returning true consumes the event,
    // so the switch's own handling of that touch does not run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // castParam re-types the touched view as SwitchCompat to match the fragment's signature,
        // and fails with the method names in the message if the view is another class.
        return target.onSwitchLockScreen(Utils.castParam(p0, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), p1);
      }
    });
    // These are plain field bindings with no listener, so no view is kept for unbind.
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
    // This row is stored in the fragment as a bare View with no cast, unlike the gift, battery and
    // pro-version rows below.
    view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    target.llSettingFadeVolume = view;
    viewLlSettingsFadeVolume = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has re-enabled it
    // after the previous one, so a fast double tap reaches the fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFadeVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    target.llSettingShakeChangeSong = view;
    viewLlSettingsShakeChangeSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShakeHand();
      }
    });
    // These two are only looked up and typed as View, so any view class is accepted for them.
    target.lineItemRemoveAds = Utils.findRequiredViewAsType(source, R.id.line_item_remove_ads, "field 'lineItemRemoveAds'", View.class);
    target.lineItemBatery = Utils.findRequiredViewAsType(source, R.id.line_item_battery, "field 'lineItemBatery'", View.class);
    // The gift row must be a RelativeLayout in the layout, or the cast fails.
    view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
    target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    viewLlSettingsGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenGift();
      }
    });
    target.tvItemRemoveAds = Utils.findRequiredViewAsType(source, R.id.tv_label_item_remove_ads, "field 'tvItemRemoveAds'", TextView.class);
    // The battery and pro-version rows are typed as LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_settings_battery, "field 'llBattery' and method 'onGrantBattery'");
    target.llBattery = Utils.castView(view, R.id.ll_settings_battery, "field 'llBattery'", LinearLayout.class);
    viewLlSettingsBattery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGrantBattery();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
    target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    viewLlSettingsGetProVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetProVersion();
      }
    });
    // This follows the same pattern as the earlier switches: each checked change of the
    // remember-position switch goes to onCheckedRememberLocation.
    view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    viewSwRememberPlayedPosition = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedRememberLocation(p0, p1);
      }
    });
    // The hide-song switch is bound into a field named with underscores. Like the lock-screen
    // switch, it is driven by touch rather than by checked changes.
    view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
    target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    viewSwHideSong = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's return value is passed straight back, so it alone decides whether the
        // touch is consumed.
        return target.onSwitchHideSong(Utils.castParam(p0, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), p1);
      }
    });
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    // From here on, the views have a handler but no fragment field, so each one is held only by
    // this class, for unbind.
    view = Utils.findRequiredView(source, R.id.ll_settings_album_type, "method 'OnClick'");
    viewLlSettingsAlbumType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // OnClick is the only handler in this class that receives the clicked view.
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_enable_lockscreen, "method 'onClickPlayOnScreen'");
    viewLlSettingsEnableLockscreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanague'");
    viewLlSettingsLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLanague();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_theme, "method 'onChangeThemes'");
    viewLlSettingsTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeThemes();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_exclude_songs, "method 'onExcludeSongs'");
    viewLlSettingsExcludeSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExcludeSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
    viewLlSettingsFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_hiden_tabs, "method 'onHidenTabs'");
    viewLlSettingsHidenTabs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidenTabs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_effect, "method 'onOpenEffect'");
    viewLlSettingsEffect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenEffect();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rate, "method 'onRateUs'");
    viewLlSettingsRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_scan_audio, "method 'onScanMusic'");
    viewLlSettingsScanAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_share, "method 'onShareApp'");
    viewLlSettingsShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareApp();
      }
    });
    // This is an info icon rather than a row, bound with the same debounced click.
    view = Utils.findRequiredView(source, R.id.iv_info_remember_position, "method 'onShowRememberNote'");
    viewIvInfoRememberPosition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_timer, "method 'onSleepTimer'");
    viewLlSettingsTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_hide_song, "method 'onDurationHideSong'");
    viewLlSettingsHideSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDurationHideSong();
      }
    });
    // This is the last binding: reaching it means every view above was found.
    view = Utils.findRequiredView(source, R.id.ll_settings_smart_share, "method 'onClickSmartShare'");
    viewLlSettingsSmartShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSmartShare();
      }
    });
  }

  /**
   * Clears everything the constructor set up: first the fragment's fields, then each listener and
   * kept view, and finally the base binding.
   */
  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call throws here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before any other step, so even if a later step throws, the binding
    // already counts as cleared.
    this.target = null;

    // After this, the fragment no longer holds references to these views.
    target.swAlbumType = null;
    target.swShakeHand = null;
    target.swFadeVolume = null;
    target.swLockScreen = null;
    target.tvSettingsVersion = null;
    target.tvSettingLanauge = null;
    target.llSettingFadeVolume = null;
    target.llSettingShakeChangeSong = null;
    target.lineItemRemoveAds = null;
    target.lineItemBatery = null;
    target.rlGift = null;
    target.tvItemRemoveAds = null;
    target.llBattery = null;
    target.llGetProVersion = null;
    target.swRememberPlayedPosition = null;
    target.sw_hide_song = null;
    target.tv_hide_short_time = null;

    ((CompoundButton) viewTgAlbumType).setOnCheckedChangeListener(null);
    // Each listener is removed before its view reference is dropped. The anonymous listeners hold
    // the target, so leaving them attached would keep calling into an unbound fragment.
    viewTgAlbumType = null;
    ((CompoundButton) viewTgShakeChangeSong).setOnCheckedChangeListener(null);
    viewTgShakeChangeSong = null;
    ((CompoundButton) viewTgFadeVolume).setOnCheckedChangeListener(null);
    viewTgFadeVolume = null;
    // The touch-driven switches are detached with setOnTouchListener, matching how they were
    // bound. Removing a click or checked listener instead would leave the touch listener in place.
    viewTgPlayLockscreen.setOnTouchListener(null);
    viewTgPlayLockscreen = null;
    viewLlSettingsFadeVolume.setOnClickListener(null);
    viewLlSettingsFadeVolume = null;
    viewLlSettingsShakeChangeSong.setOnClickListener(null);
    viewLlSettingsShakeChangeSong = null;
    viewLlSettingsGift.setOnClickListener(null);
    viewLlSettingsGift = null;
    viewLlSettingsBattery.setOnClickListener(null);
    viewLlSettingsBattery = null;
    viewLlSettingsGetProVersion.setOnClickListener(null);
    viewLlSettingsGetProVersion = null;
    ((CompoundButton) viewSwRememberPlayedPosition).setOnCheckedChangeListener(null);
    viewSwRememberPlayedPosition = null;
    viewSwHideSong.setOnTouchListener(null);
    viewSwHideSong = null;
    viewLlSettingsAlbumType.setOnClickListener(null);
    viewLlSettingsAlbumType = null;
    viewLlSettingsEnableLockscreen.setOnClickListener(null);
    viewLlSettingsEnableLockscreen = null;
    viewLlSettingsLanguage.setOnClickListener(null);
    viewLlSettingsLanguage = null;
    viewLlSettingsTheme.setOnClickListener(null);
    viewLlSettingsTheme = null;
    viewLlSettingsExcludeSongs.setOnClickListener(null);
    viewLlSettingsExcludeSongs = null;
    viewLlSettingsFeedback.setOnClickListener(null);
    viewLlSettingsFeedback = null;
    viewLlSettingsHidenTabs.setOnClickListener(null);
    viewLlSettingsHidenTabs = null;
    viewLlSettingsEffect.setOnClickListener(null);
    viewLlSettingsEffect = null;
    viewLlSettingsRate.setOnClickListener(null);
    viewLlSettingsRate = null;
    viewLlSettingsScanAudio.setOnClickListener(null);
    viewLlSettingsScanAudio = null;
    viewLlSettingsShare.setOnClickListener(null);
    viewLlSettingsShare = null;
    viewIvInfoRememberPosition.setOnClickListener(null);
    viewIvInfoRememberPosition = null;
    viewLlSettingsTimer.setOnClickListener(null);
    viewLlSettingsTimer = null;
    viewLlSettingsHideSong.setOnClickListener(null);
    viewLlSettingsHideSong = null;
    viewLlSettingsSmartShare.setOnClickListener(null);
    viewLlSettingsSmartShare = null;

    // The base binding is unbound last, mirroring the constructor, where it was bound first.
    super.unbind();
  }
}
