/*
 * Shows device, chip, screen, Android and battery details, plus a summary of the last recorded
 * charge session read from Pref. onCreate fills the fixed sections once through the helper
 * objects, starts a Handler loop that re-reads CPU frequencies every second, and registers a
 * receiver whose battery broadcasts update voltage, capacity, temperature and the three time
 * estimates in giosudung. The receiver and giosudung share state through fields such as level,
 * scale and mCurrentPower. An interstitial ad loaded in onCreate is shown on back or up navigation
 * and then leads to MainActivity. A native ad is requested on every onResume and destroyed in
 * onDestroy.
 */
package hp.soft.solution.deviceinfos

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.opengl.GLSurfaceView
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.utils.ext.startActivity

import hp.soft.solution.MainActivity
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Constant
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.utils.Utils

import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Activity that also acts as the renderer of a GLSurfaceView built in onCreate; of the renderer
 * callbacks, only onSurfaceCreated does work here.
 */
class Deviceinfomation : AppCompatActivity(), GLSurfaceView.Renderer {
    private var glSurfaceView: GLSurfaceView? = null
    /**
     * Battery percentage from the latest ACTION_BATTERY_CHANGED broadcast, computed as level * 100
     * / scale; it stays 0 until the first broadcast arrives, so giosudung would give all zeros
     * before then.
     */
    var mCurrentPower = 0
    var scale = 0
    var level = 0
    var temp = 0
    /**
     * Length of the last charge session in milliseconds, taken as STOP_TIME_CHARGE minus
     * START_TIME_CHARGE in onCreate.
     */
    var time: Long = 0
    var notificationManager: NotificationManager? = null
    var adRequest: AdRequest? = null
    /**
     * Totals in seconds that giosudung rebuilds on each battery broadcast, each as a Pref value
     * multiplied by mCurrentPower.
     */
    var tongthoigion_current = 0
    var tongthoigion_max = 0
    var tongthoigion_min = 0
    /**
     * A Handler built with no arguments binds to the looper of the creating thread, which is the
     * main thread here, so mRunnable may touch views directly.
     */
    private val mHandler = Handler()
    var lnTimeOverCharge: LinearLayout? = null
    /**
     * Start values only; giosudung replaces each pair with the whole-3600 part and the leftover
     * minutes of the matching tongthoigion total.
     */
    var gio_current = 3
    var phut_current = 28
    var gio_max = 3
    var phut_max = 28
    var gio_min = 3
    var phut_min = 28

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deviceinfomation)
        // Must run before any Pref read, because initAds and the charge history below both depend
        // on it.
        Pref.init(applicationContext)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true)
        val actionBarshow: ActionBar? = supportActionBar
        if (actionBarshow != null) actionBarshow.setDisplayShowHomeEnabled(true)
        val actionBartitl: ActionBar? = supportActionBar
        if (actionBartitl != null) actionBartitl.setTitle(getString(R.string.txt_device))
        initAds()
        // Only ACTION_BATTERY_CHANGED is handled in onReceive; the other actions reach the
        // receiver and are ignored. ACTION_BATTERY_CHANGED is sticky, so the current battery state
        // is delivered as soon as the receiver is registered.
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        glSurfaceView = GLSurfaceView(this)
        if (glSurfaceView != null) glSurfaceView!!.setRenderer(this)
        notificationManager = this@Deviceinfomation
            .getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        lnTimeOverCharge = findViewById(R.id.lnTimeOvercharge)
        adRequest = AdRequest.Builder().build()
        try {
            // Clears the notification with this id if it is posted; any failure is swallowed so
            // the screen still opens.
            notificationManager!!.cancel(Constant.NOTIFICATION_BAOPINDAY)
        } catch (e: Exception) {
        }
        try {
            // Stops and releases the shared player held in Constant and clears the reference, so
            // it cannot be released twice.
            if (Constant.player != null) {
                Constant.player.stop()
                Constant.player.release()
                Constant.player = null
            }
        } catch (s: Exception) {
            Log.i("Exception", "$s")
        }
        // hh gives a 12-hour clock and aa adds the AM/PM marker, e.g. 03-Mar-2021-style day, then
        // 07:05:09 PM.
        val df: DateFormat = SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa")
        try {
            // 2 serves as the "nothing stored" value: the time is only formatted when a real
            // STOP_TIME_CHARGE has been saved.
            if (Pref.getLong("STOP_TIME_CHARGE", 2) != 2L) {
                val reportDate1 = df.format(Pref.getLong("STOP_TIME_CHARGE", 2))
                var tvTime = findViewById<TextView>(R.id.tvTime)
                if (tvTime != null) {
                    tvTime.setText(reportDate1)
                }
            }
        } catch (e: Exception) {
        }
        // History is shown only when a stop level was saved and it is not below the start level;
        // otherwise these views keep their layout text.
        if (Pref.getInt("STOP_CHARGE", 0) != 0) {
            if (Pref.getInt("STOP_CHARGE", 0) >= Pref.getInt("START_CHARGE", 0)) {
                val CBS = findViewById<TextView>(R.id.tvlastchargebatterystatus)
                if (CBS != null) {
                    CBS.setText(
                        "" + Pref.getString(
                            "BATTERT_CHARGE_HISTORY",
                            "Normal"
                        )
                    )
                }
                val tvCountNormal = findViewById<TextView>(R.id.tvCountNormal)
                if (tvCountNormal != null) {
                    tvCountNormal.setText("" + Pref.getInt("COUNT_CHARGENORMAL", 0))
                }
                val tvCountFullCharge = findViewById<TextView>(R.id.tvCountFullCharge)
                if (tvCountFullCharge != null) {
                    tvCountFullCharge.setText("" + Pref.getInt("COUNT_CHARGEFULL", 0))
                }
                val tvChangeCapacity = findViewById<TextView>(R.id.tvChangeCapacity)
                if (tvChangeCapacity != null) {
                    tvChangeCapacity.setText(
                        "" + Pref.getInt("START_AMPE", 0) + " mAh -> " +
                                Pref.getInt("STOP_AMPE", 0) + " mAh"
                    )
                }
                val tvChangePower = findViewById<TextView>(R.id.tvChangePower)
                if (tvChangePower != null) {
                    tvChangePower.setText(
                        "" + Pref.getInt("START_CHARGE", 0) + "% -> " +
                                Pref.getInt("STOP_CHARGE", 0) + "%"
                    )
                }
                val tvPlugin = findViewById<TextView>(R.id.tvPlugin)
                if (tvPlugin != null) {
                    tvPlugin.setText("" + Pref.getString("CHARGE_STATUS", "AC"))
                }
                // Example: a stop time 5,400,000 ms after the start gives 90 whole minutes, shown
                // as "1h 30m"; a stop time earlier than the start would give negative parts.
                time = Pref.getLong("STOP_TIME_CHARGE", 0L) - Pref.getLong(
                    "START_TIME_CHARGE",
                    0L
                )
                val hr = time / 60000 / 60
                val min = time / 60000 % 60
                val tvdurationtime = findViewById<TextView>(R.id.tvDurationTime)
                if (tvdurationtime != null) {
                    tvdurationtime.setText("" + hr + "h " + min + "m")
                }
                val tvsacd = findViewById<TextView>(R.id.tvOverLoad)
                if (tvsacd != null) {
                    tvsacd.setText("" + Pref.getInt("COUNT_CHARGEOVERLOAD", 0))
                }
                // Only when CHECK_NGAT_KET_NOI equals 3 is the overcharge row shown and filled
                // with the same hour/minute split as above; any other value hides the row.
                if (Pref.getInt("CHECK_NGAT_KET_NOI", 0
                    ) == 3
                ) {
                    if (lnTimeOverCharge != null) lnTimeOverCharge!!.visibility = View.VISIBLE
                    val timeOverChage =
                        Pref.getLong(
                            "STOP_TIME_CHARGE_OVERLOAD",
                            0L
                        ) - Pref.getLong("START_TIME_CHARGE_OVERLOAD", 0L)
                    val hrOver = timeOverChage / 60000 / 60
                    val minOver = timeOverChage / 60000 % 60
                    val tvtimeOver = findViewById<TextView>(R.id.tvtimeOvercharge)
                    if (tvtimeOver != null) {
                        tvtimeOver.setText("" + hrOver + "h " + minOver + "m")
                    }
                } else {
                    if (lnTimeOverCharge != null) lnTimeOverCharge!!.visibility = View.GONE
                }
            }
        }
        // Each section is filled in its own try block so that a missing view or a throwing helper
        // leaves that section blank without stopping the sections after it.
        try {
            initAndroidVersion()
        } catch (e: Exception) {
        }
        try {
            initSOC()
        } catch (e: Exception) {
        }
        try {
            initDevice()
        } catch (e: Exception) {
        }
        try {
            initScreen()
        } catch (e: Exception) {
        }
        try {
            initCPU()
        } catch (e: Exception) {
        }
        try {
            // The first CPU refresh runs one second from now; mRunnable then reposts itself every
            // second until onDestroy removes it.
            mHandler.postDelayed(mRunnable, 1000)
        } catch (e: Exception) {
        }

        // Unlike the sections above, initBat is not guarded, so an exception here ends onCreate
        // before the receiver is registered.
        initBat()
        // The charge detail block is hidden only when Constant.checkdevice() is true on API 26 or
        // later; in every other case it is shown.
        if (Constant.checkdevice()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val lnchargeDetail = findViewById<LinearLayout>(R.id.lnchargeDetail)
                if (lnchargeDetail != null) {
                    lnchargeDetail.visibility = View.VISIBLE
                }
            } else {
                val lnchargeDetail = findViewById<LinearLayout>(R.id.lnchargeDetail)
                if (lnchargeDetail != null) {
                    lnchargeDetail.visibility = View.GONE
                }
            }
        } else {
            val lnchargeDetail = findViewById<LinearLayout>(R.id.lnchargeDetail)
            if (lnchargeDetail != null) {
                lnchargeDetail.visibility = View.VISIBLE
            }
        }
        // Registered last, after all views are found and filled, so the sticky battery broadcast
        // updates a complete layout.
        registerReceiver(broadcastReceiver, filter)
    }

    private var mAdIsLoading = false
    /**
     * Null until a load succeeds, and set back to null once a shown ad is dismissed or fails to
     * show; onBackPressed uses it to decide whether to run the default back action.
     */
    var mInterstitialAd: InterstitialAd? = null
    /**
     * Builds three time estimates from the current percentage. Example with the default 396 at
     * 50%: 396 * 50 = 19800 s, giving 19800 / 3600 = 5 and 19800 % 3600 / 60 = 30, shown as 5 and
     * 30. All the math is integer, so leftover seconds are dropped.
     */
    private fun giosudung() {
        tongthoigion_current = Pref.getInt("TONGGIOSDs", 396) * mCurrentPower
        gio_current = tongthoigion_current / 3600
        phut_current = tongthoigion_current % 3600 / 60
        var tvHour = findViewById<TextView>(R.id.tvHour)
        if (tvHour != null) {
            tvHour.setText("" + gio_current)
        }
        var tvMinute = findViewById<TextView>(R.id.tvMinute)
        if (tvMinute != null) {
            tvMinute.setText("" + phut_current)
        }

        // Same split on the second total: the default 1108 at 50% gives 55400 s, which is 15 and
        // 23.
        tongthoigion_max = Pref.getInt("TIMEMAXs", 1108) * mCurrentPower
        gio_max = tongthoigion_max / 3600
        phut_max = tongthoigion_max % 3600 / 60
        var tvHourMAX = findViewById<TextView>(R.id.tvHourMAX)
        if (tvHourMAX != null) {
            tvHourMAX.setText("" + gio_max)
        }
        var tvMinutemax = findViewById<TextView>(R.id.tvMinuteMAX)
        if (tvMinutemax != null) {
            tvMinutemax.setText("" + phut_max)
        }

        // Same split on the third total: the default 252 at 50% gives 12600 s, which is 3 and 30.
        tongthoigion_min = Pref.getInt("TIMEMINs", 252) * mCurrentPower
        gio_min = tongthoigion_min / 3600
        phut_min = tongthoigion_min % 3600 / 60
        var tvHourMIN = findViewById<TextView>(R.id.tvHourMIN)
        if (tvHourMIN != null) {
            tvHourMIN.setText("" + gio_min)
        }
        var tvMinuteMIN = findViewById<TextView>(R.id.tvMinuteMIN)
        if (tvMinuteMIN != null) {
            tvMinuteMIN.setText("" + phut_min)
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; with no Handler passed to
     * registerReceiver, onReceive runs on the main thread, so views are updated directly.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                // scale falls back to 100 when the extra is absent, so level alone is then read as
                // a percentage.
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                val decimalFormat = DecimalFormat("0.0")
                val tvVol = findViewById<TextView>(R.id.tvVol)
                // The voltage extra is in millivolts: 4123 becomes 4.123 and is formatted as "4.1
                // Vol".
                tvVol.text = decimalFormat.format(voltage * 0.001) + " Vol"
                // Integer math: level 7 with scale 10 gives 70. mCurrentPower has to be set before
                // giosudung runs, because the estimates read it.
                mCurrentPower = level * 100 / scale
                val nowtime = Date()
                giosudung()
                var tvType = findViewById<TextView>(R.id.tvType)
                tvType.setText(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY))
                // Stored capacity scaled by the percentage; with a capacity of 4000 at 45% this
                // gives 1800.
                val cuurentcap = mCurrentPower * Utils.getBatteryCapacity(applicationContext) / 100
                val totalcap = Utils.getBatteryCapacity(applicationContext)
                val ProgressBar_cap = findViewById<ProgressBar>(R.id.ProgressBar_cap)
                // The progress bar takes the percentage directly, so its max is expected to be
                // 100.
                ProgressBar_cap!!.progress = mCurrentPower
                // Errors from the capacity text views are swallowed; the progress bar above has
                // already been updated.
                try {

                    var tv_capcurent = findViewById<TextView>(R.id.tv_capcurent)
                    tv_capcurent.setText("" + cuurentcap + " mAh")
                    var tv_captotal = findViewById<TextView>(R.id.tv_captotal)
                    tv_captotal.setText("" + totalcap + " mAh")
                } catch (e: Exception) {
                }

                // check lanh may
                val delay = (nowtime.time - Pref.getLong("LASTTIME_COOLDOWN", 2L)) / 60000
                // The temperature extra is in tenths of a degree Celsius, so 312 becomes 31.2.
                val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) * 0.1
                // delay is the number of whole minutes since LASTTIME_COOLDOWN. Within 30 minutes
                // of that time, the shown temperature is lowered by PHONE_COOLER_RANDOM / 10
                // (integer division, so 57 takes off 5); after 30 minutes the raw reading is
                // shown.
                if (delay < 30) {
                    // SETTING_CF defaults to true, which selects Fahrenheit.
                    if (Pref.getBoolean("SETTING_CF", true)) {
                        var temperatureresult = temperature

                        // The offset is taken off after the conversion, so in this branch it
                        // counts in Fahrenheit degrees. Example: 31.2 °C gives 88.16, minus 5
                        // gives about 83.16, printed with Double's default toString.
                        temperatureresult = temperatureresult * 9 / 5 + 32 - Pref.getInt(
                            "PHONE_COOLER_RANDOM",
                            0
                        ) / 10
                        findViewById<TextView>(R.id.tvTemp)?.text = "" + temperatureresult
                        findViewById<TextView>(R.id.tvTempUnit)?.text = "°F"
                    } else {
                        var temperatureresult = temperature
                        // Here the same offset counts in Celsius degrees: 31.2 minus 5 gives about
                        // 26.2.
                        temperatureresult -=
                            Pref.getInt("PHONE_COOLER_RANDOM", 0) / 10
                        findViewById<TextView>(R.id.tvTemp)?.text = "" + temperatureresult
                        findViewById<TextView>(R.id.tvTempUnit)?.text = "℃"
                    }
                } else {
                    if (Pref.getBoolean("SETTING_CF", true)) {
                        // Plain conversion with no offset: 31.2 °C is shown as about 88.16.
                        val temperatureresult = temperature * 9 / 5 + 32
                        findViewById<TextView>(R.id.tvTemp)?.text = "" + temperatureresult
                        findViewById<TextView>(R.id.tvTempUnit)?.text = "°F"
                    } else {
                        findViewById<TextView>(R.id.tvTemp)?.text = "" + temperature
                        findViewById<TextView>(R.id.tvTempUnit)?.text = "℃"
                    }
                }
            }
        }
    }

    /**
     * Returns the name of the default Bluetooth adapter, or null when the device has no adapter,
     * since getDefaultAdapter returns null in that case.
     */
    fun getPhoneName(): String? {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter?.getName()
    }

    /**
     * Fills the phone name and Android version text; when getPhoneName returns null, the name view
     * shows empty text.
     */
    fun initBat() {
        val tv_phone_name = findViewById<TextView>(R.id.tv_phone_name)
        tv_phone_name.text = getPhoneName()

        val tv_sdk = findViewById<TextView>(R.id.tv_sdk)
        tv_sdk.text = "Android " + AndroidHelper.getAndroidVersion()
    }

    /**
     * Does nothing at all when IN_APP is true. Otherwise it shows a loaded interstitial and leaves
     * for MainActivity only after that ad closes, or goes to MainActivity at once if no ad has
     * loaded.
     */
    private fun showInterstitial() {
        // Show the ad if it's ready, otherwise go back to the main screen.
        if (!Pref.getBoolean("IN_APP", false)) {
            if (mInterstitialAd != null) {
                // The callback must be set before show so the dismiss and failure events are
                // delivered here.
                mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd = null
                        // Opens MainActivity through the com.utils.ext helper, then finishes this
                        // screen so back does not return to it.
                        startActivity(this@Deviceinfomation, MainActivity::class.java)
                        finish()
                    }

                    // A failed show drops the ad and goes on to MainActivity as a dismissal does.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null
                        startActivity(this@Deviceinfomation, MainActivity::class.java)
                        finish()
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }
                }
                if (mInterstitialAd != null) {
                    mInterstitialAd!!.show(this)
                }
            } else {
                // No interstitial loaded: navigate straight away.
                startActivity(this, MainActivity::class.java)
                finish()
            }
        }
    }

    /**
     * Requests one interstitial per onCreate with the unit id from R.string.id_inter, unless
     * IN_APP is true. The result only arrives later through the callback, so mInterstitialAd may
     * still be null when the user leaves quickly.
     */
    private fun initAds() {
        if (!Pref.getBoolean("IN_APP", false)) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(this,
                getString(R.string.id_inter),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // A failed load leaves mInterstitialAd null, so leaving the screen goes
                        // straight to MainActivity.
                        mInterstitialAd = null
                        mAdIsLoading = false
                        Log.i("onAdFailedToLoad", "$adError")
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd
                        mAdIsLoading = false
                    }
                })
        }
    }

    /**
     * Refreshes the CPU frequency rows and reposts itself with a one-second delay. Exceptions from
     * initCPU are caught before the repost, so a single failure does not stop the loop.
     */
    private val mRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                initCPU()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Chooses how many frequency rows to fill by a substring match on getCPUCores(), tried in the
     * order 2, 4, 8. A value containing more than one of these digits takes the first branch that
     * matches; with none of them, no row is changed. Called once from onCreate and every second
     * from mRunnable.
     */
    fun initCPU() {
        if (SoCHelper.getCPUCores().contains("2")) {
            var tvCPU1 = findViewById<TextView>(R.id.tvCPU1)
            if (tvCPU1 != null) {
                tvCPU1.setText("" + SoCHelper.getCurrentCPUFreq(0) + " MHz")
            }
            var tvCPU2 = findViewById<TextView>(R.id.tvCPU2)
            if (tvCPU2 != null) {
                tvCPU2.setText("" + SoCHelper.getCurrentCPUFreq(1) + " MHz")
            }
            // The unused rows are hidden again on every refresh; setting GONE repeatedly has no
            // further effect.
            findViewById<LinearLayout>(R.id.lnCPU3).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lnCPU4).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lnCPU5).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lnCPU6).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lnCPU7).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lnCPU8).setVisibility(View.GONE)
        } else if (SoCHelper.getCPUCores().contains("4")) {
            var tvCPU1 = findViewById<TextView>(R.id.tvCPU1)
            tvCPU1.setText("" + SoCHelper.getCurrentCPUFreq(0) + " MHz")

            var tvCPU2 = findViewById<TextView>(R.id.tvCPU2)
            tvCPU2.setText("" + SoCHelper.getCurrentCPUFreq(1) + " MHz")

            var tvCPU3 = findViewById<TextView>(R.id.tvCPU3)
            tvCPU3.setText("" + SoCHelper.getCurrentCPUFreq(2) + " MHz")

            var tvCPU4 = findViewById<TextView>(R.id.tvCPU4)
            tvCPU4.setText("" + SoCHelper.getCurrentCPUFreq(3) + " MHz")

            findViewById<LinearLayout>(R.id.lnCPU5).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lnCPU6).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lnCPU7).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lnCPU8).setVisibility(View.GONE)
        } else if (SoCHelper.getCPUCores().contains("8")) {
            var tvCPU1 = findViewById<TextView>(R.id.tvCPU1)
            tvCPU1.setText("" + SoCHelper.getCurrentCPUFreq(0) + " MHz")

            var tvCPU2 = findViewById<TextView>(R.id.tvCPU2)
            tvCPU2.setText("" + SoCHelper.getCurrentCPUFreq(1) + " MHz")

            var tvCPU3 = findViewById<TextView>(R.id.tvCPU3)
            tvCPU3.setText("" + SoCHelper.getCurrentCPUFreq(2) + " MHz")

            var tvCPU4 = findViewById<TextView>(R.id.tvCPU4)
            tvCPU4.setText("" + SoCHelper.getCurrentCPUFreq(3) + " MHz")

            var tvCPU5 = findViewById<TextView>(R.id.tvCPU5)
            tvCPU5.setText("" + SoCHelper.getCurrentCPUFreq(4) + " MHz")

            var tvCPU6 = findViewById<TextView>(R.id.tvCPU6)
            tvCPU6.setText("" + SoCHelper.getCurrentCPUFreq(5) + " MHz")

            var tvCPU7 = findViewById<TextView>(R.id.tvCPU7)
            tvCPU7.setText("" + SoCHelper.getCurrentCPUFreq(6) + " MHz")

            var tvCPU8 = findViewById<TextView>(R.id.tvCPU8)
            tvCPU8.setText("" + SoCHelper.getCurrentCPUFreq(7) + " MHz")
        }
    }

    /**
     * Each screen value comes as ready-made text from DisplayHelper, which receives this activity
     * as its context.
     */
    fun initScreen() {
        var tvScreenSize = findViewById<TextView>(R.id.tvScreenSize)
        tvScreenSize.setText(DisplayHelper.getScreenSize(this))

        var tvResolution = findViewById<TextView>(R.id.tvResolution)
        tvResolution.setText(DisplayHelper.getResolution(this))

        var tvDPI = findViewById<TextView>(R.id.tvDPI)
        tvDPI.setText(DisplayHelper.getDPI(this))

        var tvrefresh = findViewById<TextView>(R.id.tvRefreshValue)
        tvrefresh.setText(DisplayHelper.getRefreshValue(this))
    }

    /**
     * Fills the device section from DeviceHelper; some calls take this activity as their context
     * and others take no argument.
     */
    fun initDevice() {
        var tvDeviceModel = findViewById<TextView>(R.id.tvDeviceModel)
        tvDeviceModel.setText(DeviceHelper.getModel())


        var tvManufacturer = findViewById<TextView>(R.id.tvManufacturer)
        tvManufacturer.setText(DeviceHelper.getManufacturer())

        var tvCodename = findViewById<TextView>(R.id.tvCodename)
        tvCodename.setText(DeviceHelper.getCodename())

        var tvRam = findViewById<TextView>(R.id.tvram)
        tvRam.setText(DeviceHelper.getRAM(this))

        var tvsinternal = findViewById<TextView>(R.id.tvInternal_Storage)
        tvsinternal.setText(DeviceHelper.getInternalStorage())

        var tvNFC = findViewById<TextView>(R.id.tvNFC)
        tvNFC.setText(DeviceHelper.getIfNFCIsPresent(this))

        var tvexternal = findViewById<TextView>(R.id.tvExternalStorage)
        tvexternal.setText(DeviceHelper.getExternalStorage(this))

        var tvRootAccess = findViewById<TextView>(R.id.tvRootAccess)
        tvRootAccess.setText(DeviceHelper.getRootAccess(this))
    }

    /**
     * Build.VERSION.SECURITY_PATCH exists only from API 23, so the patch row is filled only on M
     * and later; the other rows are filled the same way in both branches.
     */
    fun initAndroidVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var tvSecurityPatch = findViewById<TextView>(R.id.tvSecurityPatch)
            tvSecurityPatch.setText(AndroidHelper.getSecurityPatch())

            var tvKernelVersion = findViewById<TextView>(R.id.tvKernelVersion)
            tvKernelVersion.setText(AndroidHelper.getTreble(applicationContext))

            var tvKernelArch = findViewById<TextView>(R.id.tvKernelArch)
            tvKernelArch.setText(AndroidHelper.getKernelArch())

            var tvSELinux = findViewById<TextView>(R.id.tvSELinux)
            tvSELinux.setText(AndroidHelper.getSELinuxStatus())

            var tvBuild = findViewById<TextView>(R.id.tvBuild)
            tvBuild.setText(AndroidHelper.getBuildID())

            var tvAndroidVersion = findViewById<TextView>(R.id.tvAndroidVersion)
            tvAndroidVersion.setText(AndroidHelper.getAndroidVersion())

            var tvAPILevel = findViewById<TextView>(R.id.tvAPILevel)
            tvAPILevel.setText(AndroidHelper.getAPILevel())
        } else {
            var tvKernelVersion = findViewById<TextView>(R.id.tvKernelVersion)
            tvKernelVersion.setText(AndroidHelper.getTreble(applicationContext))

            var tvKernelArch = findViewById<TextView>(R.id.tvKernelArch)
            tvKernelArch.setText(AndroidHelper.getKernelArch())

            var tvSELinux = findViewById<TextView>(R.id.tvSELinux)
            tvSELinux.setText(AndroidHelper.getSELinuxStatus())

            var tvBuild = findViewById<TextView>(R.id.tvBuild)
            tvBuild.setText(AndroidHelper.getBuildID())

            var tvAndroidVersion = findViewById<TextView>(R.id.tvAndroidVersion)
            tvAndroidVersion.setText(AndroidHelper.getAndroidVersion())

            var tvAPILevel = findViewById<TextView>(R.id.tvAPILevel)
            tvAPILevel.setText(AndroidHelper.getAPILevel())
        }
    }

    /**
     * Fills the chip section once from SoCHelper; frequencies per core are refreshed separately by
     * initCPU, and the governor shown is the one for core 0.
     */
    fun initSOC() {
        var tvCPUModel = findViewById<TextView>(R.id.tvCPUModel)
        tvCPUModel.setText(SoCHelper.getCPUModel());

        var tvLeghtOfBit = findViewById<TextView>(R.id.tvLenghtOfBit)
        tvLeghtOfBit.setText(SoCHelper.getIfIs64bit());

        var tvCPUCores = findViewById<TextView>(R.id.tvCPUCores)
        tvCPUCores.setText(SoCHelper.getCPUCores());

        var tvFreq = findViewById<TextView>(R.id.tvCPUFreq)
        tvFreq.setText(SoCHelper.getCPUFreq());

        var tvGovernor = findViewById<TextView>(R.id.tvCPUGovernor)
        tvGovernor.setText(SoCHelper.getCPUGovernor(0));

        var tvBogoMIPS = findViewById<TextView>(R.id.tvBogoMIPS)
        tvBogoMIPS.setText(SoCHelper.getBogoMIPS());

        var tvOpenGLVersion = findViewById<TextView>(R.id.tvOpenGLVersion)
        tvOpenGLVersion.setText(SoCHelper.getOpenGLVersion(this));
    }

    /**
     * When no interstitial is loaded, showInterstitial has already started MainActivity and
     * finished this screen (unless IN_APP is true), and the default back handling still runs after
     * it.
     */
    override fun onBackPressed() {
        showInterstitial()
        // A shown ad opens MainActivity when it is dismissed.
        if (mInterstitialAd == null) super.onBackPressed()
    }

    /**
     * Asks for a fresh native ad every time the screen comes back to the front; the previous ad is
     * destroyed only when the new one arrives.
     */
    override fun onResume() {
        super.onResume()
        refreshAd()
    }

    override fun onDestroy() {
        // Stop the periodic CPU refresh and the battery updates once the screen is gone.
        mHandler.removeCallbacks(mRunnable)
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, as happens if onCreate failed before its last line.
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
        // Releases the native ad that refreshAd is currently showing.
        if (nativeAd != null) {
            nativeAd!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Renderer callbacks run on the GL thread, so the visibility change is posted to the UI
     * thread.
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        runOnUiThread(object : Runnable {
            override fun run() {
                glSurfaceView!!.visibility = View.GONE
            }
        })
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        TODO("Not yet implemented")
    }

    override fun onDrawFrame(gl: GL10) {
        TODO("Not yet implemented")
    }

    /**
     * The action-bar up button goes through the same ad-then-MainActivity path as back and reports
     * the event as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                showInterstitial()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Connects each asset view in the inflated layout to the NativeAdView, fills the assets the ad
     * carries, and hides the ones it lacks, then hands the ad to the view.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById<View>(R.id.ad_media) as MediaView

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.mediaContent = nativeAd.mediaContent

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        // The icon uses GONE, which frees its space; the other missing assets use INVISIBLE, which
        // keeps the layout in place.
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        val vc = nativeAd.mediaContent!!.videoController

        // Video lifecycle callbacks are attached only when the media actually holds video.
        if (vc.hasVideoContent()) {
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    super.onVideoEnd()
                }
            }
        }
    }

    var nativeAd: NativeAd? = null
    /**
     * Builds a new AdLoader on each call and puts the loaded native ad into R.id.frm_ads in place
     * of whatever was there before.
     */
    private fun refreshAd() {
        var adLoader: AdLoader? = null
        val builder = AdLoader.Builder(this, getString(R.string.id_admob_Native))
        builder.forNativeAd { unifiedNativeAd ->
            // OnNativeAdLoadedListener implementation.
            // If this callback occurs after the activity is destroyed, you must call
            // destroy and return or you may get a memory leak.
            var activityDestroyed = false
            // isDestroyed only exists from API 17, so on older versions the check relies on
            // isFinishing and isChangingConfigurations alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activityDestroyed = isDestroyed
            }
            // An ad that arrives after the screen is gone or being recreated is destroyed at once
            // instead of being attached.
            if (activityDestroyed || isFinishing || isChangingConfigurations) {
                unifiedNativeAd.destroy()
                return@forNativeAd
            }
            // You must call destroy on old ads when you are done with them,
            // otherwise you will have a memory leak.
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
            // Keeps the new ad so onDestroy and the next load can destroy it.
            nativeAd = unifiedNativeAd
            val frame_ads = findViewById<FrameLayout>(R.id.frm_ads)
            // Inflated without a parent; it is attached to the frame just below.
            val adView = layoutInflater
                .inflate(R.layout.nativeads, null) as NativeAdView
            populateNativeAdView(unifiedNativeAd, adView)
            // Clears the old ad view first so the frame holds only one ad at a time.
            frame_ads.removeAllViews()
            frame_ads.addView(adView)
        }
        // Video ads in this slot start muted.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
        builder.withNativeAdOptions(adOptions)
        adLoader = builder.withAdListener(object : AdListener() {
            // Load failures are ignored, so the frame keeps any earlier ad or stays empty.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
