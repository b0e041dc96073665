/*
 * Each call to this provider returns a new FileTempAdapter configured for FileType.APK.
 */
package hp.soft.solution.cachejunk.ui

import hp.soft.solution.cachejunk.adapter.FileTempAdapter
import hp.soft.solution.cachejunk.adapter.FileType

internal val apkAdapterProvider: () -> FileTempAdapter = {
    FileTempAdapter(FileType.APK)
}
