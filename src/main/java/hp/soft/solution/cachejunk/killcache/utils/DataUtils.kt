/*
 * A lazily created singleton with a Gson injected through Koin. The gson field is resolved only on
 * its first use.
 */
package hp.soft.solution.cachejunk.killcache.utils

import com.google.gson.Gson

import org.koin.core.KoinComponent
import org.koin.core.inject

class DataUtils : KoinComponent {

    private val gson: Gson by inject()

    companion object {
        private  var sDataUtils: DataUtils? = null

        @JvmStatic
        val instance: DataUtils
            get() {
                // The first access creates the instance, and later accesses return that same
                // object.
                if (null == sDataUtils) sDataUtils = DataUtils()
                return sDataUtils!!
            }
    }

}
