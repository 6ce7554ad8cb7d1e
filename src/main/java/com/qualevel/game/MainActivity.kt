/*
 * Hosts the game screen and ties it to the channel SDK through one SdkFactory. onCreate loads
 * assets/sdk_params.json into SdkParams, builds the factory, sends create to its lifecycle object
 * and starts init and login. Later Android events go to the same lifecycle object and are skipped
 * when getSdkLifeCycle() gives null. channelLoginButtonVisible, startEnterGame and restartGame are
 * public for other code to call; the last two post their work to the UI thread.
 */
package com.qualevel.game

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.qualevel.game.sdk.SdkFactory
import com.qualevel.game.sdk.SdkParams

/**
 * The game's activity: it creates the SdkFactory the game calls and tells the SDK of its events.
 */
class MainActivity : Activity() {
    lateinit var sdkFactory: SdkFactory
    private lateinit var channelLoginButton: Button
    private lateinit var gameView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        channelLoginButton = findViewById(R.id.channel_login)
        gameView = findViewById(R.id.game_view)
        // The listener reads sdkFactory only on a click, which comes after onCreate has assigned
        // it below.
        channelLoginButton.setOnClickListener { sdkFactory.login() }
        SdkFactory.initSdkName()
        // load also keeps the parsed params as SdkParams.getInstance().
        val sdkParams = SdkParams.load(assets.open("sdk_params.json").reader().use { it.readText() })
        sdkFactory = SdkFactory(this, savedInstanceState, sdkParams)
        sdkFactory.getSdkLifeCycle()?.create()
        sdkFactory.initAndLogin()
    }

    override fun onStart() {
        super.onStart()
        sdkFactory.getSdkLifeCycle()?.start()
    }

    override fun onResume() {
        super.onResume()
        sdkFactory.getSdkLifeCycle()?.resume()
    }

    override fun onPause() {
        super.onPause()
        sdkFactory.getSdkLifeCycle()?.pause()
    }

    override fun onStop() {
        super.onStop()
        sdkFactory.getSdkLifeCycle()?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        sdkFactory.getSdkLifeCycle()?.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        sdkFactory.getSdkLifeCycle()?.activityResult(requestCode, resultCode, data)
    }

    fun channelLoginButtonVisible(visible: Boolean) {
        channelLoginButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Enters the game on the UI thread; the game view shows the login-check result.
     */
    fun startEnterGame() {
        // getLoginCheckResult is read when the block runs on the UI thread, so startEnterGame may
        // be called from a background thread.
        runOnUiThread { gameView.text = sdkFactory.getLoginCheckResult() }
    }

    fun restartGame() {
        // recreate() runs onCreate again, which builds a new factory and starts init and login
        // anew.
        runOnUiThread { recreate() }
    }
}
