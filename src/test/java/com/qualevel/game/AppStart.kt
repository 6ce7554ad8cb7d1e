package com.qualevel.game

import android.view.View
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/**
 * Starts the app in Robolectric, its host here, with the login-check stand-in: `mvn test -Dtest=AppStart`.
 * Prints the log, then what the screen shows.
 */
class AppStart : ShellTest() {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        val activity = launch().get()
        waitFor { gameText(activity).isNotEmpty() || alertMessage() != null }
        println("dialog: ${alertMessage()}")
        println("channel login button shown: ${activity.findViewById<View>(R.id.channel_login).visibility == View.VISIBLE}")
        println("game view: ${gameText(activity)}")
    }
}
