/*
 * Shared base for fragments: it keeps lifecycle flags, runs a one-time data load posted after view
 * creation, and tracks one native ad view with the ad it shows. The host BaseActivity is captured
 * in onAttach and used for messages and dialog dismissal. showAd, showOrReplaceAd and replaceAd
 * write adView and shownAd, which removeAdsRecursive later matches against a list of ads to hide,
 * walking down through child fragments. hasVisibleContent and hasVisibleChildFragment call each
 * other to search the visible fragment tree, popping a child back stack when one is found.
 */
package com.music.player.simple.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.music.player.simple.BaseApplication;
import com.music.player.simple.R;

import java.util.ArrayList;
import java.util.List;

import app.ui2.BaseView;
import app.ui3.AdsManager;

public abstract class BaseFragment extends Fragment implements BaseView {
    private Handler handler = new Handler();

    /**
     * Set in onDestroyView and onDestroy and cleared in onCreate, so it reads true once the view
     * is gone even if the fragment instance survives.
     */
    protected boolean destroyed;
    /**
     * Guards loadIfNeeded so that onLoadData runs once per onCreate; onCreate resets it to false.
     */
    protected boolean initialized = false;

    protected List items = new ArrayList();

    /**
     * Returns true at the first fragment that is non-null, has its user-visible hint set, is a
     * BaseFragment and reports hasVisibleContent; other fragment types are skipped.
     * hasVisibleContent calls back into this for its own child manager, so the search descends the
     * whole visible tree.
     */
    public static boolean hasVisibleChildFragment(FragmentManager fm) {
        if (fm.getFragments() != null) {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f.getUserVisibleHint() && f instanceof BaseFragment) {
                    boolean result = ((BaseFragment) f).hasVisibleContent();
                    if (result) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Set only in onAttach when the context is a BaseActivity; otherwise it stays null, which
     * releaseAds and onDestroy check before use.
     */
    private BaseActivity activity;

    /**
     * @return 基本的活动
     */
    public BaseActivity getBaseActivity() {
        return activity;
    }

  
    /**
     * nativeAd is destroyed in onDestroy; shownAd is the ad last passed to a show method and is
     * what removeAdIfListed compares; adView is the view showing it, and while it is non-null
     * showAd adds nothing.
     */
    protected NativeAd nativeAd;
    protected NativeAd shownAd;
    protected NativeAdView adView;

    /**
     * 关闭消息对话框
     */
    public void releaseAds() {
        if (activity != null) {
            activity.dismissMessageDialog();
        }
    }

  
    /**
     * 删除广告递归
     *
     * @param ads ad
     */
    public void removeAdsRecursive(List ads) {
        // Handles this fragment first, then each BaseFragment child through the child manager, so
        // every nested level gets the same list.
        removeAdIfListed(ads);

        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getFragments() != null) {
            for (Fragment f : fragmentManager.getFragments()) {
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).removeAdsRecursive(ads);
                }
            }
        }
    }

    /**
     * 删除广告列表点
     *
     * @param ads ads
     */
    protected void removeAdIfListed(List ads) {
        // Hides only when shownAd is in the list; clearing adView afterwards lets a later showAd
        // place a new ad.
        if (adView != null && ads.contains(shownAd)) {
            adView.setVisibility(View.GONE);
            adView = null;
        }

    }

  
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
            // onActionDone is called on every attach to a BaseActivity, including re-attaches.
            this.activity.onActionDone();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // llAdsRoot is an optional binding, so layouts without the ad container skip this.
        // Landscape sets both widths to 0 with weights 1 and 2, so the ad area takes two thirds of
        // the row; portrait stacks them at full width with weight 0.
        if (llAdsRoot != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Clearing the ad references and the flags here lets loadIfNeeded load again for this
        // creation and showAd place a fresh ad.
        nativeAd = null;
        adView = null;
        destroyed = false;
        initialized = false;
    }

    @Override
    public void onDestroy() {
        // when your app no longer needs the ad resources, remove references to
        // ntv objects by replacing with null.
        destroyed = true;

        if (activity != null) {
            activity.dismissProgressDialog();
            activity.dismissMessageDialog();
        }
        // The native ad is released before super.onDestroy; shownAd and adView keep their values.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fills the shared application context only when unset; a resumed fragment is attached, so
        // getContext() has a value here.
        if (BaseApplication.appContext == null) {
            BaseApplication.appContext = getContext().getApplicationContext();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The post runs the first load after onViewCreated returns, so subclass setup after
        // super.onViewCreated happens first.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                runInitialLoad();
            }
        });
    }

    private void runInitialLoad() {
        loadIfNeeded();
    }

  

    public void onVisibleRefresh() {

    }

    // Overlay-permission result from StartActivity; the settings page overrides these.
    public void onOverlayGranted() {
    }

    public void onOverlayDenied() {
    }

    /**
     * Subclasses put their first data load here; loadIfNeeded calls it at most once per onCreate.
     */
    protected void onLoadData() {

    }

    /**
     * 首次调用且已有Context时加载数据，只执行一次。
     */
    protected void loadIfNeeded() {
        // If getContext() is null, initialized stays false so a later call can still load.
        if (!initialized) {
            if (getContext() != null) {
                initialized = true;
                onLoadData();
            }
        }
    }

  
    /**
     * Children are checked first; only when none reports content and this fragment's own visible
     * hint is set does it look at its own child back stack.
     */
    protected boolean hasVisibleContent() {

        FragmentManager fm = getChildFragmentManager();
        if (hasVisibleChildFragment(fm)) {
            return true;
        }

        if (getUserVisibleHint()) {

            // Returns true whenever this fragment is visible with a non-empty child back stack,
            // whether or not popBackStack() ran.
            if (fm.getBackStackEntryCount() > 0) {

                // After state is saved popBackStack would throw an IllegalStateException, so the
                // pop is skipped but true is still returned.
                if (!fm.isStateSaved()) {
                    fm.popBackStack();
                }

                return true;
            }
        }


        return false;
    }


  
    /**
     * These bindings are optional and may be null in layouts without the ad container.
     */
    @BindView(R.id.ll_ads_root) LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg) LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area) FrameLayout flAdsArea;

    /**
     * 显示消息
     *
     * @param msg 消息
     */
    public void showMessage(String msg) {
        activity.showMessage(msg);
    }

  
    /**
     * 显示广告
     *  @param ad          广告
     * @param layoutId    布局
     * @param positionRoot 定位根
     * @param remove       是否先显示占位背景
     */
    protected void showAd(NativeAd ad, int layoutId, ViewGroup positionRoot, boolean remove) {
        // Does nothing when ad is null, AdsManager.canShowAds refuses, or an ad view is already
        // shown; swapping ads goes through replaceAd or showOrReplaceAd.
        if (ad == null || !AdsManager.canShowAds(getContext())) {
            return;
        }

        if (adView != null) {
            return;
        }

        // Needs the fragment's view; before the view exists or after it is destroyed getView() is
        // null and no ad is shown.
        ViewGroup root = (ViewGroup) getView();
        if (root != null) {
            adView = AdsManager.showNativeAd(getContext(), ad, layoutId, positionRoot);
            // shownAd is recorded even when showNativeAd returns null; adView then stays null, so
            // a later call can try again.
            shownAd = ad;
            if (adView != null) {
                // With remove set and the slot visible, the slot is hidden and the
                // bg_ads_list_first placeholder shown for 1000 ms, then swapped back by
                // showGroupHideView; without that view the ad appears at once.
                if (remove && positionRoot.getVisibility() == View.VISIBLE) {
                    final View bg = root.findViewById(R.id.bg_ads_list_first);
                    if (bg != null) {
                        positionRoot.setVisibility(View.GONE);
                        bg.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showGroupHideView(bg, positionRoot);
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * The first ad goes through showAd and its placeholder path; once an ad view exists, the new
     * ad is rendered straight into position with no placeholder and no canShowAds check.
     */
    protected void showOrReplaceAd(final NativeAd ad, int layoutId, final ViewGroup position) {
        if (adView == null) {
            showAd(ad, layoutId, position, true);
        } else {
            adView = AdsManager.showNativeAd(getContext(), ad, layoutId, position);
            shownAd = ad;
        }
    }

    /**
     * Swaps only when an ad is already shown and the new ad is non-null; unlike showAd it checks
     * neither canShowAds nor getView.
     */
    protected void replaceAd(NativeAd ad, int layoutId, ViewGroup position) {
        if (adView != null && ad != null) {
            adView = AdsManager.showNativeAd(getContext(), ad, layoutId, position);
            shownAd = ad;
        }
    }

    private static void showGroupHideView(View bg, ViewGroup position) {
        bg.setVisibility(View.GONE);
        position.setVisibility(View.VISIBLE);
    }
}
