/*
 * Picks the channel implementations: each call builds a new DuoLe object, SdkDuoLeEn for the
 * game's calls or SdkDuoLeEnLifeCycle for activity events, bound to the given SdkFactory.
 */
package com.qualevel.game.sdk

import android.app.Activity
import android.os.Bundle
import com.qualevel.game.sdk.duole.SdkDuoLeEn
import com.qualevel.game.sdk.duole.SdkDuoLeEnLifeCycle

/**
 * Gives the channel's SDK classes: DuoLe in this build.
 */
object SdkCreator {
    fun getSdkAction(sdkFactory: SdkFactory, activity: Activity, savedState: Bundle?): SdkAction {
        return SdkDuoLeEn(sdkFactory, activity, savedState)
    }

    fun getSdkLifeCycle(sdkFactory: SdkFactory, activity: Activity?): SdkLifeCycle {
        return SdkDuoLeEnLifeCycle(sdkFactory, activity)
    }
}
