/*
 * Wraps a channel SDK behind one object for the game's activity. Construction obtains an action
 * object and a lifecycle object from SdkCreator and hands product-id settings and extras from
 * SdkParams to the action. Most public methods forward to that action and do nothing when it is
 * null. startGame runs the login check: it builds a URL from caller pairs and device info, fetches
 * it on a worker thread, stores the reply, and then either shows an alert or asks MainActivity to
 * enter the game. getLanguage resolves a language from a stored preference, the client params and
 * the system locale, and showAlertDialog is the shared error path.
 */
package com.qualevel.game.sdk

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSONArray
import com.qualevel.game.MainActivity
import com.qualevel.game.R
import com.qualevel.game.utils.LoggerUtil
import com.qualevel.game.utils.ReadUtil
import com.qualevel.game.utils.SharedPref
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask

class SdkFactory(activity: Activity, savedState: Bundle?, sdkParams: SdkParams) {
    private val tag = "SdkFactory"
    /**
     * Delegated to SharedPref under the key "defaultLanguage" with default "". changeLanguage
     * writes it, and getLanguage returns it first whenever it is non-empty, so it overrides locale
     * detection.
     */
    private var defaultLanguage by SharedPref(activity, "defaultLanguage", "")
    /**
     * Sent as the "sourceVersion" query parameter through getSysInfo.
     */
    private val sourceVersion = "20200418"
    private var mActivity: Activity? = activity
    private var mSavedState: Bundle? = savedState
    private var mSdkParams: SdkParams? = sdkParams

    companion object {
        /**
         * Starts empty and becomes "SS" only once initSdkName runs. startGame puts it in the URL's
         * sdk parameter and getLanguage compares it with "MY", so it should be initialised before
         * either is called.
         */
        var sdkName = ""
        fun initSdkName() {
            sdkName = "SS"
        }
    }

    private var mSdkAction: SdkAction? = null
    private var mSdkLifeCycle: SdkLifeCycle? = null
    private var mLanguage: String? = null
    private var mLoginCheckResult: String? = null
    private var mSdkChannel: String? = null

    init {
        // The product and extra settings below reach the action only if SdkCreator returned a
        // non-null action, because of the safe calls.
        mSdkAction = SdkCreator.getSdkAction(this, activity, savedState)
        mSdkLifeCycle = SdkCreator.getSdkLifeCycle(this, mActivity)
        mSdkAction?.setProductIdSetting(mSdkParams!!.getProductPrefix(), mSdkParams!!.getProductIdMap())
        mSdkAction?.setExtra(mSdkParams!!.getExtra())
    }

    fun getSdkChannel(): String? {
        return mSdkChannel
    }

    fun setSdkChannel(sdkChannel: String) {
        mSdkChannel = sdkChannel
    }

    fun changeLanguage(message: String) {
        this.defaultLanguage = message
    }

    /**
     * Sets the fallback that getLanguage returns when no supported language matches the locale.
     * For sdkName "MY" that path overwrites it.
     */
    fun setLanguage(language: String) {
        this.mLanguage = language
    }

    fun logout() {
        mSdkAction?.logout()
    }

    fun pei(message: String) {
        mSdkAction?.pei(message)
    }

    fun giveLike(message: String) {
        mSdkAction?.giveLike(message)
    }

    fun contact() {
        mSdkAction?.contact()
    }

    fun report2Sdk(message : String) {
        mSdkAction?.report2Sdk(message)
    }

    fun switchAccount() {
        mSdkAction?.switchAccount()
    }

    fun userCenter() {
        mSdkAction?.userCenter()
    }

    // 判断 meta-data 中的 project_name 是否为 DragonBall
    fun isDragonBall(activity: Activity): Boolean {
        return try {
            val appInfo = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            // A missing meta-data bundle or a missing project_name key throws here. The catch
            // turns that into false.
            appInfo.metaData.getString("project_name")!! == "DragonBall"

        } catch (e: Exception) {
            Log.e(tag, "project name is not valid")
            false
        }
    }

    fun initAndLogin() {
        mSdkAction?.initAndLogin()
    }

    fun getSdkLifeCycle() : SdkLifeCycle? {
        return mSdkLifeCycle
    }

    fun login() {
        mSdkAction?.login()
    }

    /**
     * Throws if called before startGame's worker thread has stored a non-null reply.
     */
    fun getLoginCheckResult(): String {
        return  mLoginCheckResult!!
    }

