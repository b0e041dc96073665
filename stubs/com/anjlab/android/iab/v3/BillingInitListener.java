/*
 * Stand-in for the in-app billing wrapper's BillingInitListener: told when billing is ready,
 * with the product details by product id.
 */
package com.anjlab.android.iab.v3;

import com.android.billingclient.api.SkuDetails;

import java.util.Map;

public interface BillingInitListener {
    void onBillingInit(Map<String, SkuDetails> billingResult);
}
