/*
 * Stand-in for the Google Play Billing client (com.android.billingclient.api): the Play Store's
 * billing service is not on this machine. Only the members that ActivityDonater calls.
 */
package com.android.billingclient.api;

public final class BillingResult {

    /**
     * No debug message, unlike the library's BillingResult.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
