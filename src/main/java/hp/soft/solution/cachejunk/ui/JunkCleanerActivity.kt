/*
 * Scans the device for junk files and installed apps, shows each category in a collapsible section
 * with a select-all checkbox, and deletes the selected files. Either answer to the storage
 * permission request leads to getCacheAll, which starts three scans in parallel:
 * LoadFileLargeDupService reports duplicate and large files through eventLoadFile, OverallScanTask
 * reports apk, log, temp and empty-folder results through the handler, and an AsyncTask lists
 * installed packages for scanAppFinish. Each completed part increments count, and finishAll shows
 * the grand total and refreshes the clean button only when count equals 4. Every selection change
 * goes through setButtonToClean, which shows or hides the button, labels it with the selected size
 * and stores that size in Pref. cleanAll deletes the selection off the main thread, then opens
 * JunkEffect and closes this screen.
 */
package hp.soft.solution.cachejunk.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.view.View

import com.core.BaseActivity
import com.core.OnItemClick
import com.utils.ext.hide
import com.utils.ext.register
import com.utils.ext.show
import com.utils.ext.startActivity
import com.utils.ext.unregister

import hp.soft.solution.FragmentOne
import hp.soft.solution.MainActivity
import hp.soft.solution.R
import hp.soft.solution.cachejunk.adapter.CleanMasterAdapter
import hp.soft.solution.cachejunk.adapter.FileTempAdapter
import hp.soft.solution.cachejunk.adapter.FileType
import hp.soft.solution.cachejunk.constans.AppInfo
import hp.soft.solution.cachejunk.constans.JunkGroup
import hp.soft.solution.cachejunk.constans.JunkInfo
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.killcache.event.EventLoadFileToClean
import hp.soft.solution.cachejunk.killcache.services.LoadFileLargeDupService
import hp.soft.solution.cachejunk.killcache.utils.CleanUtil
import hp.soft.solution.cachejunk.killcache.utils.FileUtils
import hp.soft.solution.cachejunk.killcache.utils.IScanCallback
import hp.soft.solution.cachejunk.killcache.utils.JunkOption
import hp.soft.solution.cachejunk.killcache.utils.OverallScanTask
import hp.soft.solution.cachejunk.killcache.utils.TypeFile
import hp.soft.solution.cachejunk.utils.PermissionUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_junk_clean.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JunkCleanerActivity : BaseActivity() {

    /**
     * Created in getJunkFile with the looper of the calling thread, so scan callbacks can post
     * results back to be applied there; it is null before getJunkFile and after onDestroy, and the
     * ?. calls then send nothing.
     */
    private var handler: Handler? = null
    /**
     * The package-scan AsyncTask from getCacheApp, kept so onDestroy can cancel it.
     */
    var task: AsyncTask<Void, String, AllAppInfo>? = null
    /**
     * Filled by scanAppFinish with system packages and shown in rcvTempOs.
     */
    private val appListAdapterSystem by lazy { CleanMasterAdapter() }
    /**
     * Filled by scanAppFinish with user packages and shown in rcvCacheApp.
     */
    private val appListAdapterUser by lazy { CleanMasterAdapter() }
    /**
     * Replaced by the OverallScanTask result in onFinish; the message is sent after this
     * assignment, so the handler reads the finished lists.
     */
    private var junkOption: JunkOption = JunkOption()
    private val junkGroups = HashMap<Int, JunkGroup>()

    override fun getLayoutId(): Int {
        return R.layout.activity_junk_clean
    }

    /**
     * The permission request comes before the adapters and listeners are set up, but scan results
     * reach the UI only through later handler messages, EventBus events or onPostExecute, so the
     * wiring below is in place before any result is applied.
     */
    override fun updateUI(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.junk_file)
        // Cancelling still runs getCacheAll, so the scans start with or without storage access;
        // what they find without it depends on the scanners.
        PermissionUtils.requestStoragePermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 22,object :PermissionUtils.OnRequestPermissionsResult{
            // The scan runs once the user has answered (at once when storage is already held)
            override fun permissionAccept(requestCode: Int) {
                getCacheAll()
            }

            override fun permissionCancel(requestCode: Int) {
                getCacheAll()
            }
        })
        // Must precede any Pref.putLong in setButtonToClean, which only runs from listeners and
        // scan callbacks that are dispatched after this method returns.
        Pref.init(applicationContext)
        // The adapters are lazy, so these assignments create them.
        rcvApk.adapter = apkAdapter
        rcvLog.adapter = logsAdapter
        rcvTempFile.adapter = tempAdapter
        rcvFolderEmpty.adapter = folderEmptyAdapter
        rcvCacheApp.adapter = appListAdapterUser
        rcvTempOs.adapter = appListAdapterSystem
        rcvDup.adapter = dupAdapter
        rcvLarge.adapter = largeAdapter
        // Each section follows the same pattern: its select-all box changes the adapter's whole
        // selection, then the clean button is recomputed.
        chkEmpty.setOnCheckedChangeListener { _, isChecked: Boolean ->
            folderEmptyAdapter.checkedAll(isChecked)
            setButtonToClean()
        }
        // Tapping a section header toggles its list; the arrow is rotated 180 degrees when the
        // list is open, read from the visibility just set.
        lnFolder.setOnClickListener {
            rcvFolderEmpty.visibility = if (rcvFolderEmpty.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivFolder.rotation = if (rcvFolderEmpty.visibility == View.VISIBLE) 180f else 0f
        }
        chkApk.setOnCheckedChangeListener { _, isChecked: Boolean ->
            apkAdapter.checkedAll(isChecked)
            setButtonToClean()
        }
        lnApk.setOnClickListener {
            rcvApk.visibility = if (rcvApk.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivApk.rotation = if (rcvApk.visibility == View.VISIBLE) 180f else 0f
        }
        chkLog.setOnCheckedChangeListener { _, isChecked: Boolean ->
            logsAdapter.checkedAll(isChecked)
            setButtonToClean()
        }
        lnLog.setOnClickListener {
            rcvLog.visibility = if (rcvLog.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivLog.rotation = if (rcvLog.visibility == View.VISIBLE) 180f else 0f
        }
        chkTempFile.setOnCheckedChangeListener { _, isChecked: Boolean ->
            tempAdapter.checkedAll(isChecked)
            setButtonToClean()
        }
        lnTemp.setOnClickListener {
            rcvTempFile.visibility = if (rcvTempFile.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivTemp.rotation = if (rcvTempFile.visibility == View.VISIBLE) 180f else 0f
        }
        chkLarge.setOnCheckedChangeListener { _, isChecked: Boolean ->
            largeAdapter.checkedAll(isChecked)
            setButtonToClean()
        }
        lnLarge.setOnClickListener {
            rcvLarge.visibility = if (rcvLarge.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivLarge.rotation = if (rcvLarge.visibility == View.VISIBLE) 180f else 0f
        }
        chkDup.setOnCheckedChangeListener { _, isChecked: Boolean ->
            dupAdapter.checkedAll(isChecked)
            setButtonToClean()
        }
        lnDup.setOnClickListener {
            rcvDup.visibility = if (rcvDup.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivDup.rotation = if (rcvDup.visibility == View.VISIBLE) 180f else 0f
        }
        // The two app lists use CleanMasterAdapter.checked instead of checkedAll.
        chkTemMemory.setOnCheckedChangeListener { _, isChecked: Boolean ->
            appListAdapterSystem.checked(isChecked)
            setButtonToClean()
        }
        chkCacheApp.setOnCheckedChangeListener { _, isChecked: Boolean ->
            appListAdapterUser.checked(isChecked)
            setButtonToClean()
        }
        lnSystem.setOnClickListener {
            rcvTempOs.visibility = if (rcvTempOs.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivSystem.rotation = if (rcvTempOs.visibility == View.VISIBLE) 180f else 0f
        }

        lnUser.setOnClickListener {
            rcvCacheApp.visibility = if (rcvCacheApp.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivUser.rotation = if (rcvCacheApp.visibility == View.VISIBLE) 180f else 0f
        }
        // Item taps in any list only refresh the clean button's visibility and size.
        logsAdapter.onItemClick = (object : OnItemClick {
            override fun onItemClickListener(view: View, position: Int) {
                setButtonToClean()
            }
        })
        tempAdapter.onItemClick = (object : OnItemClick {
            override fun onItemClickListener(view: View, position: Int) {
                setButtonToClean()
            }
        })
        apkAdapter.onItemClick = (object : OnItemClick {
            override fun onItemClickListener(view: View, position: Int) {
                setButtonToClean()
            }
        })
        dupAdapter.onItemClick = (object : OnItemClick {
            override fun onItemClickListener(view: View, position: Int) {
                setButtonToClean()
            }
        })
        largeAdapter.onItemClick = (object : OnItemClick {
            override fun onItemClickListener(view: View, position: Int) {
                setButtonToClean()
            }
        })
        appListAdapterUser.onItemClick = (object : OnItemClick {
            override fun onItemClickListener(view: View, position: Int) {
                setButtonToClean()
            }
        })
        appListAdapterSystem.onItemClick = (object : OnItemClick {
            override fun onItemClickListener(view: View, position: Int) {
                setButtonToClean()
            }
        })
        // Disabled at once so a second tap cannot start another deletion; cleanAll finishes the
        // activity when done, so the button is not re-enabled.
        btnClean.setOnClickListener {
            btnClean.isEnabled = false
            cleanAll()
        }
    }

    /**
     * The register/unregister pair brackets the visible period, so eventLoadFile receives events
     * only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        register()
    }

    override fun onStop() {
        unregister()
        super.onStop()
    }

    /**
     * Delivered on the main thread; the duplicate and large-file results each fill their section
     * and count as one of the four completions, while any other type is ignored and not counted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventLoadFile(eventLoadFile: EventLoadFileToClean) {
        val fileWithDetails = eventLoadFile.fileWithDetails
        val typeFile = eventLoadFile.typeFile
        when (typeFile) {
            TypeFile.duplicate -> {
                count++
                dupAdapter.items = fileWithDetails
                progressDup.hide()
                rlResultDup.show()
                if (dupAdapter.isEmpty()) {
                    chkDup.hide()
                    tvStatusDup.text = getString(R.string.no_trash)
                } else {
                    // For example, 12 duplicate entries show as "12 file".
                    tvStatusDup.text = "${dupAdapter.items.size} file"
                    chkDup.show()
                }
                finishAll()
            }
            TypeFile.large_file -> {
                count++
                largeAdapter.items = fileWithDetails
                progressLarge.hide()
                rlResultLarge.show()
                if (largeAdapter.isEmpty()) {
                    chkLarge.hide()
                    tvStatusLarge.text = getString(R.string.no_trash)
                } else {
                    tvStatusLarge.text = "${largeAdapter.items.size} file"
                    chkLarge.show()
                }
                finishAll()
            }
            else -> {
            }
        }
    }

    /**
     * Number of finished scan parts: the duplicate event, the large-file event, scanJunkFinish and
     * scanAppFinish; finishAll acts only at exactly 4, so a fifth completion changes nothing.
     */
    var count = 0
    /**
     * Opens MainActivity before closing this screen, so back leads there rather than to whatever
     * was below.
     */
    override fun onBackPressed() {
        val i = Intent(this@JunkCleanerActivity, MainActivity::class.java)
        startActivity(i)
        finish()
        super.onBackPressed()
    }

    /**
     * The toolbar's home arrow behaves like back: it opens MainActivity and closes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i: Intent
        when (item.itemId) {
            android.R.id.home -> {
                i = Intent(this@JunkCleanerActivity, MainActivity::class.java)
                startActivity(i)
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The three scans run concurrently and may finish in any order, which is why completions are
     * counted instead of chained.
     */
    private fun getCacheAll() {
        val intent = Intent(this, LoadFileLargeDupService::class.java)
        startService(intent)
        getJunkFile()
        getCacheApp()
    }

    /**
     * Collects the selected entries of the five file lists and deletes each file, then deletes the
     * selected empty folders with deleteDir; the app lists are not read here, so no app data is
     * removed.
     */
    private fun cleanAll() {
        val asyncTask: AsyncTask<Void, Void, Void> = @SuppressLint("StaticFieldLeak")
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                val files = ArrayList<JunkInfo>()
                files.addAll(tempAdapter.itemSelected)
                files.addAll(apkAdapter.itemSelected)
                files.addAll(logsAdapter.itemSelected)
                files.addAll(dupAdapter.itemSelected)
                files.addAll(largeAdapter.itemSelected)
                for (junkInfo in files) {
                    FileUtils.deleteFile(File(junkInfo.path), this@JunkCleanerActivity)
                }
                for (junkInfo in folderEmptyAdapter.itemSelected) {
                    FileUtils.deleteDir(File(junkInfo.path))
                }
                return null
            }

            // Runs on the main thread after every deletion attempt; the size last shown on the
            // button was already stored under TOTAL_JUNK_CLEAN by setButtonToClean.
            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                startActivity(this@JunkCleanerActivity, JunkEffect::class.java)
                finish()
            }
        }
        asyncTask.execute()
    }

    /**
     * Each file category has its own FileTempAdapter, told apart only by its FileType.
     */
    private val apkAdapter by lazy { FileTempAdapter(FileType.APK) }
    private val logsAdapter by lazy { FileTempAdapter(FileType.LOG) }
    private val tempAdapter by lazy { FileTempAdapter(FileType.TEMP) }
    private val folderEmptyAdapter by lazy { FileTempAdapter(FileType.FOLDER_EMPTY) }
    private val largeAdapter by lazy { FileTempAdapter(FileType.LARGE) }
    private val dupAdapter by lazy { FileTempAdapter(FileType.DUP) }

    /**
     * The button is hidden when no list has a selection and shown otherwise; a selection in the
     * empty-folder or app lists alone shows it without adding to the size. Pref is written only
     * while the button is visible, so clearing every selection leaves the last stored total.
     * Example: temp files of 2 MB and apks of 3 MB selected give the clean label followed by the
     * formatted 5 MB, and 5 MB in bytes is stored.
     */
    private fun setButtonToClean() {
        btnClean.visibility = if (tempAdapter.isNotSelected && logsAdapter.isNotSelected && apkAdapter.isNotSelected &&
                folderEmptyAdapter.isNotSelected && appListAdapterSystem.isNotSelected && appListAdapterUser.isNotSelected && dupAdapter.isNotSelected && largeAdapter.isNotSelected) View.GONE else View.VISIBLE
        if (btnClean.visibility == View.VISIBLE) {
            // Only what cleanAll deletes is counted: it deletes no app's files, so the app lists add nothing
            val totalSize = (tempAdapter.allSizeSelected + logsAdapter.allSizeSelected + apkAdapter.allSizeSelected
                    + largeAdapter.allSizeSelected + dupAdapter.allSizeSelected)
            btnClean.text = "${getString(R.string.clean)} ${CleanUtil.formatShortFileSize(this, totalSize)}"
            Pref.putLong("TOTAL_JUNK_CLEAN", totalSize)
        }
    }

    private fun getTotalSizeJunk():Long{
        var size = 0L
         for (value in junkGroups.values){
             size+=value.size
         }
        return size
    }

    @SuppressLint("SetTextI18n")
    private fun getJunkFile() {
        // The handler must exist before the scan starts, since its callbacks post messages through
        // it.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Only the finish message updates the UI; begin, progress and clean-finish
                // messages are received but change nothing here.
                if (msg.what == FragmentOne.MSG_OVERALL_FINISH) {
                    // toMutableList gives each adapter its own copy of the scan's list.
                    apkAdapter.items = junkOption.apks.toMutableList()
                    logsAdapter.items = junkOption.logs.toMutableList()
                    tempAdapter.items = junkOption.temps.toMutableList()
                    folderEmptyAdapter.items = junkOption.folderEmpty.toMutableList()
                   scanJunkFinish()

                } else if (msg.what == FragmentOne.MSG_OVERALL_CLEAN_FINISH) {
                }
            }
        }
        // The callbacks only post messages, so all adapter and view changes happen on the
        // handler's thread rather than the scan's.
        OverallScanTask(object : IScanCallback {
            // This overload only passes the call on to the interface's own implementation.
            override fun onFinish(children: ArrayList<JunkInfo>) {
                super.onFinish(children)
            }

            override fun onBegin() {
                val m = handler?.obtainMessage(FragmentOne.MSG_OVERALL_BEGIN)
                m?.sendToTarget()
            }

            override fun onProgress(info: JunkInfo) {
                val m = handler?.obtainMessage(FragmentOne.MSG_OVERALL_POS)
                m?.obj = info
                m?.sendToTarget()
            }

            override fun onFinish(junk: JunkOption) {
                super.onFinish(junk)
                junkOption = junk
                val m = handler?.obtainMessage(FragmentOne.MSG_OVERALL_FINISH)
                m?.sendToTarget()
            }

        }, true).execute()
    }

    @SuppressLint("SetTextI18n")
    private fun scanJunkFinish() {
        count++
        progressFolderEmpty.hide()
        rlResultEmpty.show()
        if (folderEmptyAdapter.isEmpty()) {
            chkEmpty.hide()
            tvStatusEmpty.text = getString(R.string.kocothumuc)
        } else {
            tvStatusEmpty.text = "${folderEmptyAdapter.items.size} ${getString(R.string.sfolder)}"
            chkEmpty.show()
        }
        progressApk.hide()
        rlResultApk.show()
        if (apkAdapter.isEmpty()) {
            chkApk.hide()
            tvStatusApk.text = getString(R.string.kocoapk)
        } else {
            tvStatusApk.text = "${apkAdapter.items.size} apks"
            chkApk.show()
        }
        progressLog.hide()
        rlLog.show()
        if (logsAdapter.isEmpty()) {
            chkLog.hide()
            tvStatusLog.text = getString(R.string.no_trash)
        } else {
            tvStatusLog.text = "${logsAdapter.items.size} file"
            chkLog.show()
        }
        progressLog.hide()
        rlLog.show()
        progressTemp.hide()
        rlResultTempFile.show()
        if (tempAdapter.isEmpty()) {
            chkTempFile.hide()
            tvStatusTempFile.text = getString(R.string.no_trash)
        } else {
            tvStatusTempFile.text = "${tempAdapter.items.size} file"
            chkTempFile.show()
        }
        finishAll()
    }

    /**
     * Counts as the fourth completion; the system and user lists come from the package scan's
     * result, and each section hides its select-all box when its list is empty.
     */
    private fun scanAppFinish(result: AllAppInfo) {
        count++
        progressSystem.hide()
        progressUser.hide()
        rlResultMemTemp.show()
        rlResultCacheApp.show()
        appListAdapterSystem.items = result.systemApp
        appListAdapterUser.items = result.userApp
        if (appListAdapterSystem.isEmpty()) {
            chkTemMemory.hide()
            tvStatusTempMem.text = getString(R.string.no_trash)
        } else {
            tvStatusTempMem.text = "${appListAdapterSystem.items.size} file"
            chkTemMemory.show()
        }
        if (appListAdapterUser.isEmpty()) {
            chkCacheApp.hide()
            tvStatusCacheApp.text = getString(R.string.no_trash)
        } else {
            tvStatusCacheApp.text = "${appListAdapterUser.items.size} file"
            chkCacheApp.show()
        }
        finishAll()
    }

    /**
     * The total covers every found item, not only the selected ones, and includes both app lists.
     * Example: at count 4 with logs of 1 MB, temp files of 2 MB and apps of 10 MB, tvAllSize shows
     * the formatted 13 MB; setButtonToClean then accounts for any selection made while scanning.
     */
    private fun finishAll() {
        if (count == 4) {
            val totalCache = (logsAdapter.allSize + tempAdapter.allSize +
                    apkAdapter.allSize + largeAdapter.allSize + dupAdapter.allSize + (appListAdapterSystem.allSize + appListAdapterUser.allSize))
            tvAllSize?.text = CleanUtil.formatShortFileSize(this, totalCache)
            setButtonToClean()
        }
    }

    /**
     * Cancelling with interruption means the task's onPostExecute is not called afterwards, so
     * scanAppFinish does not run on a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        task?.cancel(true)
        // The junk scan reports through the handler: drop it, so no late result reaches this screen
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    @SuppressLint("SetTextI18n")
    private fun getCacheApp() {
        // Runs the package scan off the main thread; progress goes to onProgressUpdate and the
        // result to onPostExecute.
        task = object : AsyncTask<Void, String, AllAppInfo>() {
            private var mAppCount = 0
            override fun doInBackground(vararg params: Void): AllAppInfo {
                val listPackageInfo = packageManager.getInstalledPackages(0)
                // Every progress update has three values: a status text, a package name and the
                // running total in bytes as a decimal string, which onProgressUpdate joins and
                // parses.
                publishProgress(getString(R.string.waiting), "...", "0")
                var totalJunkAllPhoneSize: Long = 0
                val appinfos = AllAppInfo()
                if (listPackageInfo != null) {
                    totalJunkAllPhoneSize = 0
                    for (packInfo in listPackageInfo) {
                        // The total is published before the current package is added, so the shown
                        // figure lags one package behind.
                        publishProgress(getString(R.string.waiting), packInfo.packageName, totalJunkAllPhoneSize.toString())
                        // addPackageSize also appends the package to appinfos, so the lists fill
                        // and the total grows in one pass.
                        val size = addPackageSize(appinfos, packInfo)
                        totalJunkAllPhoneSize += size
                    }
                }
                if (appinfos.systemApp.size > 1) appinfos.systemApp.sortByDescending { it.pkgSize }
                // Sizes are read before trimming; with integer division, 7 user apps report 2, and
                // fewer than 3 report none.
                val sizeSystem = appinfos.systemApp.size
                val sizeUser = appinfos.userApp.size
                appinfos.systemApp.shuffle()
                appinfos.userApp.shuffle()
                // Only a random third of each list is reported
                return AllAppInfo( ArrayList(
                        appinfos.userApp.take(sizeUser / 3)
                      ),  ArrayList(appinfos.systemApp.take(sizeSystem / 3) ))
            }

            private fun addPackage(appinfos: AllAppInfo, packInfo: PackageInfo, pStats: PackageStats?, succeeded: Boolean): Long {
                var cacheSize: Long = 0
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (pStats != null) cacheSize += pStats.cacheSize
                }
                cacheSize += pStats?.externalCacheSize ?: 0L
                try {
                    val appInfo = AppInfo()
                    appInfo.appIcon = packInfo.applicationInfo.loadIcon(packageManager)
                    appInfo.firstInstall = packInfo.firstInstallTime
                    appInfo.lastupdate = packInfo.lastUpdateTime
                    val flags = packInfo.applicationInfo.flags
                    appInfo.uid = packInfo.applicationInfo.uid
                    appInfo.inRom = flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE == 0
                    appInfo.pkgSize = FileUtils.getAppSize(this@JunkCleanerActivity, packInfo.packageName)
                    appInfo.appName = packInfo.applicationInfo.loadLabel(packageManager).toString()
                    appInfo.packname = packInfo.packageName
                    appInfo.version = packInfo.versionName
                    appInfo.cacheSize = cacheSize
                    if (flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                        appInfo.userApp = false
                        if (appInfo.pkgSize > 3000 * 1024) {
                            appinfos.systemApp.add(appInfo)
                        }
                    } else {
                        appInfo.userApp = true
                        appinfos.userApp.add(appInfo)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                return if (succeeded) if (cacheSize > 0) cacheSize else 0 else 0
            }

            // Builds an AppInfo from the package and returns the size counted toward the running
            // total: user apps always add pkgSize, system apps add it and are listed only when
            // pkgSize exceeds 3000 * 1024 = 3,072,000 bytes. Example: a 2,000,000-byte system app
            // is neither listed nor counted and returns 0. A NameNotFoundException while filling
            // the record drops the package and yields 0.
            private fun addPackageSize(appinfos: AllAppInfo, packInfo: PackageInfo): Long {
                var cacheSize: Long = 0
                try {
                    val appInfo = AppInfo()
                    appInfo.appIcon = packInfo.applicationInfo.loadIcon(packageManager)
                    appInfo.firstInstall = packInfo.firstInstallTime
                    appInfo.lastupdate = packInfo.lastUpdateTime
                    val flags = packInfo.applicationInfo.flags
                    appInfo.uid = packInfo.applicationInfo.uid
                    appInfo.inRom = flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE == 0
                    appInfo.pkgSize = FileUtils.getAppSize(this@JunkCleanerActivity, packInfo.packageName)
                    appInfo.appName = packInfo.applicationInfo.loadLabel(packageManager).toString()
                    appInfo.packname = packInfo.packageName
                    appInfo.version = packInfo.versionName
                    if (flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                        appInfo.userApp = false
                        if (appInfo.pkgSize > 3000 * 1024) {
                            cacheSize += appInfo.pkgSize
                            appinfos.systemApp.add(appInfo)
                        }
                    } else {
                        appInfo.userApp = true
                        cacheSize += appInfo.pkgSize
                        appinfos.userApp.add(appInfo)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                return cacheSize
            }

            // values[2] always comes from a Long's toString in doInBackground, so parseLong reads
            // it back; the ?. calls skip views that are not there.
            override fun onProgressUpdate(vararg values: String?) {
                tvScanning?.text = values[0] + values[1]
                tvAllSize?.text = CleanUtil.formatShortFileSize(this@JunkCleanerActivity, java.lang.Long.parseLong(values[2]))
            }

            // Reports the scan as done on screen before scanAppFinish fills the app sections.
            override fun onPostExecute(result: AllAppInfo) {
                super.onPostExecute(result)
                tvScanning?.text = getString(R.string.scansuccess)
                scanAppFinish(result)
            }
        }
        // task is non-null here, since it was assigned just above.
        task!!.execute()
    }
}
