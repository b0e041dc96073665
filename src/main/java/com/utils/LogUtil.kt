package com.utils

import android.util.Log

/**
 * Log wrapper that writes to logcat only after init(true); the application turns it off.
 */
object LogUtil {
    private const val TAG = "LogUtil"
    private var enabled = false

    fun init(enable: Boolean) {
        enabled = enable
    }

    fun error(msg: String) {
        error(TAG, msg)
    }

    fun error(tag: String, msg: String) {
        if (enabled) Log.e(tag, msg)
    }
}
