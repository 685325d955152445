/*
 * Wraps one Play billing client per instance. The constructor starts the connection. When setup
 * answers, its response code is stored, the listener is told, and purchases are queried. Both
 * query results and purchases the store pushes pass through onPurchasesUpdated, which acknowledges
 * completed ones and forwards the whole list. Callers read getBillingClientResponseCode before
 * asking for product details, pass those details to initiatePurchaseFlow, and call destroy to
 * close the connection.
 */
package com.taldeno.shared.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to the Play billing client: connects, lists the user's purchases, queries the premium
 * product and starts its purchase flow. Purchases reach the BillingUpdatesListener.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    /** The in-app product that removes ads and unlocks everything. */
    public static final String PREMIUM_PRODUCT_ID = "remove_ads_unlock_all";

    /**
     * Used only to launch the purchase flow, which needs an activity.
     */
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;
    /** -1 until the billing setup answers, then its response code. */
    private int mBillingClientResponseCode = -1;

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        /**
         * Always receives a non-null list, possibly empty, that may include pending purchases.
         */
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener, Context context) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // setListener(this) routes purchases the store pushes, such as the result of a purchase
        // flow, into onPurchasesUpdated. The billing library requires enablePendingPurchases
        // before build.
        mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished: " + billingResult.getResponseCode());
                // Stored before the listener is told, so the listener can already read the final
                // code through getBillingClientResponseCode.
                mBillingClientResponseCode = billingResult.getResponseCode();
                mBillingUpdatesListener.onBillingClientSetupFinished();
                // Reports the purchases (none when the store cannot answer), so the screen
                // offers the product and its dialog tells what the store answered.
                queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected");
            }
        });
    }

    /**
     * Returns -1 before setup answers; AcquireFragment shows any code but OK, -1 included, as a
     * store error.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Asks the store for the user's in-app purchases and reports them.
     */
    public void queryPurchases() {
        // Only INAPP purchases are listed, matching the type of the premium product.
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // Reuses the update path, so purchases found at startup are acknowledged
                        // and reported just like new ones.
                        onPurchasesUpdated(billingResult, purchases);
                    }
                });
    }

    /**
     * Asks the store for the premium product's details.
     */
    public void queryProductDetails(ProductDetailsResponseListener listener) {
        // The query always names the single premium product, so the listener gets at most that
        // product.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PREMIUM_PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        mBillingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                listener);
    }

    /**
     * Starts the store's purchase flow for the product.
     */
    public void initiatePurchaseFlow(ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();
        // The flow's outcome is not read here; the bought or cancelled purchase arrives later
        // through onPurchasesUpdated.
        mBillingClient.launchBillingFlow(mActivity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
    }

    /**
     * Acknowledges new purchases (the store refunds unacknowledged ones) and reports them.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG, "Purchases updated: " + billingResult.getResponseCode());
        // A null list, as the store can send on a cancelled flow or an error, becomes empty so the
        // listener never sees null. The response code itself is only logged.
        List<Purchase> owned = purchases == null ? new ArrayList<>() : purchases;
        for (Purchase purchase : owned) {
            // Pending purchases are forwarded but not acknowledged; a later update that shows them
            // PURCHASED acknowledges them.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                // Acknowledging runs asynchronously: the list is forwarded before it finishes, and
                // its result is only logged.
                mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult result) {
                                Log.d(TAG, "Acknowledged: " + result.getResponseCode());
                            }
                        });
            }
        }
        mBillingUpdatesListener.onPurchasesUpdated(owned);
    }

    public void destroy() {
        // After this the client is closed; billing needs a new BillingManager.
        mBillingClient.endConnection();
    }
}
