/*
 * Holds installed apps split into user and system lists, both mutable and starting empty.
 */
package hp.soft.solution.cachejunk.ui

import hp.soft.solution.cachejunk.constans.AppInfo

data class AllAppInfo(
    var userApp: MutableList<AppInfo> = mutableListOf(),
    var systemApp: MutableList<AppInfo> = mutableListOf()
)
