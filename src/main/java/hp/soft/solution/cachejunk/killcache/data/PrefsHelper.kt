package hp.soft.solution.cachejunk.killcache.data

/**
 * Stored state of the booster and cooler: the JSON list of package names killed lately and when
 * that list was started.
 */
interface PrefsHelper {
    var packageNames: String
    var lastTimeScanned: Long
}
