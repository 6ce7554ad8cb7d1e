/*
 * Writes one verbose log line for each lifecycle callback Android sends about an activity, naming
 * the event and the activity's localClassName, its class name relative to the app package. The
 * callbacks keep no state and change nothing; every line goes through LoggerUtil to Log.v under
 * one tag.
 */
package com.qualevel.game

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.qualevel.game.utils.LoggerUtil

/**
 * Logs each activity event of the app.
 */
class ActivityLifeCycle : Application.ActivityLifecycleCallbacks {
    /**
     * The single tag lets all these lines be filtered together; LoginTest checks that logs exist
     * under it.
     */
    private val tag = "ActivityLifeCycle"

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LoggerUtil.logVerbose(tag, "created ${activity.localClassName}")
    }

    override fun onActivityStarted(activity: Activity) {
        LoggerUtil.logVerbose(tag, "started ${activity.localClassName}")
    }

    override fun onActivityResumed(activity: Activity) {
        LoggerUtil.logVerbose(tag, "resumed ${activity.localClassName}")
    }

    override fun onActivityPaused(activity: Activity) {
        LoggerUtil.logVerbose(tag, "paused ${activity.localClassName}")
    }

    override fun onActivityStopped(activity: Activity) {
        LoggerUtil.logVerbose(tag, "stopped ${activity.localClassName}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        LoggerUtil.logVerbose(tag, "saved ${activity.localClassName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        LoggerUtil.logVerbose(tag, "destroyed ${activity.localClassName}")
    }
}
