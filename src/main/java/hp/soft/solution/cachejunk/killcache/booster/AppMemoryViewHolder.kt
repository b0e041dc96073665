/*
 * Binds one app entry to a list row that shows the app's icon, its name and a selection checkbox.
 * Icons come from a shared LruCache keyed by package name. On a miss, the icon loads in this
 * holder's own coroutine scope, which is the main dispatcher plus job, and the result goes into
 * the cache. The packageName field records which app is bound, so a late icon load cannot
 * overwrite a row that has since been rebound. Checking the box writes the choice back into the
 * app model and then fires the optional callback.
 */
package hp.soft.solution.cachejunk.killcache.booster

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import hp.soft.solution.R
import hp.soft.solution.cachejunk.killcache.utils.MLPreferences
import hp.soft.solution.cachejunk.killcache.utils.showImageDrawable
import hp.soft.solution.cachejunk.killcache.widget.BaseViewHolderAnthi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class AppMemoryViewHolder(view: View) : BaseViewHolderAnthi(view), CoroutineScope {
    private val appName: TextView = itemView.findViewById(R.id.title)
    private val checkbox: AppCompatCheckBox = itemView.findViewById(R.id.checkbox)
    var appIcon: ImageView = itemView.findViewById(R.id.icon)
    private val prefsApps: SharedPreferences =
        MLPreferences.getPrefsApps(itemView.context)
    /**
     * Set on every bind and compared when an icon load finishes, to tell whether the row now shows
     * a different app.
     */
    var packageName: String? = null
    /**
     * Every coroutine launched from bind is a child of this job, so cancelling it cancels any icon
     * loads still pending for this row.
     */
    var job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun bind(
        app: AppListModel.AppInfo,
        cache: LruCache<String, Drawable>,
        callback: (() -> Unit)? = null
    ) {
        packageName = app.packageName

        appIcon.apply {
            // On a hit, the cached drawable is shown at once and no coroutine starts.
            if (cache[packageName] != null) {
                showImageDrawable(cache[packageName])
            } else {
                // Load the icon off the main thread and cache it
                launch {
                    // Only the icon load runs on the IO pool; showing and caching the icon resume
                    // on the main thread. A row rebound meanwhile keeps its new app's icon.
                    val drawable = withContext(Dispatchers.IO) { app.loadIcon() }
                    if (packageName == app.packageName) showImageDrawable(drawable)
                    // The icon is cached even when the row has moved on, so a later bind of the
                    // same app finds it in the cache.
                    cache.put(app.packageName, drawable)
                }
            }
        }
        appIcon.contentDescription =
            appIcon.resources.getString(
                R.string.content_description_applist_icon,
                app.name
            )

        appName.text = app.name
        // Detaching the old listener first stops the isChecked assignment from writing into the
        // previously bound app or firing the callback for it.
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = app.isSelected
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            app.isSelected = isChecked
            callback?.invoke()
        }
    }
}
