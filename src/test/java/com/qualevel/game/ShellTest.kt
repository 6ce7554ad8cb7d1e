/*
 * Base of the Robolectric tests. Before each test it replaces the TGPlatform singleton, empties
 * the shared analytics list and starts a LoginCheckServer, and it stops that server after the
 * test. Helpers launch MainActivity through setup, read the game view and the latest alert, and
 * wait on the main looper.
 */
package com.qualevel.game

import android.os.Looper
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.qualevel.game.stubs.LoginCheckServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import ru.threeguns.engine.TGPlatform

/**
 * Starts the login-check stand-in and a new SDK stand-in for each test, and starts the app as Robolectric does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ShellTest {
    lateinit var server: LoginCheckServer
    val platform: TGPlatform get() = TGPlatform.getInstance()
    /**
     * getInstance ignores its Context here, so null will do; the list lives on across tests, which
     * is why it is cleared.
     */
    val analytics: MutableList<String> get() = FirebaseAnalytics.getInstance(null).events

    @Before
    fun startStandIns() {
        TGPlatform.reset()
        analytics.clear()
        // The server binds a fixed port, so the previous test's server must have been stopped in
        // stopServer.
        server = LoginCheckServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Runs the main looper until condition holds, as background threads post to it. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // After 10 seconds, check throws IllegalStateException and fails the test.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun gameText(activity: MainActivity): String = activity.findViewById<TextView>(R.id.game_view).text.toString()

    fun enterGame(): MainActivity {
        val activity = launch().get()
        waitFor { gameText(activity).isNotEmpty() }
        return activity
    }

    fun alertMessage(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }
}
