/*
 * Shows one of three states, and only once both its view and a billing provider exist. It shows
 * "owned" when premium is bought, the store's response code when billing is not ready, or
 * "loading" followed by the product row. Product details come back from the store and are posted
 * to the status view before any view is touched. The buy button then starts the purchase flow with
 * those same details.
 */
package com.taldeno.shared.billing.skulist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.taldeno.shared.R;
import com.taldeno.shared.billing.BillingManager;
import com.taldeno.shared.billing.BillingProvider;

import java.util.List;

/**
 * Dialog that offers the premium product: its title, price and a buy button, or what the store
 * answered when it cannot sell it.
 */
public class AcquireFragment extends DialogFragment {

    /**
     * Null until onManagerReady; refreshUI does nothing while it is null.
     */
    private BillingProvider mBillingProvider;
    private TextView mStatusText;
    /**
     * Holds title, price and buy button; shown only after product details arrive.
     */
    private View mProductRow;
    private TextView mTitleText;
    private TextView mPriceText;
    private Button mBuyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_acquire, container, false);
        mStatusText = root.findViewById(R.id.acquire_status);
        mProductRow = root.findViewById(R.id.acquire_product);
        mTitleText = root.findViewById(R.id.acquire_title);
        mPriceText = root.findViewById(R.id.acquire_price);
        mBuyButton = root.findViewById(R.id.acquire_buy_button);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where onManagerReady ran before the view existed.
        refreshUI();
    }

    /**
     * Called once the billing manager is ready; the dialog shows what the store offers.
     */
    public void onManagerReady(BillingProvider billingProvider) {
        mBillingProvider = billingProvider;
        refreshUI();
    }

    /**
     * Shows the owned state, the store's answer, or queries the product. Without a view or a
     * ready manager there is nothing to show yet: onViewCreated and onManagerReady call it again.
     */
    public void refreshUI() {
        if (getView() == null || mBillingProvider == null) {
            return;
        }
        // Resets to status-only first, so a call after the product was shown starts from a clean
        // state.
        mProductRow.setVisibility(View.GONE);
        mStatusText.setVisibility(View.VISIBLE);
        if (mBillingProvider.isPremiumPurchased()) {
            mStatusText.setText(R.string.acquire_owned);
            return;
        }
        BillingManager billingManager = mBillingProvider.getBillingManager();
        int response = billingManager.getBillingClientResponseCode();
        // Also reached before setup has answered, shown as the store error with code -1.
        if (response != BillingClient.BillingResponseCode.OK) {
            mStatusText.setText(getString(R.string.acquire_store_error, response));
            return;
        }
        mStatusText.setText(R.string.acquire_loading);
        // Each refreshUI call in the OK state sends a new query to the store.
        billingManager.queryProductDetails(new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(final BillingResult billingResult, final List<ProductDetails> productDetailsList) {
                // Posting to the view runs the update on its UI thread, whatever thread the store
                // answers on.
                mStatusText.post(new Runnable() {
                    @Override
                    public void run() {
                        showProduct(billingResult, productDetailsList);
                    }
                });
            }
        });
    }

    private void showProduct(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // The dialog may have been closed before the store answered; then there is nothing to
        // update.
        if (getView() == null) {
            return;
        }
        // An empty list with an OK answer shows the same error text, with code 0.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
            mStatusText.setText(getString(R.string.acquire_store_error, billingResult.getResponseCode()));
            return;
        }
        final ProductDetails productDetails = productDetailsList.get(0);
        mTitleText.setText(productDetails.getTitle());
        // The product was queried as INAPP, whose details carry the one-time offer read here.
        mPriceText.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buys with the details from this answer, not a new query.
                mBillingProvider.getBillingManager().initiatePurchaseFlow(productDetails);
            }
        });
        mStatusText.setVisibility(View.GONE);
        mProductRow.setVisibility(View.VISIBLE);
    }
}
