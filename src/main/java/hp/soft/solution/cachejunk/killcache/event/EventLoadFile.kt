package hp.soft.solution.cachejunk.killcache.event

import hp.soft.solution.cachejunk.killcache.model.FileWithDetail
import hp.soft.solution.cachejunk.killcache.utils.TypeFile

/**
 * A file listing of one kind with the bytes it would free; count is the number of files found
 * before the list was cut, the list's own size when not given.
 */
data class EventLoadFile(val typeFile: TypeFile, val fileWithDetails: List<FileWithDetail>, val sizeToFreeUp: Long, val count: Int = fileWithDetails.size)
