/*
 * Stand-in for Play Billing's Purchase: a purchase and its state. The billing stand-in
 * (IapConnector) never delivers one; only test code makes one, e.g. a PURCHASED one to reach the
 * paid path.
 */
package com.android.billingclient.api;

public class Purchase {
    private final int purchaseState;

    public Purchase(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }
}
