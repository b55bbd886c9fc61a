/*
 * Decides whether ads may appear and puts them on screen. canShowAds is the gate: it combines a
 * remote switch, a debug bypass and a chain of device, install, region, network and usage checks.
 * The combined result is cached for five seconds in static fields, while the emulator, VPN and
 * installer answers are cached for the life of the process. attachView and showNativeAd consult
 * the gate before touching views. Interstitial and banner loading swap in test unit ids in debug
 * builds, and interstitial events are forwarded to the caller's AdCallback.
 */
package app.ui3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.music.player.simple.R;
import com.music.player.simple.ui.main.StartActivity;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.billing.AdGate;
import config.AppConfig;
import playlists.HistoryRepository;
import app.menu.RemoteConfigHelper;

public abstract class AdsManager {
    /**
     * Receives interstitial events from loadInterstitial: onAdLoaded or onAdUnavailable after a
     * load, then the show events forwarded from the ad's full-screen callback.
     */
    public interface AdCallback {
        void onAdLoaded(InterstitialAd ad);
        void onAdUnavailable();
        void onAdShown();
        void onAdFailedToShow();
        void onAdDismissed();
        void onAdClicked();
    }

    /**
     * Null means not computed yet; once isEmulator sets it, it is never recomputed in this
     * process.
     */
    private static Boolean emulatorCache = null;
    /**
     * Filled once by hasVpnTransport; while it holds a value, later network changes are not read
     * again.
     */
    private static Boolean vpnCache = null;
    /**
     * Time in ms of the last computeAdsAllowed run; the initial 0 forces a computation on the
     * first canShowAds call.
     */
    private static long networkCheckTime = 0;
    private static boolean adsAllowedCache = false;
    private static final long NETWORK_CHECK_INTERVAL = 5000;
    /**
     * Meaningful only once installChecked is true.
     */
    private static boolean installedFromPlayStore;
    private static boolean installChecked;
    /**
     * Read and written only through getAdsEnabled and setAdsEnabled; canShowAds does not consult
     * it.
     */
    private static boolean adsEnabled;

