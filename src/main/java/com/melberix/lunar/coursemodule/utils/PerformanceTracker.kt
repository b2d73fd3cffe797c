/*
 * Measures one run of opening a work. startTracing records the start time and the free system
 * memory; stopTracing records the elapsed time and the free memory again, then sends both to
 * analytics and to a custom log. The counters live in a singleton object, so only one run is
 * tracked at a time. A second startTracing overwrites the first, and stopTracing reads whatever
 * start values were stored last.
 */
package com.melberix.lunar.coursemodule.utils

import android.app.ActivityManager
import android.content.Context

import com.melberix.cmlog.CMLog
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.utils.util.CuUtils

/**
 * @Description: 性能追踪
 */
object PerformanceTracker {

    /**
     * Megabytes from getRunMemorySize, taken when tracing starts and when it stops.
     */
    private var startRunMemorySize = 0L
    private var endRunMemorySize = 0L
    private var startTimestamp = 0L
    /**
     * Milliseconds between startTracing and stopTracing.
     */
    private var runTimestamp = 0L

    /**
     * 开始追踪
     */
    fun startTracing() {
        startTimestamp = System.currentTimeMillis()
        startRunMemorySize = getRunMemorySize(CuUtils.getApp())
    }

    /**
     * 停止追踪
     * @param openToolType 打开作品类型
     * @param isSuccess 是否成功
     * @param failReason 失败原因
     * @param workId 作品id
     * @param webUrl 应用网址
     * @param courseUrl 课程网址
     * @param exceptionMsg 错误异常
     */
    fun stopTracing(
        openToolType: String?,
        isSuccess: Boolean = true,
        failReason: String? = null,
        workId: String? = null,
        webUrl: String? = null,
        courseUrl: String? = null,
        exceptionMsg: String? = null
    ) {
        // For example, a start at 1,000,000 and a stop at 1,002,500 give a duration of 2500 ms.
        runTimestamp = System.currentTimeMillis() - startTimestamp
        endRunMemorySize = getRunMemorySize(CuUtils.getApp())
        reportTracingInfo(openToolType, isSuccess, failReason, workId, webUrl, courseUrl, exceptionMsg)
    }

    /**
     * 上报埋点及错误日志
     */
    private fun reportTracingInfo(
        openToolType: String?,
        isSuccess: Boolean,
        failReason: String?,
        workId: String?,
        webUrl: String?,
        courseUrl: String?,
        exceptionMsg: String?
    ) {
        // Duration and memory are narrowed with toInt for the analytics event.
        SensorsCustomReport.workCreateV2(
            workId = workId,
            workType = openToolType,
            isSuccess = isSuccess,
            duration = runTimestamp.toInt(),
            failReason = failReason,
            beforeOpenMemory = startRunMemorySize.toInt(),
            afterOpenMemory = endRunMemorySize.toInt()
        )
        // The message ends with the success or failure text chosen by isSuccess.
        CMLog.createCustomLog()
            .addIndex("openToolType", openToolType)
            .addIndex("success", isSuccess.toString()).apply {
                // Optional values are indexed only when non-null, so the log carries just the
                // fields the caller gave.
                workId?.let { addIndex("workId", it) }
                webUrl?.let { addIndex("workUrl", it) }
                courseUrl?.let { addIndex("courseUrl", it) }
                failReason?.let { addIndex("failReason", it) }
                exceptionMsg?.let { addIndex("exceptionMsg", it) }
            }
            .commitLogAndException(openToolType, "加载${openToolType}作品${if (isSuccess) "成功" else "失败"}")
    }

    /**
     * 获取系统可用内存大小MB
     * @param applicationContext 上下文
     */
    private fun getRunMemorySize(applicationContext: Context): Long {
        val am = applicationContext.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        // Dividing by 1000 twice gives decimal megabytes, so 3,500,000,000 bytes become 3500.
        return mi.availMem / 1000 / 1000
    }

    /**
     * Six-parameter overload without defaults. Its body passes exceptionMsg by name, so the call
     * resolves to the seven-parameter version instead of to itself.
     */
    fun stopTracing(
        openToolType: String?,
        isSuccess: Boolean,
        failReason: String?,
        workId: String?,
        webUrl: String?,
        courseUrl: String?
    ) = stopTracing(
        openToolType = openToolType,
        isSuccess = isSuccess,
        failReason = failReason,
        workId = workId,
        webUrl = webUrl,
        courseUrl = courseUrl,
        exceptionMsg = null
    )
}
