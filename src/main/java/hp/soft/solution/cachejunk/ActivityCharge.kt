/*
 * Shows a battery charging screen that tracks the charge level and plug source from battery
 * broadcasts, and offers a one-tap routine that sets brightness to zero, shortens the screen
 * timeout, silences the ringer and turns Wi-Fi off. A BroadcastReceiver registered between onStart
 * and onStop reads each ACTION_BATTERY_CHANGED intent, stores the percentage in mCurrentPower and
 * updates the progress bar. It then drives the plug-source icons and the remaining-time estimate.
 * The estimate scales a stored full-charge duration by the missing percentage, splits it into
 * hours and minutes and saves them in Pref so they can be shown again later. Tapping the close
 * image checks Do Not Disturb access on newer Android versions, shows a progress view for four
 * seconds, then runs the routine and stores a timestamp.
 */
package hp.soft.solution.cachejunk

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.utils.ext.startActivity
import hp.soft.solution.MainActivity
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Constant
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.hieuung.BrightnessTools
import java.util.Date

/**
 * The layout must contain the banner container and both LinearLayouts used by the click handler,
 * because those lookups dereference the result directly; the other view lookups use ?. and are
 * skipped when the id is absent.
 */
class ActivityCharge : AppCompatActivity() {

    /**
     * Last battery percentage computed by the receiver, 0 until the first ACTION_BATTERY_CHANGED
     * arrives; setStatussac reads it to pick the remaining-time estimate.
     */
    var mCurrentPower = 0

