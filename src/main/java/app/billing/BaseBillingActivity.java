/*
 * Base activity that ties the remove-ads purchase to the UI. initBillingManager creates a one-time
 * manager only while no state is stored; its purchase query writes 1 or 0 to AdPrefs and then
 * releases that manager. purchaseRemoveAds either launches the purchase flow on an existing
 * manager or builds a full manager and polls it behind a loading dialog. Purchase results record
 * the state and show alerts, and onDestroy ends any open connection.
 */
package app.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

public abstract class BaseBillingActivity extends AppCompatActivity implements BillingManager.BillingListener {
    protected BillingManager billingManager;
    protected Dialog purchaseDialog;

    protected void purchaseRemoveAds() {
        pollPurchaseStatus();
    }

    protected void setAdMessage(TextView adMessage) {
        // The string resource is used as a format with 2 as its argument.
        adMessage.setText(String.format(getString(StringIds.adMessageFormat), Integer.valueOf(2)));
    }

    protected boolean isActivityUnusable() {
        return isFinishing() || isDestroyed();
    }

    protected void onBillingReady() {
    }

    protected void initBillingManager() {
        // Only the unknown state (-1) triggers the background check, so once 0 or 1 is stored no
        // connection is opened here.
        if (AdPrefs.getRemoveAdsState(this) == -1) {
            billingManager = new BillingManager(this, this, true);
        }
    }

    protected void showAlert(Context context, int titleId, int msgId, boolean finished) {
        String msg = getString(msgId);
        showAlertDialog(context, titleId, msg, finished);
    }

    protected void showAlertDialog(Context context, int titleId, String msg, boolean finished) {
        // Showing a dialog on a finishing or destroyed activity fails, so the alert is dropped
        // instead.
        if (isActivityUnusable()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId).setMessage(msg).setPositiveButton(StringIds.okButton, null);

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // With finished set, closing the alert closes the activity; the purchase-success
                // path uses this.
                if (finished)
                    finish();
            }
        });
        dialog.show();
    }

    public static void showMessageDialog(Context context, int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgId).setPositiveButton(StringIds.okButton, null);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // records whether remove-ads was bought, then releases a one-time billing manager.
    @Override
    public void onPurchasesQueried(List presentItems) {
        // A null list leaves the stored state untouched, so a later launch checks again.
        boolean purchased = false;
        if (presentItems != null) {
            purchased = containsRemoveAdsPurchase(presentItems);
            // already removed ads, save to prefs
            if (purchased) {
                AdPrefs.setRemoveAdsState(this, 1);
            }
            // nothing recorded yet: mark as not purchased
            if (AdPrefs.getRemoveAdsState(this) == -1) {
                AdPrefs.setRemoveAdsState(this, 0);
            }
        }

        // The billing callback may arrive off the main thread, so the release is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(() -> dismissOnPurchase());
    }

    private static boolean containsRemoveAdsPurchase(List purchases) {
        for (Object o : purchases) {
            Purchase item = (Purchase) o;
            List productIds = item.getProducts();
            // Pending purchases do not count; only a PURCHASED entry for the remove-ads product
            // returns true.
            if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && productIds != null && productIds.contains("item_remove_ads")) {
                return true;
            }
        }
        return false;
    }

    // releases the billing manager when it was created for a one-time check.
    private void dismissOnPurchase() {
        // A manager created by pollPurchaseStatus (oneTime false) stays open so it can still
        // launch a purchase.
        if (billingManager != null && billingManager.isOneTime())
            releaseBillingManager();
    }

    // called by user flow.
    @Override
    public void onPurchaseUpdated(List purchases, int responseCode) {
        // An OK response with a null or empty list reaches the final else and shows the error
        // alert. An OK list without the remove-ads product shows nothing.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
            if (containsRemoveAdsPurchase(purchases)) {
                AdPrefs.setRemoveAdsState(this, 1);
                showAlert(this, StringIds.purchaseSuccessTitle, StringIds.purchaseSuccessMessage, true);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            showAlert(this, StringIds.purchaseCancelledTitle, StringIds.purchaseCancelledMessage, false);
        } else {
            showAlert(this, StringIds.errorTitle, StringIds.errorMessage, false);
        }
    }

    public void pollPurchaseStatus() {
        // An existing manager is used directly, with no loading dialog and no wait for setup.
        if (billingManager != null) {
            boolean successFlow = billingManager.launchPurchaseFlow("item_remove_ads");
            if (!successFlow) {
                showAlert(this, StringIds.errorTitle, StringIds.errorMessage, false);
            }
            return;
        }

        showLoadingDialog();
        // The new manager queries product details, which launchPurchaseFlow needs; ready turns
        // true when that query returns or setup ends.
        billingManager = new BillingManager(this, this, false);
        final Handler m = new Handler();
        // checks every second, for up to 20 seconds, whether billing setup has finished
        Runnable checkQueryStatus = new Runnable() {
            // Counts one second per run. The first run is at 1000, and runs repost while below
            // 20000. So the 20th run, at 20000, gives up and shows the error, about 20 seconds in
            // all.
            private int elapsedMillis = 0;

            public void run() {
                elapsedMillis += 1000;
                // Dismissing the loading dialog clears purchaseDialog, which ends the polling
                // silently.
                if (billingManager != null && purchaseDialog != null) {
                    // Ready only means setup has ended; launchPurchaseFlow rechecks the client and
                    // returns false if it is not connected.
                    if (billingManager.isReady2()) {
                        purchaseDialog.dismiss();
                        boolean successFlow = billingManager.launchPurchaseFlow("item_remove_ads");
                        if (!successFlow) {
                            showAlert(BaseBillingActivity.this, StringIds.errorTitle, StringIds.errorMessage, false);
                        }
                    } else {
                        if (elapsedMillis < 20000) {
                            m.postDelayed(this, 1000);
                        } else {
                            purchaseDialog.dismiss();
                            showAlert(BaseBillingActivity.this, StringIds.errorTitle, StringIds.errorMessage, false);
                        }
                    }
                }
            }
        };
        m.postDelayed(checkQueryStatus, 1000);
    }

    private void showLoadingDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = LayoutInflater.from(this).inflate(LayoutIds.dialogLayoutId, null);
        builder.setView(customLayout);
        final TextView messageView = customLayout.findViewById(ViewIds.messageViewId);
        messageView.setText(StringIds.loadingMessage);

        purchaseDialog = builder.create();
        purchaseDialog.setCanceledOnTouchOutside(false);
        purchaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Nulling the field here is what signals the polling runnable to stop.
                purchaseDialog = null;
            }
        });
        purchaseDialog.show();
    }

    private void releaseBillingManager() {
        if (billingManager != null) {
            billingManager.endConnection();
            billingManager = null;
        }
    }

    public static void startActivityWithAdGate(Context context, Class clazz) {
        // Passing true as the premium flag means only the stored state and the timed expiry
        // decide. The target activity starts only when neither is active.
        if (AdGate.isRemoveAdsActive(context, true)) {
            showMessageDialog(context, StringIds.adsRemovedMessage);
        } else if (AdGate.isTimedAdFreeActive(context, true)) {
            showMessageDialog(context, StringIds.adFreePeriodMessage);
        } else {
            Intent intent = new Intent(context, clazz);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection before the activity is torn down, so the client does not
        // outlive it.
        releaseBillingManager();
        super.onDestroy();
    }
}
