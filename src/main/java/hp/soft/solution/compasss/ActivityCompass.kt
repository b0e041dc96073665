package hp.soft.solution.compasss

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.utils.ext.startActivity
import hp.soft.solution.MainActivity
import hp.soft.solution.R

/**
 * Turns the dial to the magnetic heading from the accelerometer and magnetic-field sensors, and
 * shows it in degrees with its direction letter. The sensors are listened to only while shown.
 */
class ActivityCompass : AppCompatActivity(), SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compass)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.compass)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onResume() {
        super.onResume()
        sensorManager?.run {
            registerListener(this@ActivityCompass, getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
            registerListener(this@ActivityCompass, getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> gravity = event.values.clone()
            Sensor.TYPE_MAGNETIC_FIELD -> geomagnetic = event.values.clone()
        }
        val g = gravity ?: return
        val m = geomagnetic ?: return
        val rotation = FloatArray(9)
        // The matrix can't be made in free fall or without a field; the last heading then stays.
        if (!SensorManager.getRotationMatrix(rotation, null, g, m)) return
        val orientation = FloatArray(3)
        SensorManager.getOrientation(rotation, orientation)
        // The azimuth runs from -180 to 180 degrees; the screen shows it as 0 to 359.
        val degree = (Math.round(Math.toDegrees(orientation[0].toDouble())).toInt() + 360) % 360
        findViewById<ImageView>(R.id.imgDial)?.rotation = -degree.toFloat()
        findViewById<TextView>(R.id.tvHeading)?.text = "$degree° " + direction(degree)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onBackPressed() {
        startActivity(MainActivity::class.java)
        finish()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            startActivity(MainActivity::class.java)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val LETTERS = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")

        // Each letter covers 45 degrees centred on its direction: 338..22 is N, 23..67 is NE.
        fun direction(degree: Int): String = LETTERS[(degree + 22) / 45 % 8]
    }
}
