/*
 * Runs a cooling screen. On load it reads memory use and checks whether usage statistics are
 * available, then either shows the grant panel or starts a 4.8 second scan animation while it
 * samples apps and their sizes. When the timer ends, the apps selected in the adapter go to a
 * background task that asks ActivityManager to kill their background processes. The killed package
 * names are merged into a JSON list on MainViewModel. getTasks drops those packages from the shown
 * apps, so apps killed within the last few minutes are not offered again. The kill callback ends
 * by opening PhoneEffect and closing this screen.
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
import android.provider.Settings
import android.text.format.Formatter
import android.view.MenuItem
import android.view.View
import android.widget.ListView

import com.core.BaseActivity
import com.google.gson.Gson
import com.utils.ListOfSomething
import com.utils.ext.hide
import com.utils.ext.show
import com.utils.ext.startActivity

import hp.soft.solution.Myapplication
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.killcache.adapter.AdapterBattery
import hp.soft.solution.cachejunk.killcache.ui.MainViewModel
import hp.soft.solution.cachejunk.killcache.utils.StorageSpaceUtils
import hp.soft.solution.cachejunk.ui.PhoneEffect

import java.io.File
import java.util.Random

import kotlinx.android.synthetic.main.activity_phonecooler.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Its views are reached through the synthetic properties of activity_phonecooler.
 */
class PhoneCooler : BaseActivity() {
    companion object {
        /**
         * This is the request code passed to startActivityForResult for the usage-access screen,
         * and onActivityResult matches it.
         */
        const val REQ_USAGE_ACCESS = 1011
    }

    /**
     * It is set in killProcessName just before it runs. Being lateinit, reading it any earlier
     * throws.
     */
    lateinit var killProcessAyncTask: KillProcessAyncTask

    override fun getLayoutId(): Int {
        return R.layout.activity_phonecooler
    }

    /**
     * listApp assigns it from the layout and gives it a new AdapterBattery on each scan.
     */
    var lvApp: ListView? = null

    /**
     * Runs the kills off the main thread, then hands the names that succeeded back to the
     * callback.
     */
    class KillProcessAyncTask(
            private val activity: PhoneCooler,
            private val callback: (List<String>) -> Unit
    ) : AsyncTask<List<AppListModel.AppInfo>, Void, List<String>>() {

        override fun doInBackground(vararg appInfos: List<AppListModel.AppInfo>): List<String> {
            // Only the first vararg list is read. killProcessName passes exactly one.
            val appSelected = appInfos[0]
            val packageNames = ArrayList<String>()
            appSelected?.forEach { appInfo ->
                try {
                    val am = Myapplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    am.killBackgroundProcesses(appInfo.packageName)
                    packageNames.add(appInfo.packageName)
                } catch (e: Exception) {
                }
            }
            return packageNames
        }

        override fun onPostExecute(result: List<String>) {
            super.onPostExecute(result)
            // This runs on the main thread, so the callback may touch views and start activities.
            callback.invoke(result)
        }
    }

    /**
     * Sum in bytes of the source files of the sampled installed apps.
     */
    private var totalsize: Long = 0
    private var scanTimer: CountDownTimer? = null
    private val mainViewModel: MainViewModel by viewModel()
    /**
     * Memory use in whole percent, or -1 until initMemory runs. updateUI calls initMemory before
     * checkPer, so checkPer compares the measured value.
     */
    private var percent: Long = -1L
    /**
     * It is created on first use, once mainViewModel can supply its icon cache.
     */
    private val appListAdapter: AppMemoryAdapter by lazy {
        AppMemoryAdapter(this, mainViewModel.iconCache)
    }

    private val gson: Gson by inject()

    var random: Random = Random()

    /**
     * Order matters here. initMemory fills percent before checkPer reads it, and Pref.init runs
     * before the grant button can write a flag.
     */
    override fun updateUI(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.phone_cooler)

        setUpRcv(rcvApp, appListAdapter)
        initMemory()
        Pref.init(applicationContext)
        checkPer()

