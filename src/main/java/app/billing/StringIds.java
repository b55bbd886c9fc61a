/*
 * Maps each billing dialog text (titles, messages, the OK button, loading and ad-status notes) to
 * its string resource id. The values are ids to resolve through a Context or Resources, not the
 * texts themselves, and the abstract class only holds these constants.
 */
package app.billing;

import com.music.player.simple.R;

/**
 * Texts of the remove-ads purchase dialogs.
 */
public abstract class StringIds
{
    public static final int adMessageFormat = R.string.billing_ad_message_format;
    public static final int okButton = R.string.billing_ok;
    public static final int purchaseSuccessTitle = R.string.billing_purchase_success_title;
    public static final int purchaseSuccessMessage = R.string.billing_purchase_success_message;
    public static final int purchaseCancelledTitle = R.string.billing_purchase_cancelled_title;
    public static final int purchaseCancelledMessage = R.string.billing_purchase_cancelled_message;
    public static final int errorTitle = R.string.billing_error_title;
    public static final int errorMessage = R.string.billing_error_message;
    public static final int loadingMessage = R.string.billing_loading_message;
    public static final int adsRemovedMessage = R.string.billing_ads_removed_message;
    public static final int adFreePeriodMessage = R.string.billing_ad_free_period_message;
}
