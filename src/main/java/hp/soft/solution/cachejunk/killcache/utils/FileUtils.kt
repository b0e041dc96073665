package hp.soft.solution.cachejunk.killcache.utils

import android.content.Context
import android.provider.MediaStore

import java.io.File

object FileUtils {

    /**
     * Deletes the file and drops its MediaStore row, so media listings stop showing it.
     */
    fun deleteFile(file: File, context: Context): Boolean {
        val deleted = file.delete()
        if (deleted) context.contentResolver.delete(MediaStore.Files.getContentUri("external"),
                MediaStore.Files.FileColumns.DATA + "=?", arrayOf(file.absolutePath))
        return deleted
    }

    /**
     * Deletes the folder with everything in it.
     */
    fun deleteDir(dir: File): Boolean = dir.deleteRecursively()

    /**
     * The size in bytes of the app's installed package files (base and split APKs). Throws
     * PackageManager.NameNotFoundException when the package is not installed.
     */
    fun getAppSize(context: Context, packageName: String): Long {
        val info = context.packageManager.getApplicationInfo(packageName, 0)
        return (listOf(info.sourceDir) + (info.splitSourceDirs ?: emptyArray())).filterNotNull().sumOf { File(it).length() }
    }

    /**
     * The listing code at the end of a path: "/any/where/17" gives "17".
     */
    fun listingCode(path: String): String = path.substringAfterLast('/')
}
