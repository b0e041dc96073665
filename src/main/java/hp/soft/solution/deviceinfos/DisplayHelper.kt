package hp.soft.solution.deviceinfos

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Screen values for the device information screen, from the default display's real metrics.
 */
object DisplayHelper {
    private fun display(context: Context) =
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    private fun metrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        display(context).getRealMetrics(metrics)
        return metrics
    }

    // The diagonal in inches, from the pixel size and the pixels per inch on each axis.
    fun getScreenSize(context: Context): String {
        val m = metrics(context)
        val inches = Math.hypot((m.widthPixels / m.xdpi).toDouble(), (m.heightPixels / m.ydpi).toDouble())
        return String.format("%.1f inches", inches)
    }

    fun getResolution(context: Context): String {
        val m = metrics(context)
        return "${m.widthPixels} x ${m.heightPixels}"
    }

    fun getDPI(context: Context): String = "${metrics(context).densityDpi} dpi"

    fun getRefreshValue(context: Context): String =
        "${Math.round(display(context).refreshRate)} Hz"
}
