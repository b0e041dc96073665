/*
 * Shows a charging summary built from values that other parts of the app store in Pref. The
 * "history" intent extra decides whether it acts as a charge-history view or a full-battery alert.
 * onCreate does everything in one pass: it initialises Pref, creates Facebook Audience Network
 * banner and interstitial ads, picks which sections are visible, fills labels and wheels from
 * stored counters and timestamps, and wires the buttons. The dismiss button, the back arrow and
 * system back each open MainActivity, offer the interstitial unless IN_APP is set, and finish this
 * activity. onDestroy releases both ad objects.
 */
package hp.soft.solution

import android.app.NotificationManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.app.progresviews.ProgressWheel
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.utils.ext.startActivity

import hp.soft.solution.cachejunk.constans.Constant
import hp.soft.solution.cachejunk.constans.Pref

import java.text.SimpleDateFormat

class ChargeHistoryForFAN : AppCompatActivity() {
    /**
     * Fetched in onCreate and read only by the dismiss button, whose !! relies on onCreate having
     * already assigned it.
     */
    var notificationManager: NotificationManager? = null
    /**
     * Milliseconds between START_TIME_CHARGE and STOP_TIME_CHARGE. It is set only when the summary
     * block runs and stays 0 otherwise.
     */
    var time: Long = 0
    /**
     * A missing extra becomes the text "null" through toString, so only an exact "history" value
     * selects the history layout.
     */
    var historyExtra = ""

    /**
     * Created in onCreate and destroyed in onDestroy; the banner is placed into banner_container.
     */
    private var adView: AdView? = null
    /**
     * Loaded in onCreate and shown only through showAdWithDelay, which checks that it is loaded
     * and not invalidated.
     */
    private var interstitialAd: InterstitialAd? = null

    var TAG: String = "ChargeHistoryForFAN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_history_fan)

        // Pref has to be initialised before any of the reads below, so this call stays ahead of
        // the IN_APP check and the label filling.
        Pref.init(applicationContext)

        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // If reading the intent throws, the catch leaves historyExtra as the empty string, which
        // selects the full-battery layout.
        try {
            historyExtra = intent?.getStringExtra("history").toString()
        } catch (e: Exception) {

        }

        // The banner is attached and loaded right away. The interstitial only loads here and waits
        // for an exit handler to call showAdWithDelay.
        adView = AdView(this, "YOUR_FAN_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
        interstitialAd = InterstitialAd(this, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID")

        // Every callback only logs. Nothing here shows, retries or reloads an ad, so a failed or
        // dismissed interstitial is not requested again on this screen.
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.")
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.")
            }

            // After a load error the interstitial stays unloaded, so showAdWithDelay returns early
            // on every exit path.
            override fun onError(ad: Ad?, adError: AdError) {

                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.errorMessage);
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        }

        // The load config binds the listener to this request. Loading starts now so the ad may be
        // ready by the time the user leaves the screen.
        if (interstitialAd != null) {
            // Set the adListener
            interstitialAd?.loadAd(interstitialAd?.buildLoadAdConfig()?.withAdListener(interstitialAdListener)?.build())
        }
        // The banner is added and loaded even when IN_APP is set; that flag only hides the
        // container afterwards.
        val adContainer: LinearLayout = findViewById(R.id.banner_container)
        adContainer.addView(adView)

        adView!!.loadAd()

        // When IN_APP is true the banner container is hidden here, and each exit handler also
        // skips showAdWithDelay.
        if (Pref.getBoolean(
                "IN_APP",
                false
            )
        ) {
            if (adContainer != null)
                adContainer.visibility = View.GONE
        }

        //Check Alarm full battery hoặc lịch sử charge

        if (historyExtra == "history") {
            // History mode hides the full-alarm section, shows the battery count card and the
            // imgStop switch, and uses the charge-history title. The else branch sets the exact
            // opposite for the full-battery alert.
            val lnFullalarm = findViewById<LinearLayout>(R.id.lnFullalarm)
            if (lnFullalarm != null)
                lnFullalarm.visibility = View.GONE

            val card_count_battery = findViewById<CardView>(R.id.card_count_battery)
            if (card_count_battery != null)
                card_count_battery.visibility = View.VISIBLE

            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            if (tvTitle != null)
                tvTitle.text = this.resources.getString(R.string.schargehistore)

            val imgStop = findViewById<ImageView>(R.id.imgStop)
            if (imgStop != null)
                imgStop.visibility = View.VISIBLE

        } else {
            val lnFullalarm = findViewById<LinearLayout>(R.id.lnFullalarm)
            if (lnFullalarm != null)
                lnFullalarm.visibility = View.VISIBLE

            val card_count_battery = findViewById<CardView>(R.id.card_count_battery)
            if (card_count_battery != null)
                card_count_battery.visibility = View.GONE

            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            if (tvTitle != null)
                tvTitle.text = resources.getString(R.string.noti_full_battery)

            val imgStop = findViewById<ImageView>(R.id.imgStop)
            if (imgStop != null)
                imgStop.visibility = View.GONE
        }
        //lis lịch sử
        val dateFormat = SimpleDateFormat(
            "dd-MMM-yyyy hh:mm:ss aa"
        )

