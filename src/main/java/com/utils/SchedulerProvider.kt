package com.utils

/**
 * The schedulers a ViewModel hands its work to; the ViewModels here ask it for none yet.
 */
class SchedulerProvider
