/*
 * Application entry point that stores itself in a companion singleton, initialises Audience
 * Network ads, gets the vibrator service and starts Koin with antitheftModule and logging turned
 * off. The singleton is set first so that getInstance() works for the rest of onCreate and for
 * code elsewhere.
 */
package hp.soft.solution

import android.content.Context
import android.os.Vibrator

import androidx.multidex.MultiDexApplication

import com.facebook.ads.AudienceNetworkAds
import com.utils.LogUtil

import hp.soft.solution.cachejunk.killcache.di.antitheftModule

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.logger.EmptyLogger

class Myapplication : MultiDexApplication() {

    private var vibrator: Vibrator? = null

    override fun onCreate() {
        super.onCreate()

        antitheftApplication = this
        AudienceNetworkAds.initialize(this)
        vibrator = getInstance().getSystemService(
            Context.VIBRATOR_SERVICE
        ) as Vibrator
        startKoin {
            androidContext(this@Myapplication)
            modules(antitheftModule)
            logger(EmptyLogger())
        }
        LogUtil.init(false)
    }
    companion object {
        /**
         * Set only in onCreate; reading instance or getInstance() before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var antitheftApplication: Myapplication
        val instance: Myapplication
            @JvmName("instance") get() = antitheftApplication
        @JvmStatic
        @Synchronized
        fun getInstance(): Myapplication {
            return antitheftApplication
        }
    }
}
