/*
 * Stand-in for the in-app billing wrapper IapConnector (Play Billing is a store service not
 * rebuilt here). Always unpaid: it reports itself ready with no product details, and a purchase
 * never goes through: the purchase listeners hear onProductPurchased(null), the store's "no
 * purchase" answer. Nothing is restored; no key is made or checked. Answers are posted on the main
 * looper, as the store answers later.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IapConnector {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PurchaseServiceListener> purchaseListeners = new ArrayList<>();

    public IapConnector(Context context, List<String> nonConsumableKeys, List<String> consumableKeys,
                        List<String> subscriptionKeys, String key, boolean enableLogging) {
    }

    public void addBillingInitListener(final BillingInitListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingInit(Collections.<String, SkuDetails>emptyMap());
            }
        });
    }

    public void addPurchaseListener(PurchaseServiceListener listener) {
        purchaseListeners.add(listener);
    }

    public void purchase(Activity activity, String sku) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PurchaseServiceListener listener : purchaseListeners) {
                    listener.onProductPurchased(null);
                }
            }
        });
    }
}
