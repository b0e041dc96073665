/*
 * Robolectric tests for the device-information screen: each test goes through open, which resets
 * Pref, stores the given charge and cooler values, posts a sticky battery intent and builds the
 * activity, and only then reads TextViews by id. The tests cover the last charge session, the
 * device and live battery figures, the per-core rows and their one-second refresh, the Celsius
 * path with the cooler offset, a device without Bluetooth, and the back path to MainActivity.
 * tearDown stops Koin after every test.
 */
package hp.soft.solution.deviceinfos

import android.content.Intent
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.TextView
import hp.soft.solution.MainActivity
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Pref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothAdapter
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DeviceinfomationTest {
    /**
     * The Robolectric application, used as the context for Pref, the sticky broadcast and the
     * activity intent.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Koin keeps one global context, and stopping it after each test lets the next test start
        // it again.
        stopKoin()
    }

    // A sticky battery broadcast at 50 %, 4012 mV, 30.0 °C, then the screen as FragmentTwo's
    // tiles start it.
    private fun open(vararg prefs: Pair<String, Any>): Deviceinfomation {
        // Pref keeps its first handle for the whole run: start from an empty one.
        Pref.init(app)
        Pref.clearAll()
        // Only Int, Long and Boolean values are written; a pair of any other type is skipped.
        for ((key, value) in prefs) when (value) {
            is Int -> Pref.putInt(key, value)
            is Long -> Pref.putLong(key, value)
            is Boolean -> Pref.putBoolean(key, value)
        }
        // Sticky, so a receiver that the screen registers later gets this intent at once;
        // temperature is in tenths of a degree, so 300 is 30.0 °C.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
        )
        // setup() takes the activity through create, start and resume, so the values are on screen
        // when it returns.
        return Robolectric.buildActivity(Deviceinfomation::class.java, Intent(app, Deviceinfomation::class.java))
            .setup().get()
    }

    private fun Deviceinfomation.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsLastChargeDeviceValuesAndLiveBatteryAndGoesBackHome() {
        val a = open(
            "START_CHARGE" to 20, "STOP_CHARGE" to 80, "START_TIME_CHARGE" to 1000L,
            "STOP_TIME_CHARGE" to 1000L + 5400000L
        )
        assertEquals("20% -> 80%", a.text(R.id.tvChangePower))
        // 5400000 ms between the start and stop times is 90 minutes.
        assertEquals("1h 30m", a.text(R.id.tvDurationTime))
        assertEquals(Build.VERSION.RELEASE, a.text(R.id.tvAndroidVersion))
        assertEquals("35", a.text(R.id.tvAPILevel))
        assertEquals(Build.MODEL, a.text(R.id.tvDeviceModel))
        assertEquals(SoCHelper.getCPUCores(), a.text(R.id.tvCPUCores))
        assertTrue(a.text(R.id.tvResolution).contains(" x "))
        // 4012 mV is shown in volts to one decimal, 4.0.
        assertEquals("4.0 Vol", a.text(R.id.tvVol))
        assertEquals("Li-ion", a.text(R.id.tvType))
        // With no SETTING_CF after clearAll the unit is Fahrenheit: 30.0 × 9 / 5 + 32 = 86.0.
        assertEquals("86.0", a.text(R.id.tvTemp))
        assertEquals("°F", a.text(R.id.tvTempUnit))
        // 396 s per percent at 50 % is 5 h 30 m.
        assertEquals("5", a.text(R.id.tvHour))
        assertEquals("30", a.text(R.id.tvMinute))
        assertTrue(a.text(R.id.tv_captotal).endsWith(" mAh"))
        // The per-core frequencies are written again each second.
        a.findViewById<TextView>(R.id.tvCPU1).text = ""
        // Advancing the paused main looper by one second runs the repeating task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(a.text(R.id.tvCPU1).endsWith(" MHz"))

        a.onBackPressed()
        // Back starts MainActivity and finishes this screen.
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun hidesOnlyTheRowsOfMissingCores() {
        val a = open()
        val cores = SoCHelper.getCPUCores()
        // The core count text picks how many rows should show: a 2 means two, a 4 means four,
        // anything else eight.
        val shown = when {
            cores.contains("2") -> 2
            cores.contains("4") -> 4
            else -> 8
        }
        val rows = listOf(R.id.lnCPU2, R.id.lnCPU3, R.id.lnCPU4, R.id.lnCPU5, R.id.lnCPU6, R.id.lnCPU7, R.id.lnCPU8)
        rows.forEachIndexed { i, id ->
            assertEquals("row ${i + 2}", if (i + 2 <= shown) View.VISIBLE else View.GONE, a.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun celsiusLessTheCoolerOffsetAndNoRecordWhenStopIsBelowStart() {
        val a = open(
            "SETTING_CF" to false, "LASTTIME_COOLDOWN" to Date().time, "PHONE_COOLER_RANDOM" to 25,
            "START_CHARGE" to 80, "STOP_CHARGE" to 20
        )
        // 30.0 °C less 25 / 10 (whole degrees) within 30 minutes of a cooling run.
        assertEquals("28.0", a.text(R.id.tvTemp))
        assertEquals("℃", a.text(R.id.tvTempUnit))
        // A stop level below the start level gives no charge record, so the text stays empty.
        assertEquals("", a.text(R.id.tvChangePower))
    }

    @Test
    fun opensOnADeviceWithoutBluetooth() {
        // With Bluetooth unsupported there is no default adapter, and the phone name stays empty.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        val a = open()
        assertEquals("", a.text(R.id.tv_phone_name))
        assertEquals("Android " + AndroidHelper.getAndroidVersion(), a.text(R.id.tv_sdk))
    }
}