        btnGrant.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    startActivityForResult(intent, REQ_USAGE_ACCESS)
                } catch (ex: Exception) {
                    // If the usage-access settings screen cannot be opened, a flag is recorded and
                    // the user goes straight to PhoneEffect.
                    Pref.putBoolean("ACTION_USAGE_ACCESS_SETTINGS", true)
                    startActivity(PhoneEffect::class.java)
                    finish()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from settings, setup runs again only if usage data is now available. Otherwise
        // the grant panel stays up.
        if (requestCode == REQ_USAGE_ACCESS) {
            if (UStats.getUsageStatsList(this).isNotEmpty()) {
                checkPer()
            }
        }
    }

    /**
     * An empty usage list shows only the grant panel. Otherwise both branches start the scan and
     * load the apps, and they differ only in rlOptimize. At 72 percent it is shown at once. At 45
     * percent it stays hidden until the app list arrives and shows a non-empty result.
     */
    private fun checkPer() {
        if (UStats.getUsageStatsList(this).isEmpty()) {
            rlPermission.show()
            rlOptimize.hide()
            tvOptimize.hide()
        } else {
            if (percent < 60) {
                rlPermission.hide()
                rlOptimize.hide()
                tvOptimize.hide()
                rlScanning.show()
                initScan()
                getTasks()
            } else {
                rlPermission.hide()
                rlOptimize.show()
                tvOptimize.hide()
                rlScanning.show()
                initScan()
                getTasks()
            }
        }
    }

    /**
     * Fills the side list and both counters from random samples of launcher entries and installed
     * apps, so the counts and sizes change between runs.
     */
    private fun listApp() {
        lvApp = findViewById(R.id.lvApp)
        val pickedLaunchers = ArrayList<ResolveInfo>()
        val pickedApps = ArrayList<ApplicationInfo>()
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

        val pm = applicationContext.packageManager
        val launchers = pm.queryIntentActivities(mainIntent, 0)

        // Roughly one in three entries is picked at random
        launchers?.forEachIndexed { i, resolveInfo ->
            if (Random().nextInt(3) == 1) {
                pickedLaunchers.add(launchers[i])
            }
        }

        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val packages = pm.getInstalledApplications(PackageManager.GET_META_DATA)

        packages?.forEachIndexed { position, applicationInfo ->
            if (Random().nextInt(3) == 1) {
                pickedApps.add(packages[position])
            }
        }

        lvApp?.adapter = AdapterBattery(applicationContext, pickedLaunchers, pm, pickedApps)
        // The count shown is the size of the launcher sample, not the installed-app sample.
        tv_app.text = "" + pickedLaunchers.size

        // Each scan sums afresh, in a Long, as installed apps can pass 2 GB.
        totalsize = 0
        pickedApps.forEachIndexed { i, applicationInfo ->
            val file = File(pickedApps[i].sourceDir)
            totalsize += file.length()
        }

        try {
            var total = 0L
            // Sums the sizes of the apps behind the picked launcher entries.
            pickedLaunchers.forEachIndexed { i, resolveInfo ->
                total += File(resolveInfo.activityInfo.applicationInfo.sourceDir).length()
            }

            // Both sums are halved before formatting. For example, 800,000,000 bytes of launcher
            // apps is formatted as 400,000,000.
            tv_size.text = "${Formatter.formatShortFileSize(this, total / 2)}" + "  /  ${Formatter.formatShortFileSize(this, totalsize / 2)}"
        } catch (ex: Exception) {
            // If reading a path throws, the text falls back to random figures: 60 to 309 MB before
            // the slash and 100 to 399 MB after it.
            val size = random.nextInt(250) + 60
            val totalSize = random.nextInt(300) + 100
            tv_size.text = "$size MB" + "  /  " + "${totalSize}" + "MB"
        }
    }

    private fun initScan() {
        listApp()
        crProgress.show()
        cpuLoading.start()

        // Runs for 4800 ms with a tick every 20 ms, the bar gaining 1 every 48 ms. The kill starts
        // only from onFinish, after the progress is set to 100. onDestroy cancels it if the screen
        // closes first.
        scanTimer = object : CountDownTimer(4800L, 20L) {
            override fun onTick(millisUntilFinished: Long) {
                // millisUntilFinished falls from 4800 toward 0, so the value climbs from 0 toward
                // 100. With 2400 ms left, integer division gives 100 - 50 = 50.
                crProgress?.setProgress(100 - (millisUntilFinished / 48).toFloat())
            }

            override fun onFinish() {
                crProgress?.setProgress(100.0f)
                cpuLoading.stop()
                killProcessName()
            }
        }.start()


    }

    private fun killProcessName() {
        // The callback records the killed names before leaving, so a visit within five minutes can
        // filter them out.
        killProcessAyncTask = KillProcessAyncTask(this) { packageNames ->
            addPackageNames(packageNames)
            startActivity(PhoneEffect::class.java)
            finish()
        }
        // The timer's end passes whatever is checked in the adapter at that moment, so changes the
        // user makes during the scan decide what is killed.
        killProcessAyncTask.execute(appListAdapter.appSelected())
    }

    private fun addPackageNames(packageNames: List<String>) {
        // Start a fresh list when the last scan is more than five minutes old
        if (System.currentTimeMillis() - mainViewModel.lastScan > 300000L) {
            mainViewModel.packageNames = gson.toJson(packageNames)
            mainViewModel.lastScan = System.currentTimeMillis()
        } else {
            val packageNameList = (gson.fromJson<List<String>>(mainViewModel.packageNames, ListOfSomething(String::class.java))).toMutableList()
            packageNameList.addAll(packageNames)
            mainViewModel.packageNames = gson.toJson(packageNameList)
        }
    }

    private fun getTasks() {
        // Each checkbox change in the adapter recounts the selection for the labels.
        appListAdapter.setOnCheckListener(object : OnCheckListener {
            override fun onCheckClick() {
                setTextForIn(appListAdapter.countSelected())

            }
        })
        // Shows the adapter's current size until AppListAyncTask delivers the new list.
        setTextForIn(appListAdapter.appInfos.size)

        // Select-all updates every row, then sets the labels to the full size or zero without
        // counting.
        chkSelectApp.setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                appListAdapter.checkUncheckAll(isChecked)
                if (isChecked) {

                    setTextForIn(appListAdapter.appInfos.size)
                } else {
                    setTextForIn(0)

                }
            }
        }

        // The list loads in the background. In the callback, each stored name removes its first
        // matching app before the adapter receives the list. The cast requires the list from
        // UStats to be mutable.
        AppListAyncTask { appInfos ->
            if (mainViewModel.packageNames.isNotEmpty()) {
                val packageNames = gson.fromJson<List<String>>(mainViewModel.packageNames, ListOfSomething(String::class.java))
                packageNames.forEach { packageName ->
                    appInfos.firstOrNull { appInfo -> appInfo.packageName == packageName }?.let { appInfo ->
                        (appInfos as MutableList<AppListModel.AppInfo>).remove(appInfo)
                    }
                }
            }
            appListAdapter.appInfos = appInfos
            setTextForIn(appListAdapter.appInfos.size)
            // An empty result shows the already-optimized message in place of the optimize panel.
            tvOptimize.visibility = if (appInfos.isEmpty()) View.VISIBLE else View.GONE
            rlOptimize.visibility = if (appInfos.isEmpty()) View.GONE else View.VISIBLE
        }.execute()
    }

    /**
     * Loads app info off the main thread. A null result reaches the callback as an empty list.
     */
    class AppListAyncTask(var callback: (List<AppListModel.AppInfo>) -> Unit) : AsyncTask<Void, Void, List<AppListModel.AppInfo>>() {

        override fun doInBackground(vararg params: Void?): List<AppListModel.AppInfo> {
            return UStats.getListAppInfo()
        }

        override fun onPostExecute(result: List<AppListModel.AppInfo>?) {
            super.onPostExecute(result)

            callback.invoke(result ?: ArrayList())
        }

    }

    private fun initMemory() {
        val totalMemory = StorageSpaceUtils.getTotalMemory(this)
        // This is integer division in Long. A total of 3,000,000,000 with 1,200,000,000 free gives
        // 1,800,000,000 × 100 / 3,000,000,000 = 60.
        percent = (totalMemory - StorageSpaceUtils.getAvailMemory(this)) * 100 / totalMemory
        tvPercentMemory.text = percent.toString()
    }

    override fun onDestroy() {
        // The cancelled timer's onFinish no longer stops the scan animation, so it stops here.
        scanTimer?.cancel()
        cpuLoading.stop()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Writes one count into all three labels, so they always match after a call.
     */
    fun setTextForIn(size: Int) {
        tvAppRunning.text = "$size app(s) running in background"
        tvApp.text = "$size app(s)"
        btnRelease.text = "Accelerate $size app(s)"
    }
}
