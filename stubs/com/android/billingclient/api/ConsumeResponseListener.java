/*
 * Stand-in for the Google Play Billing client (com.android.billingclient.api): the Play Store's
 * billing service is not on this machine. Only the members that ActivityDonater calls.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
