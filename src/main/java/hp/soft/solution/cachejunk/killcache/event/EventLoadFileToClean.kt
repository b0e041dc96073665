package hp.soft.solution.cachejunk.killcache.event

import hp.soft.solution.cachejunk.constans.JunkInfo
import hp.soft.solution.cachejunk.killcache.utils.TypeFile

/**
 * Posted by LoadFileLargeDupService with the files of one kind (duplicate or large) to list for
 * cleaning.
 */
data class EventLoadFileToClean(val typeFile: TypeFile, val fileWithDetails: MutableList<JunkInfo>)
