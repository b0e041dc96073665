package hp.soft.solution.cachejunk

import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.utils.ext.startActivity
import hp.soft.solution.MainActivity
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Constant
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.hieuung.BrightnessTools

/**
 * Battery modes, each a screen brightness (0-255) and a screen-off timeout in milliseconds. The
 * stored mode (Pref BATTERY_MODE, its index) is shown checked; picking one stores and applies it.
 */
class BatteryMode : AppCompatActivity() {
    private val modes = arrayOf(R.id.rb_normal, R.id.rb_saving, R.id.rb_super_saving)
    private val brightness = intArrayOf(179, 77, 20)
    private val timeout = intArrayOf(60000, 30000, 15000)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_mode)
        Pref.init(applicationContext)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.battery_mode)
        // No mode is checked until one has been picked.
        modes.getOrNull(Pref.getInt(Constant.BATTERY_MODE, -1))?.let {
            findViewById<RadioButton>(it)?.isChecked = true
        }
        modes.forEachIndexed { mode, id ->
            findViewById<View>(id)?.setOnClickListener {
                Pref.putInt(Constant.BATTERY_MODE, mode)
                apply(mode)
            }
        }
    }

    /**
     * Applies a mode the way ActivityCharge applies its optimization: each setting in its own try,
     * so one the app may not change (no WRITE_SETTINGS) is left as it was.
     */
    fun apply(mode: Int) {
        try {
            BrightnessTools.stopAutoBrightness(this)
            BrightnessTools.setBrightness(this, brightness[mode])
            BrightnessTools.saveBrightness(contentResolver, brightness[mode])
        } catch (e: Exception) {
        }
        try {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout[mode])
        } catch (e: Exception) {
        }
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
}
