/*
 * Stand-in for the Google Play Billing client (com.android.billingclient.api): the Play Store's
 * billing service is not on this machine. Only the members that ActivityDonater calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Answers on the main thread after each call returns. The store always connects and every flow
 * ends unpaid, unless a test calls failNextConnection or payNextFlow first. The store's products
 * are read from products.txt beside this class (id;type;price per line).
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static boolean failNextConnection;
    private static boolean payNextFlow;
    private static final Set<String> unconsumedTokens = Collections.synchronizedSet(new HashSet<>());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For a test: the next startConnection answers BILLING_UNAVAILABLE. */
    public static void failNextConnection() {
        failNextConnection = true;
    }

    /** For a test: the next billing flow is paid. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    /**
     * The context is ignored; the library's builder keeps it for connecting to the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here, whereas the library's build() throws IllegalArgumentException
         * when no listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Answers without any service, and nothing here ever calls onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        final int code = failNextConnection ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK;
        failNextConnection = false;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(code)));
    }

    /**
     * Products come from products.txt, not from the Play Store.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String[] product : readProducts()) {
            if (product[1].equals(params.getType()) && params.getSkusList().contains(product[0])) {
                details.add(new SkuDetails(product[0], product[2]));
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * Shows no purchase screen and ignores activity and params; the outcome rests only on
     * payNextFlow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = payNextFlow;
        payNextFlow = false;
        mainHandler.post(() -> {
            if (paid) {
                Purchase purchase = new Purchase(UUID.randomUUID().toString());
                unconsumedTokens.add(purchase.getPurchaseToken());
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        final int code = unconsumedTokens.remove(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> consumeListener.onConsumeResponse(new BillingResult(code), token));
    }

    private static List<String[]> readProducts() {
        List<String[]> products = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("products.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    products.add(line.split(";", 3));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return products;
    }
}
