/*
 * Lets dialogs such as AcquireFragment reach the host activity's billing manager and its premium
 * state without knowing the activity's type.
 */
package com.taldeno.shared.billing;

/**
 * An activity that owns a BillingManager and knows whether premium was bought.
 */
public interface BillingProvider {
    BillingManager getBillingManager();

    boolean isPremiumPurchased();
}
