/*
 * Lets the user pick a battery level threshold from 80 to 100 in steps of 2, stored under
 * "SETTING_BATT_LV", and shows Facebook banner and interstitial ads unless the "IN_APP" purchase
 * flag is set. onCreate initialises Pref first and loads the ads. It then checks the radio button
 * matching the stored level and wires a click listener to each button that saves its value at
 * once. Leaving through back or the up arrow starts SettingApp, shows the interstitial if it is
 * ready, and finishes this screen. onDestroy releases whichever ads were created.
 */
package hp.soft.solution.cachejunk

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.utils.ext.startActivity
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Pref

class SelectBatLv : AppCompatActivity() {
    /**
     * Stays null when the user has purchased, which is why onDestroy checks it before destroying.
     */
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_bat_lv)
        // Must run before any Pref read, including those in initAds and the checks below.
        Pref.init(applicationContext)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.sfullbatlv_titl)
        initAds()
        // This flag is written by UpgradeApp.buySuccess, so paying users get neither ad loaded.
        if (Pref.getBoolean("IN_APP", false) == false) {
            interstitialAd = InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID")

// Create listeners for the Interstitial Ad
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    // Interstitial ad displayed callback
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    // Interstitial dismissed callback
                }

                override fun onError(ad: Ad?, adError: AdError) {
                    // Ad error callback
                }

                override fun onAdLoaded(ad: Ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            }

            // Loading is asynchronous and the listener callbacks above do nothing, so readiness is
            // checked later through isAdLoaded in showAdWithDelay.
            interstitialAd?.loadAd(
                    interstitialAd?.buildLoadAdConfig()
                            ?.withAdListener(interstitialAdListener)
                            ?.build())
        }
        // Defaults to 100 when nothing is stored. A stored value outside the eleven listed, such
        // as 85, leaves every button unchecked.
        when (Pref.getInt("SETTING_BATT_LV", 100)) {
            100 -> findViewById<RadioButton>(R.id.rb_100)?.setChecked(true)
            98 -> findViewById<RadioButton>(R.id.rb_98)?.setChecked(true)
            96 -> findViewById<RadioButton>(R.id.rb_96)?.setChecked(true)
            94 -> findViewById<RadioButton>(R.id.rb_94)?.setChecked(true)
            92 -> findViewById<RadioButton>(R.id.rb_92)?.setChecked(true)
            90 -> findViewById<RadioButton>(R.id.rb_90)?.setChecked(true)
            88 -> findViewById<RadioButton>(R.id.rb_88)?.setChecked(true)
            86 -> findViewById<RadioButton>(R.id.rb_86)?.setChecked(true)
            84 -> findViewById<RadioButton>(R.id.rb_84)?.setChecked(true)
            82 -> findViewById<RadioButton>(R.id.rb_82)?.setChecked(true)
            80 -> findViewById<RadioButton>(R.id.rb_80)?.setChecked(true)
        }
        // Each listener saves its value at tap time with no confirm step, e.g. tapping rb_90
        // stores 90 and the next onCreate checks rb_90.
        findViewById<View>(R.id.rb_100)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_100)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 100)
        })
        findViewById<View>(R.id.rb_98)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_98)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 98)
        })
        findViewById<View>(R.id.rb_96)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_96)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 96)
        })
        findViewById<View>(R.id.rb_94)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_94)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 94)
        })
        findViewById<View>(R.id.rb_92)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_92)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 92)
        })
        findViewById<View>(R.id.rb_90)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_90)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 90)
        })
        findViewById<View>(R.id.rb_88)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_88)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 88)
        })
        findViewById<View>(R.id.rb_86)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_86)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 86)
        })
        findViewById<View>(R.id.rb_84)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_84)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 84)
        })
        findViewById<View>(R.id.rb_82)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_82)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 82)
        })
        findViewById<View>(R.id.rb_80)?.setOnClickListener(View.OnClickListener {
            findViewById<RadioButton>(R.id.rb_80)?.setChecked(true)
            Pref.putInt("SETTING_BATT_LV", 80)
        })
    }

    /**
     * SettingApp is started and the interstitial is shown before this activity finishes, so the ad
     * can still use this activity as its context.
     */
    override fun onBackPressed() {
        startActivity(SettingApp::class.java)
        showAdWithDelay()
        finish()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate is handled like back, but it returns true instead of
        // calling super.
        if (item.itemId == android.R.id.home) {
            startActivity(SettingApp::class.java)
            showAdWithDelay()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The cast requires banner_container to be a LinearLayout in the layout, otherwise this throws
     * a ClassCastException.
     */
    fun initAds() {
        if (!Pref.getBoolean("IN_APP", false)) {
            adView = AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90)
            val adContainer = findViewById<View>(R.id.banner_container) as LinearLayout

// Add banner to the view hierarchy
            adContainer.addView(adView)
            adView?.loadAd()
        }
    }

    /**
     * Both ads may be null for purchased users, hence the null checks.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        interstitialAd?.destroy()
        super.onDestroy()
    }

    /**
     * Assigned only in onCreate and only when the purchase flag is unset.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Shows the interstitial only if it was created, has finished loading and has not been
     * invalidated. Otherwise it returns quietly, so navigation goes ahead with no ad.
     */
    private fun showAdWithDelay() {
        if (Pref.getBoolean("IN_APP", false) == false) {
            if (interstitialAd == null) return
            if (interstitialAd!!.isAdLoaded == false) {
                return
            }
            if (interstitialAd!!.isAdInvalidated()) {
                return
            }
            interstitialAd!!.show()
        }
    }
}
