/*
 * Limits String values annotated with @FileType, such as FileTempAdapter's fileType, to the six
 * constants below, as checked by lint. SOURCE retention keeps the annotation out of compiled
 * classes.
 */
package hp.soft.solution.cachejunk.adapter

import androidx.annotation.StringDef

import kotlin.annotation.AnnotationRetention

@StringDef(
    FileType.LARGE,
    FileType.LOG,
    FileType.TEMP,
    FileType.APK,
    FileType.DUP,
    FileType.FOLDER_EMPTY
)
@Retention(AnnotationRetention.SOURCE)
annotation class FileType {
    companion object {
        const val LARGE = "LARGE"
        const val LOG = "LOG"
        const val TEMP = "TEMP"
        const val APK = "APK"
        const val DUP = "DUP"
        const val FOLDER_EMPTY = "FOLDER_EMPTY"
    }
}
