/*
 * Stand-in for the Google Play Billing client (com.android.billingclient.api): the Play Store's
 * billing service is not on this machine. Only the members that ActivityDonater calls.
 */
package com.android.billingclient.api;

/** A product of the store: its id and its price text with the currency, e.g. "1,00 €". */
public final class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The library's toString prints the original JSON, not id and price.
     */
    @Override
    public String toString() {
        return "SkuDetails: " + sku + " " + price;
    }
}
