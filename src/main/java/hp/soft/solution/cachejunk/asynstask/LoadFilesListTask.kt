/*
 * Builds a list of FileWithDetail entries off the main thread for one file screen, then hands it
 * to an OnAsyncTaskFinished listener in onPostExecute. In FILE mode it lists the given path
 * through RootHelper.getFiles. In CUSTOM mode the path becomes a numeric category code that picks
 * one list method. These methods either read MediaStore rows directly (images, videos, audio,
 * APKs, recent and large files) or walk all of external storage with recursionFile, filtering by
 * file suffix through panduan. Every candidate goes through createListParcelables. The walks
 * collect into the shared foundFiles list, which each caller copies and then clears. Most category
 * lists are filled only inside a storage-permission grant callback, so doInBackground first waits
 * for the permission answer.
 */
package hp.soft.solution.cachejunk.asynstask

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import com.intentfilter.androidpermissions.PermissionManager
import com.intentfilter.androidpermissions.models.DeniedPermissions
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.HybridFileParcelable
import hp.soft.solution.cachejunk.constans.Icons
import hp.soft.solution.cachejunk.helper.RootHelper
import hp.soft.solution.cachejunk.interfaces.GetModeCallBack
import hp.soft.solution.cachejunk.interfaces.OnAsyncTaskFinished
import hp.soft.solution.cachejunk.interfaces.OnFileFound
import hp.soft.solution.cachejunk.killcache.model.FileWithDetail
import hp.soft.solution.cachejunk.killcache.model.OpenMode
import hp.soft.solution.cachejunk.killcache.utils.DataUtils
import hp.soft.solution.cachejunk.killcache.utils.FileUtils
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CountDownLatch

/**
 * One task serves one request. In FILE mode, path is a directory to list. In CUSTOM mode, path is
 * a category code, or a value that FileUtils.listingCode turns into one. openmode is a var because
 * ModeCallBack may replace it during a FILE listing.
 */
class LoadFilesListTask constructor(currContext: Context?, private val path: String, private var openmode: OpenMode?, private val listener: OnAsyncTaskFinished) : AsyncTask<Void, Void, List<FileWithDetail>>() {

    /**
     * The non-null assertion makes construction throw NullPointerException when currContext is
     * null, so the rest of the class never checks the context.
     */
    private val context: Context = currContext!!
    /**
     * Icon cached for directories whose name ends in .kfm. It is loaded on the first directory
     * seen and kept for the life of this task.
     */
    private var lockBitmapDrawable: Drawable? = null
    private val dataUtils = DataUtils.instance
    /**
     * Accumulator written only by the two recursionFile overloads. Every method that calls a walk
     * copies it into its own list and clears it straight away, so each scan starts from an empty
     * list.
     */
    private val foundFiles = mutableListOf<FileWithDetail>()

