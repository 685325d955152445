/*
 * Holds the premium state for PremiumActivity and turns billing callbacks into screen updates. Its
 * inner UpdateListener is given to BillingManager. Each purchases update may mark the user premium
 * and save that through SaveHelper, then asks the activity to refresh the dialog and show the buy
 * button. The end of billing setup is passed on to the activity so the dialog can receive its
 * provider.
 */
package com.taldeno.touchroundwear.activities;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.taldeno.shared.billing.BillingManager;
import com.taldeno.shared.helpers.SaveHelper;

import java.util.List;

/**
 * Handles Acquire screen functionality
 */
public class PremiumViewController {

    private static final String TAG = "PremiumViewController";
    private Context context;
    private PremiumActivity mActivity;
    /**
     * Is premium active?
     */
    private boolean mIsPremium = false;


    /**
     * Billing updates listener
     */
    private final UpdateListener mUpdateListener;

    /**
     * Constructor
     */
    public PremiumViewController(PremiumActivity activity, Context context) {
        this.context = context;
        this.mUpdateListener = new UpdateListener();
        this.mActivity = activity;
    }

    /**
     * Get the update listener
     */
    public UpdateListener getUpdateListener() {
        return this.mUpdateListener;
    }

    /**
     * Is premium active?
     */
    public boolean isPremiumPurchased() {
        return this.mIsPremium;
    }

    /**
     * Listener that's called when we finish querying the items and subscriptions we own
     */
    class UpdateListener implements BillingManager.BillingUpdatesListener {
        /**
         * Private, so only the enclosing class can create one, once per controller in its
         * constructor.
         */
        private UpdateListener() {
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {

            // Purchases in any state other than PURCHASED, such as pending ones, are skipped. Only
            // the first SKU of each purchase is checked, and only "remove_ads_unlock_all" grants
            // premium.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                switch (purchase.getSkus().get(0)) {
                    case "remove_ads_unlock_all":
                        Log.d(TAG, "You are Premium! Congratulations!!!");
                        mIsPremium = true;
                        SaveHelper saveHelper = new SaveHelper(context);
                        saveHelper.setIsPremiumUser();
                        break;
                }
            }
            // The refresh and the button reveal run after every update, even when the list is
            // empty or contains no premium purchase.
            Log.d(TAG, "showRefreshedUi");
            mActivity.showRefreshedUi();
            Log.d(TAG, "showBuyButton");
            mActivity.showBuyButton();
        }

        @Override
        public void onBillingClientSetupFinished() {
            mActivity.onBillingManagerSetupFinished();
        }
    }

}
