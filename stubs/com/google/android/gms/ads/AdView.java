/*
 * Stand-in for Google Mobile Ads' banner AdView (placed in layouts). No ad ever fills: the view
 * stays empty and loading does nothing (the app sets no listener on a banner).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
