/*
 * Shows a battery dashboard in which one of two receivers handles each ACTION_BATTERY_CHANGED
 * broadcast, updating the percentage, a progress bar, the temperature and RAM use, and choosing
 * which remaining-time figure to show. Constant.checkdevice() picks the receiver, with the same
 * test in onCreateView to register it and in onDestroyView to remove it. Only
 * mPlugInReceivernoService measures rates: it times two one-point drops (saved as TONGGIOSDs) or
 * two one-point rises (saved as TONG_GIO_SAC), and tinhgiosudung, capnhatgiosacpin and tinhgiosac
 * turn those rates and the current percent into hours and minutes saved in Pref. mPlugInReceiver
 * only reads those saved hours and minutes back through setStatus. The four tiles open a full tool
 * screen or its finish screen depending on minutes since a saved run time, and the battery tile
 * uses check_sac, which the status methods set, to choose between the charge screen and device
 * information.
 */
package hp.soft.solution

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.daasuu.cat.CountAnimationTextView
import com.utils.ext.startActivity

import hp.soft.solution.cachejunk.ActivityCharge
import hp.soft.solution.cachejunk.PhoneCoolerFinishActivityFAN
import hp.soft.solution.cachejunk.constans.Constant
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.killcache.booster.CleanCacheEffect
import hp.soft.solution.cachejunk.killcache.booster.MemoryBoosterActivity
import hp.soft.solution.cachejunk.killcache.booster.MemoryBoosterFinishFAN
import hp.soft.solution.cachejunk.killcache.booster.PhoneCooler
import hp.soft.solution.cachejunk.killcache.utils.StorageSpaceUtils
import hp.soft.solution.cachejunk.ui.JunkCleanerActivity
import hp.soft.solution.cachejunk.ui.JunkcleanFinish
import hp.soft.solution.deviceinfos.Deviceinfomation

import java.text.DecimalFormat
import java.util.Date
import java.util.Random

/**
 * Receivers and mHandler posts run on the main thread, so the counter fields below change there;
 * the progress worker threads only read mCurrentPower and the shared jumpTime.
 */
class FragmentOne : Fragment() {

    /**
     * Battery percent as level * 100 / scale, e.g. level 45 of scale 100 gives 45. Both receivers
     * write it, and the progress threads, setStatusnoService and tinhgiosudung read it.
     */
    var mCurrentPower: Int = 0
    /**
     * These three are refreshed on every battery broadcast from StorageSpaceUtils;
     * Ram_getAvailForBoost adds Pref TOTAL_RAM_CLEAN, scaled by 1024 * 1024, to the available
     * figure.
     */
    var Ram_getTotalMemory: Long = 0
    var Ram_getAvailMemory: Long = 0
    var Ram_getAvailForBoost: Long = 0
    /**
     * Used share of RAM in percent, e.g. total 4000 and available 1000 give (4000 - 1000) / 4000 *
     * 100 = 75.0.
     */
    var percentRam = 0.0

    /**
     * Set and filled by Glide in onCreateView; the !! there needs the layout to contain
     * R.id.imgPin.
     */
    var imgPin : ImageView? = null

    /**
     * Handler() binds to the looper of the thread that creates the fragment, normally the main
     * thread, so progress updates and the delayed resets run there.
     */
    var mHandler: Handler = Handler()
    internal var r = Random()

    var scale = 0
    /**
     * Counts broadcasts whose percent sits exactly one below the baseline pinlv1; only its first
     * hit records time1.
     */
    var dem1 = 0
    /**
     * Counts broadcasts one below pinlv3; only its first hit ends the drain measurement.
     */
    var dem2 = 0
    @JvmField
    var dem = -1
    /**
     * pinlv1 is the baseline percent, pinlv2 the current one, pinlv3 the percent at the first drop
     * and pinlv4 the current one again for the second test.
     */
    var pinlv1 = 0
    var pinlv2 = 0
    var pinlv3 = 0
    var pinlv4 = 0

    /**
     * Epoch seconds of the first and second one-point drops, also saved as Pref time1 and time2.
     */
    var time1 = 0L
    var time2 = 0L

