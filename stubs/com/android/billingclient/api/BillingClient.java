// Stand-in for Play Billing's com.android.billingclient.api.BillingClient (integer response codes). Billing is
// not rebuilt: it connects, describes each product at one fixed price and answers UNPAID (every purchase flow
// ends USER_CANCELED, the history is empty). Only test code sets testAnswersPaid to make flows end OK with a
// purchase; main code never sets it. Callbacks arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    /** Set by tests only. */
    public static boolean testAnswersPaid = false;

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String SUBS = "subs";
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> purchases = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, NumberFormat.getCurrencyInstance().format(9.99)));
        }
        main.post(() -> l.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            return BillingResponse.DEVELOPER_ERROR;
        }
        if (testAnswersPaid) {
            final Purchase p = new Purchase(params.skuDetails.sku, UUID.randomUUID().toString());
            purchases.add(p);
            main.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(p)));
        } else {
            main.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        }
        return BillingResponse.OK;
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener l) {
        final List<Purchase> history = new ArrayList<>(purchases);
        main.post(() -> l.onPurchaseHistoryResponse(BillingResponse.OK, history));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
