/*
 * Stand-in for the in-app billing wrapper's PurchaseServiceListener: told of purchases, restored
 * purchases and prices.
 */
package com.anjlab.android.iab.v3;

import com.android.billingclient.api.Purchase;

import java.util.Map;

public interface PurchaseServiceListener {
    void onProductPurchased(Purchase purchase);

    void onProductRestored(Purchase purchase);

    void onPricesUpdated(Map<String, String> iapKeyPrices);
}
