/*
 * Runs a phone-booster screen that reads memory use, asks for usage access, plays a timed scanning
 * animation, lists apps that can be stopped and kills the background processes of the ones the
 * user selects. updateUI computes the memory percentage before checkPer, which uses it to choose
 * which panels show and then starts the scan and the app list load. AppListAyncTask loads app info
 * off the main thread, and its callback drops packages already stored as JSON in
 * mainViewModel.packageNames. KillProcessAyncTask kills the selected apps and returns their names,
 * which addPackageNames stores so that a rescan within five minutes hides them. After killing, the
 * screen opens CleanCacheEffect and finishes.
 */
package hp.soft.solution.cachejunk.killcache.booster

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.text.format.Formatter
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.core.BaseActivity
import com.google.gson.Gson
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.utils.ListOfSomething
import com.utils.ext.hide
import com.utils.ext.show
import com.utils.ext.startActivity

import hp.soft.solution.MainActivity
import hp.soft.solution.Myapplication
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.hieuung.CpuCoolView
import hp.soft.solution.cachejunk.killcache.adapter.AdapterBattery
import hp.soft.solution.cachejunk.killcache.booster.AppListModel.AppInfo
import hp.soft.solution.cachejunk.killcache.utils.StorageSpaceUtils
import hp.soft.solution.cachejunk.killcache.ui.MainViewModel

import java.io.File
import java.util.Random

import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.getViewModel

class MemoryBoosterActivity : BaseActivity() {


    /**
     * Assigned only in killProcessName, so reading it before btnFixNow is tapped throws
     * UninitializedPropertyAccessException.
     */
    lateinit var killProcessAyncTask: KillProcessAyncTask

    private val mainViewModel by lazy { getViewModel<MainViewModel>() }

    private val appListAdapter by lazy {
        AppMemoryAdapter(this, mainViewModel.iconCache)
    }

    private val gson by lazy { getKoin().get<Gson>() }

    /**
     * Stays -1 until initMemory sets it, and -1 would pass checkPer's below-60 test.
     */
    private var percent = -1L

    override fun getLayoutId(): Int {
        return R.layout.activity_memory_booster
    }

    /**
     * initMemory must run before checkPer so that checkPer compares the real memory percentage
     * rather than the initial -1.
     */
    override fun updateUI(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.phonebooster)
        Pref.init(applicationContext)
        val rcv = findViewById<RecyclerView>(R.id.rcvApp)
        setUpRcv(rcv, appListAdapter)

        initMemory()

        findViewById<Button>(R.id.btnFixNow).setOnClickListener {
            killProcessName()
        }

        checkPer()

        findViewById<TextView>(R.id.btnGrant).setOnClickListener {
            try {
                // If no activity handles this settings action, the launch throws and the catch
                // records a flag, opens CleanCacheEffectFAN and closes this screen.
                val intent = Intent("android.settings.USAGE_ACCESS_SETTINGS")
                startActivityForResult(intent, REQ_USAGE_ACCESS)
            } catch (e: Exception) {
                Pref.putBoolean("ACTION_USAGE_ACCESS_SETTINGS", true)
                startActivity<CleanCacheEffectFAN>()
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_USAGE_ACCESS -> {
                // Rechecks only once usage stats are readable, so a denied grant leaves the
                // permission panel on screen.
                if (!UStats.getUsageStatsList(this).isEmpty()) {
                    checkPer()
                }
            }
        }
    }

    /**
     * An empty usage list means access is missing, so only the permission panel shows. Otherwise
     * both branches start the scan, and they differ only in rlOptimize: at 45 percent it stays
     * hidden, at 72 percent it shows. The AppListAyncTask callback later sets rlOptimize again
     * from whether the list is empty.
     */
    private fun checkPer() {
        if (UStats.getUsageStatsList(this).isEmpty()) {
            findViewById<LinearLayout>(R.id.rlPermission).show()
            findViewById<RelativeLayout>(R.id.rlOptimize).hide()
            findViewById<TextView>(R.id.tvOptimize).hide()
        } else if (percent < 60) {
            findViewById<LinearLayout>(R.id.rlPermission).hide()
            findViewById<RelativeLayout>(R.id.rlOptimize).hide()
            findViewById<TextView>(R.id.tvOptimize).hide()
            findViewById<RelativeLayout>(R.id.rlScanning).show()
            initScan()
            getTasks()
        } else {
            findViewById<LinearLayout>(R.id.rlPermission).hide()
            findViewById<RelativeLayout>(R.id.rlOptimize).show()
            findViewById<TextView>(R.id.tvOptimize).hide()
            findViewById<RelativeLayout>(R.id.rlScanning).show()
            initScan()
            getTasks()
        }

    }

    var lvApp: ListView? = null
    var random = Random()
    private var totalsize = 0L