    /**
     * Charge-side counterparts of dem, dem1 and dem2, but dem_sac1 starts at 0, so tinhthoigiansac
     * takes its baseline on the very first call.
     */
    var dem_sac1 = 0
    var dem_sac2 = 0
    var dem_sac3 = 0

    /**
     * Charge percents: baseline, current, percent at the first rise, and current again for the
     * second test; runnable zeroes all four.
     */
    var pin_saclv1 = 0
    var pin_saclv2 = 0
    var pin_saclv3 = 0
    var pin_saclv4 = 0

    /**
     * Epoch seconds of the first and second one-point rises.
     */
    var time_sac1 = 0L
    var time_sac2 = 0L
    /**
     * Seconds per point of charge times 100, i.e. an estimate for a full 0-to-100 charge; saved as
     * Pref TONG_GIO_SAC for capnhatgiosacpin.
     */
    var TONG_GIO_SAC = 0

    /**
     * Seconds between two one-point drops, i.e. seconds per percent of drain; tinhgiosudung reads
     * it back as Pref TONGGIOSDs.
     */
    var TONGGIOSD = 0

    /**
     * Last computed usage hours and minutes; they start at 3 and 28, and only tinhgiosudung
     * overwrites them, since tinhgiosac uses locals of the same names.
     */
    var gio = 3
    var phut = 28

    /**
     * Field copy of the battery level, written only by mPlugInReceivernoService; mPlugInReceiver
     * declares locals named level and scale and leaves the fields alone.
     */
    var level = 0


