/*
 * Hosts the app's main screen: a tabbed pager of fragments, a mini player bar and all of its ad
 * loading and exit handling. onCreate builds the layout, pager and permission helper, registers
 * for EventBus events and, 100 ms later, starts MobileAds if ads are allowed. When initialisation
 * completes, loadAdsAfterInit loads an interstitial, an exit-dialog banner and two native banners.
 * The banners live in static NativeAdCache fields and are announced to fragments through EventBus.
 * A loaded interstitial sits in front of opening the player or queue screen, with pendingAdTarget
 * saying where to go once it closes. Back presses pass through a feedback dialog, the exit dialog,
 * or finish directly, and the static flags carry recreate and screen-size state between instances.
 */
package com.music.player.simple.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.music.player.simple.ui.player.PlayingActivity;
import com.music.player.simple.ui.player.PlayingQueueActivity;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import analytics.AnalyticsHelper;
import app.menu.RemoteConfigHelper;
import app.ui2.PlaybackActivity;
import lockscreen.LockScreenManager;
import home.MainPagerAdapter;
import home.PermissionHelper;
import home.PlayerNavigation;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import feedback.FeedbackHelper;
import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.ClickTimer;
import app.ui3.NativeAdCache;
import app.ui3.ShareHelper;
import config.AppConfig;
import fileutils.FileCheckUtils;
import v3.SettingsPrefs;
import events.AppEvent;
import events.EventType;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the PlayerNavigation target for opening the player and queue screens, and as the event
 * listener of the PlayerSongView mini player it builds once the playback service connects.
 */
public class StartActivity extends PlaybackActivity implements PlayerNavigation, PlayerSongView.PlayerSongEventListener {