    /**
     * Keeps each launcher entry and each installed application with a one-in-three chance
     * (nextInt(3) == 1), so the list and the figures change from scan to scan. AdapterBattery
     * receives both picked lists, tv_app shows how many launcher entries were kept, and tv_size
     * shows size totals.
     */
    private fun listApp() {
        lvApp = findViewById(R.id.lvApp)
        val pickedLaunchers: MutableList<ResolveInfo> = ArrayList()
        val pickedApps: MutableList<ApplicationInfo> = ArrayList()
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val packageManager = applicationContext.packageManager
        val queryIntentActivities = packageManager.queryIntentActivities(intent, 0)
        if (queryIntentActivities != null) {
            val size = queryIntentActivities.size
            for (i in 0 until size) {
                if (Random().nextInt(3) == 1) {
                    pickedLaunchers.add(queryIntentActivities[i])
                }
            }
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        if (installedApplications != null) {
            val size = installedApplications.size
            for (i in 0 until size) {
                if (Random().nextInt(3) == 1) {
                    pickedApps.add(installedApplications.get(i))
                }
            }
        }
        lvApp?.adapter = AdapterBattery(applicationContext, pickedLaunchers, packageManager, pickedApps)

        // Concatenating with an empty string turns the count into text.
        findViewById<TextView>(R.id.tv_app).text = "" + pickedLaunchers.size
        // Each scan sums afresh, in a Long, as installed apps can pass 2 GB.
        totalsize = 0L
        for (i in 0 until pickedApps.size) {
            val file = File(pickedApps[i].sourceDir)
            totalsize += file.length()
        }

        try {
            var pickedSize = 0L
            var i = 0
            // Sums the sizes of the apps behind the picked launcher entries.
            while (i < pickedLaunchers.size) {
                pickedSize += File(pickedLaunchers[i].activityInfo.applicationInfo.sourceDir).length()
                i++
            }
            // Both figures are halved before formatting, so picked APKs of 40 MB and 20 MB display
            // as 30 MB.
            findViewById<TextView>(R.id.tv_size).text =
                Formatter.formatShortFileSize(this@MemoryBoosterActivity, pickedSize / 2) + "  /  " + Formatter.formatShortFileSize(this@MemoryBoosterActivity, totalsize / 2)
        } catch (exception: Exception) {
            // Fall back to random sizes when the real ones can't be read
            val pickedMb = random.nextInt(250) + 60
            val totalMb = random.nextInt(300) + 100
            findViewById<TextView>(R.id.tv_size).text = "$pickedMb MB  /  $totalMb" + "MB"
        }
    }

    private fun initScan() {
        listApp()
        findViewById<CircularProgressBar>(R.id.crProgress).show()
        findViewById<CpuCoolView>(R.id.cpuLoading).start()
        // Runs for 4800 ms with a tick every 20 ms, the bar gaining 1 every 48 ms. onFinish forces
        // the bar to 100 and swaps the scanning panel for the app list.
        object : CountDownTimer(4800, 20) {
            override fun onTick(l: Long) {
                // l / 48 is Long division, so at l = 4800 the bar shows 0, at l = 2400 it shows 50
                // and at l = 30 it shows 100.
                findViewById<CircularProgressBar>(R.id.crProgress)?.progress = (100 - l / 48).toFloat()
            }

            override fun onFinish() {
                findViewById<CircularProgressBar>(R.id.crProgress)?.progress = 100f
                findViewById<CpuCoolView>(R.id.cpuLoading).stop()
                findViewById<RelativeLayout>(R.id.rlScanning).hide()
                findViewById<RelativeLayout>(R.id.rlApp).show()
            }
        }.start()
    }

    /**
     * The callback runs on the main thread from onPostExecute. It records the killed names before
     * leaving, so the next visit's list can leave those apps out.
     */
    private fun killProcessName() {
        killProcessAyncTask = KillProcessAyncTask(this, { listPackageNamesRemove ->
            addPackageNames(listPackageNamesRemove)

            findViewById<LinearLayout>(R.id.rlPermission).hide()
            findViewById<RelativeLayout>(R.id.rlOptimize).hide()
            findViewById<TextView>(R.id.tvOptimize).hide()
            startActivity<CleanCacheEffect>()
            finish()

        })
        killProcessAyncTask.execute(appListAdapter.appSelected())
    }

    private fun addPackageNames(names: MutableList<String>) {
        // 5 * 60 * 1000 is 300000 ms. Once more than five minutes have passed since lastScan, the
        // stored list is replaced and lastScan restarts. Within the window, names are appended,
        // duplicates included, and lastScan is not moved, so the window counts from the first
        // store.
        if (System.currentTimeMillis() - mainViewModel.lastScan > 5 * 60 * 1000) {
            val json = gson.toJson(names)
            mainViewModel.packageNames = json
            mainViewModel.lastScan = System.currentTimeMillis()
        } else {
            val json = mainViewModel.packageNames
            var types = ListOfSomething(String::class.java)
            // ListOfSomething supplies the element type so that Gson can rebuild a List of String
            // from the JSON array.
            val fromJson = gson.fromJson<List<String>>(json, types)
            val mutableList = fromJson.toMutableList()
            mutableList.addAll(names)
            val newJson = gson.toJson(mutableList)
            mainViewModel.packageNames = newJson
        }
    }

    /**
     * Wires the check listeners first so that the counts follow the user's choices, then starts
     * the background load that fills the adapter.
     */
    private fun getTasks() {
        appListAdapter.setOnCheckListener(object : OnCheckListener {
            override fun onCheckClick() {
                setTextForIn(appListAdapter.countSelected())
            }
        })
        // Shows the adapter's current size at once, before the load finishes.
        setTextForIn(appListAdapter.appInfos.size)

        findViewById<CheckBox>(R.id.chkSelectApp).setOnCheckedChangeListener { buttonView, checked ->
            appListAdapter.checkUncheckAll(checked)
            if (checked) {
                setTextForIn(appListAdapter.appInfos.size)
            } else {
                setTextForIn(0)
            }

        }

        // Removes from the fetched list every app whose package was stored by addPackageNames.
        // find removes only the first match for each stored name. An empty list shows tvOptimize
        // in place of the optimize panel.
        AppListAyncTask({
            var appInfos = it
            val json = mainViewModel.packageNames
            if (json.isNotEmpty()) {
                var types = ListOfSomething(String::class.java)
                val packageNames = gson.fromJson<List<String>>(json, types)
                for (item in packageNames) {
                    val find = appInfos.find { it.packageName == item }
                    if (find != null) {
                        appInfos.remove(find)
                    }
                }
            }
            appListAdapter.appInfos = appInfos
            setTextForIn(appListAdapter.appInfos.size)
            findViewById<TextView>(R.id.tvOptimize).visibility = if (appInfos.isEmpty()) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.rlOptimize).visibility = if (appInfos.isEmpty()) View.GONE else View.VISIBLE
        }).execute()
    }

