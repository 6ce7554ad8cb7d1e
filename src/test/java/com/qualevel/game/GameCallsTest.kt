/*
 * Checks what SdkFactory does once the game is entered: the payment request built from a pei
 * message, the productIdMap lookup, logout, user center, language choice, the project-name check
 * and lifecycle forwarding. Each test reads what the TGPlatform and FirebaseAnalytics singletons
 * recorded.
 */
package com.qualevel.game

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class GameCallsTest : ShellTest() {
    private fun peiMessage(price: String) = """{"orderSubject":"Gems for Ann",
        "orderInfo":{"price":"$price","orderSubject":"Gems","productOrderId":"o7"},
        "roleInfo":{"serverId":"s1","roleId":"r9","roleName":"Ann"}}"""

    @Test
    fun payAsksTheSdkAlertsWhenUnpaidAndLogsWhenPaid() {
        val activity = enterGame()
        activity.sdkFactory.pei(peiMessage("4.99"))
        val request = platform.paymentManager.lastRequest
        // The fields come from the message: productName from orderInfo's orderSubject,
        // productDescription from the outer orderSubject, and gameExtra joins Android, the
        // package, productOrderId and roleId with |.
        assertEquals(
            listOf("com.qualevel.game.171", "Gems", "Gems for Ann", "USD", "s1", "r9", "Ann", "Android|com.qualevel.game|o7|r9"),
            with(request) { listOf(productId, productName, productDescription, currency, serverId, gameUserId, gameUsername, gameExtra) })
        assertEquals(4.99f, request.amount, 0f)
        // While paid is false the billing answers failed, which shows Pay Fail; its positive
        // button must dismiss the alert once the looper idles.
        assertEquals("Pay Fail", alertMessage())
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(alert.isShowing)
        platform.paymentManager.paid = true
        activity.sdkFactory.pei(peiMessage("4.99"))
        // Only the paid request adds add_payment_info after the sign_up and login that entering
        // the game logged.
        assertEquals(listOf("sign_up", "login", "add_payment_info"), analytics)
    }

    @Test
    fun productIdMapComesBeforeThePriceTable() {
        val activity = enterGame()
        // load also replaces the shared SdkParams instance; the gems. prefix takes the package
        // name's place in productId.
        val factory = SdkFactory(activity, null, SdkParams.load("""{"productPrefix":"gems.","productIdMap":{"4.99":"small"}}"""))
        factory.pei(peiMessage("4.99"))
        assertEquals("gems.small", platform.paymentManager.lastRequest.productId)
        factory.pei(peiMessage("9.99"))
        // 9.99 is not in productIdMap, so the price table's suffix follows the same prefix.
        assertEquals("gems.172", platform.paymentManager.lastRequest.productId)
    }

    @Test
    fun logoutRestartsTheGameAndLogsInAgain() {
        enterGame().sdkFactory.logout()
        // Logout recreates the activity, which inits and logs in again and so makes a second login
        // check.
        waitFor { server.queries.size == 2 }
        assertEquals(2, platform.userManager.loginRequests)
        assertEquals(2, platform.events.count { it == "init" })
    }

    @Test
    fun userCenterAsksTheSdk() {
        enterGame().sdkFactory.userCenter()
        assertEquals(1, platform.userManager.userCenterRequests)
    }

    @Test
    fun languageIsTheSavedOneThenASupportedOneThenTheGameOneThenEnglish() {
        val activity = enterGame()
        // Each call builds a fresh factory, so only the language that changeLanguage saved carries
        // over between calls.
        fun language(params: String) = SdkFactory(activity, null, SdkParams.load(params)).getLanguage()
        val supported = """{"gameLanguage":"fr","clientParams":{"supportLang":[{"lang":"zh"},{"lang":"en"}]}}"""
        assertEquals("en", language(supported))
        assertEquals("fr", language("""{"gameLanguage":"fr"}"""))
        assertEquals("en", language("{}"))
        activity.sdkFactory.changeLanguage("ko")
        assertEquals("ko", language(supported))
    }

    @Test
    fun isDragonBallReadsTheProjectName() {
        val activity = enterGame()
        assertFalse(activity.sdkFactory.isDragonBall(activity))
        // Sets project_name in the package meta-data; isDragonBall reads it again, so it now gives
        // true.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo.metaData =
            Bundle().apply { putString("project_name", "DragonBall") }
        assertTrue(activity.sdkFactory.isDragonBall(activity))
    }

    @Test
    fun lifecycleReachesThePlatform() {
        val controller = launch()
        val activity = controller.get()
        waitFor { gameText(activity).isNotEmpty() }
        assertTrue(platform.toolbarShown)
        activity.startActivityForResult(Intent("pick"), 7)
        shadowOf(activity).receiveResult(Intent("pick"), Activity.RESULT_OK, null)
        controller.pause().stop().destroy()
        // Each forwarded event reaches the platform once, in Android's order, the result with code
        // 7 and RESULT_OK (-1); destroy releases the toolbar, then the platform.
        assertEquals(listOf("init", "start", "resume", "result 7 -1", "pause", "stop", "releaseToolbar", "release"), platform.events)
        assertFalse(platform.toolbarShown)
    }
}
