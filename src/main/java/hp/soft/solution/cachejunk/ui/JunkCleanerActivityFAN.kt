/*
 * Runs a storage cleanup screen: it scans for junk files, large and duplicate files and installed
 * app sizes, shows each kind in its own collapsible list with a select-all checkbox, deletes the
 * selected files on request, and then plays a leaf-and-fan animation before opening
 * JunkcleanFinish. Three background jobs start together from getCacheAll: OverallScanTask reports
 * through a Handler, LoadFileLargeDupService reports through eventLoadFile, and an AsyncTask
 * reports through onPostExecute. Each of the four results (junk, apps, duplicates, large files)
 * bumps the shared count, and finishAll shows the grand total only when count reaches 4.
 * Selections live inside the adapters, and every checkbox or row change calls setButtonToClean to
 * bring the button label and the saved size back in line.
 */
package hp.soft.solution.cachejunk.ui

import android.Manifest
import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.core.BaseActivity
import com.core.OnItemClick
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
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
import hp.soft.solution.cachejunk.hieuung.Coordinate
import hp.soft.solution.cachejunk.hieuung.DeviceUtils
import hp.soft.solution.cachejunk.hieuung.ImageViewLeaf
import hp.soft.solution.cachejunk.killcache.event.EventLoadFileToClean
import hp.soft.solution.cachejunk.killcache.services.LoadFileLargeDupService
import hp.soft.solution.cachejunk.killcache.utils.CleanUtil
import hp.soft.solution.cachejunk.killcache.utils.FileUtils
import hp.soft.solution.cachejunk.killcache.utils.IScanCallback
import hp.soft.solution.cachejunk.killcache.utils.JunkOption
import hp.soft.solution.cachejunk.killcache.utils.OverallScanTask
import hp.soft.solution.cachejunk.killcache.utils.TypeFile
import hp.soft.solution.cachejunk.killcache.utils.getApplicationIcon
import hp.soft.solution.cachejunk.killcache.utils.showImageDrawable
import hp.soft.solution.cachejunk.utils.PermissionUtils

import java.io.File
import java.util.Collections

import kotlin.math.sqrt

