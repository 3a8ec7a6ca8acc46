/*
 * Stand-in for the Google Play Billing client (com.android.billingclient.api): the Play Store's
 * billing service is not on this machine. Only the members that ActivityDonater calls.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {

    /**
     * Kept but never read; launchBillingFlow here ignores it.
     */
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
