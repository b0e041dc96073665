package hp.soft.solution.cachejunk.killcache.adapter

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import hp.soft.solution.R
import hp.soft.solution.cachejunk.killcache.booster.AppListModel
import hp.soft.solution.cachejunk.killcache.utils.showImageDrawable
import hp.soft.solution.cachejunk.killcache.utils.MLPreferences
import hp.soft.solution.cachejunk.killcache.widget.BaseViewHolderAnthi

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppListViewHolder(view: View) : BaseViewHolderAnthi(view), CoroutineScope {
    var job: Job = Job()

    /**
     * Icon loads resume on the main thread and are children of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    var appIcon: ImageView = itemView.findViewById(R.id.icon)
    private val appName: TextView = itemView.findViewById(R.id.title)
    private val checkbox: AppCompatCheckBox = itemView.findViewById(R.id.checkbox)
    private val prefsApps: SharedPreferences = MLPreferences.getPrefsApps(itemView.context)

    init {
        // Tapping the icon of a row that was never bound (the banner row) or of a package with
        // no launch intent does nothing.
        appIcon.setOnClickListener { view: View ->
            val pm = view.context.packageManager
            val launchIntent = pm.getLaunchIntentForPackage(packageName ?: return@setOnClickListener)
            if (launchIntent != null) {
                launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                view.context.startActivity(launchIntent)
            }
        }
    }

    var packageName: String? = null


    /**
     * A cached icon is shown at once. Otherwise it is loaded on the IO dispatcher, cached under
     * the app's package name, and shown if the row still holds that app.
     */
    fun bind(app: AppListModel.AppInfo, cache: LruCache<String, Drawable?>) {
        packageName = app.packageName
        //if cache exists, don't load the icon
        if (cache[packageName] != null) {
            appIcon.showImageDrawable(cache[packageName]!!)
        } else {
            launch {
                val icon = withContext(Dispatchers.IO) {
                    app.loadIcon()
                }
                if (packageName == app.packageName) appIcon.showImageDrawable(icon)
                cache.put(app.packageName, icon)
            }
        }

        appIcon.contentDescription = appIcon.resources.getString(R.string.content_description_applist_icon, app.name)
        appName.text = app.name

        //if the package is saved in prefsApps, show it as checked
        val appChecked = prefsApps.getBoolean(packageName, false)

        // The listener is detached first so restoring the saved state does not write or remove a
        // preference entry.
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = appChecked
        // A checked app is stored as true, and unchecking removes the key. A missing key therefore
        // reads as unchecked through the false default.
        checkbox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                prefsApps.edit().putBoolean(packageName, true).apply()
            } else {
                prefsApps.edit().remove(packageName).apply()
            }
        }
    }
}