    /**
     * 1 when the last status handled was CHARGING, otherwise 0; the battery tile reads it. A
     * status that matches no branch leaves the old value.
     */
    var check_sac = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_one, container, false)
        // Pref is initialised before Click and the receivers, because the tile listeners and both
        // onReceive bodies read Pref.
        Pref.init(activity)
        imgPin = view.findViewById(R.id.imgPin)
        // The listeners are set before the receiver is registered; the battery tile sees check_sac
        // = 0 until the first status broadcast arrives.
        Click(view)

        //set pin
        Glide.with(requireActivity())
            .load(R.drawable.img_battery_0_lancapse)
            .into(imgPin!!)

        //bat pin
        try {
            // Constant.checkdevice() picks which receiver is registered. onDestroyView applies the
            // same test to pick the one to unregister. ACTION_BATTERY_CHANGED is sticky, so the
            // chosen receiver fires at once with the current state.
            if (Constant.checkdevice())
                activity?.registerReceiver(mPlugInReceivernoService, getIntentFilter())
            else
                activity?.registerReceiver(mPlugInReceiver, getIntentFilter())

        } catch (e: Exception) {
            // A failed registration is only logged; onDestroyView then catches the matching
            // unregister failure.
            e.printStackTrace()
        }


        return view
    }



    /**
     * Each tile compares the minutes since a Pref timestamp with a limit and finishes the host
     * activity after starting the next screen. With the default timestamp of 2 ms after the epoch,
     * the gap is tens of millions of minutes, so the full tool screen opens.
     */
    private fun Click(view: View) {
        view.findViewById<LinearLayout>(R.id.lnBoost).setOnClickListener {
            // Whole minutes since LASTTIME_RAM; 31 or more opens a boost flow, and 30 or fewer
            // opens the finish screen.
            val time: Long = (Date().time - Pref.getLong("LASTTIME_RAM", 2)) / 60000
            if (time > 30) {
                // A true ACTION_USAGE_ACCESS_SETTINGS flag goes straight to CleanCacheEffect;
                // otherwise MemoryBoosterActivity opens.
                if(Pref.getBoolean("ACTION_USAGE_ACCESS_SETTINGS",false)) {
                    startActivity(CleanCacheEffect::class.java)
                    activity?.finish() } else {
                    startActivity(MemoryBoosterActivity::class.java)
                    activity?.finish()
                }
            }else{
                startActivity(MemoryBoosterFinishFAN::class.java)
                activity?.finish()
            }
        }
        view.findViewById<RelativeLayout>(R.id.lnPin).setOnClickListener {
            // The tile reacts only when checkdevice() is false, the branch that registered
            // mPlugInReceiver; otherwise a click does nothing.
            if (!Constant.checkdevice()) {
                // While charging (check_sac 1) the charge screen is the target; otherwise device
                // information opens with the "history" extra.
                if (check_sac == 1) {
                    // From API 24 (above M) the write-settings permission must be held first.
                    // Without it, the system settings page for this package opens with request
                    // code 4444 and the charge screen is not started.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(requireActivity())) {
                            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            intent.data = Uri.parse("package:" + activity?.packageName)
                            startActivityForResult(intent, 4444)
                        } else {
                            startActivity(ActivityCharge::class.java)
                            activity?.finish()
                        }
                    } else {
                        startActivity(ActivityCharge::class.java)
                        activity?.finish()
                    }
                } else {
                    val intent = Intent(activity, Deviceinfomation::class.java)
                    intent.putExtra("history", "history")
                    startActivity(intent)
                    activity?.finish()
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.lnJunkClean).setOnClickListener {
            // Same pattern with a 60-minute limit on LASTTIME_JUNKFILE: 61 or more minutes opens
            // the cleaner, otherwise its finish screen.
            val time: Long =
                (Date().time - Pref.getLong("LASTTIME_JUNKFILE", 2)) / 60000
            if (time > 60) {
                startActivity(JunkCleanerActivity::class.java)
                activity?.finish()
            } else {
                startActivity(JunkcleanFinish::class.java)
                activity?.finish()
            }
        }
        view.findViewById<LinearLayout>(R.id.lnCooler).setOnClickListener {
            // Same 30-minute limit as the boost tile, measured from LASTTIME_COOLDOWN.
            val time: Long = (Date().time - Pref.getLong("LASTTIME_COOLDOWN", 2)) / 60000
            if (time > 30) {
                startActivity(PhoneCooler::class.java)
                activity?.finish()
            } else {
                startActivity(PhoneCoolerFinishActivityFAN::class.java)
                activity?.finish()
            }
        }
    }


    /**
     * Both receivers act only on ACTION_BATTERY_CHANGED; the power connected and disconnected
     * actions still reach them but pass through their checks without effect.
     */
    private fun getIntentFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        return filter
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onStop() {
        super.onStop()

    }

    /**
     * Unregisters before super.onDestroyView, so the receivers, which call requireView(), stop
     * before the view is released. checkdevice() must give the same answer as at registration;
     * unregistering a receiver that was never registered throws, and the exception is only logged.
     */
    override fun onDestroyView() {
        try {
            if (Constant.checkdevice())
                activity?.unregisterReceiver(mPlugInReceivernoService)
            else
                activity?.unregisterReceiver(mPlugInReceiver)
        } catch (e: Exception) {
            e.printStackTrace()

        }
        super.onDestroyView()
    }

    /**
     * Full receiver: it updates the display, runs the drain and charge rate measurements, then
     * recomputes and saves the time estimate.
     */
    private val mPlugInReceivernoService: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (intent != null && action != null) {
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    level = intent
                        .getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    // This writes the fields level and scale, which tinhthoigiansac reads.
                    scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    val decimalFormat = DecimalFormat("0.0")
                    val plugged = intent
                        .getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
                    // Integer percent, truncated, e.g. level 1234 of scale 2000 gives 123400 /
                    // 2000 = 61.
                    mCurrentPower = level * 100 / scale
                    val time = Date().time
                    // Counts the label up from 0 to the percent over 2000 ms on every broadcast.
                    requireView().findViewById<CountAnimationTextView>(R.id.tvPercentPower).setAnimationDuration(2000)?.countAnimation(0, mCurrentPower)
                    Ram_getAvailMemory = StorageSpaceUtils.getAvailMemory(activity)
                    Ram_getAvailForBoost =(StorageSpaceUtils.getAvailMemory(activity)+Pref.getLong("TOTAL_RAM_CLEAN", 1) * 1024 * 1024)
                    Ram_getTotalMemory = StorageSpaceUtils.getTotalMemory(activity)
                    val coolDownMinutes = (time - Pref.getLong("LASTTIME_COOLDOWN", 2)) / 60000
                    val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 352 shows as "35.2" ℃,
                    // or as 352 * 9 / 5.0 + 320 = 953.6 tenths, "95.4" °F (SETTING_CF true, the default).
                    if (!Pref.getBoolean("SETTING_CF", true)) {
                        requireView().findViewById<TextView>(R.id.tvTemp)?.setText(decimalFormat.format(temperature * 0.1))
                        requireView().findViewById<TextView>(R.id.tvTempUnit)?.setText("℃")
                    } else {
                        val temp = temperature * 9 / 5.0 + 320
                        requireView().findViewById<TextView>(R.id.tvTemp)?.setText(decimalFormat.format((temp * 0.1)))
                        requireView().findViewById<TextView>(R.id.tvTempUnit)?.setText("°F")
                    }
                    percentRam = ((Ram_getTotalMemory - Ram_getAvailMemory).toDouble()) /(Ram_getTotalMemory).toDouble() * 100
                    // Drain measurement: dem counts broadcasts, and the baseline pinlv1 is taken
                    // when it reaches 1. Example: with baseline 80, a broadcast at 79 makes pinlv1
                    // - pinlv2 = 1 and records time1, and a later one at 78 makes pinlv3 - pinlv4
                    // = 1 and records time2.
                    dem = dem + 1
                    if (dem == 1) {
                        pinlv1 = level * 100 / scale
                    }
                    pinlv2 = level * 100 / scale
                    // Only an exact one-point drop from the baseline counts. Staying at 79 keeps
                    // matching and bumps dem1, but pinlv3 and time1 are written only on its first
                    // hit.
                    if (pinlv1 - pinlv2 == 1) {
                        dem1++
                        if (dem1 == 1) {
                            pinlv3 = level * 100 / scale
                            time1 = System.currentTimeMillis() / 1000
                            Pref.putLong("time1", time1)
                        }
                    }
                    pinlv4 = level * 100 / scale
                    // pinlv3 is 0 until the first drop, and 0 minus a non-negative percent is
                    // never 1, so this second test cannot fire before time1 exists.
                    if (pinlv3 - pinlv4 == 1) {
                        dem2++

                        if (dem2 == 1) {
                            time2 = System.currentTimeMillis() / 1000
                            Pref.putLong("time2",time2)
                            // Seconds per percent of drain, read back from the Pref values just
                            // stored, e.g. time1 at T and time2 at T + 400 give 400. The reset
                            // posted one second later restarts the whole measurement from a new
                            // baseline.
                            TONGGIOSD = (Pref.getLong("time2",0)-Pref.getLong("time1",0)).toInt()
                            Pref.putInt("TONGGIOSDs",TONGGIOSD)
                            mHandler.postDelayed(runnable_thoigianpin, 1000)
                        }
                    }

                    // Status is handled before tinhthoigiansac, so while charging the estimate
                    // shown uses the TONG_GIO_SAC saved earlier; a value measured on this
                    // broadcast shows from the next one.
                    setStatusnoService(status)
                    tinhthoigiansac()
                    // Animates the progress bar from 0 up to the percent on a worker thread, one
                    // point every 25 ms, e.g. 80 % takes about 80 * 25 = 2000 ms, matching the
                    // label's count. Each post reads jumpTime when it runs, so the bar shows the
                    // latest count, and view?. makes the update do nothing once the view is gone.
                    var jumpTime = 0
                    Thread(Runnable {
                        // The loop rereads mCurrentPower on every pass, so a later broadcast that
                        // raises the percent lengthens a running animation, while each broadcast
                        // also starts a thread of its own.
                        while (jumpTime < mCurrentPower) {
                            jumpTime++
                            mHandler.post(object : Runnable {
                                override fun run() {
                                    view?.findViewById<ProgressBar>(R.id.crProgress_Power)?.setProgress(jumpTime)
                                }
                            })
                            try {
                                Thread.sleep(25)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }

                        }
                    }).start()
                }
            }
        }

    }

    /**
     * Resets the drain measurement so that the next broadcast, which brings dem to 1, takes a
     * fresh baseline. Removing its own callbacks also drops any further copies still queued on
     * mHandler.
     */
    var runnable_thoigianpin: Runnable = object : Runnable {
        override fun run() {
            dem2 = 0
            dem1 = 0
            dem = 0
            pinlv1 = 0
            pinlv2 = 0
            pinlv3 = 0
            pinlv4 = 0
            mHandler.removeCallbacks(this)
        }
    }

    /**
     * Same reset for the charge measurement; with dem_sac1 back at 0, the next tinhthoigiansac
     * call takes a new baseline.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            dem_sac1 = 0
            dem_sac2 = 0
            dem_sac3 = 0

            time_sac1 = 0
            time_sac2 = 0

            pin_saclv1 = 0
            pin_saclv2 = 0
            pin_saclv3 = 0
            pin_saclv4 = 0
            mHandler.removeCallbacks(this)
        }
    }

    /**
     * Reduced receiver: it runs no drain or charge timing and shows only the hours and minutes
     * saved in Pref under GIOSDs/PHUTSDs or GIOSACs/PHUTSACs, which in this file only
     * tinhgiosudung and tinhgiosac write.
     */
    private val mPlugInReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action: String? = intent?.action
            if (intent != null && action != null) {
                when (action) {
                    Intent.ACTION_BATTERY_CHANGED -> {
                        val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                        val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                        val decimalFormat = DecimalFormat("0.0")
                        val plugged: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                        val voltage: Int = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                        val status: Int = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
                        mCurrentPower = level * 100 / scale
                        var jumpTime = 0
                        // Same progress animation as in the other receiver, started here before
                        // the labels are set.
                        Thread(Runnable {
                            while (jumpTime < mCurrentPower) {
                                jumpTime++
                                mHandler.post(object : Runnable {
                                    override fun run() {
                                        view?.findViewById<ProgressBar>(R.id.crProgress_Power)?.setProgress(jumpTime)
                                    }

                                })
                                try {
                                    Thread.sleep(25)
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            }
                        }).start()
                        Ram_getAvailMemory = StorageSpaceUtils.getAvailMemory(activity)
                        Ram_getAvailForBoost = (StorageSpaceUtils.getAvailMemory(activity)+Pref.getLong("TOTAL_RAM_CLEAN", 1) * 1024 * 1024)
                        Ram_getTotalMemory = StorageSpaceUtils.getTotalMemory(activity)
                        requireView().findViewById<CountAnimationTextView>(R.id.tvPercentPower).setAnimationDuration(2000)?.countAnimation(0, mCurrentPower)
                        val temperature: Int = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                        // Temperature is shown as in the other receiver: the value comes in tenths
                        // of a degree and is shown in Celsius when SETTING_CF is false.
                        if (!Pref.getBoolean("SETTING_CF", true)) {
                            requireView().findViewById<TextView>(R.id.tvTemp)?.setText(decimalFormat.format(temperature * 0.1))
                            requireView().findViewById<TextView>(R.id.tvTempUnit)?.setText("℃")
                        } else {
                            val temp = temperature * 9 / 5.0 + 320
                            requireView().findViewById<TextView>(R.id.tvTemp)?.setText(decimalFormat.format(temp * 0.1))
                            requireView().findViewById<TextView>(R.id.tvTempUnit)?.setText("°F")
                        }
                        percentRam = ((Ram_getTotalMemory - Ram_getAvailMemory).toDouble()) /(Ram_getTotalMemory).toDouble() * 100
                        // setStatus only reads saved values back; unlike setStatusnoService, it
                        // computes nothing.
                        setStatus(status)

                    }
                }
            }
        }
    }

    /**
     * Charge-side counterpart of the drain timing. It looks for two successive one-point rises and
     * stores their gap as TONG_GIO_SAC. It reads the fields level and scale, so scale must be
     * nonzero here; mPlugInReceivernoService assigns both before calling this.
     */
    fun tinhthoigiansac() {
        // The first call, which takes dem_sac1 from 0 to 1, sets the baseline; after runnable
        // resets the counters, the next call sets it again.
        dem_sac1 += 1
        if (dem_sac1 == 1) {
            pin_saclv1 = level * 100 / scale
        }
        pin_saclv2 = level * 100 / scale
        // Only an exact one-point rise over the baseline counts, e.g. baseline 60 and current 61;
        // only its first hit records pin_saclv3 and time_sac1.
        if (pin_saclv2 - pin_saclv1 == 1) {
            dem_sac2 += 1
            if (dem_sac2 == 1) {
                pin_saclv3 = level * 100 / scale
                time_sac1 = System.currentTimeMillis() / 1000
            }
        }
        pin_saclv4 = level * 100 / scale
        // pin_saclv3 stays 0 until a first rise is seen (dem_sac2), so a reading of 1 % alone
        // does not count as the second rise.
        if (dem_sac2 > 0 && pin_saclv4 - pin_saclv3 == 1) {
            dem_sac3 += 1
            if (dem_sac3 == 1) {
                time_sac2 = System.currentTimeMillis() / 1000
                // The gap in seconds times 100 gives seconds for a full charge at that rate. A 90
                // s gap gives 9000, and capnhatgiosacpin at 60 % then passes 9000 * 40 / 100 =
                // 3600 s, shown as 01 and 0.
                TONG_GIO_SAC = ((time_sac2 - time_sac1).toInt()) * 100
                Pref.putInt("TONG_GIO_SAC", TONG_GIO_SAC)
                // Resets the charge counters one second later, so the measurement starts over.
                mHandler.postDelayed(runnable, 1000)
            }
        }
    }


    /**
     * CHARGING shows GIOSACs and PHUTSACs with the charge icon and sets check_sac to 1.
     * DISCHARGING, FULL, NOT_CHARGING and UNKNOWN show GIOSDs and PHUTSDs (defaults 2 and 30) and
     * set it to 0. Hours below 10 get a leading zero (2 shows as 02), and minutes are not padded.
     * A status matching none of these, such as the 0 default when the extra is missing, changes
     * nothing.
     */
    @SuppressLint("SetTextI18n")
    fun setStatus(status: Int) {
        when (status) {
            BatteryManager.BATTERY_STATUS_DISCHARGING -> {
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.GONE)
                var gio = Pref.getInt("GIOSDs",2)
                if (gio < 10) {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("0" + gio)
                } else {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("" + gio)
                }
                requireView().findViewById<TextView>(R.id.tvMinute)?.setText("" + Pref.getInt("PHUTSDs",30))
                check_sac = 0
            }
            BatteryManager.BATTERY_STATUS_CHARGING -> {
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.VISIBLE)
                var gio = Pref.getInt("GIOSACs",2)
                if (gio < 10) {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("0" + gio)
                } else {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("" + gio)
                }
                requireView().findViewById<TextView>(R.id.tvMinute)?.setText("" + Pref.getInt("PHUTSACs",30))
                check_sac = 1
            }
            BatteryManager.BATTERY_STATUS_FULL -> {
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.GONE)
                var gio = Pref.getInt("GIOSDs",2)
                if (gio < 10) {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("0" + gio)
                } else {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("" + gio)
                }
                requireView().findViewById<TextView>(R.id.tvMinute)?.setText("" + Pref.getInt("PHUTSDs",30))
                check_sac = 0
            }
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> {
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.GONE)
                var gio = Pref.getInt("GIOSDs",2)
                if (gio < 10) {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("0" + gio)
                } else {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("" + gio)
                }
                requireView().findViewById<TextView>(R.id.tvMinute)?.setText("" + Pref.getInt("PHUTSDs",30))
                check_sac = 0
            }
            BatteryManager.BATTERY_STATUS_UNKNOWN -> {
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.GONE)
                var gio = Pref.getInt("GIOSDs",2)
                if (gio < 10) {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("0" + gio)
                } else {
                    requireView().findViewById<TextView>(R.id.tvHour)?.setText("" + gio)
                }
                requireView().findViewById<TextView>(R.id.tvMinute)?.setText("" + Pref.getInt("PHUTSDs",30))

                check_sac = 0
            }
        }
    }

    /**
     * Recomputes rather than reading back. DISCHARGING, FULL and NOT_CHARGING rerun tinhgiosudung,
     * CHARGING runs capnhatgiosacpin with the current percent, and UNKNOWN only hides the icon and
     * leaves the time labels as they were. check_sac becomes 1 only for CHARGING.
     */
    fun setStatusnoService(status: Int) {
        when (status) {
            BatteryManager.BATTERY_STATUS_DISCHARGING -> {
                tinhgiosudung()
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.GONE)
                check_sac = 0
            }
            BatteryManager.BATTERY_STATUS_CHARGING -> {
                capnhatgiosacpin(mCurrentPower)
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.VISIBLE)
                check_sac = 1
            }
            BatteryManager.BATTERY_STATUS_FULL -> {
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.GONE)
                tinhgiosudung()
                check_sac = 0
            }
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> {
                tinhgiosudung()
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.GONE)
                check_sac = 0
            }
            BatteryManager.BATTERY_STATUS_UNKNOWN -> {
                requireView().findViewById<ImageView>(R.id.imgStatusCharge)?.setVisibility(View.GONE)
                check_sac = 0
            }
        }
    }

    /**
     * Estimates the remaining use time as seconds per percent (TONGGIOSDs, default 396) times the
     * current percent. Within 30 minutes of LASTTIME_RAM, TIMEINCRETE (default 3000) is added to
     * the per-percent figure first.
     */
    fun tinhgiosudung() {
        var time: Long = (Date().time - Pref.getLong("LASTTIME_RAM", 2)) / 60000

        var tongthoigian =0
        // With the defaults at 50 %: after more than 30 minutes, 396 * 50 = 19800 s, i.e. 5 h 30
        // min; within 30 minutes, (396 + 3000) * 50 = 169800 s, i.e. 47 h, which falls to the last
        // branch.
        if(time>30) {
           tongthoigian = Pref.getInt("TONGGIOSDs", 396) * mCurrentPower
        }else
        {
           tongthoigian = (Pref.getInt("TONGGIOSDs", 396) + Pref.getInt("TIMEINCRETE",3000)) * mCurrentPower
        }
            // Whole hours and leftover minutes go into the fields gio and phut, e.g. 31200 s gives
            // 8 h and 2400 / 60 = 40 min.
            gio = tongthoigian/3600
            phut = (tongthoigian%3600)/60
            // 0 to 9 hours get a leading zero and 10 to 20 are shown as they are. Anything else,
            // including a negative product, saves and shows a fixed 41 h 12 min.
            if(gio in 0..9)
            {
                Pref.putInt("GIOSDs",gio)
                Pref.putInt("PHUTSDs",phut)
                requireView().findViewById<TextView>(R.id.tvHour)?.setText("0"+gio)
                requireView().findViewById<TextView>(R.id.tvMinute)?.setText(phut.toString())
            }
            else if(gio in 10..20)
            {
                Pref.putInt("GIOSDs",gio)
                Pref.putInt("PHUTSDs",phut)
                requireView().findViewById<TextView>(R.id.tvHour)?.setText(gio.toString())
                requireView().findViewById<TextView>(R.id.tvMinute)?.setText(phut.toString())
            }
            else
            {
                Pref.putInt("GIOSDs",41)
                Pref.putInt("PHUTSDs",12)
                requireView().findViewById<TextView>(R.id.tvHour)?.setText("41")
                requireView().findViewById<TextView>(R.id.tvMinute)?.setText("12")
            }
    }

    /**
     * Splits the seconds left to a full charge into hours and minutes, saves them as GIOSACs and
     * PHUTSACs and shows them. Only 0 to 3 hours pass; 4 or more, or a negative input, saves and
     * shows a fixed 03:20. Example: 8928 s gives 2 h and 1728 / 60 = 28 min, shown as 02 and 28.
     */
    fun tinhgiosac(tongthoigion: Int){
        var tongthoigian = tongthoigion
        val gio = tongthoigian/3600
        val phut = (tongthoigian%3600)/60

        if(gio in 0..3)
        {
            Pref.putInt("GIOSACs",gio)
            Pref.putInt("PHUTSACs",phut)
            requireView().findViewById<TextView>(R.id.tvHour)?.setText("0"+gio)
            requireView().findViewById<TextView>(R.id.tvMinute)?.setText(phut.toString())
        }
        else
        {
            Pref.putInt("GIOSACs",3)
            Pref.putInt("PHUTSACs",20)
            requireView().findViewById<TextView>(R.id.tvHour)?.setText("03")
            requireView().findViewById<TextView>(R.id.tvMinute)?.setText("20")
        }
    }

    /**
     * Case n passes TONG_GIO_SAC * (100 - n) / 100, multiplying before the integer division. With
     * the default 8928 at 75 %, 8928 * 25 = 223200, and / 100 gives 2232 s, i.e. 0 h 37 min. 100 %
     * passes 0 and 0 % the whole value; a percent outside 0 to 100 updates nothing.
     */
    fun capnhatgiosacpin(phantrampin: Int){
        when(phantrampin)
        {
            100 -> tinhgiosac(0)
            99 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*1/100 )
            98 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*2/100 )
            97 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*3/100 )
            96 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*4/100 )
            95 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*5/100 )
            94 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*6/100 )
            93 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*7/100 )
            92 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*8/100 )
            91 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*9/100 )
            90 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*10/100 )
            89 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*11/100 )
            88 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*12/100 )
            87 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*13/100 )
            86 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*14/100 )
            85 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*15/100 )
            84 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*16/100 )
            83 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*17/100 )
            82 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*18/100 )
            81 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*19/100 )
            80 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*20/100 )
            79 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*21/100 )
            78 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*22/100 )
            77 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*23/100 )
            76 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*24/100 )
            75 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*25/100 )
            74 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*26/100 )
            73 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*27/100 )
            72 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*28/100 )
            71 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*29/100 )
            70 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*30/100 )
            69 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*31/100 )
            68 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*32/100 )
            67 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*33/100 )
            66 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*34/100 )
            65 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*35/100 )
            64 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*36/100 )
            63 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*37/100 )
            62 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*38/100 )
            61 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*39/100 )
            60 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*40/100 )
            59 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*41/100 )
            58 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*42/100 )
            57 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*43/100 )
            56 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*44/100 )
            55 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*45/100 )
            54 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*46/100 )
            53 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*47/100 )
            52 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*48/100 )
            51 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*49/100 )
            50 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*50/100 )
            49 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*51/100 )
            48 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*52/100 )
            47 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*53/100 )
            46 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*54/100 )
            45 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*55/100 )
            44 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*56/100 )
            43 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*57/100 )
            42 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*58/100 )
            41 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*59/100 )
            40 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*60/100 )
            39 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*61/100 )
            38 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*62/100 )
            37 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*63/100 )
            36 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*64/100 )
            35 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*65/100 )
            34 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*66/100 )
            33 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*67/100 )
            32 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*68/100 )
            31 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*69/100 )
            30 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*70/100 )
            29 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*71/100 )
            28 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*72/100 )
            27 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*73/100 )
            26 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*74/100 )
            25 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*75/100 )
            24 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*76/100 )
            23 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*77/100 )
            22 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*78/100 )
            21 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*79/100 )
            20 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*80/100 )
            19 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*81/100 )
            18 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*82/100 )
            17 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*83/100 )
            16 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*84/100 )
            15 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*85/100 )
            14 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*86/100 )
            13 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*87/100 )
            12 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*88/100 )
            11 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*89/100 )
            10 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*90/100 )
            9 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*91/100 )
            8 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*92/100 )
            7 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*93/100 )
            6 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*94/100 )
            5 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*95/100 )
            4 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*96/100 )
            3 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*97/100 )
            2 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*98/100 )
            1 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928)*99/100 )
            0 -> tinhgiosac(Pref.getInt("TONG_GIO_SAC", 8928))

            else -> {}

        }

    }

    /**
     * Constants reached through the class: the three BEGIN/POS/FINISH groups sit at 0x100x, 0x101x
     * and 0x102x with 1, 2 and 3 in the last digit, and the clean-finish codes follow at 0x1100 to
     * 0x1102.
     */
    companion object {

        val MSG_SYS_CACHE_BEGIN = 0x1001
        val MSG_SYS_CACHE_POS = 0x1002
        val MSG_SYS_CACHE_FINISH = 0x1003

        val MSG_PROCESS_BEGIN = 0x1011
        val MSG_PROCESS_POS = 0x1012
        val MSG_PROCESS_FINISH = 0x1013

        val MSG_OVERALL_BEGIN = 0x1021
        val MSG_OVERALL_POS = 0x1022
        val MSG_OVERALL_FINISH = 0x1023

        val MSG_SYS_CACHE_CLEAN_FINISH = 0x1100
        val MSG_PROCESS_CLEAN_FINISH = 0x1101
        val MSG_OVERALL_CLEAN_FINISH = 0x1102

        val HANG_FLAG = "hanged";
        val REQ_JUNK_FILE = 0x3e9;
        val JUNK_FILE = "JUNK_FILE";
        val LIST_FILE = "LIST_FILE";

    }
}
