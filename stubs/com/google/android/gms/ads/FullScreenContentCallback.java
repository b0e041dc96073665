/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback: the callbacks of a shown
 * interstitial. Never called, as no interstitial ever loads.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