    /**
     * Views bound by ButterKnife.bind in onCreate; they are null until setContentView and bind
     * have run.
     */
    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    @BindView(R.id.pager_main)
    ViewPager pagerMain;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.main_screen)
    View mainScreen;
    @BindView(R.id.fab_create_playlist)
    public FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    /**
     * Loading overlay; onResume hides it only when it is visible and loadingVisible is set.
     */
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;

    private PermissionHelper permissionHelper;
    private MainPagerAdapter pagerAdapter;
    private Context context;
    private PlayerSongView playerSongView;
    private NativeAd mainBannerAd;
    /**
     * Holds the secondary native ad that a newer playlist banner replaced; it is destroyed on the
     * next replacement or in onDestroy, so at most one displaced playlist ad is kept alive here.
     */
    private NativeAd playlistBannerAd;
    private int adStage;
    private InterstitialAd interstitialAd;
    private int retryCountA = 0, retryCountB = 0, retryCountC = 0;
    public boolean loadingVisible = false;
    /**
     * Set true in onStop and false in onResume.
     */
    public boolean paused = false;
    private volatile boolean nativeAdLoading = false;
    private volatile boolean playlistAdLoading = false;
    private volatile boolean mainAdLoading = false;
    /**
     * 1 means open the player screen and 2 the queue screen once the interstitial is dismissed;
     * any other value opens nothing. It is not reset after use.
     */
    private int pendingAdTarget = 0;
    /**
     * Index of the selected pager page, updated by the page change listener.
     */
    private int currentPage = 0;

    /**
     * Created in onCreate; carries the delayed ad initialisation and the banner refresher, and all
     * its callbacks are removed in onDestroy.
     */
    private Handler delayHandler;
    /**
     * Updated when a main banner load is attempted, returns an ad or fails, so each of these
     * restarts the refresh cooldown.
     */
    private long lastAdLoadTime;
    /**
     * 90 seconds between main banner loads; the refresher also requires half of it (45 s) since
     * the last impression.
     */
    private static final long AD_COOLDOWN = 90_000L;

    /**
     * Static flags shared across instances: sDestroyed marks whether an instance is alive,
     * sRecreatePending makes the next onCreate drop its saved state, and sLargeScreen is written
     * by checkScreenSize and starts true.
     */
    public static boolean sDestroyed = true;
    public static boolean sRecreatePending = false;
    public static boolean sLargeScreen = true;

    // Reloads the main native banner once both the last load and the last impression are old enough.
    private Runnable nativeBannerRefresher = new Runnable() {
        @Override
        public void run() {
            long adNow = System.currentTimeMillis();
            long lastShown = NativeAdCache.getLastShownTime();
            // Example: loaded at 0 s and first shown at 30 s; at 60 s only 60 s have passed since
            // the load, so it waits; at 91 s, 91 > 90 and 61 > 45, so it reloads. A reload also
            // needs a positive last-shown time.
            if (adNow - lastAdLoadTime > AD_COOLDOWN && lastShown > 0 && (adNow - lastShown) > AD_COOLDOWN / 2) {
                // A false return (ads disallowed, click cooldown or an exception) skips the
                // repost, so polling stops until onResume posts the refresher again.
                if (loadMainNativeBanner(getString(R.string.native_banner_main))) {
                    delayHandler.postDelayed(this, 5000);
                }
            } else {
                delayHandler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * Lets onResume request permissions on the first resume only, and only when onCreate did not
     * already request them.
     */
    private boolean firstResume = true;
    /**
     * Set by onCreate when a recreate is pending, so the next onRestoreInstanceState skips
     * restoring once.
     */
    private boolean skipRestore = false;

    private androidx.fragment.app.DialogFragment exitDialog;

    private AnalyticsHelper analyticsHelper;

    /**
     * Hides the shared exit banner and drops its static reference; afterwards handleExit finds no
     * visible banner and finishes without the exit dialog.
     */
    private void hideExitBanner() {
        if (NativeAdCache.centerBanner != null) {
            NativeAdCache.centerBanner.setVisibility(View.GONE);
            NativeAdCache.centerBanner = null;
        }
    }

    /**
     * Wraps one ad in a list so it can go through the same fragment dispatch as the pooled ads.
     */
    private void showNativeAd(NativeAd nativeAd) {
        List<NativeAd> adList = new LinkedList<>();
        adList.add(nativeAd);
        dispatchNativeAds(adList);
    }

    /**
     * Gives the ad list to each top-level BaseFragment of this activity's fragment manager through
     * removeAdsRecursive; other fragment types are skipped.
     */
    private void dispatchNativeAds(List<NativeAd> adList) {
        FragmentManager fragManager = getSupportFragmentManager();
        if (fragManager.getFragments() != null) {
            for (Fragment fragment : fragManager.getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).removeAdsRecursive(adList);
                }
            }
        }
    }

    /**
     * Clears the static exit banner first, so when ads are not allowed it stays null and
     * handleExit finishes directly. A created banner counts for the exit dialog only after
     * onAdLoaded makes it VISIBLE.
     */
    private void loadExitBannerAd() {
        NativeAdCache.centerBanner = null;
        if (!AdsManager.canShowAds(this)) {
            return;
        }
        NativeAdCache.centerBanner = AdsManager.createBanner(context,
                getString(R.string.banner_medium_id_exit_dialog),
                new AdListener() {
            @Override
            public void onAdClicked() {
                hideExitBanner();
                ClickTimer.recordClick(StartActivity.this);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (NativeAdCache.centerBanner != null) {
                    NativeAdCache.centerBanner.setVisibility(View.VISIBLE);
                }
            }

            // Opening the ad reuses the click path, but only while the banner is still referenced,
            // so it is not handled twice after a click has hidden it.
            @Override
            public void onAdOpened() {
                if (NativeAdCache.centerBanner != null) {
                    onAdClicked();
                }
            }
        });
        // Blocks its descendants from taking focus, so the banner cannot take focus.
        NativeAdCache.centerBanner.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Ads load only from the initialisation callback; if initialize throws, the exception goes to
     * Crashlytics and nothing loads.
     */
    private void initMobileAds() {
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadAdsAfterInit();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The loaded ad is stored in interstitialAd, which openPlayerScreen and openQueueScreen check
     * before navigating. Failed or unavailable loads leave it null, so navigation goes straight
     * through.
     */
    private void loadInterstitialAd() {
        if (isActivityUnusable()) {
            return;
        }
        if (!AppUtil.canLoadInterstitial(this)) {
            return;
        }
        try {
            AdsManager.loadInterstitial(this,
                    getString(R.string.inter_common),
                    new AdsManager.AdCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    if (isActivityUnusable()) {
                        return;
                    }
                    interstitialAd = ad;
                }

                @Override
                public void onAdUnavailable() {
                    if (isActivityUnusable()) {
                        return;
                    }
                    interstitialAd = null;
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissed() {
                    // Cleared before the activity check, so a dismissed ad is never shown again.
                    interstitialAd = null;
                    if (isActivityUnusable()) {
                        return;
                    }
                    // Routes to the screen chosen when the ad was shown.
                    switch (pendingAdTarget) {
                        case 1:
                            openPlayingActivity();
                            break;
                        case 2:
                            openPlayingQueueActivity();
                            break;
                    }
                }

                @Override
                public void onAdFailedToShow() {
                    // A failed show takes the dismissal path, so the requested screen still opens.
                    onAdDismissed();
                }

                @Override
                public void onAdShown() {
                }
            });
        } catch (Exception e) {
            // On an exception, navigation proceeds without an interstitial.
            interstitialAd = null;
        }
    }

    /**
     * Classes the screen by dp size. Example: 1080×1920 px at density 3 is 360×640 dp, so it is
     * large; 720×1280 px at density 2.25 is 320×569 dp, and 320 ≤ 330, so it is small. On an
     * exception the previous value stays.
     */
    private void checkScreenSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = getResources().getDisplayMetrics().density;
            float heightDp = outMetrics.heightPixels / density;
            float widthDp = outMetrics.widthPixels / density;

            if (widthDp <= 330 || heightDp <= 460) {
                sLargeScreen = false;
            } else {
                sLargeScreen = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Delegates to loadInterstitialAd.
     */
    private void retryInterstitialAd() {
        loadInterstitialAd();
    }

    /**
     * These six methods each hide the keyboard once; the delay in their names is set only by the
     * postDelayed calls in onResume.
     */
    private void hideKeyboardAfter50Ms() {
        hideKeyboard();
    }

    private void hideKeyboardAfter100Ms() {
        hideKeyboard();
    }

    private void hideKeyboardAfter150Ms() {
        hideKeyboard();
    }

    private void hideKeyboardAfter250Ms() {
        hideKeyboard();
    }

    private void hideKeyboardAfter350Ms() {
        hideKeyboard();
    }

    private void hideKeyboardAfter500Ms() {
        hideKeyboard();
    }

    /**
     * An empty click handler still makes the loading overlay clickable, so taps on it do not reach
     * the views underneath.
     */
    @OnClick(R.id.progress_loading)
    void fakeClickProgress() {
    }

    // Start-up common to every launch: the status bar takes the theme before the content shows.
    private void initCommon() {
        applyStatusBarTheme();
    }

    /**
     * Dismisses the snackbar before requesting again; the clicked view is not used.
     */
    private void grantStoragePermission(Snackbar snackBar, View view) {
        snackBar.dismiss();
        permissionHelper.requestPermissions();
    }

    /**
     * Casts the fragment at the current item to BaseFragment, so every page the adapter supplies
     * must be a BaseFragment.
     */
    private void refreshCurrentFragment() {
        if (pagerAdapter != null) {
            BaseFragment currentFrag = (BaseFragment) pagerAdapter.getFragmentAt(pagerMain.getCurrentItem());
            currentFrag.onVisibleRefresh();
        }
    }

    /**
     * Returns true once a request is sent, not when an ad arrives. The timestamp is set before the
     * checks, so even a refused attempt restarts the refresher's 90 s cooldown.
     */
    private boolean loadMainNativeBanner(final String adUnitId) {
        lastAdLoadTime = System.currentTimeMillis();
        try {
            if (!AdsManager.canShowAds(getActivityContext()) || !ClickTimer.shouldShowAd(getActivityContext())) {
                return false;
            }
            // AppConfig.useTestAds replaces the given unit id with the test native id.
            String adId = AppConfig.useTestAds ? getString(R.string.native_test_id) : adUnitId;
            AdLoader.Builder adBuilder = new AdLoader.Builder(getActivityContext(), adId);

            adBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    lastAdLoadTime = System.currentTimeMillis();
                    if (nativeAd == null) {
                        return;
                    }
                    // An ad arriving after the activity became unusable is destroyed instead of
                    // cached.
                    if (isActivityUnusable()) {
                        nativeAd.destroy();
                        return;
                    }
                    if (AdsManager.canShowAds(getActivityContext())) {
                        // The previous primary ad moves into the cache pool, the new one takes its
                        // place, its shown time is reset and fragments are told by event to
                        // display it.
                        NativeAdCache.addNativeAd(NativeAdCache.primaryNativeAd);
                        NativeAdCache.primaryNativeAd = nativeAd;
                        NativeAdCache.resetShownTime();
                        EventBus.getDefault().post(new AppEvent(EventType.MAIN_NATIVE_BANNER_ADS_LOADED));
                    } else {
                        // If ads became disallowed while loading, the current primary is retired
                        // to the pool and the new ad is destroyed.
                        if (NativeAdCache.primaryNativeAd != null) {
                            NativeAdCache.addNativeAd(NativeAdCache.primaryNativeAd);
                            NativeAdCache.primaryNativeAd = null;
                        }
                        nativeAd.destroy();
                    }
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    if (NativeAdCache.primaryNativeAd != null) {
                        NativeAdCache.addNativeAd(NativeAdCache.primaryNativeAd);
                        NativeAdCache.primaryNativeAd = null;
                        dispatchNativeAds(NativeAdCache.getNativeAdPool());
                        ClickTimer.recordClick(StartActivity.this);
                        delayHandler.removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    lastAdLoadTime = System.currentTimeMillis();
                }

                @Override
                public void onAdImpression() {
                    // Marks the primary as shown; the refresher reads this through
                    // getLastShownTime.
                    NativeAdCache.markShown(NativeAdCache.primaryNativeAd);
                }

                @Override
                public void onAdOpened() {
                    if (NativeAdCache.primaryNativeAd != null) {
                        onAdClicked();
                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());
            return true;
        } catch (Exception e) {
            Log.d("ads_native", "load native common fail", e);
            return false;
        }
    }

    /**
     * Unlike the main banner, this has no cooldown or click-timer check and no result. The new ad
     * takes NativeAdCache.secondaryNativeAd, and the ad it displaces is kept in playlistBannerAd.
     */
    private void loadPlaylistNativeBanner(final String adUnitId) {
        if (!AdsManager.canShowAds(getActivityContext())) {
            return;
        }
        String adId = AppConfig.useTestAds ? getString(R.string.native_test_id) : adUnitId;
        AdLoader.Builder adBuilder = new AdLoader.Builder(getActivityContext(), adId);

        adBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                if (nativeAd == null) {
                    return;
                }
                if (isActivityUnusable()) {
                    nativeAd.destroy();
                    return;
                }
                if (AdsManager.canShowAds(getActivityContext())) {
                    if (playlistBannerAd != null) {
                        playlistBannerAd.destroy();
                    }
                    playlistBannerAd = NativeAdCache.secondaryNativeAd;
                    NativeAdCache.secondaryNativeAd = nativeAd;
                    EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_NATIVE_BANNER_ADS_LOADED));
                } else {
                    if (NativeAdCache.secondaryNativeAd != null) {
                        if (playlistBannerAd != null) {
                            playlistBannerAd.destroy();
                        }
                        playlistBannerAd = NativeAdCache.secondaryNativeAd;
                        NativeAdCache.secondaryNativeAd = null;
                    }
                    nativeAd.destroy();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Works like the main banner click, but it sends only the displaced ad to the
                // fragments and does not touch delayHandler.
                if (NativeAdCache.secondaryNativeAd != null) {
                    if (playlistBannerAd != null) {
                        playlistBannerAd.destroy();
                    }
                    playlistBannerAd = NativeAdCache.secondaryNativeAd;
                    NativeAdCache.secondaryNativeAd = null;
                    showNativeAd(playlistBannerAd);
                    ClickTimer.recordClick(StartActivity.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdOpened() {
                if (NativeAdCache.secondaryNativeAd != null) {
                    onAdClicked();
                }
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Removes any dialog with the same tag in the same transaction, so only one exit dialog
     * exists; if showing fails, the activity simply finishes.
     */
    private void showExitDialog() {
        try {
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            Fragment existing = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
            if (existing != null) {
                fragTrans.remove(existing);
            }
            fragTrans.addToBackStack(null);
            exitDialog = DialogExitFragment.newInstance();
            exitDialog.show(fragTrans, "dialogExitApp");
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Does nothing once the activity is unusable, so the delayed calls from onResume may run late
     * without harm.
     */
    private void hideKeyboard() {
        if (isActivityUnusable()) {
            return;
        }
        UtilsLib.showOrHideKeyboard(this, false);
    }

    private void openPlayingActivity() {
        startActivity(new Intent(this, PlayingActivity.class));
    }

    private void openPlayingQueueActivity() {
        startActivity(new Intent(this, PlayingQueueActivity.class));
    }

    /**
     * Created lazily by postExitCheck and used only by exitWatcher.
     */
    private Handler uiHandler;
    // Polls the feedback dialog state and finishes the activity once it allows exiting.
    private Runnable exitWatcher = new Runnable() {
        @Override
        public void run() {
            // Checked every 100 ms; once the feedback helper flags a pending finish, the flag is
            // cleared and the watcher and handler are released before finishing.
            if (FeedbackHelper.isFinishPending()) {
                FeedbackHelper.setFinishPending(false);
                uiHandler.removeCallbacks(exitWatcher);
                exitWatcher = null;
                uiHandler = null;
                finish();
            } else {
                uiHandler.postDelayed(this, 100L);
            }
        }
    };

    private void postExitCheck() {
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        uiHandler.postDelayed(exitWatcher, 100L);
    }

    /**
     * With saved state, the adapter is attached later, in onRestoreInstanceState. An offscreen
     * limit of 8 keeps up to 8 pages on each side of the current one alive while swiping.
     */
    public void setupViewPager(Bundle savedInstanceState) {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), context);
        if (savedInstanceState == null) {
            pagerMain.setAdapter(pagerAdapter);
            pagerTab.setViewPager(pagerMain);
        }
        pagerMain.setOffscreenPageLimit(8);
        applyThemeToView(mainScreen);
        pagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                currentPage = pos;
                refreshCurrentFragment();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void openPlayerScreen() {
        // With an interstitial ready, the ad is shown and the player opens only on dismissal
        // through pendingAdTarget 1. The show time is stored for AppUtil's interstitial gating.
        if (interstitialAd != null) {
            pendingAdTarget = 1;
            interstitialAd.show(this);
            AppUtil.setLastInterstitialTime(this, System.currentTimeMillis());
        } else {
            openPlayingActivity();
        }
    }

    /**
     * The interstitial is scheduled whenever ads are allowed, even during a click cooldown; the
     * native banners also need ClickTimer.shouldShowAd.
     */
    protected void loadAdsAfterInit() {
        if (isActivityUnusable()) {
            return;
        }
        if (!AdsManager.canShowAds(this)) {
            return;
        }
        new Handler().postDelayed(() -> retryInterstitialAd(), 100);

        if (!ClickTimer.shouldShowAd(this)) {
            return;
        }
        try {
            // If the exit dialog will be skipped or the feedback dialog will show instead, no exit
            // banner is loaded and both native banners load at once; otherwise the exit banner
            // loads first and the natives follow 10 ms later.
            if (DialogExitFragment.shouldSkipExitDialog(this) || FeedbackHelper.shouldShowDialog(this, 1)) {
                NativeAdCache.primaryNativeAd = null;
                mainBannerAd = null;
                adStage = 2;
                loadMainNativeBanner(getString(R.string.native_banner_main));
                NativeAdCache.secondaryNativeAd = null;
                playlistBannerAd = null;
                loadPlaylistNativeBanner(getString(R.string.native_banner_playlist_list));
            } else {
                loadExitBannerAd();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityUnusable()) {
                            return;
                        }
                        try {
                            NativeAdCache.primaryNativeAd = null;
                            mainBannerAd = null;
                            adStage = 2;
                            loadMainNativeBanner(getString(R.string.native_banner_main));
                            NativeAdCache.secondaryNativeAd = null;
                            playlistBannerAd = null;
                            loadPlaylistNativeBanner(getString(R.string.native_banner_playlist_list));
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }, 10);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void openQueueScreen() {
        // Same as openPlayerScreen, with pendingAdTarget 2 opening the queue screen.
        if (interstitialAd != null) {
            pendingAdTarget = 2;
            interstitialAd.show(this);
            AppUtil.setLastInterstitialTime(this, System.currentTimeMillis());
        } else {
            openPlayingQueueActivity();
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // The null check means a reconnect does not build a second mini player; removeAllViews
        // keeps it the container's only child.
        if (playerSongView != null || isActivityUnusable()) {
            return;
        }
        DebugLog.logd("onServiceConnected  init mPlayerSongView");
        playerSongView = new PlayerSongView(context);
        playerSongView.setEventListener(this);

        frPlayerControls.removeAllViews();
        frPlayerControls.addView(playerSongView);
        registerListener(playerSongView);
    }

    @Override
    public void finishDelayed() {
        hideExitBanner();
        super.finishDelayed();
    }

    /**
     * Shows a toast and an indefinite snackbar whose Grant action requests the permission again.
     */
    @Override
    public void onStoragePermissionDenied() {
        AppUtil.showToastResId(context, R.string.lbl_alert_storage_permission_denied);
        Snackbar snackBar = Snackbar.make(mainScreen, getString(R.string.lbl_permission_storage_denied), Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction(getString(R.string.lbl_grant), view -> grantStoragePermission(snackBar, view)).setActionTextColor(Color.GREEN);
        snackBar.show();
    }

    @Override
    public void onServiceDisconnected() {
        // Hides and unregisters the mini player and nulls it, so the next onServiceConnected
        // builds a new one.
        super.onServiceDisconnected();
        if (playerSongView == null) {
            return;
        }
        DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
        playerSongView.setVisibility(View.GONE);
        unregisterListener(playerSongView);
        playerSongView.registerEventBus();
        playerSongView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1234 with RESULT_OK (-1) posts SONG_LIST_CHANGED. For 1002 the overlay permission
        // itself is checked rather than resultCode, and the lock-screen setting follows it.
        if (requestCode == 1234 && resultCode == -1) {
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        }
        if (requestCode == 1002) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                UtilsLib.showToast(getActivityContext(), getString(R.string.msg_overlay_permission_denied));
                if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
                    pagerAdapter.getCurrentFragment().onOverlayDenied();
                }
                SettingsPrefs.setPlayLockscreenOn(context, false);
            } else {
                if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
                    pagerAdapter.getCurrentFragment().onOverlayGranted();
                }
                SettingsPrefs.setPlayLockscreenOn(context, true);
                LockScreenManager.enableLockScreen(getApplicationContext());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only acts when no child fragment is visible; the superclass back handling is not called,
        // so otherwise the press does nothing here.
        if (!BaseFragment.hasVisibleChildFragment(getSupportFragmentManager())) {
            // A false return from showDialog means no feedback dialog appeared, so exit proceeds;
            // otherwise exitWatcher waits for the dialog to allow finishing.
            if (!FeedbackHelper.showDialog(this, 1, ShareHelper.feedbackEmail, getString(R.string.app_name))) {
                handleExit();
            } else {
                postExitCheck();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Rebuilds the mini player so its view is inflated for the new configuration, swapping its
        // listener registration.
        if (playerSongView != null) {
            unregisterListener(playerSongView);
            frPlayerControls.removeAllViews();
            playerSongView.registerEventBus();

            playerSongView = new PlayerSongView(context);
            playerSongView.setEventListener(this);

            frPlayerControls.addView(playerSongView);
            registerListener(playerSongView);
        }

        // In landscape the exit banner is detached by clearing all children of its parent.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && NativeAdCache.centerBanner != null && NativeAdCache.centerBanner.getParent() != null) {
            ((ViewGroup) NativeAdCache.centerBanner.getParent()).removeAllViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the previous instance was recreated for a tab or theme change, its saved state is
        // dropped so the pager is rebuilt fresh.
        Bundle stateBundle = savedInstanceState;
        if (sRecreatePending) {
            stateBundle = null;
            sRecreatePending = false;
            skipRestore = true;
        }
        super.onCreate(stateBundle);
        sDestroyed = false;
        RemoteConfigHelper.initRemoteConfig(this);
        SettingsPrefs.getFirstTimeOpenApp(this);

        // The status bar theme is applied before setContentView.
        initCommon();
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);

        analyticsHelper = new AnalyticsHelper(this);
        analyticsHelper.trackScreen(null);

        context = getActivityContext();
        checkScreenSize();

        permissionHelper = new PermissionHelper(context);
        permissionHelper.attach(this);

        // Needs context and the bound views, so it runs after ButterKnife.bind and
        // getActivityContext.
        setupViewPager(stateBundle);

        if (AppUtil.shouldRequestPermissionEarly(this)) {
            permissionHelper.requestPermissions();
        }

        // The ad cache is cleared and the load timer started before ads are initialised 100 ms
        // later, only while the activity is usable and ads are allowed.
        EventBus.getDefault().register(this);
        NativeAdCache.clearAll();
        delayHandler = new Handler();
        lastAdLoadTime = System.currentTimeMillis();
        AdsManager.setAdsEnabled(false);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnusable()) {
                    return;
                }
                if (!AdsManager.canShowAds(StartActivity.this)) {
                    return;
                }
                initMobileAds();
            }
        }, 100);
    }

    /**
     * Destroys both native slots, the pooled ads and the displaced playlist ad, and removes
     * pending callbacks so no refresher or exit watcher runs after destruction.
     */
    @Override
    protected void onDestroy() {
        sDestroyed = true;
        EventBus.getDefault().unregister(this);
        permissionHelper.release();
        if (NativeAdCache.primaryNativeAd != null) {
            NativeAdCache.primaryNativeAd.destroy();
            NativeAdCache.primaryNativeAd = null;
        }
        NativeAdCache.destroyNativeAds();
        if (NativeAdCache.secondaryNativeAd != null) {
            NativeAdCache.secondaryNativeAd.destroy();
            NativeAdCache.secondaryNativeAd = null;
        }
        if (playlistBannerAd != null) {
            playlistBannerAd.destroy();
            playlistBannerAd = null;
        }
        delayHandler.removeCallbacksAndMessages(null);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (playerSongView != null) {
            unregisterListener(playerSongView);
            playerSongView.registerEventBus();
            playerSongView = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType playbackStateEvent) {
        // Both the tab-change and theme-change events set sRecreatePending before recreate, so the
        // new instance starts without saved state.
        if (playbackStateEvent == EventType.MAIN_TAB_CHANGE) {
            sRecreatePending = true;
            recreate();
        }
        if (playbackStateEvent == EventType.REQUEST_PERMISSION) {
            FileCheckUtils.requestStoragePermission(this);
        }
        if (playbackStateEvent == EventType.CHANGE_THEME) {
            sRecreatePending = true;
            recreate();
        }
    }

    @Override
    protected void onPause() {
        // Stops banner refresh while in the background; onResume restarts it.
        delayHandler.removeCallbacks(nativeBannerRefresher);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Skips restoring once after a forced recreate; otherwise the adapter is attached only now
        // and the tabs are rebound to the pager.
        if (skipRestore) {
            skipRestore = false;
        } else {
            super.onRestoreInstanceState(savedInstanceState);
            pagerMain.setAdapter(pagerAdapter);
            pagerAdapter.refresh();
            pagerTab.setViewPager(pagerMain);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (firstResume && !AppUtil.shouldRequestPermissionEarly(this)) {
            permissionHelper.requestPermissions();
        }
        firstResume = false;

        if (mProgressLoading.getVisibility() == View.VISIBLE && loadingVisible) {
            hideLoading(mProgressLoading, 1);
        }
        // Hides the keyboard now and again at 50, 100, 150, 250, 350 and 500 ms.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        UtilsLib.showOrHideKeyboard(this, false);
        new Handler().postDelayed(() -> hideKeyboardAfter50Ms(), 50);
        new Handler().postDelayed(() -> hideKeyboardAfter100Ms(), 100);
        new Handler().postDelayed(() -> hideKeyboardAfter150Ms(), 150);
        new Handler().postDelayed(() -> hideKeyboardAfter250Ms(), 250);
        new Handler().postDelayed(() -> hideKeyboardAfter350Ms(), 350);
        new Handler().postDelayed(() -> hideKeyboardAfter500Ms(), 500);

        // Removing before posting keeps only one refresher chain running.
        if (AdsManager.canShowAds(this)) {
            delayHandler.removeCallbacks(nativeBannerRefresher);
            delayHandler.post(nativeBannerRefresher);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }

    public void handleExit() {
        // Example: exit dialog not skipped, exit banner loaded and VISIBLE, and ads still allowed;
        // then the dialog shows. If any one of these fails, for example the banner was hidden by a
        // click, the activity finishes.
        boolean canShow = !DialogExitFragment.shouldSkipExitDialog(this) && NativeAdCache.centerBanner != null && NativeAdCache.centerBanner.getVisibility() == View.VISIBLE && AdsManager.canShowAds(this);
        if (canShow) {
            showExitDialog();
        } else {
            finish();
        }
    }
}
