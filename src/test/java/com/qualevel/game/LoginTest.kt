/*
 * Checks login at start-up and its failures: the application class, lifecycle logging, the query
 * sent to the login check, analytics for new and returning accounts, token encoding, and the
 * alerts shown when init, login or the check fails.
 */
package com.qualevel.game

import android.os.Looper
import android.view.View
import com.qualevel.game.sdk.duole.DuoLeApplication
import com.qualevel.game.stubs.LoginCheckServer
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import ru.threeguns.manager.UserManager
import java.net.InetSocketAddress

class LoginTest : ShellTest() {
    @Test
    fun appStartsLogsInAndEntersTheGame() {
        val activity = enterGame()
        assertTrue(activity.application is DuoLeApplication)
        assertTrue(ShadowLog.getLogsForTag("ActivityLifeCycle").isNotEmpty())
        assertTrue(platform.toolbarShown)
        // One start makes exactly one login check, and its answer is what getLoginCheckResult
        // gives.
        assertEquals(1, server.queries.size)
        assertEquals("{\"code\":0}", activity.sdkFactory.getLoginCheckResult())
    }

    @Test
    fun loginCheckSendsTheUserAndSystemInfoAndLogsANewAccount() {
        val activity = enterGame()
        val query = server.queries.single()
        // Each pair is matched together with its trailing &, so a longer value would not pass;
        // brand is only checked to be present.
        for (pair in listOf("appid=10001&", "sourceVersion=20200418&", "packageName=com.qualevel.game&", "brand=")) {
            assertTrue(query, query.contains(pair))
        }
        assertTrue(query, Regex("(^|&)uid=\\d+&").containsMatchIn(query) && Regex("(^|&)token=[^&]+&").containsMatchIn(query))
        assertTrue(query, query.endsWith("&os=Android&sdk=SS"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.channel_login).visibility)
        assertEquals(listOf("sign_up", "login"), analytics)
        // A token holding +, /, = and & must be percent-encoded, or its & would start a new
        // parameter.
        activity.sdkFactory.startGame(hashMapOf("uid" to "7", "token" to "a+b/c=d&e"))
        waitFor { server.queries.size == 2 }
        assertTrue(server.queries[1], server.queries[1].contains("token=a%2Bb%2Fc%3Dd%26e&"))
    }

    @Test
    fun channelLoginButtonLogsInAgainAsAReturningAccount() {
        val activity = enterGame()
        activity.findViewById<View>(R.id.channel_login).performClick()
        // The account already exists, so this login is not new: analytics adds login without a
        // second sign_up.
        waitFor { server.queries.size == 2 }
        assertEquals(2, platform.userManager.loginRequests)
        assertEquals(listOf("sign_up", "login", "login"), analytics)
    }

    @Test
    fun initFailureAlertsAndDoesNotLogIn() {
        // A nonzero code makes init fail, after which no login is asked for.
        platform.initCode = 1
        launch()
        assertEquals("Sdk Init Fail", alertMessage())
        assertEquals(0, platform.userManager.loginRequests)
    }

    @Test
    fun loginFailureAlertsAndCancelRestartsTheGame() {
        platform.userManager.nextLogin = UserManager.Answer.FAILED
        val activity = launch().get()
        assertEquals("Sdk Login Fail", alertMessage())
        platform.userManager.nextLogin = UserManager.Answer.CANCEL
        activity.findViewById<View>(R.id.channel_login).performClick()
        waitFor { server.queries.size == 1 }
        // There are three requests: the failed one at start, the cancelled one from the button,
        // and the recreated activity's, which succeeds and is checked.
        assertEquals(3, platform.userManager.loginRequests)
        // Cancel recreates the activity: the old one releases the toolbar and the platform, and
        // the new one inits again.
        assertEquals(listOf("init", "releaseToolbar", "release", "init"), platform.events.filter { it.startsWith("init") || it.startsWith("rel") })
    }

    @Test
    fun refusedOrUnansweredLoginCheckShowsWhyAndDoesNotEnter() {
        // With nothing listening on the port, the start-up check fails and shows the network
        // message.
        server.stop()
        val checkNetwork = "Please check your network and try again."
        val activity = launch().get()
        waitFor { ShadowDialog.getShownDialogs().size == 1 }
        assertEquals(checkNetwork, alertMessage())
        var body = ""
        var answered = 0
        val check = HttpServer.create(InetSocketAddress("127.0.0.1", LoginCheckServer.PORT), 0)
        check.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            answered++
        }
        check.start()
        try {
            val cases = listOf("" to checkNetwork, "not json" to checkNetwork,
                "{\"code\":1,\"msg\":\"banned\"}" to "banned", "{\"code\":2,\"message\":\"busy\"}" to "busy", "{\"code\":3}" to null)
            for ((answer, message) in cases) {
                body = answer
                val shown = ShadowDialog.getShownDialogs().size
                activity.sdkFactory.login()
                if (message == null) {
                    // With no dialog to wait for, the test waits for all five requests, then
                    // sleeps and idles so that a late dialog would still be counted.
                    waitFor { answered == cases.size }
                    Thread.sleep(300)
                    shadowOf(Looper.getMainLooper()).idle()
                    assertEquals(shown, ShadowDialog.getShownDialogs().size)
                } else {
                    waitFor { ShadowDialog.getShownDialogs().size == shown + 1 }
                    assertEquals(message, alertMessage())
                }
            }
        } finally {
            check.stop(0)
        }
        // No case answered code 0, so the game view stays empty.
        assertEquals("", gameText(activity))
    }
}
