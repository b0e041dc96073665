/*
 * Stand-in for Google Mobile Ads' AdListener: the load callback of an AdLoader.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
