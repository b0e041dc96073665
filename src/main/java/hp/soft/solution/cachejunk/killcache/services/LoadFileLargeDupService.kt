/*
 * Runs as an unbound background service that, on each start, scans for large files and for
 * duplicate files, cuts each result down to a shuffled sample of at most 50 junk entries and posts
 * it as an event. Each scan runs a LoadFilesListTask on the thread pool. Its callback hands the
 * list to ManagerThead's other thread for trimming, mapping and posting, and then calls
 * checkToStopService. The success counter is lowered in onStartCommand and raised by each
 * callback, and the service stops itself when the counter is back at zero.
 */
package hp.soft.solution.cachejunk.killcache.services

import android.app.Service
import android.content.Intent
import android.os.AsyncTask
import android.os.IBinder
import android.util.Log

import com.utils.ext.postNormal

import hp.soft.solution.cachejunk.asynstask.LoadFilesListTask
import hp.soft.solution.cachejunk.constans.GroupFileDup
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.interfaces.OnAsyncTaskFinished
import hp.soft.solution.cachejunk.killcache.event.EventLoadFile
import hp.soft.solution.cachejunk.killcache.event.EventLoadFileToClean
import hp.soft.solution.cachejunk.killcache.model.FileWithDetail
import hp.soft.solution.cachejunk.killcache.model.OpenMode
import hp.soft.solution.cachejunk.killcache.utils.ManagerThead
import hp.soft.solution.cachejunk.killcache.utils.SimilarFileWithDetail
import hp.soft.solution.cachejunk.killcache.utils.TypeFile

import java.util.Collections

class LoadFileLargeDupService : Service() {

    /**
     * Holds only the task created last: each loader overwrites it, so earlier tasks keep running
     * but are no longer referenced here.
     */
    private var loadFilesListTask: LoadFilesListTask? = null
    private var success = 0
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.e("LoadFileService", "onCreate")
        // Pref is set up with the application context here because onCreate runs before
        // onStartCommand starts any loader.
        Pref.init(this.applicationContext)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("LoadFileService", "onStartCommand")
        // Counts the two new loaders as outstanding, so a repeated start waits for them as well
        // as for the earlier ones before stopping.
        success -= 2
        loadFile()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("LoadFileService", "onDestroy")
    }

    private fun loadFile() {
        getLargeFile()
        getDupFile()
    }

    private fun getRecentFiles() {
        // Unlike the other loaders, this one posts the whole list and its summed size straight
        // from the callback, without trimming it or moving to another thread.
        loadFilesListTask = LoadFilesListTask(this, TypeFile.recently.toString(), OpenMode.CUSTOM, object : OnAsyncTaskFinished {
            override fun onAsyncTaskFinished(list: List<FileWithDetail>) {
                val sizeToFreeUp = getSizeToFreeUp(list)
                postNormal(EventLoadFile(TypeFile.recently, list, sizeToFreeUp))
                checkToStopService()
            }
        })
        loadFilesListTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun getLargeFile() {
        loadFilesListTask = LoadFilesListTask(this, TypeFile.large_file.toString(), OpenMode.CUSTOM, object : OnAsyncTaskFinished {
            override fun onAsyncTaskFinished(list: MutableList<FileWithDetail>) {
                ManagerThead.getInstance().runOtherThead(Runnable() {
                    // Keeps indices 0 to 100, so 101 files remain: for 150 files, indices 149 down
                    // to 101 are removed. Removing from the end keeps the lower indices stable
                    // while the loop runs.
                    if (list.size > 100) {
                        for (index in (list.size - 1) downTo 101) {
                            list.removeAt(index)
                        }
                    }
                    // Shuffling before take(50) makes the posted entries a random 50 of the kept
                    // files rather than the first 50.
                    Collections.shuffle(list);
                    var result = if (list.size > 50) {
                        list.take(50).map {
                            it.mapWithJunkFile()
                        }.toMutableList()
                    } else {
                        list.map {
                            it.mapWithJunkFile()
                        }.toMutableList()
                    }


                    postNormal(EventLoadFileToClean(TypeFile.large_file, result))
                    checkToStopService()
                });
            }


        })
        loadFilesListTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Adds up tempSize over every entry; an empty list gives 0.
     */
    fun getSizeToFreeUp(list: List<FileWithDetail>): Long {
        var sizeToFreeUp = 0L
        for (fileWithDetail in list) {
            sizeToFreeUp += fileWithDetail.tempSize
        }
        return sizeToFreeUp
    }

    private fun getDupFile() {
        loadFilesListTask = LoadFilesListTask(this, TypeFile.duplicate.toString(), OpenMode.CUSTOM, object : OnAsyncTaskFinished {
            override fun onAsyncTaskFinished(list: List<FileWithDetail>) {
                ManagerThead.getInstance().runOtherThead(Runnable() {
                    val groups: MutableList<GroupFileDup> = SimilarFileWithDetail.find(this@LoadFileLargeDupService, list)
                    val allFiles = arrayListOf<FileWithDetail>()
                    for (group: GroupFileDup in groups) {
                        // Only groups with more than one file hold duplicates, and every member of
                        // such a group, the first copy included, goes into allFiles.
                        if (group.fileWithDetails.size > 1) {
                            for (fileWithDetail: FileWithDetail in group.fileWithDetails) {
                                allFiles.add(fileWithDetail)
                            }
                        }
                    }
                    var sizeToFreeUp = getSizeToFreeUp(allFiles)
                    val fileCount = allFiles.size

                    // Same cut as for large files but wider: at most 151 entries stay, and then 50
                    // random ones of them are mapped and posted.
                    if (allFiles.size > 150) {
                        for (index in (allFiles.size - 1) downTo 151) {
                            allFiles.removeAt(index)
                        }
                    }
                    Collections.shuffle(allFiles);
                    var result = if (allFiles.size > 50) {
                        allFiles.take(50).map {
                            it.mapWithJunkFile()
                        }.toMutableList()
                    } else {
                        allFiles.map {
                            it.mapWithJunkFile()
                        }.toMutableList()
                    }
                    postNormal(EventLoadFileToClean(TypeFile.duplicate, result))
                    checkToStopService()
                });
            }


        })
        loadFilesListTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun getDownloadFiles() {
        loadFilesListTask = LoadFilesListTask(this, TypeFile.download.toString(), OpenMode.CUSTOM, object : OnAsyncTaskFinished {
            override fun onAsyncTaskFinished(list: MutableList<FileWithDetail>) {
                ManagerThead.getInstance().runOtherThead(Runnable() {
                    val sizeToFreeUp = getSizeToFreeUp(list)
                    // The count and size are taken before trimming, so the event reports the full
                    // totals while carrying at most 151 files.
                    val size = list.size
                    if (list.size > 150) {
                        for (index in (list.size - 1) downTo 151) {
                            list.removeAt(index)
                        }

                    }
                    postNormal(EventLoadFile(TypeFile.download, list, sizeToFreeUp, size))
                    checkToStopService()
                })
            }


        })
        loadFilesListTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Each loader calls this once after posting its list. loadFile starts two loaders, so the
     * service stops itself only after every loader started has reported.
     */
    fun checkToStopService() {
        // With two starts before any report, the counter goes 0, -2, -4, so four reports are
        // needed before it reaches zero again.
        success++
        if (success == 0) stopSelf()
    }
}
