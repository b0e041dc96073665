/*
 * Robolectric tests feed fake accelerometer and magnetometer readings to the compass screen. They
 * check the heading text and dial rotation, that the sensor listener is removed on pause and added
 * again on resume, and that both back and up start MainActivity. A second test checks the
 * direction letters at their boundaries and that a zero gravity reading leaves the shown heading
 * as it was.
 */
package hp.soft.solution.compasss

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.ImageView
import android.widget.TextView
import hp.soft.solution.MainActivity
import hp.soft.solution.R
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ActivityCompassTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private val magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)

    @Before
    fun sensors() {
        shadowOf(manager).addSensor(accelerometer)
        shadowOf(manager).addSensor(magnetic)
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Delivers one reading with timestamp 1 to every listener registered for the sensor.
     */
    private fun send(sensor: Sensor, vararg values: Float) = shadowOf(manager).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build()
    )

    private fun open() = Robolectric.buildActivity(ActivityCompass::class.java, Intent(app, ActivityCompass::class.java)).setup()

    // Phone flat (gravity on z); the field's horizontal part points where magnetic north is.
    @Test
    fun turnsTheDialToTheHeadingWhileShownAndGoesHomeOnBackAndUp() {
        val controller = open()
        val a = controller.get()
        // Gravity on z with the field's horizontal part along +y gives a heading of 0°.
        send(accelerometer, 0f, 0f, 9.81f)
        send(magnetic, 0f, 20f, -40f)
        assertEquals("0° N", a.findViewById<TextView>(R.id.tvHeading).text.toString())
        // Facing east, north is on the phone's left.
        send(magnetic, -20f, 0f, -40f)
        assertEquals("90° E", a.findViewById<TextView>(R.id.tvHeading).text.toString())
        // The dial turns against the heading, -90 for 90° east.
        assertEquals(-90f, a.findViewById<ImageView>(R.id.imgDial).rotation, 0.01f)

        controller.pause()
        // After pause the activity is no longer listening to any sensor.
        assertFalse(shadowOf(manager).hasListener(a))
        controller.resume()
        assertTrue(shadowOf(manager).hasListener(a, magnetic))
        // Back and the home menu item each start MainActivity, and the activity then finishes.
        a.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        shadowOf(a).clickMenuItem(android.R.id.home)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun lettersSplitTheCircleIntoEighthsAndFreeFallKeepsTheLastHeading() {
        // The letters form 45° sectors centred on each direction, so 22 stays N while 23 is NE,
        // and 337 is NW while 338 is N again.
        assertEquals(
            listOf("N", "NE", "NE", "S", "W", "NW", "N"),
            listOf(22, 23, 67, 180, 270, 337, 338).map { ActivityCompass.direction(it) }
        )
        val a = open().get()
        send(accelerometer, 0f, 0f, 9.81f)
        send(magnetic, 0f, -20f, -40f)
        assertEquals("180° S", a.findViewById<TextView>(R.id.tvHeading).text.toString())
        // A zero acceleration vector gives no usable rotation, so the last heading of 180° stays
        // on screen.
        send(accelerometer, 0f, 0f, 0f)
        assertEquals("180° S", a.findViewById<TextView>(R.id.tvHeading).text.toString())
    }
}
