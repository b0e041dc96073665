package hp.soft.solution.cachejunk.killcache.utils

import android.content.Context
import android.text.format.Formatter

object CleanUtil {
    /**
     * A byte count in the short form the system uses, e.g. "1.2 MB".
     */
    fun formatShortFileSize(context: Context, size: Long): String = Formatter.formatShortFileSize(context, size)
}
