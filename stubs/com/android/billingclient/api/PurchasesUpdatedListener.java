/*
 * Stand-in for the Google Play Billing client (com.android.billingclient.api): the Play Store's
 * billing service is not on this machine. Only the members that ActivityDonater calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /** purchases is null when nothing was bought. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
