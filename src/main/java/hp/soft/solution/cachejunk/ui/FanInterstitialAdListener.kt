package hp.soft.solution.cachejunk.ui

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener

/**
 * Every callback is a no-op, so load errors, clicks, displays and dismissals have no effect.
 */
private class FanInterstitialAdListener :
    InterstitialAdListener {
    override fun onError(ad: Ad?, adError: AdError) {
        // Interstitial ad failed to load
    }

    override fun onAdLoaded(ad: Ad) {
        // Interstitial ad is loaded and ready to be displayed
    }

    override fun onAdClicked(ad: Ad) {
        // Interstitial ad clicked
    }

    override fun onInterstitialDisplayed(ad: Ad) {}
    override fun onInterstitialDismissed(ad: Ad) {}
    override fun onLoggingImpression(ad: Ad) {}
}
