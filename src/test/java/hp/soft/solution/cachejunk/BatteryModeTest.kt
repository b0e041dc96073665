/*
 * Checks the battery mode picker. A tap stores the mode index and applies that mode's brightness
 * and screen timeout to system settings and the window. Reopening shows the stored mode checked,
 * and both back and the home menu item start MainActivity. Pref is initialised and emptied before
 * each test, and Koin is stopped after.
 */
package hp.soft.solution.cachejunk

import android.content.Intent
import android.provider.Settings
import android.widget.RadioButton
import hp.soft.solution.MainActivity
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Constant
import hp.soft.solution.cachejunk.constans.Pref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryModeTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Builds with an explicit intent and runs the full setup, so each call gives a new screen that
     * reads Pref afresh.
     */
    private fun open() = Robolectric.buildActivity(BatteryMode::class.java, Intent(app, BatteryMode::class.java)).setup().get()

    @Before
    fun emptyPref() {
        // Pref keeps its first handle for the whole run: start from an empty one.
        Pref.init(app)
        Pref.clearAll()
    }

    @Test
    fun storesAndAppliesThePickedModeAndShowsItCheckedNextTimeAndGoesHome() {
        val a = open()
        // Nothing is checked before a mode has been picked.
        assertFalse(listOf(R.id.rb_normal, R.id.rb_saving, R.id.rb_super_saving).any { a.findViewById<RadioButton>(it).isChecked })
        a.findViewById<RadioButton>(R.id.rb_saving).performClick()
        // rb_saving is stored as 1. The default of -1 tells "nothing stored" apart from a mode.
        assertEquals(1, Pref.getInt(Constant.BATTERY_MODE, -1))
        // Brightness is on the system 0–255 scale.
        assertEquals(77, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(
            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
            Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
        )
        // The screen timeout is 30000 ms, i.e. 30 s.
        assertEquals(30000, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT))
        // The window gets the same level as a fraction: 77 / 255 ≈ 0.302, checked within 0.001.
        assertEquals(77 / 255f, a.window.attributes.screenBrightness, 0.001f)

        // This second screen has only Pref to tell it what was picked.
        val again = open()
        assertTrue(again.findViewById<RadioButton>(R.id.rb_saving).isChecked)
        assertFalse(again.findViewById<RadioButton>(R.id.rb_normal).isChecked)
        again.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // android.R.id.home is the action bar's Up item; it leads to the same place as back.
        shadowOf(again).clickMenuItem(android.R.id.home)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
