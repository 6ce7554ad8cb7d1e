/*
 * Lists the Activity events a channel SDK is told of, one method for each Activity callback of
 * that name. MainActivity passes on create, start, resume, pause, stop, destroy and activity
 * results; attachBaseContext gives back a Context and activityResult a Boolean.
 */
package com.qualevel.game.sdk

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/**
 * The activity events a channel SDK is told of.
 */
interface SdkLifeCycle {
    fun create()
    fun newIntent(intent: Intent)
    fun saveInstanceState(bundle: Bundle)
    fun windowFocusChanged(hasFocus: Boolean)
    fun pause()
    fun start()
    fun stop()
    fun attachBaseContext(newBase: Context): Context
    fun configurationChanged(configuration: Configuration)
    fun backPressed()
    fun resume()
    fun destroy()
    fun restart()
    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    fun requestPermissionResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray?)
}
