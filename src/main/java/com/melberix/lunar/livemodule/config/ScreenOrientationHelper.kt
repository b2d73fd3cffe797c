/*
 * Holds at most one orientation listener; unRegister disables it and drops the reference, and does
 * nothing when none is held.
 */
package com.melberix.lunar.livemodule.config

import android.view.OrientationEventListener

/**
 * 直播页的屏幕方向监听，离开直播时注销
 */
object ScreenOrientationHelper {
    private var listener: OrientationEventListener? = null

    fun unRegister() {
        listener?.disable()
        listener = null
    }
}
