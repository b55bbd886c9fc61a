/*
 * Wraps a Play Billing client for the single remove-ads in-app product and reports results through
 * BillingListener. The constructor connects the client. On successful setup it queries owned
 * purchases and, unless oneTime, the product details that launchPurchaseFlow needs. ready turns
 * true once product details return, or when setup fails or the service disconnects; callers poll
 * it through isReady2. New purchases are acknowledged and then handed to the listener with the
 * response code.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingManager
{
    /**
     * onPurchaseUpdated gets every purchase-flow result, including cancels and errors.
     * onPurchasesQueried runs only for a successful owned-purchases query.
     */
    public interface BillingListener
    {
        public void onPurchaseUpdated(List purchases, int responseCode);
        public void onPurchasesQueried(List purchases);
    };

    private BillingClient billingClient;
    private String tag = BillingManager.class.getSimpleName();
    private Context context;
    private BillingListener listener;
    /**
     * Maps product id to ProductDetails, filled by onProductDetailsResult. launchPurchaseFlow
     * fails while its entry is absent.
     */
    private HashMap productDetailsMap;
    private List productIds;
    /**
     * Marks that the setup attempt has ended, not that it succeeded.
     */
    private boolean ready;
    /**
     * A one-time manager only checks owned purchases and never loads product details.
     */
    private boolean oneTime;

    public BillingManager(Context context, BillingListener listener, boolean oneTime)
    {
        this.context = context;
        this.listener = listener;
        this.oneTime = oneTime;
        productIds = new ArrayList();
        productIds.add("item_remove_ads");
        productDetailsMap = new HashMap();
        // Pending purchases must be enabled for one-time products before the client is built. The
        // listener gets every purchase update from the flow.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(createPurchasesListener()).build();
        // A freshly built client is normally not connected yet, so this path starts the
        // connection.
        if (!billingClient.isReady())
        {
            Log.d(tag, "BillingClient: Start connection...");
            ready = false;
            connectBillingClient();
        }
        else
        {
            ready = true;
        }
    }

    private PurchasesUpdatedListener createPurchasesListener()
    {
        return new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult result, List purchases)
            {
                int responseCode = result.getResponseCode();
                // Each purchase is acknowledged before the listener hears of it.
                // acknowledgePurchase itself skips any purchase that is not PURCHASED.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null)
                {
                    for (Object o : purchases)
                    {
                        Purchase purchase = (Purchase) o;
                        acknowledgePurchase(purchase);
                    }
                }
                else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED)
                {
                    Log.d(tag, "user cancelled");
                }
                else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                {
                    Log.d(tag, "service disconnected");
                    // A disconnected response starts a new connection. The listener is still told
                    // the response, so the activity shows its error alert.
                    connectBillingClient();
                }

                if (listener != null)
                    listener.onPurchaseUpdated(purchases, responseCode);
            }
        };
    }

    /** Passes the queried purchases to the listener when the query succeeded. */
    private void onQueryPurchasesResult(BillingResult result, List purchases)
    {
        int responseCode = result.getResponseCode();
        Log.d(tag, "queryPurchasesAsync: " + responseCode);
        // A failed query is only logged and the listener is not called, so a one-time caller in
        // BaseBillingActivity is not released here.
        if (responseCode == BillingClient.BillingResponseCode.OK)
        {
            if (listener != null)
                listener.onPurchasesQueried(purchases);
        }
    }

    private void onProductDetailsResult(BillingResult billingResult, List list)
    {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null)
        {
            for (Object detailsObj : list)
            {
                ProductDetails details = (ProductDetails) detailsObj;
                productDetailsMap.put(details.getProductId(), details);
            }
        }

        // Set even when the query failed or returned null, so polling stops. launchPurchaseFlow
        // then returns false because the map has no entry.
        ready = true;
    }

    private void connectBillingClient()
    {
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                int responseCode = billingResult.getResponseCode();
                Log.d(tag, "onBillingSetupFinished: " + responseCode);
                // Both queries are asynchronous. Their results arrive through
                // onQueryPurchasesResult and onProductDetailsResult.
                if (responseCode == BillingClient.BillingResponseCode.OK)
                {
                    queryPurchases();
                    if (!oneTime)
                        queryProductDetails();
                }
                else
                {
                    // A failed setup still ends the wait so pollers can report an error.
                    ready = true;
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                Log.d(tag, "onBillingServiceDisconnected: ");
                // Ends the wait after a disconnect, so a poller does not wait for the whole
                // timeout.
                ready = true;
            }
        });
    }

    public void acknowledgePurchase(Purchase purchase)
    {
        // Play Billing refunds purchases that are never acknowledged; pending ones are skipped
        // until they complete.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener()
                    {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                        {
                            Log.d("purchase", "Purchase Acknowledged");
                        }
                    });
        }
    }

    public void endConnection()
    {
        // Only a connected client is closed and dropped; a client that is not ready is left as it
        // is.
        if (billingClient != null && billingClient.isReady())
        {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public void queryPurchases()
    {
        // Only in-app products are queried, matching the single remove-ads item.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, list) -> onQueryPurchasesResult(billingResult, list)
        );
    }

    public void queryProductDetails()
    {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList();
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId("item_remove_ads").setProductType(BillingClient.ProductType.INAPP).build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, list) -> onProductDetailsResult(billingResult, list));
    }

    public boolean isOneTime() {
        return oneTime;
    }

    public boolean isReady2() {
        return ready;
    }

    public boolean launchPurchaseFlow(String productId)
    {
        if (billingClient.isReady())
        {
            // Absent until the product details query has succeeded for this id.
            ProductDetails productDetails = (ProductDetails) this.productDetailsMap.get(productId);
            if (productDetails == null)
            {
                Log.d(tag, "launchBillingFLow: no product id: " + productId);
                return false;
            }
            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            // The flow needs an Activity, so the context given to the constructor must be one.
            BillingResult result = billingClient.launchBillingFlow((Activity) context, billingFlowParams);
            if ((result == null) || (result.getResponseCode() != BillingClient.BillingResponseCode.OK))
            {
                Log.d(tag, "launchBillingFLow: start flow fail: " + productId);
                return false;
            }
            return true;
        }
        Log.d(tag, "launchBillingFLow: billing client not ready");
        return false;
    }
}