    private var wifiManager: WifiManager? = null
    var audiomanager: AudioManager? = null
    var imgClose: ImageView? = null
    private var adView: AdView? = null
    var mHandler: Handler = Handler()
    /**
     * Request code passed with both launches of the notification policy access settings screen.
     */
    private var ON_DO_NOT_DISTURB_CALLBACK_CODE = 500


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge)
        // Pref is initialized before initAds and the click handler read or write stored values.
        Pref.init(this)

        initAds()


        // Both services come from the application context and are kept for later use by sacnhanh
        // to change the ringer mode and Wi-Fi state.
        audiomanager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The timestamp is taken once when the activity is created, and the delayed click tasks
        // later save this same value under OPTIMIZE_CHARGE rather than the moment of the tap.
        var time = Date().time
        var kq = (time - Pref.getLong("OPTIMIZE_CHARGE", 2)) / (20000 * 3)


        imgClose = findViewById(R.id.imgClose)
        // Each tap either asks for Do Not Disturb access or runs the hide, wait four seconds,
        // optimize and restore sequence; repeated taps post further delayed tasks, each of which
        // runs the routine again.
        imgClose?.setOnClickListener(object : View.OnClickListener {

            @SuppressLint("WrongConstant")
            override fun onClick(v: View?) {
                var notificationManager: NotificationManager? =
                    applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Only API levels above M (24 and up) go through the access check; M itself and
                // older versions take the direct path in the outer else branch.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // Do Not Disturb access is needed to change the ringer mode
                    if (notificationManager?.isNotificationPolicyAccessGranted == false) {
                        // The dialog is built on the activity instead of applicationContext
                        // because an AlertDialog needs an activity context for its window and
                        // theme.
                        var builder = AlertDialog.Builder(this@ActivityCharge)
                        builder.setTitle(applicationContext.getString(R.string.permission_needed))
                        builder.setMessage(applicationContext.getString(R.string.quyensacpin))
                        // Yes opens the system screen for notification policy access; No only
                        // dismisses. Nothing is optimized on this tap in either case.
                        builder.setPositiveButton(android.R.string.yes, { dialog, which ->
                            var intent =
                                Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                            // This class does not override onActivityResult, so returning from
                            // settings does not start the routine; the user has to tap the close
                            // image again after granting access.
                            startActivityForResult(intent, ON_DO_NOT_DISTURB_CALLBACK_CODE)
                        })
                        builder.setNegativeButton(android.R.string.no, { dialogInterface, i -> })
                        builder.show()
                    } else
                        if (notificationManager?.isNotificationPolicyAccessGranted == true) {

                            // With access granted, the battery-time block is hidden and the
                            // progress block shown until the delayed task swaps them back.
                            var ln_batterytime = findViewById<LinearLayout>(R.id.ln_batterytime)
                            ln_batterytime.visibility = View.GONE
                            var ln_progress = findViewById<LinearLayout>(R.id.lnProgress)
                            ln_progress.visibility = View.VISIBLE

                            // After four seconds on the main thread the routine runs, the onCreate
                            // timestamp is stored, and the views are looked up again before being
                            // toggled back.
                            Handler().postDelayed({
                                sacnhanh()
                                Pref.putLong("OPTIMIZE_CHARGE", time)
                                var ln_batterytime = findViewById<LinearLayout>(R.id.ln_batterytime)
                                ln_batterytime.visibility = View.VISIBLE
                                var ln_progress = findViewById<LinearLayout>(R.id.lnProgress)
                                ln_progress.visibility = View.GONE
                            }, 4000L)
                        } else {
                            val intent =
                                Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                            startActivityForResult(intent, ON_DO_NOT_DISTURB_CALLBACK_CODE)
                        }
                } else {
                    // Versions up to M need no policy access, so the same hide, wait, optimize and
                    // restore sequence runs directly.
                    var ln_batterytime = findViewById<LinearLayout>(R.id.ln_batterytime)
                    ln_batterytime.visibility = View.GONE
                    var ln_progress = findViewById<LinearLayout>(R.id.lnProgress)
                    ln_progress.visibility = View.VISIBLE

                    Handler().postDelayed({
                        sacnhanh()
                        Pref.putLong("OPTIMIZE_CHARGE", time)
                        var ln_batterytime = findViewById<LinearLayout>(R.id.ln_batterytime)
                        ln_batterytime.visibility = View.VISIBLE
                        var ln_progress = findViewById<LinearLayout>(R.id.lnProgress)
                        ln_progress.visibility = View.GONE
                    }, 4000L)
                }
            }
        })
    }


    /**
     * Each setting sits in its own try block, so one rejected change, such as writing system
     * settings without permission, does not stop the rest. Failures are dropped without any
     * message to the user.
     */
    fun sacnhanh() {
        try {
            var brightness = 0
            // Automatic brightness is stopped first, then the value 0 is passed to setBrightness
            // and saved through the content resolver.
            BrightnessTools.stopAutoBrightness(this@ActivityCharge)
            BrightnessTools.setBrightness(this@ActivityCharge, brightness)
            BrightnessTools.saveBrightness(contentResolver, brightness)

        } catch (e: Exception) {
        }
        try {
            // SCREEN_OFF_TIMEOUT is in milliseconds, so 10000 turns the screen off after 10
            // seconds of inactivity.
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 10000)
        } catch (e: Exception) {
        }
        try {
            // audiomanager and wifiManager are nullable; if either was never set, ?. skips the
            // assignment without reaching the catch.
            audiomanager?.ringerMode = AudioManager.RINGER_MODE_SILENT
        } catch (e: Exception) {
        }

        try {
            wifiManager?.isWifiEnabled = false
        } catch (e: Exception) {
        }
    }



    /**
     * The receiver is registered here and removed in onStop, so battery updates only reach the
     * views while the activity is started. ACTION_BATTERY_CHANGED is sticky, so the current state
     * is delivered right after registering and the screen fills in without waiting for a change.
     */
    override fun onStart() {
        super.onStart()
        registerReceiver(mPlugInReceiver, getIntentFilter())
    }

    /**
     * Creates a 90dp-high banner, adds it to banner_container and starts loading it.
     */
    fun initAds() {
        adView = AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90)
        val adContainer = findViewById<View>(R.id.banner_container) as LinearLayout
        adContainer.addView(adView)
        adView?.loadAd()
        // The IN_APP flag only hides the container; the banner has already been created, added and
        // asked to load at this point.
        if (Pref.getBoolean("IN_APP",
            false) && adContainer != null) {
            adContainer.visibility = View.GONE
        }
    }

    /**
     * Only ACTION_BATTERY_CHANGED updates the screen; the other two registered actions reach empty
     * branches.
     */
    private val mPlugInReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            when (intent?.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    // Missing extras fall back to level 0, scale 100, plugged 0 and status 0, so
                    // an intent without data shows 0 percent and the unplugged icon state.
                    var level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    var scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    val plugged: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    // volt is read but not passed on to any view or method.
                    var volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                    var status: Int = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)

                    // Integer math: level 45 with scale 100 gives 45, level 9 with scale 10 gives
                    // 90, and level 1 with scale 3 truncates to 33.
                    mCurrentPower = level * 100 / scale
                    findViewById<ProgressBar>(R.id.crProgress_Power)?.progress = mCurrentPower
                    findViewById<TextView>(R.id.tvPercentPower)?.text = mCurrentPower.toString()
                    // The percentage is stored before these calls because setStatussac reads
                    // mCurrentPower when it recomputes the estimate.
                    setStatus(plugged)
                    setStatussac(status)
                }
                // Connect and disconnect events carry no level data, so they leave the views
                // unchanged.
                Intent.ACTION_POWER_CONNECTED -> {
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                }
                else -> {
                }
            }
        }
    }


    /**
     * Must stay paired with registerReceiver in onStart, since unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver(mPlugInReceiver)
    }

    /**
     * Only a charging status touches the time fields; discharging, full or unknown status leave
     * whatever was last shown. When Constant.checkdevice() returns true, a fresh estimate is
     * computed from mCurrentPower. Otherwise the last saved hours and minutes are shown,
     * defaulting to 2 and 30.
     */
    fun setStatussac(status: Int) {
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (Constant.checkdevice()) {
                capnhatgiosacpin(mCurrentPower)
            } else {
                var gioSac = Pref.getInt("GIOSACs", 2)
                // Hours are padded to two digits, so 2 shows as 02 and 12 as 12; minutes are shown
                // unpadded.
                if (gioSac < 10) {
                    findViewById<TextView>(R.id.tvHour)?.text = "0$gioSac"
                } else {
                    findViewById<TextView>(R.id.tvHour)?.text = "$gioSac"
                }
                findViewById<TextView>(R.id.tvMinute)?.text =
                    "" + Pref.getInt("PHUTSACs", 30)
            }
        }
    }

    /**
     * Opens MainActivity through the startActivity extension and finishes this screen, so back
     * always lands on the main screen.
     */
    override fun onBackPressed() {
        startActivity(MainActivity::class.java)
        finish()
        super.onBackPressed()
    }

    /**
     * Each branch makes one of the four "on" icons (AC, USB, wireless, using) visible and hides
     * its "off" twin, while the other three pairs show "off". Any value other than AC, USB or
     * wireless, including 0 when unplugged, counts as using.
     */
    fun setStatus(plugged: Int) {
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            findViewById<ImageView>(R.id.img_StatusUSB_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_StatusUSB_off)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.img_StatusAC_on)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_StatusAC_off)?.visibility = View.GONE

            findViewById<ImageView>(R.id.imgStatusUsing_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.imgStatusUsing_off)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.img_StatusWiteless_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_StatusWiteless_off)?.visibility = View.VISIBLE
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            findViewById<ImageView>(R.id.img_StatusUSB_on)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_StatusUSB_off)?.visibility = View.GONE

            findViewById<ImageView>(R.id.img_StatusAC_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_StatusAC_off)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.imgStatusUsing_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.imgStatusUsing_off)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.img_StatusWiteless_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_StatusWiteless_off)?.visibility = View.VISIBLE
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            findViewById<ImageView>(R.id.img_StatusUSB_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_StatusUSB_off)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.img_StatusAC_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_StatusAC_off)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.imgStatusUsing_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.imgStatusUsing_off)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.img_StatusWiteless_on)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_StatusWiteless_off)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.img_StatusUSB_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_StatusUSB_off)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.img_StatusAC_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_StatusAC_off)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.imgStatusUsing_on)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgStatusUsing_off)?.visibility = View.GONE

            findViewById<ImageView>(R.id.img_StatusWiteless_on)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_StatusWiteless_off)?.visibility = View.VISIBLE
        }
    }

    // Shows the remaining charge time (given in seconds); out-of-range values fall back to 3h20m
    fun tinhgiosac(tongthoigion: Int) {
        // Worked case: 5356 seconds gives gio 1 and phut (5356 % 3600) / 60 = 1756 / 60 = 29,
        // shown as 01 and 29. Anything from 14400 seconds up yields gio 4 or more and takes the
        // fallback.
        var gio = tongthoigion / 3600
        val phut = (tongthoigion % 3600) / 60
        if ((gio < 0) || (3 < gio)) {
            // Both branches save the values they display under GIOSACs and PHUTSACs, which
            // setStatussac shows again when it does not compute a fresh estimate.
            Pref.putInt("GIOSACs", 3)
            Pref.putInt("PHUTSACs", 20)
            findViewById<TextView>(R.id.tvHour)?.text = "03"
            findViewById<TextView>(R.id.tvMinute)?.text = "20"
        } else {
            Pref.putInt("GIOSACs", gio)
            Pref.putInt("PHUTSACs", phut)

            // gio is between 0 and 3 here, so a single leading zero always produces two digits.
            findViewById<TextView>(R.id.tvHour)?.text = "0$gio"
            findViewById<TextView>(R.id.tvMinute)?.text = "$phut"
        }
    }


    // Remaining time is the stored full charge time scaled by the missing battery percentage
    fun capnhatgiosacpin(phantrampin: Int) {

        // TONG_GIO_SAC defaults to 8928 seconds, and the multiplication happens before the
        // division so truncation happens once. At 40 percent, 8928 * 60 / 100 = 5356, shown as 01
        // and 29. At 0 percent the full 8928 gives 02 and 28. A percentage outside 0 to 100
        // matches no branch and leaves the display and saved values unchanged.
        when (phantrampin) {
            0 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928))
            1 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 99 / 100)
            2 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 98 / 100)
            3 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 97 / 100)
            4 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 96 / 100)
            5 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 95 / 100)
            6 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 94 / 100)
            7 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 93 / 100)
            8 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 92 / 100)
            9 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 91 / 100)
            10 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 90 / 100)
            11 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 89 / 100)
            12 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 88 / 100)
            13 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 87 / 100)
            14 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 86 / 100)
            15 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 85 / 100)
            16 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 84 / 100)
            17 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 83 / 100)
            18 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 82 / 100)
            19 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) *81 / 100)
            20 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 80 / 100)
            21 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 79 / 100)
            22 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 78 / 100)
            23 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 77 / 100)
            24 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 76 / 100)
            25 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 75 / 100)
            26 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 74 / 100)
            27 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 73 / 100)
            28 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 72 / 100)
            29 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 71 / 100)
            30 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 70 / 100)
            31 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 69 / 100)
            32 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 68 / 100)
            33 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 67 / 100)
            34 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 66 / 100)
            35 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 65 / 100)
            36 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 64 / 100)
            37 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 63 / 100)
            38 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 62 / 100)
            39 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 61 / 100)
            40 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 60 / 100)
            41 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 59 / 100)
            42 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 58 / 100)
            43 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 57 / 100)
            44 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 56 / 100)
            45 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 55 / 100)
            46 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 54 / 100)
            47 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 53 / 100)
            48 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 52 / 100)
            49 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 51 / 100)
            // At half charge the result is half the stored total: 8928 * 50 / 100 = 4464 seconds,
            // shown as 01 and 14.
            50 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 50 / 100)
            51 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 49 / 100)
            52 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 48 / 100)
            53 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 47 / 100)
            54 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 46 / 100)
            55 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 45 / 100)
            56 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 44 / 100)
            57 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 43 / 100)
            58 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 42 / 100)
            59 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 41 / 100)
            60 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 40 / 100)
            61 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 39 / 100)
            62 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 38 / 100)
            63 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 37 / 100)
            64 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 36 / 100)
            65 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 35 / 100)
            66 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 34 / 100)
            67 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 33 / 100)
            68 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 32 / 100)
            69 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 31 / 100)
            70 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 30 / 100)
            71 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 29 / 100)
            72 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 28 / 100)
            73 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 27 / 100)
            74 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 26 / 100)
            75 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 25 / 100)
            76 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 24 / 100)
            77 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 23 / 100)
            78 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 22 / 100)
            79 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 21 / 100)
            80 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 20 / 100)
            81 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 19 / 100)
            82 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 18 / 100)
            83 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 17 / 100)
            84 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 16 / 100)
            85 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 15 / 100)
            86 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 14 / 100)
            87 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 13 / 100)
            88 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 12 / 100)
            89 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 11 / 100)
            90 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 10 / 100)
            91 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 9 / 100)
            92 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 8 / 100)
            93 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 7 / 100)
            94 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 6 / 100)
            95 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 5 / 100)
            96 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 4 / 100)
            97 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 3 / 100)
            98 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 2 / 100)
            // 8928 * 1 / 100 = 89 seconds, which becomes 0 hours and 1 minute, shown as 00 and 1.
            99 -> tinhgiosac((Pref.getInt("TONG_GIO_SAC", 8928)) * 1 / 100)
            // A full battery skips the stored total and passes 0, which displays 00 and 0 and
            // saves zero hours and minutes.
            100 -> tinhgiosac(0)
        }
    }


    /**
     * Builds a new filter on each call, listing the three actions the receiver switches on.
     */
    private fun getIntentFilter(): IntentFilter {
        val sIntentFilter = IntentFilter()
        sIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        sIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        sIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        return sIntentFilter
    }

}
