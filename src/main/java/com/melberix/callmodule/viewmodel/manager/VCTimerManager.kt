/*
 * Measures call time with elapsedRealtime; startAt 0 means stopped. stop returns the duration and
 * resets, so a second stop returns null.
 */
package com.melberix.callmodule.viewmodel.manager

import android.os.SystemClock

/**
 * 通话计时：接通时开始，挂断时得到通话时长（秒）。
 */
class VCTimerManager {
    private var startAt = 0L

    fun start() {
        startAt = SystemClock.elapsedRealtime()
    }

    /** 当前通话时长（秒），未开始为 null */
    fun duration(): Long? = startAt.takeIf { it > 0 }?.let { (SystemClock.elapsedRealtime() - it) / 1000 }

    fun stop(): Long? = duration().also { startAt = 0L }
}
