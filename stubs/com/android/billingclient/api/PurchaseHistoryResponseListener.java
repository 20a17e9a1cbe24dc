// Stand-in for Play Billing's com.android.billingclient.api.PurchaseHistoryResponseListener: receives past purchases.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(@BillingClient.BillingResponse int responseCode, List<Purchase> purchasesList);
}
