/*
 * Stand-in for Meta Audience Network's banner AdView. No ad ever fills: the view stays empty and
 * loading does nothing (the app passes no listener to a banner).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
