/*
 * Stand-in for Play Billing's SkuDetails (billing is a store service not rebuilt here): the
 * details of a product. The billing stand-in has none to give.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private SkuDetails() {
    }
}
