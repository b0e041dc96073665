/*
 * Stand-in for Google Mobile Ads' LoadAdError: the error a failed load reports (here always
 * "No fill.").
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