        // dateFormat renders epoch milliseconds as day, short month name, year and 12-hour time
        // with an AM/PM marker, in the device's default locale. STOP_TIME_CHARGE is read with
        // default 2, and a stored value equal to 2 leaves tvTime as laid out.
        try {
            if (Pref.getLong(
                    "STOP_TIME_CHARGE",
                    2
                ) != 2.toLong()
            ) {
                val date_STOP_TIME_CHARGE = dateFormat.format(
                    Pref.getLong(
                        "STOP_TIME_CHARGE", 2
                    )
                )

                val tvTime = findViewById<TextView>(R.id.tvTime)
                if (tvTime != null)
                    tvTime.text = date_STOP_TIME_CHARGE
            }
        } catch (E: Exception) {
        }


        // The summary block runs only when START_CHARGE is non-zero and STOP_CHARGE is not below
        // it. For example, 20 and 85 pass, while 0 and 85, or 60 and 40, skip the whole block. In
        // that case every label and wheel keeps its layout value and the dismiss button gets no
        // click handler.
        if (Pref.getInt(
                "START_CHARGE",
                0
            ) != 0 && Pref.getInt(
                "STOP_CHARGE",
                0
            ) >= Pref.getInt("START_CHARGE", 0)
        ) {
            val tvCountNormal = findViewById<TextView>(R.id.tvCountNormal)
            if (tvCountNormal != null)
                tvCountNormal.text = "" + Pref.getInt(
                    "COUNT_CHARGENORMAL",
                    0
                )

            // Shows the same COUNT_CHARGENORMAL value as tvCountNormal.
            val tvCountNormal1 = findViewById<TextView>(R.id.tvCountNormal1)
            if (tvCountNormal1 != null)
                tvCountNormal1.text = "" + Pref.getInt(
                    "COUNT_CHARGENORMAL",
                    0
                )

            val tvCountFullCharge = findViewById<TextView>(R.id.tvCountFullCharge)
            if (tvCountFullCharge != null)
                tvCountFullCharge.text = "" + Pref.getInt(
                    "COUNT_CHARGEFULL",
                    0
                )

            // START_AMPE 1200 and STOP_AMPE 3900 give "1200 mAh -> 3900 mAh"; an unset value shows
            // as 0.
            val tvChangeCapacity = findViewById<TextView>(R.id.tvChangeCapacity)
            if (tvChangeCapacity != null)
                tvChangeCapacity.text =
                    Pref.getInt("START_AMPE", 0)
                        .toString() + " mAh -> " + Pref.getInt(
                        "STOP_AMPE", 0
                    ) + " mAh"

            val tvChangePower = findViewById<TextView>(R.id.tvChangePower)
            if (tvChangePower != null)
                tvChangePower.text =
                    Pref.getInt("START_CHARGE", 0)
                        .toString() + "% -> " + Pref.getInt("STOP_CHARGE", 0) + "%"

            val tvPlugin = findViewById<TextView>(R.id.tvPlugin)
            if (tvPlugin != null)
                // CHARGE_STATUS falls back to "AC" when nothing is stored.
                tvPlugin.text = "" + Pref.getString("CHARGE_STATUS", "AC")

            //Check thời gian sạc

            time = Pref.getLong(
                "STOP_TIME_CHARGE",
                0
            ) - Pref.getLong("START_TIME_CHARGE", 0)
            // time is in milliseconds: dividing by 60,000 gives whole minutes, then /60 gives
            // hours and %60 the leftover minutes. For example, 5,400,000 ms is 90 minutes, shown
            // as "1h 30m", and seconds are dropped by integer division. Here a missing timestamp
            // reads as 0, not the default 2 used elsewhere.
            val elapsedHours1 = time / (60 * 1000) / 60
            val elapsedMins1 = time / (60 * 1000) % 60

            val tvDurationTime = findViewById<TextView>(R.id.tvDurationTime)
            if (tvDurationTime != null)
                tvDurationTime.text = "" + elapsedHours1 + "h " + elapsedMins1 + "m"


            val tvOverLoad = findViewById<TextView>(R.id.tvOverLoad)
            if (tvOverLoad != null)
                tvOverLoad.text = "" + Pref.getInt(
                    "COUNT_CHARGEOVERLOAD",
                    0
                )

            // The raw stored counters are passed straight to setPercentage without scaling against
            // any total.
            val crProgress_Overload = findViewById<ProgressWheel>(R.id.crProgress_Overload)
            if (crProgress_Overload != null)
                crProgress_Overload.setPercentage(
                    Pref.getInt("COUNT_CHARGEOVERLOAD", 0))


            val crProgress_Fullcharge = findViewById<ProgressWheel>(R.id.crProgress_Fullcharge)
            if (crProgress_Fullcharge != null)
                crProgress_Fullcharge.setPercentage(
                    Pref.getInt("COUNT_CHARGEFULL", 0))


            val crProgress_Normal = findViewById<ProgressWheel>(R.id.crProgress_Normal)
            if (crProgress_Normal != null)
                crProgress_Normal.setPercentage(
                    Pref.getInt("COUNT_CHARGENORMAL", 0))

            // SETTING_BATT_LV shows as 100% when unset.
            val tvPower = findViewById<TextView>(R.id.tvPower)
            if (tvPower != null)
                tvPower.text =
                    Pref.getInt("SETTING_BATT_LV", 100)
                        .toString() + "%"


            // Formatting happens before the check below. With no stored START_TIME_CHARGE, the
            // label gets the default 2 formatted as a time, and the check then hides
            // lnBatteryCharge.
            val date_START_TIME_CHARGE =
                dateFormat.format(Pref.getLong("START_TIME_CHARGE", 2))

            val tv_start_charge = findViewById<TextView>(R.id.tv_start_charge)
            if (tv_start_charge != null)
                tv_start_charge.text = date_START_TIME_CHARGE

            if (Pref.getLong(
                    "START_TIME_CHARGE",
                    2
                ) == 2.toLong()
            ) {
                val lnBatteryCharge = findViewById<LinearLayout>(R.id.lnBatteryCharge)
                if (lnBatteryCharge != null)
                    lnBatteryCharge.visibility = View.GONE
            }



            // CHECK_NGAT_KET_NOI values 2 and 3 both put the formatted PINDAY_START time into
            // tv_pinday. Any other value, including the default 0, hides lnBatFull.
            if (Pref.getInt(
                    "CHECK_NGAT_KET_NOI",
                    0
                ) == 2 || Pref.getInt(
                    "CHECK_NGAT_KET_NOI",
                    0
                ) == 3
            ) {
                val date_PINDAY_START = dateFormat.format(
                    Pref.getLong(
                        "PINDAY_START",
                        2
                    )
                )
                val tv_pinday = findViewById<TextView>(R.id.tv_pinday)
                if (tv_pinday != null)
                    tv_pinday.text = date_PINDAY_START
            } else {
                val lnBatFull = findViewById<LinearLayout>(R.id.lnBatFull)
                if (lnBatFull != null)
                    lnBatFull.visibility = View.GONE
            }


            // Only value 3 shows lnTimeOverCharge. It splits the span from
            // START_TIME_CHARGE_OVERLOAD to STOP_TIME_CHARGE_OVERLOAD into hours and minutes the
            // same way as tvDurationTime.
            if (Pref.getInt(
                    "CHECK_NGAT_KET_NOI",
                    0
                ) == 3
            ) {
                val lnTimeOverCharge = findViewById<LinearLayout>(R.id.lnTimeOverCharge)
                if (lnTimeOverCharge != null)
                    lnTimeOverCharge.visibility = View.VISIBLE
                //Check thời gian sạc qua đêm
                val time2 =
                    Pref.getLong(
                        "STOP_TIME_CHARGE_OVERLOAD",
                        0
                    ) - Pref.getLong("START_TIME_CHARGE_OVERLOAD", 0)
                val elapsedHours2 = time2 / (60 * 1000) / 60
                val elapsedMins2 = time2 / (60 * 1000) % 60

                val tvtimeovercharge = findViewById<TextView>(R.id.tvtimeOvercharge)
                if (tvtimeovercharge != null)
                    tvtimeovercharge.text = "" + elapsedHours2 + "h " + elapsedMins2 + "m"
            } else {
                val lnTimeOverCharge = findViewById<LinearLayout>(R.id.lnTimeOverCharge)
                if (lnTimeOverCharge != null)
                    lnTimeOverCharge.visibility = View.GONE
            }

            val btnDisMiss = findViewById<Button>(R.id.btnDisMiss)
            if (btnDisMiss != null)
                btnDisMiss.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            // This cancels the full-charge alert, which Services posts under
                            // NOTIFICATION_BAOPINDAY.
                            notificationManager!!.cancel(Constant.NOTIFICATION_BAOPINDAY)
                        } catch (e: Exception) {
                        }