    override fun doInBackground(vararg params: Void?): List<FileWithDetail> {
        val finalList = arrayListOf<FileWithDetail>()
        // Without a mode there is nothing to list, and the listener receives an empty list.
        if (openmode == null) return finalList
        when (openmode) {
            OpenMode.FILE -> {
                // Each file RootHelper reports is converted at once, and entries whose conversion
                // returns null are dropped. The ModeCallBack lets RootHelper overwrite openmode,
                // but this when has already chosen its branch.
                RootHelper.getFiles(path, false, false, ModeCallBack(), object : OnFileFound {
                    override fun onFileFound(parcelable: HybridFileParcelable) {
                        createListParcelables(parcelable)?.let {
                            finalList.add(it)
                        }
                    }
                })
            }
            OpenMode.CUSTOM -> {
                // The storage answer may come later, on the main thread: wait for it here, so that
                // once it is a grant each list below is filled in its grant callback before it is
                // returned (with storage held, that callback runs at once).
                val answered = CountDownLatch(1)
                // Both the grant and the denial count the latch down, so a denial also releases
                // the wait. After a denial, the list methods that check permission again return
                // empty lists.
                PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
                    override fun onPermissionGranted() = answered.countDown()
                    override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) = answered.countDown()
                })
                answered.await()
                val path: String
                // A value containing '/' is first passed through FileUtils.listingCode; otherwise it is
                // parsed as it stands.
                if (this.path.contains("/")) {
                    path = FileUtils.listingCode(this.path)
                } else path = this.path
                // An empty code falls back to 5 (archives). Any other value must parse as an Int,
                // or toInt throws NumberFormatException. Category codes are not panduan types:
                // code 3 walks with type 1, codes 11 to 16 walk with types 2 to 7, and codes 5 and
                // 7 walk with type 0. For example, code "12" runs listDocsPDF, which keeps names
                // ending in .pdf.
                return when (when (TextUtils.isEmpty(path)) {
                    true -> 5
                    else -> path.toInt()
                }) {
                    0 -> listImages()
                    1 -> listVideos()
                    2 -> listaudio()
                    3 -> listDocsMore()
                    4 -> listApks()
                    5 -> listCompress()
                    6 -> listRecentFiles()
                    10 -> listApks1()
                    11 -> listDocsXLS()
                    12 -> listDocsPDF()
                    13 -> listDocsTXT()
                    14 -> listDocsXML()
                    15 -> listDocsHTML()
                    16 -> listDocsWord()
                    17 -> listDupFile()
                    18 -> listLargeFile()
                    // Code 7 gives the same archive list as code 5. Codes 8 and 9, and any value
                    // below 0 or above 19, reach the else branch, and doInBackground ends with
                    // IllegalStateException.
                    7 -> listCompress()
                    19 -> listDownload()
                    else -> throw IllegalStateException()
                }
            }
            else -> {
            }
        }
        // Reached by the FILE branch and by any non-null mode other than FILE and CUSTOM. For
        // those other modes the list stays empty.
        return finalList
    }

    /**
     * Runs on the main thread after doInBackground. The listener gets exactly the list
     * doInBackground returned, which may be empty.
     */
    override fun onPostExecute(list: List<FileWithDetail>) {
        super.onPostExecute(list)
        listener.onAsyncTaskFinished(list)
    }

    /**
     * Turns one HybridFileParcelable into a FileWithDetail with icon, size label, raw size, date
     * text and mode. Directories always get size 0 and an empty size label. Any failure returns
     * null, and every caller in this class skips null results.
     */
    fun createListParcelables(baseFile: HybridFileParcelable): FileWithDetail? {
        var date = ""
        return try {
            val drawable: Drawable?
            var size = ""
            var tempSize: Long = 0
            if (baseFile.isDirectory) {
                // Both directory icons come from the same drawable resource. A .kfm directory
                // reuses the cached instance, while every other directory loads a fresh one.
                if (lockBitmapDrawable == null) lockBitmapDrawable = context.resources.getDrawable(R.drawable.ic_root_apk)
                val baseBitmapDrawable = context.resources.getDrawable(R.drawable.ic_root_apk)
                drawable = if (baseFile.name.endsWith(".kfm")) lockBitmapDrawable else baseBitmapDrawable
                tempSize = 0
            } else {
                // A size of -1 marks an unknown size, and the entry keeps an empty label and
                // tempSize 0. Otherwise tempSize keeps the raw byte count, and
                // Formatter.formatFileSize turns it into a short unit-based label, so 1536 bytes
                // reads as about 1.5 kB.
                if (baseFile.size != -1L) {
                    try {
                        tempSize = baseFile.size
                        size = Formatter.formatFileSize(context, tempSize)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                } else tempSize = 0
                // Only plain files reach this call. Icons picks the icon from the file's path.
                drawable = Icons.loadMimeIcon(baseFile.path, false,
                        context.resources)
            }
            // getDate's value is stored as text through string concatenation, whatever type it
            // returns.
            date = "" + baseFile.getDate()
            val fileWithDetail = FileWithDetail(drawable, baseFile.path, baseFile.permission, baseFile.link,
                    size, tempSize, baseFile.isDirectory, false, date)
            // The mode is not a constructor argument, so it is copied onto the entry after
            // construction.
            fileWithDetail.mode = baseFile.mode
            fileWithDetail
        } catch (e: Exception) {
            null
        }

    }

    // lấy  file images trên thiết bị
    private fun listImages(): ArrayList<FileWithDetail> {
        // Reads every image path MediaStore reports on external storage, with no filter and no
        // sort order, and converts each one. A row is left out when RootHelper.generateBaseFile
        // returns null for it or its conversion fails. Unlike the walking lists, this one has no
        // entry cap.
        val imageItems = arrayListOf<FileWithDetail>()
        // which image properties are we querying
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        // The list is filled only inside onPermissionGranted, and it is returned after
        // checkPermissions returns. doInBackground has waited for the storage answer, so a grant
        // runs the callback at once, before that return. On denial it stays empty.
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null,
                        sortOrder
                )

                // moveToFirst must succeed before the do-while reads its first row. A null or
                // empty cursor leaves the list empty, and only a non-null cursor is closed.
                if (cur == null || cur.count <= 0 || !cur.moveToFirst()) {
                    cur?.close()

                } else {

                    do {
                        val fileName =
                                cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA))

                        // The DATA column is used as a plain file path, and RootHelper builds the
                        // file description from it.
                        val file = RootHelper.generateBaseFile(File(fileName), false)
                        file?.let {
                            createListParcelables(it)?.let {
                                imageItems.add(it)
                            }
                        }

                    } while (cur.moveToNext())
                    cur.close()
                }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return imageItems
    }

    // lấy file videos trên thiết bị
    private fun listVideos(): ArrayList<FileWithDetail> {
        // Same flow as listImages, over MediaStore video rows. It is also uncapped, and rows that
        // fail to convert are skipped.
        val videoItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Video.Media.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, null,
                        sortOrder
                )

                if (cur == null || cur.count <= 0 || !cur.moveToFirst()) {
                    cur?.close()

                } else {

                    do {
                        val fileName =
                                cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA))

                        val file = RootHelper.generateBaseFile(File(fileName), false)
                        file?.let {
                            createListParcelables(it)?.let {
                                videoItems.add(it)
                            }
                        }

                    } while (cur.moveToNext())
                    cur.close()
                }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return videoItems
    }

    private fun listaudio(): ArrayList<FileWithDetail> {
        // Same flow as listImages, over MediaStore audio rows. Only rows whose conversion succeeds
        // are added.
        val audioItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Audio.Media.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null,
                        sortOrder
                )

                if (cur == null || cur.count <= 0 || !cur.moveToFirst()) {
                    cur?.close()

                } else {

                    do {
                        val fileName =
                                cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA))

                        val file = RootHelper.generateBaseFile(File(fileName), false)
                        file?.let {
                            createListParcelables(it)?.let {
                                audioItems.add(it)
                            }
                        }

                    } while (cur.moveToNext())
                    cur.close()
                }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return audioItems
    }

    //lấy boookk
    private fun listDocsMore(): ArrayList<FileWithDetail> {
        // The MediaStore query is only a gate: its rows are never read. The list comes from
        // walking the whole external storage tree with panduan type 1. If the query returns null
        // or no rows, the walk is skipped and the list stays empty.
        val docItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        projection, selection, null, sortOrder
                )
                // A null cursor skips the walk entirely. A non-null one is closed whether or not
                // it had rows.
                cur?.let {
                    if (it.count <= 0 || !it.moveToFirst()) {

                    } else {
                        val sdCardRoot = Environment.getExternalStorageDirectory()
                        if (sdCardRoot != null)
                            recursionFile(sdCardRoot, 1)
                        // recursionFile reports its matches through the shared foundFiles list, not
                        // through its return value. So foundFiles must be copied here and then
                        // cleared, or the next scan would carry these entries over.
                        docItems.addAll(foundFiles)
                        foundFiles.clear()
                    }
                    it.close()
                }

                // Keeps indexes 0 through 200, so at most 201 entries survive. With 250 found,
                // indexes 249 down to 201 are removed, which is 49 entries. Removing from the end
                // keeps the lower indexes stable during the loop.
                if (docItems.size > 200)
                    for (i in docItems.size - 1 downTo 201) {
                        docItems.removeAt(i)
                    }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return docItems
    }

    //lấy exel
    private fun listDocsXLS(): ArrayList<FileWithDetail> {
        // Spreadsheet list. It uses the same gated walk and 201-entry cap as listDocsMore, with
        // panduan type 2 (.xls, .xlsx, .xlsm, .csv).
        val docItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        projection, selection, null, sortOrder
                )
                cur?.let {
                    if (it.count <= 0 || !it.moveToFirst()) {
                    } else {
                        val sdCardRoot = Environment.getExternalStorageDirectory()
                        if (sdCardRoot != null)
                            recursionFile(sdCardRoot, 2)
                        docItems.addAll(foundFiles)
                        foundFiles.clear()
                    }
                    it.close()
                }

                if (docItems.size > 200)
                    for (i in docItems.size - 1 downTo 201) {
                        docItems.removeAt(i)
                    }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return docItems
    }

    // lấy pdf
    private fun listDocsPDF(): ArrayList<FileWithDetail> {
        // PDF list. It uses the same gated walk and 201-entry cap as listDocsMore, with panduan
        // type 3, which matches names ending in .pdf.
        val docItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        projection, selection, null, sortOrder
                )
                cur?.let {
                    if (it.count <= 0 || !it.moveToFirst()) {
                    } else {
                        val sdCardRoot = Environment.getExternalStorageDirectory()
                        if (sdCardRoot != null)
                            recursionFile(sdCardRoot, 3)
                        docItems.addAll(foundFiles)
                        foundFiles.clear()
                    }
                    it.close()
                }

                if (docItems.size > 200)
                    for (i in docItems.size - 1 downTo 201) {
                        docItems.removeAt(i)
                    }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return docItems
    }

    // lấy txt
    private fun listDocsTXT(): ArrayList<FileWithDetail> {
        // Plain-text list. It uses the same gated walk and cap as listDocsMore, with panduan type
        // 4, which matches names ending in .txt.
        val docItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        projection, selection, null, sortOrder
                )
                cur?.let {
                    if (it.count <= 0 || !it.moveToFirst()) {
                    } else {
                        val sdCardRoot = Environment.getExternalStorageDirectory()
                        if (sdCardRoot != null)
                            recursionFile(sdCardRoot, 4)
                        docItems.addAll(foundFiles)
                        foundFiles.clear()
                    }
                    it.close()
                }
                if (docItems.size > 200)
                    for (i in docItems.size - 1 downTo 201) {
                        docItems.removeAt(i)
                    }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return docItems
    }

    //lấy xml
    private fun listDocsXML(): ArrayList<FileWithDetail> {
        // XML list. It uses the same gated walk and cap as listDocsMore, with panduan type 5,
        // which matches names ending in .xml.
        val docItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        projection, selection, null, sortOrder
                )
                cur?.let {
                    if (it.count <= 0 || !it.moveToFirst()) {
                    } else {
                        val sdCardRoot = Environment.getExternalStorageDirectory()
                        if (sdCardRoot != null)
                            recursionFile(sdCardRoot, 5)
                        docItems.addAll(foundFiles)
                        foundFiles.clear()
                    }
                    it.close()
                }

                if (docItems.size > 200)
                    for (i in docItems.size - 1 downTo 201) {
                        docItems.removeAt(i)
                    }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return docItems
    }

    //lấy html
    private fun listDocsHTML(): ArrayList<FileWithDetail> {
        // HTML list. It uses the same gated walk and cap as listDocsMore, with panduan type 6.
        // Only names ending in .html match, so .htm files are not listed.
        val docItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        projection, selection, null, sortOrder
                )
                cur?.let {
                    if (it.count <= 0 || !it.moveToFirst()) {
                    } else {
                        val sdCardRoot = Environment.getExternalStorageDirectory()
                        if (sdCardRoot != null)
                            recursionFile(sdCardRoot, 6)
                        docItems.addAll(foundFiles)
                        foundFiles.clear()
                    }
                    it.close()
                }
                if (docItems.size > 200)
                    for (i in docItems.size - 1 downTo 201) {
                        docItems.removeAt(i)
                    }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return docItems
    }

    //lấy word
    private fun listDocsWord(): ArrayList<FileWithDetail> {
        // Word list. It uses the same gated walk and cap, with panduan type 7 (.doc, .docx). It
        // has no permission check of its own, so it queries and walks whether or not storage
        // access was granted.
        val docItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        val cur: Cursor? = context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                projection, selection, null, sortOrder
        )
        cur?.let {
            if (it.count <= 0 || !it.moveToFirst()) {
            } else {
                val sdCardRoot = Environment.getExternalStorageDirectory()
                if (sdCardRoot != null)
                    recursionFile(sdCardRoot, 7)
                docItems.addAll(foundFiles)
                foundFiles.clear()
            }
            it.close()
        }
        if (docItems.size > 200)
            for (i in docItems.size - 1 downTo 201) {
                docItems.removeAt(i)
            }
        return docItems
    }

    //ham de lay danh sach file cau HD
    private fun recursionFile(dirFile: File, type: Int): ArrayList<FileWithDetail> {
        // Depth-first walk below dirFile. A subdirectory is walked as soon as it is met, and each
        // plain file whose name passes panduan(type) is converted and appended to foundFiles. A
        // listFiles result of null adds nothing. An OutOfMemoryError is caught at the level where
        // it happens, so only that directory's loop stops and the parent carries on. The returned
        // allfiles is always empty, so callers read foundFiles instead.
        val allfiles = arrayListOf<FileWithDetail>()
        try {
            val fs = dirFile.listFiles()
            fs?.let {
                for (file in it) {
                    if (file.isDirectory) {
                        recursionFile(file, type)
                    } else {
                        if (panduan(file, type)) {
                            val baseFile = RootHelper.generateBaseFile(File(file.absolutePath), false)
                            baseFile?.let {
                                createListParcelables(it)?.let {
                                    foundFiles.add(it)
                                }
                            }
                        }

                    }
                }
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        return allfiles
    }

    //ham de lay danh sach file cau HD
    private fun recursionFile(dirFile: File): ArrayList<FileWithDetail> {
        // Same walk as the typed overload, with a wider filter. A file is kept when Icons judges
        // its desc a picture or video, or when it passes panduan for any type from 2 to 7. Types 0
        // and 1 (archives and the type-1 suffixes) are never checked here.
        val allfiles = arrayListOf<FileWithDetail>()
        try {
            val fs = dirFile.listFiles()
            fs?.let {
                for (file in it) {
                    if (file.isDirectory) {
                        recursionFile(file)
                    } else {
                        val file1 = File(file.absolutePath)
                        val baseFile = RootHelper.generateBaseFile(file1, false)
                        baseFile?.let {
                            val fileWithDetail = createListParcelables(it)
                            fileWithDetail?.let {
                                // tempSize is set from File.length before the filter, replacing
                                // the size taken from the base file.
                                it.tempSize = file1.length()
                                if (Icons.isPicture(it.desc) || Icons.isVideo(it.desc) || panduan(file1, 2)
                                        || panduan(file1, 3) || panduan(file1, 4)
                                        || panduan(file1, 5) || panduan(file1, 6) || panduan(file1, 7)
                                ) foundFiles.add(it)
                            }
                        }
                    }
                }
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return allfiles
    }

    //check dung dinh dang file
    private fun panduan(file: File, type: Int): Boolean {
        // Matches only the file name, by case-sensitive suffix. So report.pdf passes type 3 but
        // REPORT.PDF does not, and file contents are never read. Any type outside 0 to 7 returns
        // false.
        when (type) {
            0 -> {    //zip
                if (file.name.endsWith(".zip")) return true
                if (file.name.endsWith(".rar")) return true
                if (file.name.endsWith(".7z")) return true
                if (file.name.endsWith(".jar")) return true
            }
            1 -> {    //book  rtf
                // Type 1 checks a mixed list of source, log, config and word-processor suffixes.
                // The first matching suffix returns true.
                val CODE_LIST = arrayOf(
                        ".asm", ".text/x-asm", ".def", ".in", ".rc", ".list", ".log",
                        ".pl", ".prop", ".properties", ".rc",
                        ".msg"
                        , ".odt", ".pages", ".rtf", ".wpd", ".wps"
                )
                for (code in CODE_LIST) {
                    if (file.name.endsWith(code))
                        return true
                }
            }
            3 -> {   //pdf
                val CODE_LIST = arrayOf(
                        ".pdf"
                )
                for (code in CODE_LIST) {
                    if (file.name.endsWith(code))
                        return true
                }
            }
            4 -> {   //txt
                val CODE_LIST = arrayOf(
                        ".txt"
                )
                for (code in CODE_LIST) {
                    if (file.name.endsWith(code))
                        return true
                }
            }
            5 -> {   //xml
                val CODE_LIST = arrayOf(
                        ".xml"
                )
                for (code in CODE_LIST) {
                    if (file.name.endsWith(code))
                        return true
                }
            }
            6 -> {   //html
                val CODE_LIST = arrayOf(
                        ".html"
                )
                for (code in CODE_LIST) {
                    if (file.name.endsWith(code))
                        return true
                }
            }
            7 -> {   //word
                // .docx does not end with .doc, so both suffixes must be listed.
                val CODE_LIST = arrayOf(
                        ".doc", ".docx"
                )
                for (code in CODE_LIST) {
                    if (file.name.endsWith(code))
                        return true
                }
            }
            2 -> {    //exel
                // For the same reason, .xlsx and .xlsm need their own entries next to .xls. .csv
                // counts as a spreadsheet here.
                val CODE_LIST = arrayOf(
                        ".xls", ".xlsx", ".xlsm", ".csv"
                )
                for (code in CODE_LIST) {
                    if (file.name.endsWith(code))
                        return true
                }
            }
        }
        return false
    }

    //lay danh sach comress
    private fun listCompress(): ArrayList<FileWithDetail> {
        // Archive list, used by codes 5 and 7 and by an empty code. It uses the same gated walk as
        // listDocsMore with panduan type 0 (.zip, .rar, .7z, .jar), and the same 201-entry cap.
        val archiveItems = arrayListOf<FileWithDetail>()
        // which properties are we querying
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        projection, selection, null, sortOrder
                )
                cur?.let {
                    if (it.count <= 0 || !it.moveToFirst()) {
                    } else {
                        val sdCardRoot = Environment.getExternalStorageDirectory()
                        if (sdCardRoot != null)
                            recursionFile(sdCardRoot, 0)
                        archiveItems.addAll(foundFiles)
                        foundFiles.clear()
                    }
                    it.close()
                }

                if (archiveItems.size > 200)
                    for (i in archiveItems.size - 1 downTo 201) {
                        archiveItems.removeAt(i)
                    }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return archiveItems
    }

    // lay danh sach apk
    private fun listApks() : ArrayList<FileWithDetail>{
        // Unlike the walking lists, this one reads the MediaStore rows themselves. Each row's DATA
        // path is kept if it is non-null and ends in .apk, so only files MediaStore has indexed
        // appear. There is no entry cap.
        val apkItems = arrayListOf<FileWithDetail>()
        val CODE_LIST = arrayOf(
                ".apk"
        )
        // which properties are we querying
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        val sortOrder: String? = null
        val selection: String? = null
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val cur: Cursor? = context.contentResolver.query(
                        MediaStore.Files.getContentUri("external"),
                        projection, selection, null, sortOrder
                )

                if (cur == null || cur.count <= 0 || !cur.moveToFirst()) {
                    cur?.close()

                } else {

                    do {
                        val fileName =
                                cur.getString(cur.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                        // CODE_LIST holds a single suffix, so a matching row is added once.
                        for (code in CODE_LIST) {
                            if (fileName != null && fileName.endsWith(code)) {
                                val file = RootHelper.generateBaseFile(File(fileName), false)
                                file?.let {
                                    createListParcelables(it)?.let {
                                        apkItems.add(it)
                                    }
                                }
                            }
                        }

                    } while (cur.moveToNext())
                    cur.close()
                }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return apkItems
    }

    private fun listApks1(): ArrayList<FileWithDetail> {
        // Code 10 always yields an empty list.
        return arrayListOf()
    }

    //lay danh sach file moi truy cap
    private  fun listRecentFiles(): ArrayList<FileWithDetail>{
        // Scans every MediaStore file row and keeps non-directory files of picture, video or
        // document kinds modified within the last three days. The list is capped at 201 entries
        // like the document lists.
        val recentItems = arrayListOf<FileWithDetail>()
        val projection = arrayOf(
                MediaStore.Files.FileColumns.DATA, MediaStore.Files
                .FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE
        )

        // Cutoff is the current time minus three calendar days. A file modified two days ago
        // passes, and one modified four days ago does not.
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, -3)
        val modifiedDate = cal.time
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {

                val cursor = context.getContentResolver().query(
                        MediaStore.Files.getContentUri("external"),
                        projection,
                        null, null, null)
                if (cursor != null) {
                    if (cursor.count > 0 && cursor.moveToFirst()) {
                        try {
                            do {
                                val fileLocation = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Files.FileColumns.DATA))
                                val fileSize = cursor
                                        .getLong(cursor.getColumnIndex(MediaStore.Files
                                                .FileColumns.SIZE))
                                if (!TextUtils.isEmpty(fileLocation)) {
                                    val file = File(fileLocation)


                                    // Date.compareTo returns 1 only when the cutoff is later than
                                    // the file's time, so != 1 keeps files modified at or after
                                    // the cutoff. A missing file has lastModified 0, the epoch,
                                    // and is therefore excluded.
                                    if (modifiedDate.compareTo(Date(file.lastModified())) != 1 &&
                                            !file.isDirectory
                                    ) {

                                        val baseFile = RootHelper.generateBaseFile(File(fileLocation), false)
                                        baseFile?.let {
                                            val fileWithDetail = createListParcelables(it)
                                            fileWithDetail?.let {
                                                // Icons keeps pictures, videos, text and PDF.
                                                // panduan adds spreadsheets, PDF and Word documents.
                                                // tempSize then takes MediaStore's SIZE value rather
                                                // than the on-disk length.
                                                if (Icons.isPicture(it.desc) || Icons.isVideo(it.desc)
                                                        || Icons.isText(it.desc) || Icons.isPdf(it.desc)
                                                        || panduan(file, 2) || panduan(file, 3) || panduan(file, 7)
                                                ) {
                                                    it.tempSize = fileSize
                                                    recentItems.add(it)
                                                }

                                            }
                                        }


                                    }
                                }
                            } while (cursor.moveToNext())
                            cursor.close()
                            // Same 201-entry cap as the document lists.
                            if (recentItems.size > 200)
                                for (i in recentItems.size - 1 downTo 201) {
                                    recentItems.removeAt(i)
                                }
                        } catch (e: IllegalStateException) {
                            // When reading rows throws IllegalStateException, the exception is
                            // printed, and the entries collected so far are returned without the
                            // cap.
                            e.printStackTrace()
                        }

                    } else {
                        cursor.close()
                        if (recentItems.size > 200)
                            for (i in recentItems.size - 1 downTo 201) {
                                recentItems.removeAt(i)
                            }
                    }
                }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })

        return recentItems
    }

    private  fun listDownload(): ArrayList<FileWithDetail>{
        // Lists only the direct files of the Download folder under external storage, not its
        // subfolders. It has no permission check of its own and no cap. A missing or unreadable
        // folder makes listFiles return null, giving an empty list. tempSize is each file's
        // on-disk length.
        val dataList = arrayListOf<FileWithDetail>()
        val downloadPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS

        val downloadDir = File(downloadPath)
        val files = downloadDir.listFiles()
        files?.let {
            for (file in it) {
                if (!file.isDirectory) {
                    val baseFile = RootHelper.generateBaseFile(file, false)

                    baseFile?.let {
                        val fileWithDetail = createListParcelables(it)
                        fileWithDetail?.let {
                            it.tempSize = file.length()
                            dataList.add(it)
                        }
                    }
                }
            }
        }
        return dataList
    }

    private fun listDupFile(): List<FileWithDetail> {
        // Returns every picture, video and document found by the untyped recursionFile walk, and
        // no comparison between files is made here. A MediaStore query for non-empty files only
        // gates the walk; its rows are never read.
        val scannedFiles = arrayListOf<FileWithDetail>()
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {
                val projection = arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE)

                var cursor: Cursor? = null
                try {
                    cursor = context.getContentResolver().query(
                            MediaStore.Files.getContentUri("external"),
                            projection,
                            MediaStore.Files.FileColumns.SIZE + " > 0", null,
                            MediaStore.Files.FileColumns.DATE_MODIFIED)
                } catch (e: Exception) {
                    // A failing query is printed and leaves cursor null, so the walk is skipped
                    // and the list stays empty.
                    e.printStackTrace()
                }

                if (cursor != null) {
                    if (cursor.count > 0 && cursor.moveToFirst()) {
                        val sdCardRoot = Environment.getExternalStorageDirectory()

                        if (sdCardRoot != null)
                            // Fills foundFiles with every picture, video and document found under
                            // external storage, which is copied and cleared next.
                            recursionFile(sdCardRoot)
                        scannedFiles.addAll(foundFiles)
                        foundFiles.clear()
                        // Each picture gets its MediaStore image id, by which SimilarFileWithDetail finds its thumbnail.
                        for (picture in scannedFiles.filter { Icons.isPicture(it.desc) }) context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=?", arrayOf(picture.desc), null)?.use { if (it.moveToFirst()) picture.idFile = it.getLong(0) }
                    }
                }
                if (cursor != null)
                    cursor.close()
                Log.e("file.scanner", "listDupFile: " + scannedFiles.size)
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        // Returns a new list copied from scannedFiles.
        return scannedFiles.toMutableList()
    }

    private fun listLargeFile(): ArrayList<FileWithDetail> {
        // Reads MediaStore rows for files with size > 0, oldest modification first. It keeps those
        // above a size threshold chosen by type, and tempSize holds the MediaStore SIZE value.
        // There is no entry cap.
        val largeItems = arrayListOf<FileWithDetail>()
        PermissionManager.getInstance(context).checkPermissions(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionManager.PermissionRequestListener {
            override fun onPermissionGranted() {

                val projection = arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE)

                val cursor = context.getContentResolver().query(
                        MediaStore.Files.getContentUri("external"),
                        projection,
                        MediaStore.Files.FileColumns.SIZE + " > 0", null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED)

                if (cursor != null) {

                    if (cursor.count > 0 && cursor.moveToFirst()) {
                        try {

                            do {
                                val filePath = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Files.FileColumns.DATA))
                                val fileSize = cursor
                                        .getLong(cursor.getColumnIndex(MediaStore.Files
                                                .FileColumns.SIZE))

                                if (filePath != null) {
                                    val baseFile = RootHelper.generateBaseFile(File(filePath), false)
                                    baseFile?.let {
                                        val detail = createListParcelables(it)
                                        detail?.also {
                                            it.tempSize = fileSize
                                            // The thresholds are 10 MiB (10,485,760 bytes) for
                                            // pictures, 500 MiB for videos and 15 MiB for audio.
                                            // The last branch keeps any file over 200 MiB, so a
                                            // 300 MiB video still passes, while a 12 MiB audio
                                            // file does not.
                                            if (fileSize > 1024 * 1024 * 10 && Icons.isPicture(it.desc)) {
                                                largeItems.add(it)
                                            } else if (fileSize > 1024 * 1024 * 500 && Icons.isVideo(it.desc)) {
                                                largeItems.add(it)
                                            } else if (fileSize > 1024 * 1024 * 15 && Icons.isAudio(it.desc)) {
                                                largeItems.add(it)
                                            } else if (fileSize > 1024 * 1024 * 200) {
                                                largeItems.add(it)
                                            }
                                        }
                                    }
                                }

                            } while (cursor.moveToNext())
                        } catch (e: IllegalStateException) {
                            // A failure while reading rows ends the loop and keeps the entries
                            // found so far. The cursor is still closed below, because the close
                            // sits outside the try.
                            e.printStackTrace()
                        }

                        cursor.close()

                        Log.e("file.scanner", "listAllFile: " + largeItems.size)
                    } else {
                        cursor.close()
                    }
                }
            }

            override fun onPermissionDenied(deniedPermissions: DeniedPermissions?) {
            }
        })
        return largeItems
    }

    /**
     * Passed to RootHelper.getFiles so it can report an OpenMode, which then replaces this task's
     * openmode. doInBackground has already chosen its branch by then.
     */
    inner class ModeCallBack : GetModeCallBack {
        override fun getMode(mode: OpenMode) {
            openmode = mode
        }

    }

    companion object {
    }

}
