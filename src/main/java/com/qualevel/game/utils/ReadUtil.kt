package com.qualevel.game.utils

import java.io.IOException
import java.net.URL

object ReadUtil {
    /**
     * GETs the url, trying up to times times. Gives the body, or null when every try failed.
     */
    fun getWithTry(url: String, times: Int): String? {
        for (i in 1..times) {
            try {
                return URL(url).readText()
            } catch (e: IOException) {
                LoggerUtil.logVerbose("ReadUtil", "try $i of $url failed: $e")
            }
        }
        return null
    }
}
