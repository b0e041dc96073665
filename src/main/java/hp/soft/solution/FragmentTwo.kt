/*
 * A screen fragment that turns its rows and icons into navigation to battery, device-info, compass
 * and settings screens, and keeps battery readouts current from system broadcasts. onCreateView
 * inflates the layout, wires the click listeners and registers mPlugInReceiver; onDestroyView
 * unregisters it, so the receiver is tied to the view's lifetime. Each battery-changed broadcast
 * refills the technology, voltage, temperature and remaining-capacity text views. It reads the
 * unit choice, cooldown time and temperature offset from Pref, which onCreateView initialises
 * before anything else. Most taps finish the host activity after launching their target.
 */
package hp.soft.solution

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.utils.ext.startActivity

import hp.soft.solution.cachejunk.ActivityCharge
import hp.soft.solution.cachejunk.BatteryMode
import hp.soft.solution.cachejunk.SettingApp
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.compasss.ActivityCompass
import hp.soft.solution.deviceinfos.Deviceinfomation

import java.text.DecimalFormat
import java.util.Date

class FragmentTwo : Fragment() {
    /**
     * Request code sent with the overlay-permission settings launch from both the battery-mode row
     * and the setting-app row.
     */
    private var ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 300
    /**
     * Charge percent from the latest battery broadcast, 0 until the first one arrives; it is
     * multiplied by the design capacity to fill tv_capacity.
     */
    var mCurrentPower = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Pref has to be ready before the receiver reads the cooldown time, unit choice and offset
        // from it.
        Pref.init(activity)
        val view = inflater.inflate(R.layout.fragment_two, container, false)
        val lnBatteryUsage = view.findViewById<LinearLayout?>(R.id.lnBatteryUsage)
        lnBatteryUsage?.run {
            findViewById<LinearLayout?>(R.id.llBatteryState)?.run {
                setOnClickListener {
                    val intent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
                    // When no activity handles the power-usage summary, resolveActivity returns
                    // null and the app's own ActivityCharge opens instead, so startActivity does
                    // not throw.
                    if (activity?.packageManager?.resolveActivity(intent, 0) != null) {
                        activity?.startActivity(intent)
                    } else {
                        activity?.let { startActivity(it, ActivityCharge::class.java) }
                    }
                }
            }
        }
        val lnBatteryMode = view.findViewById<LinearLayout?>(R.id.lnBatteryMode)
        lnBatteryMode?.run {
            findViewById<LinearLayout?>(R.id.llBattery)?.run {
                setOnClickListener {
                    // Above Android 9 (API 29 and up) the overlay permission is checked first;
                    // without it the system settings page for this package opens and BatteryMode
                    // is not launched on that tap.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        if (!Settings.canDrawOverlays(this@FragmentTwo.context)) {
                            try {
                                val intent =
                                    Intent(
                                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:${requireActivity().packageName}")
                                    )
                                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)
                            } catch (e: Exception) {
                                startActivity(this@FragmentTwo, BatteryMode::class.java)
                                activity?.finish()
                            }
                        } else {
                            startActivity(this@FragmentTwo, BatteryMode::class.java)
                            activity?.finish()
                        }
                    } else {
                        startActivity(this@FragmentTwo, BatteryMode::class.java)
                        activity?.finish()
                    }
                }
            }
        }
        // All six info rows, lnInfo through lnInfo5, open Deviceinfomation and finish the host
        // activity.
        val lnInfo5 = view.findViewById<LinearLayout>(R.id.lnInfo5)
        lnInfo5?.setOnClickListener {
            startActivity(this, Deviceinfomation::class.java)
            activity?.finish()
        }
        val lnInfo4 = view.findViewById<LinearLayout>(R.id.lnInfo4)
        lnInfo4?.setOnClickListener {
            startActivity(this, Deviceinfomation::class.java)
            activity?.finish()
        }
        val lnInfo3 = view.findViewById<LinearLayout>(R.id.lnInfo3)
        lnInfo3?.setOnClickListener {
            startActivity(this, Deviceinfomation::class.java)
            activity?.finish()
        }
        val lnInfo2 = view.findViewById<LinearLayout>(R.id.lnInfo2)
        lnInfo2?.setOnClickListener {
            startActivity(this, Deviceinfomation::class.java)
            activity?.finish()
        }
        val lnInfo1 = view.findViewById<LinearLayout>(R.id.lnInfo1)
        lnInfo1?.setOnClickListener {
            startActivity(this, Deviceinfomation::class.java)
            activity?.finish()
        }
        val lnInfo = view.findViewById<LinearLayout>(R.id.lnInfo)
        lnInfo?.setOnClickListener {
            startActivity(this, Deviceinfomation::class.java)
            activity?.finish()
        }
        val imgCompass = view.findViewById<ImageView>(R.id.imgCompass)
        imgCompass?.run {
            // View.findViewById also matches the view's own id, so this lookup returns the same
            // imgCompass ImageView.
            findViewById<ImageView>(R.id.imgCompass)?.run {
                setOnClickListener {
                    startActivity(this@FragmentTwo, ActivityCompass::class.java)
                    activity?.finish()
                }
            }
        }
        val lnSettingApp = view.findViewById<LinearLayout?>(R.id.lnSettingApp)
        lnSettingApp?.run {
            findViewById<LinearLayout?>(R.id.llSettingApp)?.run {
                setOnClickListener {
                    // Same overlay-permission gate as the battery-mode row, leading to SettingApp.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        if (!Settings.canDrawOverlays(this@FragmentTwo.context)) {
                            try {
                                val intent =
                                    Intent(
                                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:${requireActivity().packageName}")
                                    )
                                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)
                            } catch (e: Exception) {
                                startActivity(this@FragmentTwo, SettingApp::class.java)
                                activity?.finish()
                            }
                        } else {
                            startActivity(this@FragmentTwo, SettingApp::class.java)
                            activity?.finish()
                        }
                    } else {
                        startActivity(this@FragmentTwo, SettingApp::class.java)
                        activity?.finish()
                    }
                }
            }
        }
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the fields fill without waiting for a change. Unregistered in onDestroyView.
        activity?.registerReceiver(mPlugInReceiver, getIntentFilter())
        return view
    }

    /**
     * Gets the three actions from getIntentFilter; only battery-changed updates the screen, and
     * the plug and unplug events are accepted and do nothing.
     */
    private val mPlugInReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_POWER_CONNECTED -> {
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                }
                Intent.ACTION_BATTERY_CHANGED -> {
                    // The defaults of 0 for level and 100 for scale keep the percent calculation
                    // below from dividing by zero when the extras are missing.
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    val decimalFormat = DecimalFormat("0.0")
                    val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
                    requireView().findViewById<TextView>(R.id.tv_technology)?.setText(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY))
                    // EXTRA_VOLTAGE is in millivolts, so 4123 becomes 4.123 and is formatted as
                    // "4.1Vol".
                    requireView().findViewById<TextView>(R.id.tvVol)?.setText("${decimalFormat.format(voltage * 0.001)}" + "Vol")
                    // Integer percent: level 45 of scale 100 gives 45, and level 1 of scale 3
                    // gives 33.
                    mCurrentPower = level * 100 / scale
                    // Whole minutes since the stored cooldown time; with nothing stored, the
                    // default of 2 ms makes this very large, so the normal branch is taken.
                    val minutesSinceCoolDown =
                        ((Date().time - Pref.getLong("LASTTIME_COOLDOWN", 2L)) / (1000 * 60))
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5.
                    var temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) * 0.1
                        // Within 30 minutes of a cooldown, the shown temperature is lowered by
                        // PHONE_COOLER_RANDOM/10 in integer division, so a stored 25 subtracts 2;
                        // in °F, 31.5*9/5+32 = 88.7 becomes 86.7.
                        if (minutesSinceCoolDown < 30) {
                            if (Pref.getBoolean("SETTING_CF", true)) {
                                temperature = (temperature * 9 / 5 + 32 - Pref.getInt("PHONE_COOLER_RANDOM", 0) / 10)
                                requireView().findViewById<TextView>(R.id.tvTemp)?.setText("$temperature")
                                requireView().findViewById<TextView>(R.id.tvTempUnit)?.setText("°F")
                            } else {
                                temperature -= Pref.getInt("PHONE_COOLER_RANDOM", 0) / 10
                                requireView().findViewById<TextView>(R.id.tvTemp)?.setText("$temperature")
                                requireView().findViewById<TextView>(R.id.tvTempUnit)?.setText("℃")
                            }
                        } else {
                            // SETTING_CF defaults to true, so Fahrenheit is shown unless the
                            // setting has been turned off.
                            if (Pref.getBoolean("SETTING_CF", true)) {
                                temperature = (temperature * 9 / 5) + 32
                                requireView().findViewById<TextView>(R.id.tvTemp)?.setText("$temperature")
                                requireView().findViewById<TextView>(R.id.tvTempUnit)?.setText("°F")
                            } else {
                                requireView().findViewById<TextView>(R.id.tvTemp)?.setText("$temperature")
                                requireView().findViewById<TextView>(R.id.tvTempUnit)?.setText("℃")
                            }
                        }
                    try {
                        // Remaining charge in the power profile's units: 45% of 4000.0 gives
                        // 1800.0. getBatteryCapacity catches its own failures and returns 0.0, so
                        // a reflection failure shows 0.0 here rather than N/A.
                        requireView().findViewById<TextView>(R.id.tv_capacity)?.setText("${mCurrentPower * getBatteryCapacity(activity) / 100}")
                    } catch (e: Exception) {
                        requireView().findViewById<TextView>(R.id.tv_capacity)?.setText("N/A")
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Reads the design capacity by reflection on the platform's internal PowerProfile class, built
     * with the given context; any exception, such as the class or method being unavailable, is
     * printed and 0.0 is returned.
     */
    fun getBatteryCapacity(context: Context?): Double {
        var mBatteryCapacity: Double = 0.0
        try {
            val powerProfile =
                Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context::class.java)
                    .newInstance(context)
            mBatteryCapacity = Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity")
                .invoke(powerProfile) as Double
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mBatteryCapacity
    }

    /**
     * Filter for plug, unplug and battery-level broadcasts, used only to register mPlugInReceiver.
     */
    private fun getIntentFilter(): IntentFilter {
        val iFilter = IntentFilter()
        iFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        return iFilter
    }

    override fun onStart() {
        super.onStart()
    }
    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        // Unregistered before super.onDestroyView, so no later broadcast reaches requireView once
        // the view is gone; registration must stay paired, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        activity?.unregisterReceiver(mPlugInReceiver)
        super.onDestroyView()
    }

}
