/*
 * Decides whether ads appear from stored purchase state. Ads are hidden when the app is not
 * premium, when remove-ads is stored as 1, or while a stored expiry time is still in the future.
 */
package app.billing;

import android.content.Context;

public abstract class AdGate {
    public static boolean isRemoveAdsActive(Context context, boolean isPremiumApp) {
        return (!isPremiumApp) || (AdPrefs.getRemoveAdsState(context) == 1);
    }
    public static boolean isTimedAdFreeActive(Context context, boolean isPremiumApp) {
        long expiryTime = AdPrefs.getRemoveAdsExpiry(context);
        return isPremiumApp && (expiryTime > System.currentTimeMillis());
    }
    public static boolean shouldShowAds(Context context, boolean isPremiumApp) {
        // A null context means no ads, and skips both preference reads.
        if (context == null) return false;
        return !(isRemoveAdsActive(context, isPremiumApp) || isTimedAdFreeActive(context, isPremiumApp));
    }
}
