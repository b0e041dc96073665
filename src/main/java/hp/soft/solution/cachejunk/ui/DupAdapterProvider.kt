package hp.soft.solution.cachejunk.ui

import hp.soft.solution.cachejunk.adapter.FileTempAdapter

/**
 * Each call creates a new adapter. The string selects the category.
 */
internal val dupAdapterProvider: () -> FileTempAdapter = {
    FileTempAdapter("DUP")
}
