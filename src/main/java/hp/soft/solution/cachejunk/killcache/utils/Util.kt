package hp.soft.solution.cachejunk.killcache.utils

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * The launcher icon of an installed app; throws NameNotFoundException for an unknown package.
 */
fun getApplicationIcon(context: Context, packageName: String): Drawable =
    context.packageManager.getApplicationIcon(packageName)
