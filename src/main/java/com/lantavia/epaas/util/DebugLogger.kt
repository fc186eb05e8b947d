package com.lantavia.epaas.util

import android.util.Log

const val PLUGIN_TAG = "EpaasPlugin"

/** The bridge's log. */
object DebugLogger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun e(tag: String, message: String, error: Throwable? = null) {
        Log.e(tag, message, error)
    }
}
