/*
 * Stand-in for Meta Audience Network's AudienceNetworkAds (the ad SDK is a service that is not
 * rebuilt here). Initialising does nothing; no ad ever fills.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
