/*
 * Robolectric tests drive the junk cleaner end to end. Each test places sized files in the
 * emulated external storage, installs fake packages in the shadow package manager and stands in
 * for the media store with MediaProvider. It then runs by hand the scan service that the activity
 * starts, and waits until the activity counts four results. The tests read section rows, status
 * texts and the clean button, click checkboxes, and follow the started intents from the cleaner to
 * JunkEffect and then to JunkcleanFinish, checking deleted files and stored preferences along the
 * way. setUp resets Pref's static settings and grants storage before each test, and tearDown stops
 * the global Koin context after it.
 */
package hp.soft.solution.cachejunk.ui

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hp.soft.solution.R
import hp.soft.solution.cachejunk.adapter.FileTempAdapter
import hp.soft.solution.cachejunk.asynstask.LoadFilesListTask
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.interfaces.OnAsyncTaskFinished
import hp.soft.solution.cachejunk.killcache.model.FileWithDetail
import hp.soft.solution.cachejunk.killcache.model.OpenMode
import hp.soft.solution.cachejunk.killcache.services.LoadFileLargeDupService
import hp.soft.solution.cachejunk.killcache.utils.CleanUtil
import hp.soft.solution.cachejunk.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JunkCleanerTest {
    /**
     * A getter, so each access resolves the current test's application rather than one captured
     * when the instance was built.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE; the tests read TOTAL_JUNK_CLEAN and LASTTIME_JUNKFILE from this
     * file.
     */
    private val prefs get() = app.getSharedPreferences("MyPreferences", 0)
    /**
     * One mebibyte, 1,048,576 bytes, as a Long so that products such as 201 * mib stay in Long
     * arithmetic.
     */
    private val mib = 1024L * 1024

    /** The host's media store: one row per file in external storage, matched by path when asked. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Walks the whole storage tree in walk order, so a file's _id is its 1-based position in
         * that order. A null args returns every file, and otherwise only the file whose path
         * equals args[0].
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            // The cursor's columns are exactly the requested projection, in the same order.
            val cursor = MatrixCursor(projection)
            Environment.getExternalStorageDirectory().walk().filter { it.isFile }.forEachIndexed { i, f ->
                if (args == null || args[0] == f.path) cursor.addRow(projection!!.map {
                    // For example, the third file walked gets _id 3. Any column other than _id,
                    // _data and _size is filled with null.
                    when (it) { "_id" -> i + 1L; "_data" -> f.path; "_size" -> f.length(); else -> null }
                })
            }
            return cursor
        }
        /**
         * The provider is read-only: inserts return no Uri, and deletes and updates report zero
         * rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun setUp() {
        // Pref keeps the first application's preferences in a static field: start each test afresh
        Pref::class.java.getDeclaredField("settings").apply { isAccessible = true }.set(null, null)
        // Storage is granted by default so that scan() can start at once; openThenAllow denies it
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // "media" is the MediaStore authority, so the app's media queries are answered by
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * setLength gives the file its size without writing any content; parent folders are created
     * first, and the File is returned to the caller.
     */
    private fun place(path: String, size: Long) = File(Environment.getExternalStorageDirectory(), path).apply {
        parentFile!!.mkdirs()
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    /**
     * Creates a fake APK of the given length under filesDir and returns its path, which serves as
     * an app's sourceDir.
     */
    private fun sized(name: String, size: Long) = File(app.filesDir, "$name.apk").apply { RandomAccessFile(this, "rw").use { it.setLength(size) } }.path

    /** Three user apps (this one included) and the named ones of 2 MiB, and three system apps of 4 MiB. */
    private fun installApps(vararg users: String) {
        val pm = shadowOf(app.packageManager)
        // This app's own package also gets a 2 MiB source, which makes it the third user app next
        // to com.u1 and com.u2.
        pm.getInternalMutablePackageInfo(app.packageName).applicationInfo!!.sourceDir = sized("self", 2 * mib)
        // Each pair is a package name and whether it is a system app; any extra names are added as
        // user apps.
        for ((pkg, system) in listOf("com.u1" to false, "com.u2" to false, "com.s1" to true, "com.s2" to true, "com.s3" to true) + users.map { it to false }) {
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply {
                    packageName = pkg
                    sourceDir = sized(pkg, if (system) 4 * mib else 2 * mib)
                    // FLAG_SYSTEM is the only thing that separates the system apps from the user
                    // apps.
                    flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
                }
            })
        }
    }

    /**
     * Background work posts its results to the main looper, so the loop idles that looper and
     * sleeps 10 ms between checks. It gives up after 60 seconds, and the final assert then fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * setup() moves the activity through create, start and resume, so it is visible when returned.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, Intent(app, cls)).setup().get()

    /** Opens the screen before storage is granted, checks that it starts no scan, then answers its request as a user who taps Allow. */
    private fun <T : Activity> openThenAllow(cls: Class<T>): T {
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Denied first, so the activity has to ask for storage instead of scanning on create.
        shadowOf(app).denyPermissions(*storage)
        val activity = open(cls)
        assertNull(shadowOf(app).peekNextStartedService())
        shadowOf(app).grantPermissions(*storage)
        // The answer carries two PERMISSION_GRANTED results, one for each storage permission in
        // the request.
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        return activity
    }

    /** Opens the cleaner as the home tile does (or takes it opened), runs the service the activity starts, and waits for the four results. */
    private fun <T : Activity> scan(activity: T, count: (T) -> Int): T {
        // nextStartedService takes the intent that the activity recorded; a second call would
        // return the one after it.
        val service = shadowOf(app).nextStartedService
        assertEquals(LoadFileLargeDupService::class.java.name, service.component!!.className)
        // The intent is only recorded, so the service is built from it and given a start command
        // with flags 0 and startId 1.
        Robolectric.buildService(LoadFileLargeDupService::class.java, service).create().startCommand(0, 1)
        idleUntil { count(activity) == 4 }
        return activity
    }

    /**
     * By default a fresh JunkCleanerActivity is opened; count is its own tally of finished
     * results.
     */
    private fun scan(activity: JunkCleanerActivity = open(JunkCleanerActivity::class.java)) = scan(activity) { it.count }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Unfolds a section by its header and gives each row's name and second line. */
    private fun rows(activity: Activity, header: Int, list: Int): List<Pair<String, String>> {
        // Clicking the header unfolds the section, and idling lets the RecyclerView lay out its
        // rows. childCount counts only the rows that were laid out.
        activity.findViewById<View>(header).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = activity.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.tvName).text.toString() to it.findViewById<TextView>(R.id.tvSize).text.toString() }
    }

    /**
     * The same short format the screen uses, so expected texts match byte for byte.
     */
    private fun size(bytes: Long) = CleanUtil.formatShortFileSize(app, bytes)

    /**
     * Gives each section one case: an apk, a log, a tmp file, two same-name and same-size pdfs as
     * duplicates, a 201 MiB zip as a large file, and an empty folder.
     */
    private fun placeJunk() {
        place("Download/old.apk", 3000)
        place("logs/app.log", 2000)
        place("cache/x.tmp", 1000)
        place("a/report.pdf", 4000)
        place("b/report.pdf", 4000)
        place("backup/big.zip", 201 * mib)
        File(Environment.getExternalStorageDirectory(), "logs/EmptyDir").mkdirs()
    }

    @Test
    fun scanListsEachKindInItsSectionAndCleanShowsTheCheckedTotal() {
        placeJunk()
        installApps()
        val a = scan()
        val folder = File(Environment.getExternalStorageDirectory(), "logs/EmptyDir").path
        assertEquals(listOf("old.apk" to size(3000)), rows(a, R.id.lnApk, R.id.rcvApk))
        // The header's arrow turns to 180 degrees once its section is unfolded.
        assertEquals(180f, a.findViewById<View>(R.id.ivApk).rotation)
        assertEquals(listOf("app.log" to size(2000)), rows(a, R.id.lnLog, R.id.rcvLog))
        assertEquals(listOf("x.tmp" to size(1000)), rows(a, R.id.lnTemp, R.id.rcvTempFile))
        assertEquals(listOf("EmptyDir" to folder), rows(a, R.id.lnFolder, R.id.rcvFolderEmpty))
        assertEquals(listOf("big.zip" to size(201 * mib)), rows(a, R.id.lnLarge, R.id.rcvLarge))
        assertEquals(List(2) { "report.pdf" to size(4000) }, rows(a, R.id.lnDup, R.id.rcvDup))
        // each app list shows a third of its own count: one row of each
        assertEquals(Utils.convertStorage(2 * mib), rows(a, R.id.lnUser, R.id.rcvCacheApp).single().second)
        assertEquals(Utils.convertStorage(4 * mib), rows(a, R.id.lnSystem, R.id.rcvTempOs).single().second)
        assertEquals("1 apks", text(a, R.id.tvStatusApk))
        assertEquals("2 file", text(a, R.id.tvStatusDup))
        // Worked total: 3000 + 2000 + 1000 for the apk, log and tmp, 8000 for both pdfs, the 201
        // MiB zip, and 6 MiB for the two app rows. That last part is one of three 2 MiB user apps
        // plus one of three 4 MiB system apps.
        assertEquals(size(3000 + 2000 + 1000 + 8000 + 201 * mib + 6 * mib), text(a, R.id.tvAllSize))

        val clean = a.findViewById<TextView>(R.id.btnClean)
        // The button stays hidden until something is checked.
        assertEquals(View.GONE, clean.visibility)
        a.findViewById<RecyclerView>(R.id.rcvLog).getChildAt(0).findViewById<CompoundButton>(R.id.checkedTemp).performClick()
        // chkDup checks the whole duplicate section, both 4000-byte pdfs.
        a.findViewById<CompoundButton>(R.id.chkDup).performClick()
        assertEquals(View.VISIBLE, clean.visibility)
        assertEquals("${app.getString(R.string.clean)} ${size(2000 + 8000)}", clean.text.toString())
        // Unchecking the duplicates drops their 8000 bytes, leaving only the log's 2000.
        a.findViewById<CompoundButton>(R.id.chkDup).performClick()
        assertEquals("${app.getString(R.string.clean)} ${size(2000)}", clean.text.toString())
    }

    @Test
    fun cleanDeletesTheCheckedItemsOnlyThenEffectThenFinishShowsTheTotal() {
        placeJunk()
        installApps()
        val a = scan()
        // Each section is unfolded first so that its first row exists to be clicked.
        rows(a, R.id.lnLog, R.id.rcvLog)
        rows(a, R.id.lnFolder, R.id.rcvFolderEmpty)
        rows(a, R.id.lnDup, R.id.rcvDup)
        for (list in listOf(R.id.rcvLog, R.id.rcvFolderEmpty, R.id.rcvDup)) {
            a.findViewById<RecyclerView>(list).getChildAt(0).findViewById<CompoundButton>(R.id.checkedTemp).performClick()
        }
        // The test records which pdf was checked, because it does not fix the order of the two
        // duplicates.
        val dupChecked = File((a.findViewById<RecyclerView>(R.id.rcvDup).adapter as FileTempAdapter).items[0].path)
        val before = System.currentTimeMillis()
        a.findViewById<View>(R.id.btnClean).performClick()
        var next: Intent? = null
        // Cleaning finishes in the background; the first started activity is kept once it appears.
        idleUntil { next = next ?: shadowOf(app).nextStartedActivity; next != null }

        val root = Environment.getExternalStorageDirectory()
        assertFalse(File(root, "logs/app.log").exists() || File(root, "logs/EmptyDir").exists() || dupChecked.exists())
        // Only one of the two pdfs was checked, so exactly four of these five files remain.
        assertTrue(listOf("Download/old.apk", "cache/x.tmp", "a/report.pdf", "b/report.pdf", "backup/big.zip")
            .count { File(root, it).exists() } == 4)
        // 2000 for the log plus 4000 for one pdf; the empty folder adds nothing.
        assertEquals(2000L + 4000, prefs.getLong("TOTAL_JUNK_CLEAN", -1))
        assertTrue(a.isFinishing)
        assertEquals(JunkEffect::class.java.name, next!!.component!!.className)

        Robolectric.buildActivity(JunkEffect::class.java, next).setup()
        // Seven seconds of clock lets JunkEffect run its timed steps through to the finish screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        // backgroundPackage is the last package passed to killBackgroundProcesses, and it must be
        // one of the user apps.
        val killed = shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage
        assertTrue(killed, killed in listOf("com.u1", "com.u2"))
        next = shadowOf(app).nextStartedActivity
        assertEquals(JunkcleanFinish::class.java.name, next!!.component!!.className)

        val finish = Robolectric.buildActivity(JunkcleanFinish::class.java, next).setup().get()
        // The finish screen shows the stored 6000-byte total.
        assertEquals(": ${size(6000)}", finish.findViewById<TextView>(R.id.tvDungLuong).text.toString())
        assertTrue(prefs.getLong("LASTTIME_JUNKFILE", 0) in before..System.currentTimeMillis())
    }

    /** Checks the app lists and a log, and gives the clean button's text. */
    private fun cleanTextWithAppsAndLog(a: Activity): String {
        // Checks the user app list as a whole, then the log section.
        a.findViewById<CompoundButton>(R.id.chkCacheApp).performClick()
        a.findViewById<CompoundButton>(R.id.chkLog).performClick()
        return text(a, R.id.btnClean)
    }

    @Test
    fun eachAppListKeepsAThirdOfItsOwnCountAndAddsNothingToTheCleanTotal() {
        place("logs/app.log", 2000)
        // Six user apps (this one, com.u1 to com.u5) and three system apps, so a third of each
        // gives 2 rows and 1 row.
        installApps("com.u3", "com.u4", "com.u5")
        val a = scan()
        assertEquals("2 file", text(a, R.id.tvStatusCacheApp))
        assertEquals("1 file", text(a, R.id.tvStatusTempMem))
        // nothing deletes an app's files: checking the apps leaves the total at the log's size
        assertEquals("${app.getString(R.string.clean)} ${size(2000)}", cleanTextWithAppsAndLog(a))
        // The stored total is already 2000 after checking, without pressing clean.
        assertEquals(2000L, prefs.getLong("TOTAL_JUNK_CLEAN", -1))
    }

    @Test
    fun scanWaitsForTheStorageGrant() {
        place("backup/big.zip", 201 * mib)
        val a = scan(openThenAllow(JunkCleanerActivity::class.java))
        assertEquals(listOf("big.zip" to size(201 * mib)), rows(a, R.id.lnLarge, R.id.rcvLarge))
    }

    @Test
    fun fanVariantScansOnceGrantedAndCountsNoAppInTheCleanTotal() {
        place("logs/app.log", 2000)
        installApps()
        val fan = scan(openThenAllow(JunkCleanerActivityFAN::class.java)) { it.count }
        assertEquals("${app.getString(R.string.clean)} ${size(2000)}", cleanTextWithAppsAndLog(fan))
    }

    @Test
    fun effectOpensTheFinishScreenOnlyAfterTheLastIconLandedAndTheKill() {
        installApps()
        // frames only as the clock advances, so the order of the landing and the finish screen shows
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(JunkEffect::class.java, Intent(app, JunkEffect::class.java)).setup()
        var next: Intent? = null
        // Up to 600 frames of 17 ms, about ten seconds of clock, stopping at the first started
        // activity.
        for (frame in 1..600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
            next = shadowOf(app).nextStartedActivity ?: continue
            break
        }
        assertEquals(JunkcleanFinish::class.java.name, next!!.component!!.className)
        // The kill has already happened by the time the finish screen starts.
        assertNotNull(shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
    }

    @Test
    fun nothingToCleanSaysSoInEachSectionAndShowsNoCleanButton() {
        // With no files placed and only this app installed, every section is empty.
        val a = scan()
        assertEquals(app.getString(R.string.kocothumuc), text(a, R.id.tvStatusEmpty))
        assertEquals(app.getString(R.string.kocoapk), text(a, R.id.tvStatusApk))
        for (id in listOf(R.id.tvStatusLog, R.id.tvStatusTempFile, R.id.tvStatusLarge, R.id.tvStatusDup, R.id.tvStatusTempMem, R.id.tvStatusCacheApp)) {
            assertEquals(app.getString(R.string.no_trash), text(a, id))
        }
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnClean).visibility)
        // The apk section's checkbox is hidden when there is nothing to check.
        assertEquals(View.GONE, a.findViewById<View>(R.id.chkApk).visibility)
    }

    /**
     * Runs LoadFilesListTask for a list code in CUSTOM mode and waits until its callback delivers
     * the list.
     */
    private fun list(code: String): List<FileWithDetail> {
        var result: List<FileWithDetail>? = null
        LoadFilesListTask(app, code, OpenMode.CUSTOM, OnAsyncTaskFinished { result = it }).execute()
        idleUntil { result != null }
        return result!!
    }

    @Test
    fun largeFilesPassTheirKindsThreshold() {
        // Pairs sit on either side of each kind's threshold: pictures between 9 and 11 MiB, audio
        // between 14 and 16, video well above, and other files between 199 and 201.
        for ((path, size) in listOf("p/big.jpg" to 11 * mib, "p/small.jpg" to 9 * mib, "m/song.mp3" to 16 * mib,
                "m/short.mp3" to 14 * mib, "v/film.mp4" to 300 * mib, "d/any.bin" to 201 * mib, "d/less.bin" to 199 * mib)) {
            place(path, size)
        }
        assertEquals(setOf("big.jpg", "song.mp3", "film.mp4", "any.bin"), list("18").map { it.title }.toSet())
    }

    @Test
    fun duplicateListingGivesEachPictureItsMediaStoreId() {
        val first = place("DCIM/one.png", 100)
        val second = place("DCIM/two.png", 200)
        place("docs/note.txt", 50)
        // Rebuilds MediaProvider's ids with the same walk, 1-based, so each expected id matches
        // its row.
        val ids = Environment.getExternalStorageDirectory().walk().filter { it.isFile }.withIndex().associate { it.value.path to it.index + 1L }
        // Keyed by desc, which the expected map compares against each file's path.
        val listed = list("17").associate { it.desc to it.idFile }
        // The text file is not found among the pictures and gets id 0.
        assertEquals(mapOf(first.path to ids[first.path], second.path to ids[second.path], File(Environment.getExternalStorageDirectory(), "docs/note.txt").path to 0L), listed)
    }

    @Test
    fun finishStampsTheCleanTimeOnlyAfterNinetyMinutes() {
        val now = System.currentTimeMillis()
        // Thirty minutes ago is inside the ninety-minute window, so the stamp must stay unchanged.
        prefs.edit().putLong("LASTTIME_JUNKFILE", now - 30 * 60_000).commit()
        Robolectric.buildActivity(JunkcleanFinish::class.java, Intent(app, JunkcleanFinish::class.java)).setup()
        assertEquals(now - 30 * 60_000, prefs.getLong("LASTTIME_JUNKFILE", 0))
        // A hundred minutes ago is past the window, so opening the screen stamps the current time.
        prefs.edit().putLong("LASTTIME_JUNKFILE", now - 100 * 60_000).commit()
        val finish = Robolectric.buildActivity(JunkcleanFinish::class.java, Intent(app, JunkcleanFinish::class.java)).setup().get()
        assertTrue(prefs.getLong("LASTTIME_JUNKFILE", 0) >= now)
        // nothing stored: the default of 20 bytes
        assertEquals(": ${size(20)}", finish.findViewById<TextView>(R.id.tvDungLuong).text.toString())
    }
}
