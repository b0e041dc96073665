package hp.soft.solution.cachejunk.killcache.utils

import android.os.AsyncTask
import android.os.Environment

import hp.soft.solution.cachejunk.constans.JunkInfo

import java.io.File

/**
 * Walks external storage for junk: .apk files, .log files, temp files (.tmp, .temp) and empty
 * folders. Hidden files and folders are looked at only when scanHidden is true. onBegin comes
 * first, then onProgress for each find as it is met, then onFinish with the four lists on the
 * main thread.
 */
class OverallScanTask(private val callback: IScanCallback, private val scanHidden: Boolean) :
    AsyncTask<Void, Void, JunkOption>() {

    private val apks = ArrayList<JunkInfo>()
    private val logs = ArrayList<JunkInfo>()
    private val temps = ArrayList<JunkInfo>()
    private val folderEmpty = ArrayList<JunkInfo>()

    override fun onPreExecute() {
        callback.onBegin()
    }

    override fun doInBackground(vararg params: Void?): JunkOption {
        walk(Environment.getExternalStorageDirectory())
        return JunkOption(apks, logs, temps, folderEmpty)
    }

    private fun walk(dir: File) {
        for (file in dir.listFiles() ?: return) {
            if (file.isHidden && !scanHidden) continue
            val name = file.name.lowercase()
            val list = when {
                file.isDirectory && file.list()?.isEmpty() == true -> folderEmpty
                file.isDirectory -> null.also { walk(file) }
                name.endsWith(".apk") -> apks
                name.endsWith(".log") -> logs
                name.endsWith(".tmp") || name.endsWith(".temp") -> temps
                else -> null
            } ?: continue
            val info = JunkInfo(file.absolutePath, file.name, if (file.isDirectory) 0 else file.length())
            list.add(info)
            callback.onProgress(info)
        }
    }

    override fun onPostExecute(result: JunkOption) {
        callback.onFinish(result)
    }
}
