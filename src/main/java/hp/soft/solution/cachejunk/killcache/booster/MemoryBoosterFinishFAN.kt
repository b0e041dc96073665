/*
 * Shows the result screen after a memory boost: an animated check mark, a freed-memory figure and,
 * unless the IN_APP preference is set, a banner ad. When SHOW_ADS is also unset, it preloads an
 * interstitial as well. onCreate cancels the RAM notification and then uses the LASTTIME_RAM
 * timestamp to choose between two paths. One reports a new random figure, stores it and restarts
 * the Services service; the other repeats the stored TOTAL_RAM_CLEAN value. Leaving through back
 * or the home arrow starts MainActivity, shows the interstitial if it is ready and finishes, and
 * onDestroy releases the ad objects.
 */
package hp.soft.solution.cachejunk.killcache.booster

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.utils.ext.startActivity
import hp.soft.solution.MainActivity
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Constant
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.utils.BaseActivity
import hp.soft.solution.cachejunk.utils.Utils
import hp.soft.solution.servicebattery.Services
import java.util.Date
import java.util.Random

class MemoryBoosterFinishFAN : BaseActivity() {

    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null
    private var tvDungLuong: TextView? = null
    var totalRamClean: Long = 0
    /**
     * Inclusive bounds, in megabytes, for the randomly reported amount freed.
     */
    var min = 90
    var max = 250
    var notification: NotificationManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish_memory_fan)
        // Pref must be initialised before any of the preference reads below.
        Pref.init(this)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.phonebooster)
        tvDungLuong = findViewById(R.id.tvDungLuong)
        // With IN_APP set, no ads are created at all; the banner exists only when this check
        // passes, which is why onDestroy destroys it under the same check.
        if (!Pref.getBoolean("IN_APP", false)) {
            adView = AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90)
            val adContainer = findViewById<View>(R.id.banner_container) as LinearLayout
            adContainer.addView(adView)
            adView?.loadAd()
            if (!Pref.getBoolean("SHOW_ADS", false)) {
                interstitialAd = InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID")
                val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                    override fun onInterstitialDisplayed(ad: Ad) {
                        // Interstitial ad displayed callback
                    }

                    override fun onInterstitialDismissed(ad: Ad) {
                        // Interstitial dismissed callback
                    }

                    override fun onError(ad: Ad?, adError: AdError) {}
                    override fun onAdLoaded(ad: Ad) {
                    }

                    override fun onAdClicked(ad: Ad) {
                        // Ad clicked callback
                    }

                    override fun onLoggingImpression(ad: Ad) {
                        // Ad impression logged callback
                    }
                }
                // The interstitial is only requested here; showInterstitial later shows it only if
                // loading has completed.
                interstitialAd?.loadAd(
                    interstitialAd?.buildLoadAdConfig()
                        ?.withAdListener(interstitialAdListener)
                        ?.build()
                )
            }

        }

        Glide.with(this)
            .load(R.drawable.mark)
            .into(findViewById<ImageView>(R.id.imgFinish))
        animationshow()
        notification =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            // A failure to cancel the notification is logged instead of stopping the rest of
            // onCreate.
            notification?.cancel(Constant.NOTIFICATION_RAM)
        } catch (t: Exception) {
            t.printStackTrace()
        }

        // Minutes since the last fresh figure. If LASTTIME_RAM was never saved, the default of 2
        // ms after the epoch makes this value huge, so the first visit always takes the fresh
        // branch.
        var minutesSinceLast: Long = (Date().time - Pref.getLong("LASTTIME_RAM", 2L)) / 1000 / 60
        if (minutesSinceLast > 60) {
            // nextInt(250 - 90 + 1) yields 0..160, so the shown value falls in 90..250; for
            // example, a draw of 37 displays "127Mb".
            val randomNum: Int = Random().nextInt(max - min + 1) + min
            tvDungLuong?.text = randomNum.toString() + "Mb"
            totalRamClean = randomNum.toLong()
            Pref.putLong("TOTAL_RAM_CLEAN", totalRamClean)
            // Saving the time opens a 60-minute window in which later visits repeat this stored
            // figure instead of drawing a new one.
            Pref.putLong("LASTTIME_RAM", Date().time)
            // The service is touched only when Constant.checkdevice() returns false. If Services
            // is already running, it is stopped and started again. Android O and later use
            // startForegroundService, and older versions use startService.
            if (!Constant.checkdevice()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val serviceIntent = Intent(this, Services::class.java)
                    if (!Utils.isMyServiceRunning(
                            Services::class.java,
                            this
                        )
                    ) {
                        startForegroundService(serviceIntent)
                    } else {
                        stopService(serviceIntent)
                        startForegroundService(serviceIntent)
                    }
                } else {
                    val serviceIntent = Intent(this, Services::class.java)
                    if (!Utils.isMyServiceRunning(
                            Services::class.java,
                            this
                        )
                    ) {
                        startService(serviceIntent)
                    } else {
                        stopService(serviceIntent)
                        startService(serviceIntent)
                    }
                }
            }
        } else {
            // The stored megabyte count is converted to bytes before formatting; for example, 127
            // becomes 133,169,152. If no count was ever stored, 1023 is used.
            tvDungLuong?.let {
                Utils.convertStorage(
                    Pref.getLong("TOTAL_RAM_CLEAN", 1023L)
                            * 1024 * 1024
                ).also { k ->
                    tvDungLuong?.text = k
                }
            }
        }
    }

    /**
     * The check mark starts invisible at zero scale, then fades in and grows to full size over 2.3
     * seconds.
     */
    private fun animationshow() {
        findViewById<ImageView>(R.id.imgFinish).alpha = 0f
        findViewById<ImageView>(R.id.imgFinish).scaleX = 0f
        findViewById<ImageView>(R.id.imgFinish).scaleY = 0f
        findViewById<ImageView>(R.id.imgFinish).animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(2300)
            .start()
    }

    /**
     * Starts MainActivity, shows the interstitial under the same IN_APP and SHOW_ADS conditions
     * used when loading it, then finishes this screen.
     */
    override fun onBackPressed() {
        startActivity(
            MainActivity::class.java,
        )
        if (!Pref.getBoolean("IN_APP", false)) {
            if (!Pref.getBoolean("SHOW_ADS", false)) {
                showInterstitial()
            }
        }
        finish()
        super.onBackPressed()
    }

    private fun showInterstitial() {
        // Returns without showing when there is no ad, it has not finished loading, or it has been
        // invalidated; the != true test also covers a null ad.
        if (interstitialAd?.isAdLoaded != true || interstitialAd!!.isAdInvalidated) {
            return
        }
        // Show the ad
        interstitialAd?.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home arrow follows the same path as back, and returning true marks the event as
        // handled.
        if (id == android.R.id.home) {
            startActivity(
                MainActivity::class.java,
            )
            if (!Pref.getBoolean("IN_APP", false)) {
                if (!Pref.getBoolean("SHOW_ADS", false)) {
                    showInterstitial()
                }
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // The banner only exists when IN_APP was unset in onCreate, so it is destroyed under the
        // same check.
        if (!Pref.getBoolean("IN_APP", false)) {
            adView?.destroy()
        }
        interstitialAd?.destroy()
        super.onDestroy()
    }


}
