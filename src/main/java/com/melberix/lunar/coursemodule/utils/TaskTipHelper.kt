/*
 * Handles the tip UI callbacks for one course step, reading the step's current data through the
 * given ICourseStep on every call. Most callbacks send the step's report params and its
 * getEditorType label to SensorsCustomReport. onTaskAppear marks the data so that
 * shouldShowTaskPopup returns false afterwards. shouldShowTipGuide uses up a per-type flag kept in
 * course preferences.
 */
package com.melberix.lunar.coursemodule.utils

import cn.melberix.ui.tasktip.ITaskTip

import com.melberix.cmvideo_cache.preload.PreloadVideoCacheManager
import com.melberix.lunar.MainApplication
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastNormal
import com.prinetia.xzz.utils.SPUtil

abstract class TaskTipHelper(private val courseStep: ICourseStep) : ITaskTip {
    override fun onTaskDismiss(duration: Long) {
        SensorsCustomReport.reportCourseTaskClose(
            courseStep.getReportParams(),
            courseStep.getCurrentStepData()?.getEditorType(),
            duration
        )
    }

    override fun onTaskAppear() {
        courseStep.getCurrentStepData()?.isTaskTipShown = true
    }

    /**
     * With no current step data this returns false, so the popup only shows for data whose shown
     * flag is still false.
     */
    override fun shouldShowTaskPopup() = !(courseStep.getCurrentStepData()?.isTaskTipShown ?: true)

    /**
     * Returns true once for each step type: the first read defaults to true, then false is
     * written, so later calls read false. Without step data nothing is written.
     */
    override fun shouldShowTipGuide(): Boolean {
        courseStep.getCurrentStepData()?.let {
            val key = "guide_task_tip_" + it.type
            val shown = SPUtil.getInstance(SPUtil.NAME_COURSE)
                .getBoolean(key, true)
            SPUtil.getInstance(SPUtil.NAME_COURSE).put(key, false)
            return shown
        }

        return false

    }

    override fun onNewTipUnlock(tipType: Int?) {
        val type = courseStep.getCurrentStepData()?.let {
            it.getEditorType()
        }
        SensorsCustomReport.reportCourseTipUnlock(
            courseStep.getReportParams(), type,
            tipType
        )
    }

    override fun onNewTipBubbleAppear(type: Int?) {
        val materialType = courseStep.getCurrentStepData()?.let {
            it.getEditorType()
        }
        SensorsCustomReport.reportCourseTipUnlockAppear(
            courseStep.getReportParams(), materialType,
            type
        )
    }

    override fun onTipsOpen() {
        val materialType = courseStep.getCurrentStepData()?.let {
            it.getEditorType()
        }
        SensorsCustomReport.reportCourseTipsOpen(
            courseStep.getReportParams(), materialType
        )
    }

    override fun onTipsClose() {}

    override fun onTipFeedbackClick(help: Boolean?, tipType: String?, exposureLocation: String) {
        // A non-null answer shows a thank-you toast and maps to a helpful or an unhelpful label.
        // Null maps to the other label without a toast.
        val feedback = help?.let {
            toastNormal("感谢反馈")
            if (help) {
                "有帮助"
            } else {
                "无帮助"
            }
        } ?: run {
            "其他"
        }
        val materialType = courseStep.getCurrentStepData()?.let {
            it.getEditorType()
        }
        SensorsCustomReport.reportCourseTipFeedbackClick(
            courseStep.getReportParams(), materialType, feedback, tipType,
            exposureLocation
        )
    }

    override fun onNoOperationClick(tipType: Int) {
        val materialType = courseStep.getCurrentStepData()?.let {
            it.getEditorType()
        }
        SensorsCustomReport.reportCourseNoOperationClick(
            courseStep.getReportParams(), materialType,
            tipType
        )
    }

    /**
     * Uses the same step extension that checkUnlocked reads, so the stored unlock keys and this
     * prefix match.
     */
    override fun getTipUnlockPreKey(): String? {
        return courseStep.getCurrentStepData()?.getTipUnlockPreKey()
    }

    override fun getCacheVideo(videoUrl: String): String? {
        // Builds the preload cache proxy from the application context and returns the proxy URL it
        // gives for the video.
        val cacheManager = PreloadVideoCacheManager.getProxy(MainApplication.context)
        return cacheManager.getProxyUrl(videoUrl)
    }
}
