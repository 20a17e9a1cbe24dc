// Stand-in for Play Billing's com.android.billingclient.api.Purchase: one bought product.
package com.android.billingclient.api;

public class Purchase {
    final String sku;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
