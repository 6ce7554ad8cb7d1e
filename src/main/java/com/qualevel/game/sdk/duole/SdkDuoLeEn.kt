/*
 * Connects the game to the TGPlatform SDK. Construction reads app_id from the bundled TGSDK.json
 * asset and sets the factory's language. initAndLogin starts the platform and, once it succeeds,
 * logs in and installs a logout listener, while pei turns a game order JSON into a platform
 * payment request. A successful login hands uid, appid and token to SdkFactory.startGame, and both
 * a cancelled login and a platform-side logout restart MainActivity. Product ids come from
 * convertId, using the map and prefix stored by setProductIdSetting, errors surface through
 * systemAlert, and Firebase Analytics records sign-up, login and payment events.
 */
package com.qualevel.game.sdk.duole

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.google.firebase.analytics.FirebaseAnalytics
import com.qualevel.game.MainActivity
import com.qualevel.game.R
import com.qualevel.game.sdk.SdkAction
import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkParams

import java.io.IOException

import kh.hyper.utils.HL

import kotlin.text.Charsets

import ru.threeguns.engine.TGPlatform
import ru.threeguns.entity.User
import ru.threeguns.event.PaymentEvent
import ru.threeguns.event.handler.PaymentHandler
import ru.threeguns.event.handler.UserLoginHandler
import ru.threeguns.event.handler.UserLogoutHandler
import ru.threeguns.manager.PaymentManager
import ru.threeguns.manager.UserManager

