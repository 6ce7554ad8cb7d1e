/*
 * Registers an ActivityLifeCycle callback on top of the TGApplication startup for every activity.
 */
package com.qualevel.game.sdk.duole

import com.qualevel.game.ActivityLifeCycle

import ru.threeguns.engine.controller.TGApplication

class DuoLeApplication : TGApplication() {
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityLifeCycle())
    }
}