    /**
     * Moves an ad view into parent only when ads are allowed and the view is not already there.
     * The old parent is emptied completely, and parent is made visible and cleared so that it
     * holds just this view. Any exception, such as an old parent that is not a ViewGroup, is
     * swallowed.
     */
    public static void attachView(Context ctx, ViewGroup parent, View view) {
        if (parent == null || view == null) return;
        if (!canShowAds(ctx)) return;

        try {
            ViewGroup oldParent = (ViewGroup) view.getParent();
            if (oldParent != parent) {
                if (oldParent != null) {
                    oldParent.removeAllViews();
                }
                parent.setVisibility(AdView.VISIBLE);
                parent.removeAllViews();
                parent.addView(view);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a plain request with no extras; both interstitial and banner loads go through it.
     */
    public static AdRequest buildAdRequest(Context ctx) {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    /**
     * Order matters: the remote switch can veto even debug builds, debug then skips all other
     * checks, and only after that is the cached result used. Example: calls 3 s apart at 0, 3000
     * and 6000 ms after a fresh computation recompute only at 6000, because 3000 - 0 is not more
     * than 5000.
     */
    public static boolean canShowAds(Context ctx) {
        if (ctx == null) return false;

        if (!RemoteConfigHelper.isAdsEnabled(ctx)) {
            return false;
        }

        if (AppConfig.debug) {
            return true;
        }

        long now = System.currentTimeMillis();

        if (now - networkCheckTime > NETWORK_CHECK_INTERVAL) {
            adsAllowedCache = computeAdsAllowed(ctx);
            networkCheckTime = now;
        }

        return adsAllowedCache;
    }

    /**
     * A locale matches when its language or its country equals one of the listed codes, ignoring
     * case; a null locale never matches.
     */
    private static boolean isRestrictedLocale(Locale locale) {
        if (locale == null) return false;
        return "fa".equalsIgnoreCase(locale.getLanguage())
                || "IR".equalsIgnoreCase(locale.getCountry())
                || "SY".equalsIgnoreCase(locale.getCountry());
    }

    /**
     * The SIM is consulted only when the configuration carries a mobile country code (mcc > 0). A
     * listed code matches at once; otherwise the SIM country ISO decides. A failing telephony
     * lookup counts as not restricted.
     */
    private static boolean isRestrictedCountry(Context context) {
        int mcc = context.getResources().getConfiguration().mcc;
        if (mcc > 0) {
            if (mcc == 432 || mcc == 417) return true;
            try {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String iso = tm.getSimCountryIso();
                return "sy".equalsIgnoreCase(iso) || "ir".equalsIgnoreCase(iso);
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Inflates the layout without a parent and registers its headline, body, call-to-action and
     * icon views so that bindNativeAd can fill them. The cast needs the layout root to be a
     * NativeAdView, and the ad label must exist and have a background, or this throws. The label
     * background is tinted with the theme's accent color.
     */
    private static NativeAdView inflateNativeAdView(Context ctx, int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        NativeAdView adView = (NativeAdView) inflater.inflate(layoutRes, null);

        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.tv_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.iv_avatar));

        View adLabel = adView.findViewById(R.id.tv_ad_label);
        int accentResId = AppUtil.resolveThemeAttrResourceId(ctx, R.attr.home_accent_color);
        int accentColor = ContextCompat.getColor(ctx, accentResId);
        adLabel.getBackground().setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
        return adView;
    }

    /**
     * Checks run in order and the first veto returns at once, so later lookups such as the VPN
     * scan or the history count are skipped when an earlier check fails. The last rule needs at
     * least two history entries: a count of 1 gives false, a count of 2 passes.
     */
    private static boolean computeAdsAllowed(Context context) {

        if (!AdGate.shouldShowAds(context, AppConfig.premium)) return false;

        if (isEmulator(context)) return false;

        if (!isInstalledFromPlayStore(context)) return false;

        if (isRestrictedTimeZone(context)) return false;

        if (hasRestrictedSystemLocale(context)) return false;

        if (isRestrictedCountry(context)) return false;

        if (hasVpnTransport(context)) return false;

        if (HistoryRepository.getCount(context) < 2) return false;

        return true;
    }

    /**
     * The remove-ads purchase is offered while this build sells it and it is not owned yet.
     */
    public static boolean isProVersionAvailable(Context context) {
        return AdGate.shouldShowAds(context, AppConfig.premium);
    }

    /**
     * In debug builds the given unitId is replaced by the test interstitial id from resources.
     * After each load exactly one of onAdLoaded or onAdUnavailable is called, the latter both for
     * a null ad and for a load error.
     */
    public static void loadInterstitial(Context context, String unitId, AdCallback callback) {
        String finalUnitId = AppConfig.debug ? context.getString(R.string.interstitial_test_id) : unitId;

        InterstitialAd.load(context, finalUnitId, buildAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                if (interstitialAd != null) {
                    // The show callbacks are attached before callback.onAdLoaded, so a caller that
                    // shows the ad at once still receives every event.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            callback.onAdDismissed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            callback.onAdFailedToShow();
                        }

                        @Override
                        public void onAdClicked() {
                            callback.onAdClicked();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            callback.onAdShown();
                        }
                    });
                    callback.onAdLoaded(interstitialAd);
                } else {
                    callback.onAdUnavailable();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                callback.onAdUnavailable();
            }
        });
    }

    /**
     * The banner is built on the application context, starts GONE and begins loading at once, so
     * the caller decides when to show it. The size is MEDIUM_RECTANGLE whatever
     * StartActivity.sLargeScreen holds, and in debug builds the test banner id replaces adUnitId.
     */
    public static AdView createBanner(Context ctx, String adUnitId, AdListener listener) {
        String finalUnitId = AppConfig.debug
                ? ctx.getString(R.string.banner_test_id)
                : adUnitId;

        AdView adView = new AdView(ctx.getApplicationContext());

        AdSize adSize;
        if (StartActivity.sLargeScreen) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else {
            adSize = AdSize.MEDIUM_RECTANGLE;
        }

        adView.setAdSize(adSize);
        adView.setAdUnitId(finalUnitId);
        adView.setVisibility(AdView.GONE);
        adView.loadAd(buildAdRequest(ctx));

        if (listener != null) {
            adView.setAdListener(listener);
        }

        return adView;
    }

    /**
     * Compares build properties against a fixed set of patterns; the first match decides. The
     * result is cached in emulatorCache so the properties are read once per process. The board
     * rule applies only when the manufacturer is not the one excluded by name.
     */
    private static boolean isEmulator(Context ctx) {
        if (emulatorCache != null) return emulatorCache;

        boolean result = false;

        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) result = true;
        else if (Build.FINGERPRINT.startsWith("generic")) result = true;
        else if (Build.FINGERPRINT.startsWith("unknown")) result = true;
        else if (Build.HARDWARE.contains("goldfish")) result = true;
        else if (Build.HARDWARE.contains("ranchu")) result = true;
        else if (Build.HARDWARE.contains("vbox86")) result = true;
        else if (Build.MODEL.contains("google_sdk")) result = true;
        else if (Build.MODEL.contains("Emulator")) result = true;
        else if (Build.MODEL.contains("Android SDK built for x86")) result = true;
        else if (Build.MODEL.toLowerCase().contains("droid4x")) result = true;
        else if (Build.MANUFACTURER.contains("Genymotion")) result = true;
        else if (Build.PRODUCT.contains("sdk_google")) result = true;
        else if (Build.PRODUCT.contains("google_sdk")) result = true;
        else if (Build.PRODUCT.equalsIgnoreCase("sdk")) result = true;
        else if (Build.PRODUCT.contains("sdk_x86")) result = true;
        else if (Build.PRODUCT.contains("sdk_gphone64_arm64")) result = true;
        else if (Build.PRODUCT.contains("vbox86p")) result = true;
        else if (Build.PRODUCT.contains("emulator")) result = true;
        else if (Build.PRODUCT.contains("simulator")) result = true;
        else if (Build.HOST.equalsIgnoreCase("Build2")) result = true;
        else if ("QC_Reference_Phone".equalsIgnoreCase(Build.BOARD) && !"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
            result = true;

        emulatorCache = result;
        return result;
    }

    /**
     * The package name is fixed here rather than taken from the context. A null installer, or any
     * installer other than the Play Store package, gives false. An exception also gives false but
     * is not cached, because installChecked is set only after the lookup succeeds, so the next
     * call retries.
     */
    private static boolean isInstalledFromPlayStore(Context context) {
        try {
            if (installChecked) {
                return installedFromPlayStore;
            }

            PackageManager packageManager = context.getPackageManager();
            String packageName = "com.music.player.simple";
            String installer_package_name = packageManager.getInstallerPackageName(packageName);
            installChecked = true;
            if (installer_package_name == null) {
                installedFromPlayStore = false;
            } else {
                installedFromPlayStore = installer_package_name.equals("com.android.vending");
            }

            return installedFromPlayStore;
        } catch (Exception e) {
            Log.d("musicAds", "check install from google error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Checks the default locale first. On API 24 and above it then checks every locale in the
     * system configuration, falling back to the app's configuration when the system list is empty
     * or cannot be read. Older APIs check only the app's single locale. Any failure during the
     * scan counts as not restricted.
     */
    private static boolean hasRestrictedSystemLocale(Context context) {
        if (isRestrictedLocale(Locale.getDefault())) {
            return true;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList locales;
                try {
                    locales = Resources.getSystem().getConfiguration().getLocales();
                    if (locales == null || locales.isEmpty()) {
                        locales = context.getResources().getConfiguration().getLocales();
                    }
                } catch (Exception e) {
                    locales = context.getResources().getConfiguration().getLocales();
                }

                for (int i = 0; i < locales.size(); i++) {
                    if (isRestrictedLocale(locales.get(i))) {
                        return true;
                    }
                }
            } else {
                if (isRestrictedLocale(context.getResources().getConfiguration().locale)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Matches either on raw offset alone, which ignores daylight saving, or on zone ids containing
     * the listed city or country words. Ids containing "tirane" are excluded because that text
     * also contains "iran".
     */
    private static boolean isRestrictedTimeZone(Context context) {
        TimeZone tz = TimeZone.getDefault();
        if (tz == null) {
            return false;
        }

        final long RESTRICTED_OFFSET_MS = 12_600_000L;

        if (tz.getRawOffset() == RESTRICTED_OFFSET_MS) {
            return true;
        }

        String tzId = tz.getID();
        if (tzId != null) {
            String lower = tzId.toLowerCase();
            if (lower.contains("tehran") || lower.contains("damascus")
                    || (lower.contains("iran") && !lower.contains("tirane"))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the flag stored by setAdsEnabled, false until it is first called.
     */
    public static boolean getAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Scans every network the ConnectivityManager reports, not only the active one, and stops at
     * the first with a VPN transport; the answer is then cached for the process.
     */
    private static boolean hasVpnTransport(Context context) {
        if (vpnCache != null) return vpnCache;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        boolean found = false;

        for (Network network : networks) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                found = true;
                break;
            }
        }

        vpnCache = found;
        return found;
    }

    /**
     * The casts expect the registered headline, body and call-to-action views to be TextViews. For
     * the icon, the ad's own icon is preferred, then the first of its images; with neither, the
     * icon container is hidden.
     */
    private static void bindNativeAd(NativeAdView adView, NativeAd ad) {
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

        NativeAd.Image icon = ad.getIcon();
        if (icon == null) {
            List<NativeAd.Image> images = ad.getImages();
            if (images != null && images.size() > 0) {
                ImageView iconView = (ImageView) adView.getIconView();
                iconView.setImageDrawable(images.get(0).getDrawable());
            } else {
                View container = adView.findViewById(R.id.fl_icon_container_ads_bot);
                if (container != null) container.setVisibility(View.GONE);
            }
        } else {
            ImageView iconView = (ImageView) adView.getIconView();
            iconView.setImageDrawable(icon.getDrawable());
        }

        adView.setNativeAd(ad);
    }

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    /**
     * Attach a native ad into the given container.
     */
    public static NativeAdView showNativeAd(Context ctx, NativeAd nativeAd, int layoutRes, ViewGroup parent) {
        // Returns null without touching parent when ads are blocked or no ad is given; otherwise
        // parent is emptied so the new ad view is its only child.
        if (!canShowAds(ctx)) return null;

        if (nativeAd == null) {
            return null;
        }

        NativeAdView adView = inflateNativeAdView(ctx, layoutRes);
        parent.removeAllViews();
        parent.addView(adView);

        bindNativeAd(adView, nativeAd);
        return adView;
    }
}