import kotlinx.android.synthetic.main.junkclenfan.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JunkCleanerActivityFAN : BaseActivity(){
    /**
     * Number of scan results received so far. scanJunkFinish, scanAppFinish and the duplicate and
     * large branches of eventLoadFile each add one, and finishAll acts only when it is exactly 4.
     */
    var count = 0
    /**
     * Created in getJunkFile so that OverallScanTask callbacks can post to the thread that built
     * it; onDestroy sets it to null, and the callbacks use safe calls, so once it is null they
     * send nothing.
     */
    private var handler: Handler? = null
    /**
     * Screen size in pixels, read by initialize; used for the random leaf positions and for the
     * leaf targets in animation.
     */
    private var width = 0
    private var height = 0
    /**
     * Leaf views built by initialize and topped up by startSpiralAnimation; each is animated once
     * toward the fan and then removed from frmEffect.
     */
    private var imgList: ArrayList<ImageView>? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Pixel offset added to every random leaf margin, set to 75dp in initData before initialize
     * reads it.
     */
    var marginIcon = 0
    /**
     * Holds only the animator most recently started, because every call to animation overwrites
     * it.
     */
    private var sprialAnimation: ValueAnimator? = null
    /**
     * Countdown started by initScan after cleaning; when it finishes it opens the result screen.
     * onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null
    /**
     * The app-size scan started by getCacheApp, kept so onDestroy can cancel it.
     */
    var task: AsyncTask<Void, String, AllAppInfo>? = null
    /**
     * Side length in pixels of each square leaf view, 38dp, set in initData.
     */
    var widthIcon = 0
    /**
     * System apps are shown in rcvTempOs and user apps in rcvCacheApp; both are filled only by
     * scanAppFinish.
     */
    private val appListAdapterSystem: CleanMasterAdapter by lazy { CleanMasterAdapter() }
    private val appListAdapterUser: CleanMasterAdapter by lazy { CleanMasterAdapter() }
    /**
     * Replaced on the scan thread in onFinish and read on the handler thread after
     * MSG_OVERALL_FINISH arrives.
     */
    private var junkOption = JunkOption()
    private var junkGroups = HashMap<Int, JunkGroup>()
    /**
     * One adapter per file category, created lazily on first use, which is the adapter wiring in
     * updateUI.
     */
    private val apkAdapter: FileTempAdapter by lazy { FileTempAdapter(FileType.APK) }
    private val logsAdapter: FileTempAdapter by lazy { FileTempAdapter(FileType.LOG) }
    private val tempAdapter: FileTempAdapter by lazy { FileTempAdapter(FileType.TEMP) }
    private val folderEmptyAdapter: FileTempAdapter by lazy { FileTempAdapter(FileType.FOLDER_EMPTY) }
    private val largeAdapter: FileTempAdapter by lazy { FileTempAdapter(FileType.LARGE) }
    private val dupAdapter: FileTempAdapter by lazy { FileTempAdapter(FileType.DUP) }
    /**
     * Target number of leaves for the animation; it is also the break threshold in initialize.
     */
    var maxCountImageList = 20


    /**
     * Screen setup hook from BaseActivity. It binds the eight lists to their adapters, loads the
     * interstitial and wires two controls per section: a checkbox that selects or clears the whole
     * list, and a header tap that expands or collapses it.
     */
    override fun updateUI(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.junk_file)

        // Pref has to be initialised before setButtonToClean and showAdWithDelay write to it.
        Pref.init(applicationContext)
        // Both result callbacks start the scan, so it waits for the user's answer (it comes at
        // once when storage is already held).
        PermissionUtils.requestStoragePermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 22,
                object : PermissionUtils.OnRequestPermissionsResult {
                    override fun permissionAccept(requestCode: Int) {
                        getCacheAll()
                    }

                    override fun permissionCancel(requestCode: Int) {
                        getCacheAll()
                    }
                })

        Pref.init(applicationContext)
        // Adapters are attached while still empty; the scan results replace their items later.
        rcvApk.adapter = apkAdapter
        rcvLog.adapter = logsAdapter
        rcvTempFile.adapter = tempAdapter
        rcvFolderEmpty.adapter = folderEmptyAdapter
        rcvCacheApp.adapter = appListAdapterUser
        rcvTempOs.adapter = appListAdapterSystem
        rcvDup.adapter = dupAdapter
        rcvLarge.adapter = largeAdapter

        // Loaded now so it has time to be ready when startActivity calls showAdWithDelay after
        // cleaning. The listener ignores every event, so readiness is checked only through
        // isAdLoaded.
        interstitialAd = InterstitialAd(this, "YOUR_PLACEMENT_ID")
        val interstitialAdlistener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {}
            override fun onInterstitialDismissed(ad: Ad?) {}
            override fun onError(ad: Ad?, adError: AdError?) {}
            override fun onAdLoaded(ad: Ad?) {}
            override fun onAdClicked(ad: Ad?) {}
            override fun onLoggingImpression(ad: Ad?) {}
        }
        val loadAdConfig = interstitialAd?.buildLoadAdConfig()?.withAdListener(interstitialAdlistener)?.build()
        interstitialAd?.loadAd(loadAdConfig)

        // A header checkbox change applies to every row of its list, then the clean button is
        // recomputed from all the adapters.
        chkEmpty.setOnCheckedChangeListener { _, isChecked ->
            folderEmptyAdapter.checkedAll(isChecked)
            setButtonToClean()
        }

        // Each header tap flips its list between VISIBLE and GONE, and the arrow turns 180 degrees
        // while the list is open.
        lnFolder.setOnClickListener {
            rcvFolderEmpty.visibility = if (!(rcvFolderEmpty.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
            ivFolder.rotation = if (rcvFolderEmpty.visibility == View.VISIBLE) 180F else 0F
        }
        chkApk.setOnCheckedChangeListener { _, isChecked ->
            apkAdapter.checkedAll(isChecked)
            setButtonToClean()
        }
        lnApk.setOnClickListener {
            rcvApk.visibility = if (!(rcvApk.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
            ivApk.rotation = if (rcvApk.visibility == View.VISIBLE) 180F else 0F
        }

        chkLog.setOnCheckedChangeListener { _, isChecked ->
            logsAdapter.checkedAll(isChecked)
            setButtonToClean()
        }
        lnLog.setOnClickListener {
            rcvLog.visibility = if (!(rcvLog.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
            ivLog.rotation = if (rcvLog.visibility == View.VISIBLE) 180F else 0F
        }
        chkTempFile.setOnCheckedChangeListener { _, isChecked ->
            tempAdapter.checkedAll(isChecked)
            setButtonToClean()
        }

        lnTemp.setOnClickListener {
            rcvTempFile.visibility = if (!(rcvTempFile.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
            ivTemp.rotation = if (rcvTempFile.visibility == View.VISIBLE) 180F else 0F
        }
        chkLarge.setOnCheckedChangeListener { _, isChecked ->
            largeAdapter.checkedAll(isChecked)
            setButtonToClean()
        }
        lnLarge.setOnClickListener {
            rcvLarge.visibility = if (!(rcvLarge.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
            ivLarge.rotation = if (rcvLarge.visibility == View.VISIBLE) 180F else 0F
        }
        chkDup.setOnCheckedChangeListener { _, isChecked ->
            dupAdapter.checkedAll(isChecked)
            setButtonToClean()
        }

        lnDup.setOnClickListener {
            rcvDup.visibility = if (!(rcvDup.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
            ivDup.rotation = if (rcvDup.visibility == View.VISIBLE) 180F else 0F
        }
        // The two app lists use checked, where the file lists use checkedAll.
        chkTemMemory.setOnCheckedChangeListener { _, isChecked ->
            appListAdapterSystem.checked(isChecked)
            setButtonToClean()
        }
        chkCacheApp.setOnCheckedChangeListener { _, isChecked ->
            appListAdapterUser.checked(isChecked)
            setButtonToClean()
        }
        lnSystem.setOnClickListener {
            rcvTempOs.visibility = if (!(rcvTempOs.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
            ivSystem.rotation = if (rcvTempOs.visibility == View.VISIBLE) 180F else 0F
        }

        lnUser.setOnClickListener {
            rcvCacheApp.visibility = if (!(rcvCacheApp.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
            ivUser.rotation = if (rcvCacheApp.visibility == View.VISIBLE) 180F else 0F
        }
        // Row taps only refresh the button, because each adapter keeps its own selection state and
        // setButtonToClean reads it from there.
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
        // Disabled first, so a second tap cannot start a second deletion run while the first is
        // still in the background.
        btnClean.setOnClickListener {
            btnClean.isEnabled = false
            cleanAll()
        }


        // Only sets the fan image; startSpiralAnimation spins it after cleaning.
        Glide.with(this).load(R.drawable.ic_fan8).into(imgFan)
    }


    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so the eventLoadFile subscription covers only the time
        // between onStart and onStop.
        register(this)
    }

    override fun onStop() {
        unregister(this)
        super.onStop()
    }


    /**
     * Shows the interstitial at once, and only when it is loaded and not invalidated. SHOW_ADS
     * records the outcome: true when shown, false in the other two cases.
     */
    private fun showAdWithDelay() {
        if (interstitialAd == null || !interstitialAd!!.isAdLoaded) {
            Pref.putBoolean("SHOW_ADS", false);
        } else {
            if (interstitialAd!!.isAdInvalidated) {
                Pref.putBoolean("SHOW_ADS", false);
            } else {

                Pref.putBoolean("SHOW_ADS", true);

                interstitialAd!!.show()
            }
        }
    }


    /**
     * Receives results from LoadFileLargeDupService on the main thread. Only the duplicate and
     * large types fill a list and bump count; any other type is ignored and does not count toward
     * the four results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventLoadFile(eventLoadFile: EventLoadFileToClean) {
        val filesToClean = eventLoadFile.fileWithDetails
        when (eventLoadFile.typeFile) {
            TypeFile.duplicate -> {
                count++
                dupAdapter.items = filesToClean
                progressDup.hide()
                rlResultDup.show()
                if (dupAdapter.isEmpty()) {
                    chkDup.hide()
                    tvStatusDup.text = getString(R.string.no_trash)
                } else {
                    tvStatusDup.text = "${dupAdapter.items.size} file"
                    chkDup.show()
                }
                finishAll()
            }
            TypeFile.large_file -> {
                count++
                largeAdapter.items = filesToClean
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
     * Opens MainActivity explicitly and closes this screen, instead of only going back in the
     * stack.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        super.onBackPressed()
    }

    /**
     * The toolbar up arrow does the same as back: it opens MainActivity, finishes, and consumes
     * the event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
                return true
            }


        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Starts all three background jobs at once. They can finish in any order, which is why each
     * result adds to count and finishAll waits for all four.
     */
    private fun getCacheAll() {
        startService(Intent(this, LoadFileLargeDupService::class.java))
        getJunkFile()
        getCacheApp()
    }

    /**
     * Deletes the selected items on an AsyncTask thread. Ordinary files from the five file lists
     * go through FileUtils.deleteFile, selected empty folders go through deleteDir, and the app
     * lists are not read here. When it is done, onPostExecute swaps the scan panel for the effect
     * frame and starts the animation.
     */
    private fun cleanAll() {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {

                // All five selections are gathered into one list first, so each file is deleted
                // through the same call.
                val allRemove = ArrayList<JunkInfo>()
                allRemove.addAll(tempAdapter.itemSelected)
                allRemove.addAll(apkAdapter.itemSelected)
                allRemove.addAll(logsAdapter.itemSelected)
                allRemove.addAll(dupAdapter.itemSelected)
                allRemove.addAll(largeAdapter.itemSelected)
                allRemove.forEach {
                    FileUtils.deleteFile(File(it.getPath()), this@JunkCleanerActivityFAN)
                }

                folderEmptyAdapter.itemSelected.forEach {
                    FileUtils.deleteDir(File(it.getPath()))
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                ln_scan?.visibility = View.GONE
                frmEffect?.visibility = View.VISIBLE
                initScan()
            }
        }.execute()
    }

    /**
     * The button is hidden only when nothing is selected in any of the eight lists. The size on it
     * leaves out empty folders, which have no size counted here, and the two app lists, which
     * cleanAll does not touch.
     */
    private fun setButtonToClean() {
        // Reads isNotSelected from all eight adapters, so a selection in any one of them shows the
        // button.
        btnClean.visibility = if (tempAdapter.isNotSelected && logsAdapter.isNotSelected && apkAdapter.isNotSelected
                && folderEmptyAdapter.isNotSelected && appListAdapterSystem.isNotSelected
                && appListAdapterUser.isNotSelected && dupAdapter.isNotSelected && largeAdapter.isNotSelected
        ) View.GONE else View.VISIBLE
        if (btnClean.visibility == View.VISIBLE) {
            val size = tempAdapter.allSizeSelected + logsAdapter.allSizeSelected +
                    apkAdapter.allSizeSelected + largeAdapter.allSizeSelected +
                    dupAdapter.allSizeSelected
            val sb = StringBuilder().apply {
                append(getString(R.string.clean))
                append(" ")
                append(CleanUtil.formatShortFileSize(this@JunkCleanerActivityFAN, size))
            }
            btnClean.text = sb.toString()
            // Written only while the button is visible; when the selection is cleared, the stored
            // value keeps its last figure.
            Pref.putLong("TOTAL_JUNK_CLEAN", size)
        }

    }

    /**
     * The Handler takes the looper of the thread that calls this method, so handleMessage runs
     * there. OverallScanTask sends begin, progress and finish messages, but only
     * MSG_OVERALL_FINISH is acted on: the four junk lists are copied out of junkOption and
     * scanJunkFinish runs.
     */
    private fun getJunkFile() {
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == FragmentOne.MSG_OVERALL_FINISH) {
                    // toMutableList gives each adapter its own list rather than the list held
                    // inside junkOption.
                    apkAdapter.items = junkOption.apks.toMutableList()
                    logsAdapter.items = junkOption.logs.toMutableList()
                    tempAdapter.items = junkOption.temps.toMutableList()
                    folderEmptyAdapter.items = junkOption.folderEmpty.toMutableList()
                    scanJunkFinish()
                } else if (msg.what == FragmentOne.MSG_OVERALL_CLEAN_FINISH) {
                }
            }
        }
        OverallScanTask(object : IScanCallback {
            override fun onFinish(junk: JunkOption) {
                super.onFinish(junk)
                // junkOption is assigned before the message is sent, so handleMessage reads the
                // complete result.
                junkOption = junk
                handler?.obtainMessage(FragmentOne.MSG_OVERALL_FINISH)?.sendToTarget()
            }

            override fun onBegin() {
                handler?.obtainMessage(FragmentOne.MSG_OVERALL_BEGIN)?.sendToTarget()
            }

            override fun onProgress(info: JunkInfo) {
                // Progress messages carry the JunkInfo in obj, but handleMessage never reads it.
                handler?.obtainMessage(FragmentOne.MSG_OVERALL_POS)?.apply {
                    obj = info
                }?.sendToTarget()

            }
        }, true).execute()
    }


    /**
     * Counts as one of the four results even though it fills four lists: empty folders, APKs, logs
     * and temp files. Each section swaps its spinner for a result row and hides its checkbox when
     * there is nothing to select.
     */
    private fun scanJunkFinish() {
        count++
        progressFolderEmpty.hide()
        rlResultEmpty.show()
        if (folderEmptyAdapter.isEmpty()) {
            chkEmpty.hide()
            tvStatusEmpty.text = getString(R.string.kocothumuc)

        } else {
            // Empty folders are reported as a folder count with its own string, not as files.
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
     * Opens JunkcleanFinish, then shows the interstitial unless IN_APP is true, then closes this
     * screen.
     */
    fun startActivity() {
        startActivity(this@JunkCleanerActivityFAN, JunkcleanFinish::class.java)
        if (!Pref.getBoolean("IN_APP", false)) {
            showAdWithDelay()
        }
        finish()
    }

    /**
     * initData builds the leaves and starts the spin, and the countdown opens the next screen
     * after a fixed 5200 ms whether or not the animation has ended. Its 20 ms ticks do nothing.
     */
    private fun initScan() {
        initData()
        timer = object : CountDownTimer(5200, 20) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                startActivity()
            }
        }.start()
    }

    /**
     * Reads the screen size, then creates one hidden leaf per installed app other than this one,
     * using the app icon, at a random position inside frmEffect. If getInstalledApplications
     * throws, listAllpack stays null and fake leaf drawables are used instead.
     */
    fun initialize() {
        val pm = packageManager
        var listAllpack: List<ApplicationInfo>?
        val dm = DisplayMetrics()
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        width = dm.widthPixels
        height = dm.heightPixels
        imgList = ArrayList()
        try {
            listAllpack =
                    pm.getInstalledApplications(PackageManager.GET_META_DATA)
        } catch (ex: java.lang.Exception) {
            listAllpack = null
        }
        if (listAllpack == null) {
            // The break comes after the add and tests i > maxCountImageList, so with 20 the loop
            // adds leaves for i = 1 to 21, which makes 21 leaves, not 52.
            for (i in 1..52) {
                val img = ImageView(this)
                img.setImageDrawable(
                        ContextCompat.getDrawable(
                                this,
                                R.drawable.ic_fake_leaf
                        )
                )
                val imgLeafParams = FrameLayout.LayoutParams(widthIcon, widthIcon)
                // Margins fall between marginIcon and marginIcon plus the screen width (or
                // height).
                imgLeafParams.leftMargin =
                        (marginIcon + Math.random() * width).toInt()
                imgLeafParams.topMargin =
                        (marginIcon + Math.random() * height).toInt()
                frmEffect?.addView(img, imgLeafParams)
                img.visibility = View.GONE
                imgList!!.add(img)
                if (i > maxCountImageList) {
                    break
                }
            }
            return
        }
        // Here i is the index into the full app list, so a skipped own package and a failed icon
        // still advance it. With 20, the loop stops after index 21, which gives at most 22 leaves.
        for (i in listAllpack.indices) {
            val app = listAllpack[i]
            if (app.packageName != packageName) {
                try {
                    // Errors are caught per app, so one icon that cannot be loaded does not end
                    // the loop.
                    val img = ImageView(this)
                    img.showImageDrawable(
                            getApplicationIcon(this, app.packageName)
                    )
                    val imgLeafParams =
                            FrameLayout.LayoutParams(widthIcon, widthIcon)
                    imgLeafParams.leftMargin =
                            ((marginIcon + Math.random() * width)).toInt()
                    imgLeafParams.topMargin =
                            ((marginIcon + Math.random() * height)).toInt()
                    frmEffect?.addView(img, imgLeafParams)
                    img.visibility = View.GONE
                    imgList!!.add(img)
                    if (i > maxCountImageList) {
                        break
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The dp sizes must be set before initialize builds LayoutParams from widthIcon and
     * marginIcon.
     */
    private fun initData() {
        widthIcon = DeviceUtils.dp2px(this, 38f)
        marginIcon = DeviceUtils.dp2px(this, 75f)
        initialize()
        startSpiralAnimation()
    }

    /**
     * Tops the leaf list up to maxCountImageList, spins the fan, and after 500 ms starts one
     * movement per leaf. When initialize already made 21 or more leaves, the top-up range is
     * empty.
     */
    private fun startSpiralAnimation() {
        try {
            // Leaves fill the list up to maxCountImageList; a list already at or over it gets none.
            // 5 icons get 15 (20 in all). Extra leaves go to the front, so they start animating
            // first.
            for (i in 0 until maxCountImageList - imgList!!.size) {
                val imageViewLeaf = ImageView(this)
                // Extra leaves take their layout from ImageViewLeaf.getImageLeaf, with a random
                // left margin worked out the same way as in initialize.
                val imgLeafParams = ImageViewLeaf.getImageLeaf(
                        this, imageViewLeaf, widthIcon,
                        widthIcon, (marginIcon + Math.random() * width).toInt()
                )
                imageViewLeaf.visibility = View.GONE
                frmEffect?.addView(imageViewLeaf, imgLeafParams)
                imgList!!.add(0, imageViewLeaf)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        val rotate = RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        // At 100 ms per turn the fan spins 10 times a second until clearAnimation.
        rotate.repeatCount = Animation.INFINITE
        rotate.duration = 100L
        rotate.interpolator = LinearInterpolator()
        imgFan?.startAnimation(rotate)
        // The 500 ms wait runs before any leaf moves; each leaf then adds its own index-based
        // delay in animation.
        Handler().postDelayed({
            for ((idx, img) in imgList!!.withIndex()) {
                animation(img, idx, imgList!!.size)
            }
        }, 500)
    }

    /**
     * Moves one leaf along a quadratic curve by setting its translation, which is an offset from
     * its layout position. The end offset puts the leaf's corner 50 px left of the screen's
     * horizontal centre and 50 px above the fan's vertical centre. Example: width 1080 and
     * leftMargin 300 give an end x of 540 - 300 - 50 = 190.
     */
    fun animation(img: View, idx: Int, leafCount: Int) {
        val lp = img.layoutParams as FrameLayout.LayoutParams
        val startCoord = Coordinate()
        startCoord.x = lp.leftMargin.toDouble()
        startCoord.y = lp.topMargin.toDouble()
        // Example: width 1080, height 1920, margins 300 and 500 give dx = 190 and dy = 960 - 500 -
        // 50 = 410, so the distance is sqrt(36100 + 168100) ≈ 451.9.
        val disCoords = (width / 2 - lp.leftMargin - 50) * (width / 2 - lp.leftMargin - 50) +
                (height / 2 - lp.topMargin - 50) * (height / 2 - lp.topMargin - 50)
        startCoord.distance = sqrt(disCoords.toDouble())

        val centerCoord = Coordinate()
        centerCoord.x = (width / 2 - lp.leftMargin - 50).toDouble()
        val ivFanY = imgFan?.y // lấy vị trí y của ivfan
        val centerH = imgFan?.layoutParams?.height // lấy độ dài của iv fan sau đó chia 2
        // The y target uses the fan's current y plus half its layout height, while the distance
        // above used half the screen height.
        centerCoord.y = (ivFanY!! + centerH!! / 2 - lp.topMargin - 50).toDouble()
        centerCoord.distance = startCoord.distance

        val controlCoord = Coordinate()
        // The control point lies one distance to the right of the end point, so the path bows
        // sideways. With the numbers above, x = 190 + 451.9 = 641.9.
        controlCoord.x = centerCoord.x + centerCoord.distance
        controlCoord.y = centerCoord.y
        sprialAnimation = ValueAnimator.ofObject(
                TypeEvaluator<Coordinate> { fraction, startValue, endValue ->
                    // quadratic Bezier curve through the control point
                    val rest = 1 - fraction
                    val point = Coordinate()
                    // At fraction 0.5 this gives 0.25 × start + 0.5 × control + 0.25 × end on each
                    // axis.
                    point.x = rest * rest * startValue.x + 2 * rest * fraction * controlCoord.x + fraction * fraction * endValue.x
                    point.y = rest * rest * startValue.y + 2 * rest * fraction * controlCoord.y + fraction * fraction * endValue.y
                    point
                }, startCoord, centerCoord
        )
        sprialAnimation!!.addUpdateListener { animator ->
            val point = animator.animatedValue as Coordinate
            img.translationX = point.x.toFloat()
            img.translationY = point.y.toFloat()
        }
        // The leaves go one after another, 200 ms apart: with 20 leaves the last starts 3.8 s
        // after the first and takes 1 s more. AccelerateInterpolator makes each leaf speed up as
        // it nears the fan.
        sprialAnimation!!.startDelay = (idx * 200).toLong()
        sprialAnimation!!.duration = 1000
        sprialAnimation!!.interpolator = AccelerateInterpolator()
        // Only the last leaf's listener stops the fan, so the spin ends when the final leaf
        // arrives.
        if (idx == leafCount - 1) {
            sprialAnimation!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // Leaves stay GONE during their start delay and appear only when their own
                    // movement begins.
                    img.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    frmEffect?.removeView(img)
                    imgFan?.clearAnimation()
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        } else {
            sprialAnimation!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    img.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    frmEffect?.removeView(img)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
        sprialAnimation!!.start()
    }

    /**
     * Fills both app lists from the AsyncTask result and counts as one of the four results. Each
     * list hides its checkbox when empty and shows a count otherwise.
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
     * Runs after every result but acts only on the fourth. It sums allSize over the seven sized
     * adapters, leaving out empty folders, and writes the total over the running figure from the
     * app scan.
     */
    private fun finishAll() {
        if (count == 4) {
            val size = logsAdapter.allSize + tempAdapter.allSize + apkAdapter.allSize +
                    largeAdapter.allSize + dupAdapter.allSize + (appListAdapterSystem.allSize + appListAdapterUser.allSize)
            tvAllSize?.text = CleanUtil.formatShortFileSize(this, size)
            setButtonToClean()
        }

    }

    private fun getTotalSizeJunk(): Long {
        var totalSize: Long = 0
        for (group in junkGroups.values) {
            totalSize += group.getSize()
        }
        return totalSize
    }


    /**
     * cancel(true) interrupts the app scan. A cancelled AsyncTask calls onCancelled instead of
     * onPostExecute, so scanAppFinish does not run after destroy. The junk scan's handler is
     * dropped and the cleaning timer cancelled, so neither acts for a screen the user has left.
     */
    override fun onDestroy() {
        super.onDestroy()
        task?.cancel(true)
        handler?.removeCallbacksAndMessages(null)
        handler = null
        timer?.cancel()
    }

    /**
     * Lists installed packages on a background thread and publishes the running size after each
     * one. The packages are then split into user and system lists, shuffled and cut to a third.
     * onPostExecute hands the result to scanAppFinish.
     */
    private fun getCacheApp() {
        task = object : AsyncTask<Void, String, AllAppInfo>() {
            private var mAppCount = 0

            override fun doInBackground(vararg params: Void): AllAppInfo {
                val packages = packageManager
                        .getInstalledPackages(0)

                // The first update resets the displayed size to 0 before any package is measured.
                publishProgress(getString(R.string.waiting), "...", "0")
                var cacheSize: Long = 0
                val appInfos = AllAppInfo()
                if (packages != null) {
                    for (pkg in packages) {
                        // The size shown is the total before this package, so the last package's
                        // size never appears in the progress text.
                        publishProgress(getString(R.string.waiting), pkg.packageName, "" + cacheSize)
                        cacheSize += addPackageSize(appInfos, pkg)
                    }
                }
                if (appInfos.systemApp.size > 1)
                    appInfos.systemApp.sortByDescending { it.getPkgSize() }
                val systemCount = appInfos.systemApp.size
                val userCount = appInfos.userApp.size
                Collections.shuffle(appInfos.systemApp)
                Collections.shuffle(appInfos.userApp)
                // Each list keeps a random third of its own count. With 9 system apps and 30 user
                // apps, the first list takes 30 / 3 = 10 user apps and the second takes 9 / 3 = 3
                // system apps. Integer division means fewer than 3 gives an empty list.
                return AllAppInfo(ArrayList<AppInfo>(appInfos.userApp.take(userCount / 3)), ArrayList<AppInfo>(appInfos.systemApp.take(systemCount / 3)))


            }

            private fun addPackage(
                    appinfos: AllAppInfo, packInfo: PackageInfo, pStats: PackageStats?,
                    succeeded: Boolean
            ): Long {
                var cacheSize = 0L
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    cacheSize += pStats?.cacheSize ?: 0L
                }
                cacheSize += pStats?.externalCacheSize ?: 0L
                try {
                    val info = AppInfo()
                    info.setAppIcon(packInfo.applicationInfo.loadIcon(packageManager))
                    info.setFirstInstall(packInfo.firstInstallTime)
                    info.setLastupdate(packInfo.lastUpdateTime)
                    val flags = packInfo.applicationInfo.flags
                    info.setUid(packInfo.applicationInfo.uid)
                    val isInRom = flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE == 0
                    info.setInRom(isInRom)

                    info.setPkgSize(FileUtils.getAppSize(this@JunkCleanerActivityFAN, packInfo.packageName))
                    info.setAppName(packInfo.applicationInfo.loadLabel(packageManager).toString())
                    info.setPackname(packInfo.packageName)
                    info.setVersion(packInfo.versionName)
                    info.cacheSize = cacheSize

                    if (flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                        info.setUserApp(false)
                        if (info.getPkgSize() > 3000 * 1024) {
                            appinfos.systemApp.add(info)
                        }
                    } else {
                        info.setUserApp(true)
                        appinfos.userApp.add(info)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                return if (succeeded && cacheSize > 0) cacheSize else 0L
            }

            // Builds an AppInfo for one package and returns the size it added to the running
            // total. User apps are always kept. System apps are kept and counted only when their
            // size is above 3000 * 1024 = 3,072,000 in getAppSize's units. A NameNotFoundException
            // skips the package and returns 0, because the total only grows just before an add.
            private fun addPackageSize(appinfos: AllAppInfo, packInfo: PackageInfo): Long {
                var cacheSize = 0L
                try {
                    val info = AppInfo()
                    info.setAppIcon(packInfo.applicationInfo.loadIcon(packageManager))
                    info.setFirstInstall(packInfo.firstInstallTime)
                    info.setLastupdate(packInfo.lastUpdateTime)
                    val flags = packInfo.applicationInfo.flags
                    info.setUid(packInfo.applicationInfo.uid)
                    // True when FLAG_EXTERNAL_STORAGE is clear, meaning the app is not installed
                    // on external storage.
                    val isInRom = flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE == 0
                    info.setInRom(isInRom)

                    info.setPkgSize(FileUtils.getAppSize(this@JunkCleanerActivityFAN, packInfo.packageName))
                    info.setAppName(packInfo.applicationInfo.loadLabel(packageManager).toString())
                    info.setPackname(packInfo.packageName)
                    info.setVersion(packInfo.versionName)

                    if (flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                        info.setUserApp(false)
                        if (info.getPkgSize() > 3000 * 1024) {
                            cacheSize += info.getPkgSize()
                            appinfos.systemApp.add(info)
                        }
                    } else {
                        info.setUserApp(true)
                        cacheSize += info.getPkgSize()
                        appinfos.userApp.add(info)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                return cacheSize
            }


            // Runs on the main thread with three strings: a label, a package name and a running
            // size. The first two are joined with no separator, and the third must parse as a
            // Long.
            override fun onProgressUpdate(vararg values: String) {

                tvScanning?.text = values[0] + values[1]
                tvAllSize?.text = CleanUtil.formatShortFileSize(this@JunkCleanerActivityFAN, values[2].toLong())
            }

            // Marks the scan as successful, then counts it through scanAppFinish.
            override fun onPostExecute(result: AllAppInfo) {
                super.onPostExecute(result)

                tvScanning?.text = getString(R.string.scansuccess)
                scanAppFinish(result)
            }
        }
        task?.execute()
    }


    /**
     * The layout whose views the synthetic properties imported from junkclenfan refer to.
     */
    override fun getLayoutId() = R.layout.junkclenfan

}
