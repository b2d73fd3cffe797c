/*
 * Finishes a screenshot upload once: logs it, stores and sends the status with the image url, and
 * reports the total time.
 */
package com.melberix.lunar.activity

import android.os.SystemClock

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.msg.SnapShotInfo
import cn.melberix.cv.imview.entity.msg.SnapShotMessage
import cn.melberix.cv.imview.entity.msg.SnapShotStatus
import cn.melberix.cv.imview.helper.ScreenShotModuleReporter

import com.melberix.lunar.componentbase.log.MLog

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 截屏上传的终点：只处理第一次到达的结果（uploadTerminalSent），把成功/失败和图片地址回复给老师并上报总耗时。
 * startTime 是收到请求的时间，start 是开始截图的时间，都取自 elapsedRealtime。
 */
fun finishUpload(
    uploadTerminalSent: AtomicBoolean,
    requestId: String,
    startTime: Long,
    classNo: String,
    snapShotMessage: SnapShotMessage,
    start: Long,
    success: Boolean,
    url: String?,
    reason: String?
) {
    // Only the first of racing success or failure calls passes; later ones return with no effect.
    if (!uploadTerminalSent.compareAndSet(false, true)) return
    val now = SystemClock.elapsedRealtime()
    // The logged duration is measured from start, while the report below uses startTime.
    MLog.d("IM/Snapshot", "upload success=$success durationMs=${now - start} requestId=$requestId reason=$reason")
    val info = SnapShotInfo(requestId, if (success) SnapShotStatus.SUCCESS.value else SnapShotStatus.FAIL.value, url)
    snapShotMessage.snapShotInfo = info
    CvIMManager.sendSnapShotMessage(info)
    // Milliseconds become seconds, e.g. 2500 becomes 2.5; a null reason is reported as an empty
    // string.
    ScreenShotModuleReporter.reportTeacherTotal((now - startTime) / 1000.0, if (success) "success" else "fail", requestId, classNo, reason ?: "")
}