    /**
     * Holds only the callback. A null result reaches the callback as an empty list.
     */
    class AppListAyncTask(var callback: ((MutableList<AppInfo>) -> Unit)) : AsyncTask<Void, Void, MutableList<AppInfo>>() {

        override fun doInBackground(vararg p0: Void?): MutableList<AppInfo> {
            return UStats.getListAppInfo()
        }

        override fun onPostExecute(result: MutableList<AppInfo>?) {
            super.onPostExecute(result)
            callback.invoke(result ?: ArrayList())
        }
    }

    /**
     * Computes the percentage with Long integer division: with 4000 MB total and 1000 MB
     * available, (4000 - 1000) * 100 / 4000 gives 75.
     */
    private fun initMemory() {
        val mTotalMem = StorageSpaceUtils.getTotalMemory(this)
        val mAvailMem = StorageSpaceUtils.getAvailMemory(this)
        this.percent = (mTotalMem - mAvailMem) * 100 / mTotalMem
        findViewById<TextView>(R.id.tvPercentMemory).text = this.percent.toString()
    }

    /**
     * Only the first vararg list is read. Each package is killed separately, so one failure does
     * not stop the rest.
     */
    class KillProcessAyncTask(private val activity: MemoryBoosterActivity, private val callback: (MutableList<String>) -> Unit) : AsyncTask<MutableList<AppInfo>, Void, MutableList<String>>() {

        override fun doInBackground(vararg appInfos: MutableList<AppInfo>?): MutableList<String> {
            val listPackageNamesRemove = mutableListOf<String>()

            val selected = appInfos[0]
            if (selected != null) {
                for (appInfo in selected) {
                    try {
                        val system = (Myapplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
                        // A package whose call throws is left out of the returned names and is
                        // therefore not hidden on the next scan.
                        system.killBackgroundProcesses(appInfo.packageName)
                        listPackageNamesRemove.add(appInfo.packageName)

                    } catch (e: Exception) {

                    }
                }
            }
            return listPackageNamesRemove
        }

        override fun onPostExecute(result: MutableList<String>) {
            super.onPostExecute(result)
            callback.invoke(result)
        }
    }

    /**
     * Writes the same count into the three labels that report how many apps are running or
     * selected.
     */
    fun setTextForIn(size: Int) {
        findViewById<TextView>(R.id.tvAppRunning).text = "$size app(s) running in background"
        findViewById<TextView>(R.id.tvApp).text = "$size app(s)"
        findViewById<TextView>(R.id.btnRelease).text = "Accelerate $size app(s)"
    }

    /**
     * Opens MainActivity and finishes before the default back handling runs.
     */
    override fun onBackPressed() {
        startActivity<MainActivity>()
        finish()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the action bar's up arrow the same way as back and returns true to consume the
        // event.
        return if (item.itemId == android.R.id.home) {
            startActivity<MainActivity>()
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * onActivityResult matches this code to recognise the return from the usage access
         * settings screen.
         */
        const val REQ_USAGE_ACCESS = 1011
    }
}
