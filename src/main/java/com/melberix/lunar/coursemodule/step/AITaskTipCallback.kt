/*
 * Adapts a CSAiFragment to AITaskTipHelper.IAITaskTip. Task and tip data come from the current
 * step's aiCreationDetail, and the context, tips button and step come straight from the fragment.
 * The gate methods read the fragment's live state on every call, so their answers follow its
 * visibility, web load and dialog state.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.courseAnchor
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.view.View

import com.melberix.lunar.bean.course.CourseTask
import com.melberix.lunar.bean.course.CourseTip
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.utils.tasktip.AITaskTipHelper

class AITaskTipCallback(private val fragment: CSAiFragment) : AITaskTipHelper.IAITaskTip {
    override fun getCourseTask(): CourseTask? {
        // Yields null if the step data, its aiCreationDetail or taskV2 is missing.
        return fragment.currentStepData?.aiCreationDetail?.taskV2
    }

    override fun getCourseTip(): List<CourseTip>? {
        return fragment.currentStepData?.aiCreationDetail?.tipsV2List
    }

    override fun getTaskTipContext(): Context? {
        return fragment.context
    }

    override fun getICourseStep(): ICourseStep {
        return fragment
    }

    override fun getTipsBtn(): View? {
        return fragment.cl_right_tips_btn
    }

    override fun canStartNoAction(): Boolean {
        // True only if every check passes. A null courseAnchor or a null ll_right_bar counts as
        // blocked, because null != false and null != VISIBLE.
        return !(
            fragment.courseAnchor?.isLinkFinished != false ||
                fragment.ll_right_bar?.visibility != View.VISIBLE ||
                fragment.isImDialogShow() ||
                !fragment.isStepShowInFront() ||
                !fragment.stepShowing
            )
    }

    override fun canStartTaskTip(): Boolean {
        // Unlike hasTaskTipsConfigured, this also needs the web page loaded and the step showing
        // in front.
        return fragment.isWebLoadSuccess && fragment.isStepShowInFront() && fragment.stepShowing && fragment.isTaskTipsConfigured()
    }

    override fun hasTaskTipsConfigured(): Boolean {
        return fragment.isTaskTipsConfigured()
    }

    fun isTaskTipsAutoShow(): Boolean {
        return fragment.currentStepData?.aiCreationDetail?.taskV2?.isAutoShow ?: false
    }
}