class SdkDuoLeEn(
    sdkFactory: SdkFactory?,
    val mActivity: Activity?,
    saveBundle: Bundle?
) : SdkAction {
    private val tag = SdkDuoLeEn::class.simpleName
    private val mSdkFactory: SdkFactory?
    private var appId: String? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Optional price-to-suffix overrides set by setProductIdSetting; convertId checks them before
     * its built-in table.
     */
    private var productIdMap: JSONObject? = null
    /**
     * Prefix for product ids; if it is still null at the first payment, convertId sets it to the
     * package name plus a trailing dot and keeps that value.
     */
    private var productPrefix: String? = null

    init {
        mSdkFactory = sdkFactory
        val sdkParams = SdkParams.getInstance()
        // The language falls back to en when SdkParams has no instance or no gameLanguage.
        if (sdkParams != null && sdkParams.gameLanguage != null) {
            sdkFactory!!.setLanguage(sdkParams.gameLanguage!!)
        } else {
            sdkFactory?.setLanguage("en")
        }
        // The config is parsed in the constructor and dereferenced with !!, so the asset must
        // exist and be valid JSON before this object is built.
        val res = parseConfig(mActivity!!)
        val runConfig = res!!.getJSONObject("run_config")
        if (runConfig != null) {
            appId = runConfig.getString("app_id")
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity)
    }

    /**
     * Reads the TGSDK.json asset in 20 KB chunks into a string and parses it with fastjson; read
     * or parse errors are logged through HL and return null instead of throwing.
     */
    private fun parseConfig(context: Context): JSONObject? {
        try {
            val sb = StringBuilder()
            val input = context.assets.open("TGSDK.json")
            val buffer = ByteArray(1024 * 20)
            // use closes the asset stream whether the loop ends normally or by exception.
            input.use {
                while (true) {
                    val length = input.read(buffer)
                    if (length == -1) break
                    sb.append(String(buffer, 0, length, Charsets.UTF_8))
                }
            }
            return JSON.parseObject(sb.toString())
        } catch (e: IOException) {
            HL.w(e)
        } catch (e: JSONException) {
            HL.w(e)
        }
        return null
    }

    /**
     * Login and the logout listener are set up only after the platform reports init code 0; any
     * other code shows an alert whose button exits the app.
     */
    override fun initAndLogin() {
        TGPlatform.getInstance().init(mActivity, object : TGPlatform.InitializeCallback {
            override fun onInitializeComplete(code: Int) {
                if (code != 0) {
                    systemAlert("Sdk Init Fail", true)
                } else {
                    login()
                    setLogoutCallback()
                }
            }
        })
    }

    override fun switchAccount() {
    }

    override fun login() {
        TGPlatform.getInstance()
            .userManager.requestLogin(mActivity, object : UserLoginHandler() {
                override fun onLoginSuccess(user: User, isNewAccount: Boolean) {
                    // These three keys are what startGame receives; uid is user.userId rendered as
                    // text.
                    val ext = HashMap<String, String>()
                    ext["uid"] = user.userId.toString()
                    ext["appid"] = appId!!
                    ext["token"] = user.token
                    if (mSdkFactory != null) {
                        mSdkFactory.startGame(ext)
                    }
                    // A new account logs SIGN_UP and then also falls through to LOGIN, so one
                    // first login records both events.
                    if (isNewAccount) {
                        val bundle = Bundle()
                        bundle.putString("method", "SIGN_UP")
                        if (mFirebaseAnalytics != null) {
                            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
                        }
                    }
                    val bundle = Bundle()
                    bundle.putString("method", "LOGIN")
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
                    }
                }

                override fun onLoginFailed() {
                    systemAlert("Sdk Login Fail", true)
                }

                // Cancelling login restarts the game only when the host is MainActivity; other
                // activities get no reaction.
                override fun onUserCancel() {
                    if (mActivity is MainActivity) {
                        mActivity.restartGame()
                    }
                }
            })
    }

    /**
     * Both result callbacks are empty, so logout has no local effect here; the restart after a
     * logout comes from the listener set in setLogoutCallback.
     */
    override fun logout() {
        TGPlatform.getInstance().userManager.requestLogout(object : UserLogoutHandler() {
            override fun onLogoutSuccess(user: User) {
            }

            override fun onUserNotLogin() {
            }
        })
    }

    /**
     * Expects JSON with orderInfo (price, orderSubject, productOrderId) and roleInfo (serverId,
     * roleId, roleName). The price string is both the lookup key for convertId and, parsed as a
     * float, the amount charged in USD.
     */
    override fun pei(peiMessage: String?) {
        Log.d(tag, "peiMessage: $peiMessage")
        val request = PaymentManager.PaymentRequest()
        val res = JSON.parseObject(peiMessage)
        val orderInfo = res.getJSONObject("orderInfo")
        val price = orderInfo.getString("price")
        Log.d(tag, "商品id: " + convertId(price))
        request.productId = convertId(price)
        request.productName = orderInfo.getString("orderSubject")
        // The description comes from the top-level orderSubject, while the name above comes from
        // the one inside orderInfo.
        request.productDescription = res.getString("orderSubject")
        // toFloat throws on price text that is not a number, before any payment request is sent.
        request.amount = price.toFloat()
        request.currency = "USD"
        val roleInfo = res.getJSONObject("roleInfo")
        request.serverId = roleInfo.getString("serverId")
        val roleId = roleInfo.getString("roleId")
        request.gameUserId = roleId
        request.gameUsername = roleInfo.getString("roleName")
        val orderId = orderInfo.getString("productOrderId")
        val packageName = mActivity?.application?.packageName
        // platform|package|order id|role id
        val extraInfo = String.format("%s|%s|%s|%s", "Android", packageName, orderId, roleId)
        // With package name p, order id 123 and role id 456, gameExtra is Android|p|123|456.
        request.gameExtra = extraInfo
        TGPlatform.getInstance()
            .paymentManager.requestPay(mActivity, request, object : PaymentHandler() {
                override fun onPaymentSuccess(event: PaymentEvent) {
                    val bundle = Bundle()
                    bundle.putString("method", "Pay")
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle)
                    }
                }

                // A failed payment shows an alert that only dismisses and does not exit;
                // in-process and cancel outcomes do nothing.
                override fun onPaymentFailed() {
                    systemAlert("Pay Fail", false)
                }

                override fun onPaymentInProcess() {
                }

                override fun onUserCancel() {
                }
            })
    }

    override fun giveLike(data: String?) {
    }

    override fun report2Sdk(data: String?) {
    }

    override fun userCenter() {
        TGPlatform.getInstance().userManager.requestUserCenter()
    }

    override fun contact() {
    }

    /**
     * The stored values are read on each convertId call, so they affect only payments started
     * after this runs.
     */
    override fun setProductIdSetting(productPrefix: String?, productIdMap: JSONObject?) {
        this.productIdMap = productIdMap
        this.productPrefix = productPrefix
    }

    private fun setLogoutCallback() {
        TGPlatform.getInstance()
            .userManager.setOnUserLogoutListener(object : UserManager.OnUserLogoutListener {
                // Fires when the platform logs the user out on its own side, and restarts
                // MainActivity just as a cancelled login does.
                override fun onUserLogoutInternel(user: User?) {
                    if (mActivity is MainActivity) {
                        mActivity.restartGame()
                    }
                }
            })
    }

    /**
     * Returns the prefix followed by a suffix, where a suffix from productIdMap wins over the
     * built-in table. For example, with no settings and price 4.99, the prefix becomes the package
     * name plus a dot, and the result is that prefix followed by 171.
     */
    private fun convertId(price: String): String? {
        if (productPrefix == null) {
            val packageName = mActivity!!.application.packageName
            this.productPrefix = "$packageName."
        }
        if (productIdMap != null) {
            if (productIdMap!!.containsKey(price)) {
                return productPrefix + productIdMap!!.getString(price)
            }
        }
        // Default price to product id suffix mapping
        val idMapDefault: HashMap<String, String> = object : HashMap<String, String>() {
            init {
                put("0.99", "168")
                put("1.99", "169")
                put("2.99", "170")
                put("4.99", "171")
                put("9.99", "172")
                put("14.99", "173")
                put("19.99", "174")
                put("29.99", "175")
                put("49.99", "176")
                put("59.99", "177")
                put("89.99", "178")
                put("99.99", "179")
                put("199.99", "180")
                put("399.99", "181")
            }
        }
        return productPrefix + idMapDefault[price]
    }

    /**
     * Posts the dialog to the UI thread, so callers on other threads can use it. With isExit, the
     * confirm button calls System.exit(0) and ends the process; otherwise it just dismisses the
     * dialog.
     */
    private fun systemAlert(msg: String, isExit: Boolean) {
        mActivity!!.runOnUiThread(object : Runnable {
            override fun run() {
                val builder = AlertDialog.Builder(mActivity)
                builder.setTitle("Alert")
                builder.setMessage(msg)
                builder.setPositiveButton(mActivity.getString(R.string.confirm),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            if (isExit) {
                                System.exit(0)
                            } else {
                                dialog!!.dismiss()
                            }
                        }
                    })
                builder.create().show()
            }
        })
    }

    override fun setExtra(extra: JSONObject?) {
    }

    override fun showQuitView(): Boolean {
        return false
    }
}
