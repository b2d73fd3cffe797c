/*
 * Runs when the snapshot dialog times out and reports the waiting, invite-reject and total events
 * as a failure.
 */
package com.melberix.lunar.activity

import android.os.SystemClock

import cn.melberix.cv.imview.helper.ScreenShotModuleReporter

import com.melberix.lunar.componentbase.log.MLog

class DialogTimeoutCallback(
    private val requestId: String?,
    private val startTime: Long,
    private val classNo: String?
) : () -> Unit {

    override fun invoke() {
        MLog.d("IM/Snapshot", "dialog timeout requestId=$requestId")
        // startTime must come from elapsedRealtime. Durations are in seconds, so 4200 ms elapsed
        // reports 4.2. A null requestId or classNo is sent as an empty string.
        ScreenShotModuleReporter.reportTeacherWaiting(
            (SystemClock.elapsedRealtime() - startTime) / 1000.0,
            requestId.orEmpty(),
            classNo.orEmpty(),
            false,
            "超时未响应"
        )
        ScreenShotModuleReporter.reportTeacherInviteReject(requestId.orEmpty(), classNo.orEmpty(), "超时未响应")
        // Elapsed time is read again here, so the total can come out slightly larger than the
        // waiting time.
        ScreenShotModuleReporter.reportTeacherTotal(
            (SystemClock.elapsedRealtime() - startTime) / 1000.0,
            "fail",
            requestId.orEmpty(),
            classNo.orEmpty(),
            "超时未响应"
        )
    }
}
