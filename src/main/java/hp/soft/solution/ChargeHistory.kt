/*
 * Shows one screen in two modes chosen by the "history" string extra: a charge-history summary or
 * a full-battery alert. Every value comes from Pref, so Pref.init runs before any read. Stored
 * start and stop times, levels, capacities and counters are formatted into views, and durations
 * are derived from millisecond differences. The dismiss button cancels a notification and releases
 * the shared Constant.player, the back paths return to MainActivity, and imgStop toggles the
 * CHECK_SHOW_HISTORY flag.
 */
package hp.soft.solution

import android.app.NotificationManager
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.utils.ext.startActivity

import hp.soft.solution.cachejunk.constans.Constant
import hp.soft.solution.cachejunk.constans.Pref

import kotlinx.android.synthetic.main.activity_charge_history.*

import java.text.SimpleDateFormat
import java.util.Calendar

class ChargeHistory : AppCompatActivity() {
    /**
     * Milliseconds between the stored stop and start of charging; set only when the history block
     * below runs.
     */
    var time: Long = 0
    var historyExtra = ""
    var notificationManager: NotificationManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_history)
        Pref.init(applicationContext)
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A missing extra turns into the text "null" through toString, so it falls into the alert
        // branch.
        historyExtra = try {
            intent?.getStringExtra("history").toString()
        } catch (e: Exception) {
            ""
        }
        // Only the exact value "history" selects the history layout.
        if (historyExtra == "history") {
            lnFullalarm?.visibility = View.GONE
            card_count_battery?.visibility = View.VISIBLE
            tvTitle?.text = resources.getString(R.string.schargehistore)
            imgStop?.visibility = View.VISIBLE
        } else {
            lnFullalarm?.visibility = View.VISIBLE
            card_count_battery?.visibility = View.GONE
            tvTitle?.text = resources.getString(R.string.noti_full_battery)
            imgStop?.visibility = View.GONE
        }
        val calendar = Calendar.getInstance()
        // hh with aa gives a 12-hour clock with an AM/PM marker, using the default locale.
        val sdf = SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa")
        try {
            // The default 2 acts as a "not stored" marker, so the stop time is shown only when the
            // key exists.
            if(Pref.getLong("STOP_TIME_CHARGE",2) != 2L){
                var getStop = sdf.format(Pref.getLong("STOP_TIME_CHARGE",2))
                tvTime?.text = getStop
            }
        } catch (e: Exception) { }
        // Details are filled in only when a start level was recorded and the stop level is not
        // below it. For example, start 20 and stop 85 passes, while start 20 and stop 15 leaves
        // the views as the layout defines them.
        if (Pref.getInt("START_CHARGE", 0) != 0 && Pref.getInt(
                "STOP_CHARGE",
                0
            ) >= Pref.getInt("START_CHARGE", 0)
        ) {
            tv_trangthaipinsac?.text = "" + Pref.getString("BATTERT_CHARGE_HISTORY", "Normal")
            tvCountNormal?.text = "" + Pref.getInt("COUNT_CHARGENORMAL", 0)
            tvCountNormal1?.text = "" + Pref.getInt("COUNT_CHARGENORMAL", 0)
            tvCountFullCharge?.text = "" + Pref.getInt("COUNT_CHARGEFULL", 0)
            tvChangeCapacity?.text = "${Pref.getInt("START_AMPE", 0)} mAh -> ${Pref.getInt("STOP_AMPE", 0)} mAh"
            tvChangePower?.text = "${Pref.getInt("START_CHARGE", 0)}% -> ${Pref.getInt("STOP_CHARGE", 0)}%"
            tvPlugin?.text = "" + Pref.getString("CHARGE_STATUS", "AC")

            // If a time was never stored, its default of 0 enters the difference.
            time = Pref.getLong("STOP_TIME_CHARGE", 0) - Pref.getLong("START_TIME_CHARGE", 0)
            var getStart = sdf.format(Pref.getLong("START_TIME_CHARGE", 2))
            tv_start_charge?.text = getStart

            // Values 2 and 3 show the PINDAY_START time, and any other value hides lnBatFull.
            if (Pref.getInt("CHECK_NGAT_KET_NOI", 0) == 2 || Pref.getInt("CHECK_NGAT_KET_NOI", 0) == 3) {
                var getPinday = sdf.format(Pref.getLong("PINDAY_START", 2))
                tv_pinday?.text = getPinday
            }else{
                lnBatFull?.visibility = View.GONE
            }
            // Integer division truncates: 5,400,000 ms gives 90 min and "1h 30m", while 59,999 ms
            // gives "0h 0m".
            val diffInMin = time / (60000)
            val hour: Long = (diffInMin / 60)
            val min: Long = (diffInMin % 60)
            tvDurationTime?.text = "${hour}h ${min}m"
            tvOverLoad?.text = "" +Pref.getInt("COUNT_CHARGEOVERLOAD", 0)
            // The raw counters are passed as percentages.
            crProgress_Overload?.setPercentage(Pref.getInt("COUNT_CHARGEOVERLOAD", 0))
            crProgress_Fullcharge?.setPercentage(Pref.getInt("COUNT_CHARGEFULL", 0))
            crProgress_Normal?.setPercentage(Pref.getInt("COUNT_CHARGENORMAL", 0))
            tvPower?.text = "${Pref.getInt("SETTING_BATT_LV", 100)}%"
            // Only value 3 can show the overcharge row, and only when it lasted at least one whole
            // minute. For example, 150,000 ms gives 2 and "0h 2m".
            if ( Pref.getInt("CHECK_NGAT_KET_NOI",0) == 3){
                lnTimeOverCharge?.visibility = View.VISIBLE
                // overcharge duration in whole minutes
                var timeOverLoad = (Pref.getLong("STOP_TIME_CHARGE_OVERLOAD", 0) - Pref.getLong("START_TIME_CHARGE_OVERLOAD", 0)) / 60000
                if (timeOverLoad > 0){
                    val hour: Long = (timeOverLoad / 60)
                    val minWa: Long = (timeOverLoad % 60)
                    tvtimeOvercharge?.text = "${hour}h ${minWa}m"
                }else{
                    lnTimeOverCharge?.visibility = View.GONE
                }
            }else{
                lnTimeOverCharge?.visibility = View.GONE
            }
        }
        btnDisMiss?.setOnClickListener {
            try {
                // Each cleanup step catches its own exceptions, so navigation below still happens
                // if one fails.
                notificationManager!!.cancel(Constant.NOTIFICATION_BAOPINDAY)
            }catch (e: Exception){

            }
            try {
                if (Constant.player != null) {
                    Constant.player?.stop()
                    Constant.player?.release()
                    // Clearing the shared reference lets other code see that no player is active.
                    Constant.player = null
                }
            } catch (e: Exception) {
                Log.i("Exception", "" + e)
            }
            startActivity(MainActivity::class.java)
            Pref.getBoolean("IN_APP", false)
            this@ChargeHistory.finish()
        }
        imgBack?.setOnClickListener {
            startActivity(MainActivity::class.java)
            Pref.getBoolean("IN_APP", false)
            this@ChargeHistory.finish()
        }
        // Sets the switch icon from the stored flag before any tap.
        if (Pref.getBoolean("CHECK_SHOW_HISTORY", false)){
            imgStop?.setImageDrawable(getDrawable(R.drawable.switch_open))
        }else{
            imgStop?.setImageDrawable(getDrawable(R.drawable.switch_close))
        }
        imgStop?.setOnClickListener {
            // Writes the flag and swaps the icon together, so both stay in step.
            if (Pref.getBoolean("CHECK_SHOW_HISTORY", false)){
                Pref.putBoolean("CHECK_SHOW_HISTORY", false)
                imgStop?.setImageDrawable(getDrawable(R.drawable.switch_close))
            }else{
                Pref.putBoolean("CHECK_SHOW_HISTORY", true)
                imgStop?.setImageDrawable(getDrawable(R.drawable.switch_open))
            }
        }
    }

    override fun onBackPressed() {
        // Opens MainActivity before this screen finishes, as the dismiss and back-arrow handlers
        // do.
        startActivity(MainActivity::class.java)
        Pref.getBoolean("IN_APP", false)
        this.finish()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
