/*
 * Schedules an idle reminder for the current class step. If the timer is not cancelled within the
 * configured limit, it asks the IM manager for a system reminder and reports the event. Each start
 * cancels any pending timer before scheduling a new one, so repeated calls push the reminder back.
 * Stop only cancels. The step and report parameters are read through callbacks at start and at
 * firing time.
 */
package com.melberix.lunar.util

import android.os.Handler
import android.os.Looper
import cn.melberix.cv.imview.CvIMManager
import com.melberix.lunar.coursemodule.step.CSKNNewClassFragment
import com.melberix.lunar.util.sensors.SensorsCustomReport
import java.util.HashMap

class NewClassLongTimeNoOperateHelper(
    private val stepDataCallback: () -> CSKNNewClassFragment.StepData,
    private val reportParamsCallback: () -> HashMap<String, String>
) {
    companion object

    private var handler: Handler? = null

    /**
     * The limit is read once from the launch config, in seconds. If the config is missing it is 0
     * and the reminder fires with no delay. A value of 30 gives a 30000 ms delay.
     */
    private val limitTimeSec: Int by lazy {
        LaunchStartupHelper.getLaunchInitData()?.systemConfig?.imAutoReminder?.idlingLimitTime
            ?: 0
    }

    // Steps that already showed the reminder
    private val cacheMap: HashMap<String, Boolean> by lazy {
        HashMap<String, Boolean>()
    }

    private val noOperateRun = Runnable {
        val stepData = stepDataCallback.invoke()
        KNNewClassTaskFlowManager.log("无操作提示请求接口")
        CvIMManager.systemReminder(
            stepData.termId, stepData.stepId
        ) {
            // A step is marked only when this completion callback runs, and only marked steps are
            // skipped by later starts.
            cacheMap[stepData.stepId] = true
        }
        val reportParams = reportParamsCallback.invoke()
        SensorsCustomReport.reportIMSystemReminder(
            reportParams,
            page = "长时间未操作",
            selectCategoryName = "${limitTimeSec}秒",
            selectCategoryId = "Android",
        )
    }

    fun start() {
        // Clearing earlier posts first keeps at most one pending timer.
        stop()
        val stepData = stepDataCallback.invoke()
        val appearance = cacheMap[stepData.stepId]
        if (appearance == true) return
        if (handler == null) {
            // The handler is created lazily on the main looper, so noOperateRun runs on the main
            // thread.
            handler = Handler(Looper.getMainLooper())
        }
        handler?.apply {
            postDelayed(noOperateRun, limitTimeSec * 1000L)
            KNNewClassTaskFlowManager.log("开始无操作提示")
        }
    }

    fun stop() {
        handler?.apply {
            // A null token removes every pending callback and message on this handler, including
            // noOperateRun.
            removeCallbacksAndMessages(null)
            KNNewClassTaskFlowManager.log("停止无操作提示")
        }
    }
}
