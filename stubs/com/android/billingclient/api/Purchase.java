/*
 * Stand-in for Play Billing's Purchase: a purchase and its state. The billing stand-in
 * (IapConnector) never delivers one, and none made here is ever PURCHASED; only test code may
 * subclass it to reach the paid path.
 */
package com.android.billingclient.api;

public class Purchase {

    public int getPurchaseState() {
        return 0;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }
}
