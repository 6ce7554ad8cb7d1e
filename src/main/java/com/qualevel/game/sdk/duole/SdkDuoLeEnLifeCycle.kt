/*
 * Forwards the host activity's lifecycle to TGPlatform. create builds the platform toolbar; start,
 * resume, pause and stop pass the activity through; and destroy releases the toolbar and then the
 * whole platform. Activity results are forwarded too, while the remaining hooks do nothing and
 * attachBaseContext returns the context unchanged.
 */
package com.qualevel.game.sdk.duole

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkLifeCycle

import ru.threeguns.engine.TGPlatform

class SdkDuoLeEnLifeCycle(sdkFactory: SdkFactory?, private val mActivity: Activity?) :
    SdkLifeCycle {
    override fun create() {
        TGPlatform.getInstance().createToolbar(mActivity)
    }

    override fun newIntent(intent: Intent) {
    }

    override fun saveInstanceState(bundle: Bundle) {
    }

    override fun windowFocusChanged(hasFocus: Boolean) {
    }

    override fun pause() {
        TGPlatform.getInstance().onActivityPause(mActivity)
    }

    override fun start() {
        TGPlatform.getInstance().onActivityStart(mActivity)
    }

    override fun stop() {
        TGPlatform.getInstance().onActivityStop(mActivity)
    }

    override fun attachBaseContext(newBase: Context): Context {
        return newBase
    }

    override fun configurationChanged(configuration: Configuration) {
    }

    override fun backPressed() {
    }

    override fun resume() {
        TGPlatform.getInstance().onActivityResume(mActivity)
    }

    /**
     * The toolbar made in create is released before the platform itself.
     */
    override fun destroy() {
        TGPlatform.getInstance().releaseToolbar(mActivity)
        TGPlatform.getInstance().release()
    }

    override fun restart() {
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        TGPlatform.getInstance().onActivityResult(mActivity, requestCode, resultCode, data)
        // Reports the result as handled for every request code, whatever the platform did with it.
        return true
    }

    override fun requestPermissionResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray?
    ) {
    }
}
