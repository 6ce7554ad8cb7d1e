/*
 * Passes every log line to Android's Log at verbose level.
 */
package com.qualevel.game.utils

import android.util.Log

object LoggerUtil {
    fun logVerbose(tag: String, msg: String) {
        Log.v(tag, msg)
    }
}
