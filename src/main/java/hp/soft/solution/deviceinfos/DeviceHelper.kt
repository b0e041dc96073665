package hp.soft.solution.deviceinfos

import android.content.Context
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Environment
import android.os.StatFs
import hp.soft.solution.R
import hp.soft.solution.cachejunk.utils.Utils
import java.io.File

/**
 * Device values for the device information screen: Build fields, memory, storage, NFC and root.
 */
object DeviceHelper {
    private fun gb(bytes: Long) = String.format("%.1f GB", bytes / 1073741824.0)

    fun getModel(): String = Build.MODEL

    fun getManufacturer(): String = Build.MANUFACTURER

    fun getCodename(): String = Build.DEVICE

    fun getRAM(context: Context): String = gb(Utils.getTotalMemory(context))

    fun getInternalStorage(): String = gb(StatFs(Environment.getDataDirectory().path).totalBytes)

    fun getIfNFCIsPresent(context: Context): String =
        context.getString(if (NfcAdapter.getDefaultAdapter(context) != null) R.string.yes else R.string.no)

    fun getExternalStorage(context: Context): String =
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
            gb(StatFs(Environment.getExternalStorageDirectory().path).totalBytes)
        else SoCHelper.UNKNOWN

    // Root shows as present when an su binary sits in one of the usual places.
    fun getRootAccess(context: Context): String = context.getString(
        if (listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() })
            R.string.yes else R.string.no
    )
}