                        // Stops and releases the shared Constant.player, then clears it to null so
                        // later code sees no player. The null check makes a second press skip this
                        // step, and any exception is only logged.
                        try {
                            if (Constant.player != null) {
                                Constant.player!!.stop()
                                Constant.player!!.release()
                                Constant.player = null
                            }
                        } catch (e: java.lang.Exception) {
                            Log.i("Exception", "" + e)
                        }

                        // MainActivity is started first and the interstitial is offered before
                        // finish, unless IN_APP is set. If the ad has not loaded, the user simply
                        // moves on without it.
                        startActivity(this@ChargeHistoryForFAN, MainActivity::class.java)
                        if (!Pref.getBoolean("IN_APP", false)) {
                            showAdWithDelay()
                        }
                        finish()
                    }
                })
        }
        // The back arrow is wired whether or not the summary block ran. It follows the dismiss
        // sequence without cancelling the notification or touching the player.
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        if (imgBack != null)
            imgBack.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(this@ChargeHistoryForFAN, MainActivity::class.java)
                    if (!Pref.getBoolean("IN_APP", false)) {
                        showAdWithDelay()
                    }
                    finish()
                }
            })

        // The icon is set from the stored CHECK_SHOW_HISTORY value before the listener is
        // attached, so the image and the preference start in step.
        if (Pref.getBoolean(
                "CHECK_SHOW_HISTORY",
                false
            )
        ) {
            val imgStop = findViewById<ImageView>(R.id.imgStop)
            if (imgStop != null)
                imgStop.setImageDrawable(getDrawable(R.drawable.switch_open))
        } else {
            val imgStop = findViewById<ImageView>(R.id.imgStop)
            if (imgStop != null)
                imgStop.setImageDrawable(getDrawable(R.drawable.switch_close))
        }
        val imgStop = findViewById<ImageView>(R.id.imgStop)
        if (imgStop != null)
            imgStop.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Each click flips CHECK_SHOW_HISTORY in Pref and swaps the drawable to match:
                    // true shows switch_open, false shows switch_close.
                    if (Pref.getBoolean(
                            "CHECK_SHOW_HISTORY",
                            false
                        )
                    ) {
                        Pref.putBoolean("CHECK_SHOW_HISTORY", false)
                        val imgStop = findViewById<ImageView>(R.id.imgStop)
                        if (imgStop != null)
                            imgStop.setImageDrawable(getDrawable(R.drawable.switch_close))
                    } else {
                        Pref.putBoolean("CHECK_SHOW_HISTORY", true)
                        val imgStop = findViewById<ImageView>(R.id.imgStop)
                        if (imgStop != null)
                            imgStop.setImageDrawable(getDrawable(R.drawable.switch_open))
                    }
                }
            })
    }

    /**
     * System back runs the same sequence as the back arrow, then hands over to the default back
     * handling.
     */
    override fun onBackPressed() {
        startActivity(this@ChargeHistoryForFAN, MainActivity::class.java)
        if (!Pref.getBoolean("IN_APP", false)) {
            showAdWithDelay()
        }
        finish()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Shows the interstitial at once if it has loaded and is not invalidated. Otherwise it returns
     * without waiting or requesting a new ad.
     */
    private fun showAdWithDelay() {
        if (interstitialAd == null) return
        if (!interstitialAd!!.isAdLoaded || interstitialAd!!.isAdInvalidated) {
            return
        }
        interstitialAd!!.show()
    }

    override fun onDestroy() {
        // The banner and the interstitial are released before the activity is torn down.
        if (adView != null) {
            adView?.destroy()
        }
        interstitialAd?.destroy()
        super.onDestroy()
    }
}