    fun startGame(dict : HashMap<String, String>) {
        // The cast requires the activity to be a MainActivity. The login button is hidden before
        // any network work starts.
        if (mActivity != null) {
            (mActivity as MainActivity).channelLoginButtonVisible(false)
        }
        // The request runs off the calling thread, so mLoginCheckResult is written from this
        // worker thread.
        Thread(Runnable {
            val stringBuilder = java.lang.StringBuilder()
            // Every pair ends with "&", so the fixed "os=" part follows directly. Example: {uid=7}
            // gives ".../loginchecknative?uid=7&osVersion=...&os=Android&sdk=SS". Values from dict
            // are URL-encoded here; of the system info, brand and model are encoded in getSysInfo.
            for ((key, value) in dict) {
                stringBuilder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&")
            }
            for ((key, value) in getSysInfo()) {
                stringBuilder.append(key).append("=").append(value).append("&")
            }
            val url = String.format("%s/loginchecknative?%sos=Android&sdk=%s",
                mSdkParams!!.getLoginCheckServer(),
                stringBuilder.toString(),
                sdkName)
            LoggerUtil.logVerbose(tag, "sdk登录验证url:${url}")
            // The reply is stored before it is validated, so getLoginCheckResult still returns it
            // when the checks below reject it.
            mLoginCheckResult = ReadUtil.getWithTry(url,3)
            LoggerUtil.logVerbose(tag, "sdk登录验证返回：${mLoginCheckResult}")
            if (mLoginCheckResult == null || mLoginCheckResult!!.isEmpty()) {
                showAlertDialog(mActivity!!.getString(R.string.check_network))
                return@Runnable
            }
            try {
                val json = JSONObject(mLoginCheckResult!!)
                // A non-zero code means failure. "msg" is preferred over "message", and if neither
                // key exists the thread ends with no dialog. A reply that is not JSON or has no
                // "code" throws and falls to the network alert.
                if (json.getInt("code") != 0) {
                    if (json.has("msg")) {
                        showAlertDialog(json.getString("msg"))
                        return@Runnable
                    }
                    if (json.has("message")) {
                        showAlertDialog(json.getString("message"))
                    }
                    return@Runnable
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showAlertDialog(mActivity!!.getString(R.string.check_network))
                return@Runnable
            }
            // Entry is delayed 100 ms. The TimerTask runs on the Timer's own thread, not the UI
            // thread; the Timer is cancelled once it has run, so its thread ends.
            if (mActivity != null && mActivity is MainActivity) {
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        (mActivity as MainActivity).startEnterGame()
                        timer.cancel()
                    }
                }, 100)
            }
        }).start()
    }

    /**
     * All lookups happen before any entry is added. If getPackageInfo throws, the map comes back
     * empty. If encoding the brand throws, it holds only the first four entries.
     */
    internal fun getSysInfo(): HashMap<String, String> {
        val sysInfo = HashMap<String, String>()
        try {
            /*系统信息 */
            val osVersion = Build.VERSION.SDK_INT.toString()

            val application = mActivity!!.application
            val packageName = application.packageName

            val context: Context = mActivity!!.applicationContext
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val appVersion = packageInfo.versionCode.toString()


            sysInfo["osVersion"] = osVersion
            sysInfo["packageName"] = packageName
            sysInfo["appVersion"] = appVersion
            sysInfo["sourceVersion"] = sourceVersion


            val brand: String = URLEncoder.encode(Build.BRAND, "UTF-8")
            sysInfo["brand"] = brand
            val model: String = URLEncoder.encode(Build.MODEL, "UTF-8")
            sysInfo["model"] = model


        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sysInfo
    }

    fun getLanguage(): String? {
        // Resolution order: a non-empty stored preference first, then a supportLang entry matching
        // the locale, then mLanguage.
        if (defaultLanguage.isNotEmpty()) {
            return defaultLanguage
        }
        try {
            val clientParams = mSdkParams!!.getClientParams()
            if (clientParams != null && clientParams.containsKey("supportLang")) {
                val resources = mActivity!!.resources
                val configuration = resources.configuration
                val locale = configuration.locale
                val language = locale.language

                LoggerUtil.logVerbose(tag, "本地手机系统设置语言：${language}")


                // Only reached when the client params have "supportLang". A locale such as "zh"
                // sets mLanguage to "tw", and any other locale sets it to "kr".
                if (sdkName == "MY") {
                    mLanguage = when {
                        language.contains("zh") -> {
                            "tw"
                        }
                        else -> {
                            "kr"
                        }
                    }
                }

                val supportLangJsonArray: JSONArray = clientParams.getJSONArray("supportLang")
                if (supportLangJsonArray.size > 0) {
                    for (i in 0 until supportLangJsonArray.size) {
                        val supportLang = supportLangJsonArray.getJSONObject(i)
                        val lang = supportLang.getString("lang")
                        // Prefix match where the first entry wins. For example, locale "en" with
                        // entries [{lang:"zh"},{lang:"en"}] skips "zh" and returns "en".
                        if (language.startsWith(lang)) {
                            return lang
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A malformed entry, such as one missing "lang", ends the loop here and falls back to
            // mLanguage.
            e.printStackTrace()
        }
        return mLanguage
    }

    internal fun showAlertDialog(message: String) {
        // Posted to the UI thread because startGame calls this from its worker thread. The dialog
        // cannot be cancelled, so only OK dismisses it.
        mActivity!!.runOnUiThread {
            AlertDialog.Builder(mActivity).apply {
                setTitle(R.string.alert)
                setMessage(message)
                setIcon(android.R.drawable.ic_dialog_info)
                setCancelable(false)
                setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            }.show()
        }
    }

}
