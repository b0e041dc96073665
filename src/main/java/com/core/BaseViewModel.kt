/*
 * Base ViewModel that holds a data source and a scheduler provider.
 */
package com.core

import androidx.lifecycle.ViewModel
import com.utils.SchedulerProvider

abstract class BaseViewModel<DATA>(
    val dataManager: DATA,
    val schedulerProvider: SchedulerProvider

) : ViewModel()
