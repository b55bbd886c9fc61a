/*
 * Static, process-wide holder for ads. Native ads go into a pool that keeps at most two,
 * destroying the oldest as new ones arrive. The banners and two native-ad slots are plain public
 * fields, and a timestamp records the first display since the last reset.
 */
package app.ui3;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds loaded native ads and banner views.
 */
public abstract class NativeAdCache {

    /**
     * Recently loaded native ads, at most two are kept
     */
    private static List nativeAdPool = new LinkedList();
    public static NativeAd primaryNativeAd;
    public static NativeAd secondaryNativeAd;
    public static AdView topBanner;
    public static AdView centerBanner;
    public static AdView bottomBanner;
    private static long lastShownTime = 0;

    public static long getLastShownTime() {
        return lastShownTime;
    }

    public static void clearAll() {
        // Drops references only: pooled ads are not destroyed here, and the center and bottom
        // banners are kept.
        topBanner = null;
        primaryNativeAd = null;
        secondaryNativeAd = null;
        nativeAdPool.clear();
    }

    public static void addNativeAd(NativeAd ad) {
        if (ad != null) {
            nativeAdPool.add(ad);

            // giữ tối đa 2 ad
            if (nativeAdPool.size() > 2) {
                // Oldest first: a pool [A, B] plus C destroys A and leaves [B, C].
                NativeAd old = (NativeAd) nativeAdPool.remove(0);
                if (old != null) old.destroy();
            }
        }
    }

    public static void destroyNativeAds() {
        for (Object obj : nativeAdPool) {
            NativeAd ad = (NativeAd) obj;
            if (ad != null) {
                ad.destroy();
            }
        }
        nativeAdPool.clear();
    }

    public static List getNativeAdPool() {
        // The live list is returned, so changes made by callers affect the pool itself.
        return nativeAdPool;
    }

    public static void resetShownTime() {
        lastShownTime = 0;
    }

    public static void markShown(NativeAd ad) {
        // Only the first mark after a reset sets the time; later calls keep it, and the ad
        // argument is not used.
        if (lastShownTime <= 0)
            lastShownTime = System.currentTimeMillis();
    }
}
