/*
 * Each call to this provider returns a new CleanMasterAdapter instance.
 */
package hp.soft.solution.cachejunk.ui

import hp.soft.solution.cachejunk.adapter.CleanMasterAdapter

internal val systemAppAdapterProvider: () -> CleanMasterAdapter = {
    CleanMasterAdapter()
}
