/*
 * Stand-in for Google Mobile Ads' MediaContent: the media of a native ad (no ad ever fills, so
 * none exists).
 */
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
