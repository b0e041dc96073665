/*
 * Koin definitions: single Gson, AppDataManager (bound as DataManager) and SchedulerProvider
 * instances shared by the whole app, plus a MainViewModel for each owner.
 */
package hp.soft.solution.cachejunk.killcache.di

import com.google.gson.Gson
import com.utils.SchedulerProvider
import hp.soft.solution.cachejunk.killcache.data.AppDataManager
import hp.soft.solution.cachejunk.killcache.ui.MainViewModel
import hp.soft.solution.cachejunk.killcache.utils.DataManager
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

val antitheftModule = module {
    single { Gson() }
    single<DataManager> { AppDataManager(androidContext()) }
    single { SchedulerProvider() }
    // Koin fills both get() calls by type, using MainViewModel's constructor parameter types and
    // the definitions above.
    viewModel { MainViewModel(get(), get()) }
}
