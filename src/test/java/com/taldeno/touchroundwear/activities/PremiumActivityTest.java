/*
 * Follows PremiumActivity's purchase flow: after billing setup the buy button is visible, and a
 * click opens a dialog whose status shows the store's error code. Purchase updates are then handed
 * straight to the view controller's listener, which decides premium. A pending purchase leaves the
 * user free; only a completed one saves premium, marks the activity purchased and turns the status
 * to owned.
 */
package com.taldeno.touchroundwear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /**
     * Builds a Purchase of the remove-ads product from JSON; the purchases differ only in
     * purchaseState.
     */
    private static Purchase purchase(int state) throws JSONException {
        return new Purchase("{\"productId\":\"remove_ads_unlock_all\",\"purchaseToken\":\"token\",\"purchaseState\":"
                + state + "}", "signature");
    }

    @Test
    public void storeAnswersUnpaidAndOnlyACompletedPurchaseMakesThePremiumUser() throws JSONException {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // One second of looper time lets billing setup report back before the button is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View buy = activity.findViewById(R.id.purchaseButton);
        assertEquals(View.VISIBLE, buy.getVisibility());

        buy.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView status = activity.getDialogFragment().getView().findViewById(R.id.acquire_status);
        // Billing under Robolectric answers 3, BILLING_UNAVAILABLE.
        assertEquals(activity.getString(R.string.acquire_store_error, 3), status.getText().toString());
        SaveHelper saveHelper = new SaveHelper(activity);
        assertFalse(saveHelper.getIsPremiumUser());

        // Calls the listener directly, so no answer from the store is needed to test the update
        // path.
        PremiumViewController.UpdateListener listener = activity.getViewController().getUpdateListener();
        // A pending purchase (state 4) is not paid yet.
        listener.onPurchasesUpdated(Collections.singletonList(purchase(4)));
        assertFalse(saveHelper.getIsPremiumUser());
        // State 0 is the completed purchase that the test name calls for.
        listener.onPurchasesUpdated(Collections.singletonList(purchase(0)));
        assertTrue(saveHelper.getIsPremiumUser());
        assertTrue(activity.isPremiumPurchased());
        // The status view read earlier now shows owned.
        assertEquals(activity.getString(R.string.acquire_owned), status.getText().toString());
    }
}
