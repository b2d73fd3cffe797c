/*
 * Adapts CSAiFragment to AITaskTipHelper.IAITaskTip. It supplies the tips button, the current
 * step's task and tip list, and the conditions under which the helper may start no-action prompts
 * or task tips.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.courseAnchor
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.view.View

import com.melberix.lunar.bean.course.CourseTask
import com.melberix.lunar.bean.course.CourseTip
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.utils.tasktip.AITaskTipHelper

internal class CSAiFragmentTaskTip(private val fragment: CSAiFragment) : AITaskTipHelper.IAITaskTip {

    override fun getICourseStep(): ICourseStep {
        return fragment
    }

    override fun getTipsBtn(): View? {
        return fragment.cl_right_tips_btn
    }

    override fun canStartNoAction(): Boolean {
        // Comparing isLinkFinished with false means a null course anchor also returns false.
        // Beyond that, the right bar must be visible, no IM dialog may be open, and the step must
        // be in front and showing.
        return fragment.courseAnchor?.isLinkFinished == false && fragment.ll_right_bar?.visibility == View.VISIBLE
                && !fragment.isImDialogShow() && fragment.isStepShowInFront() && fragment.stepShowing
    }

    override fun canStartTaskTip(): Boolean {
        // Task tips also need the web page loaded and tips configured, but not the right bar or a
        // closed IM dialog.
        return fragment.isWebLoadSuccess && fragment.isStepShowInFront() && fragment.stepShowing && fragment.isTaskTipsConfigured()
    }
    override fun hasTaskTipsConfigured(): Boolean {
        return fragment.isTaskTipsConfigured()
    }

    override fun getCourseTask(): CourseTask? {
        return fragment.currentStepData?.aiCreationDetail?.taskV2
    }

    override fun getCourseTip(): MutableList<CourseTip>? {
        return fragment.currentStepData?.aiCreationDetail?.tipsV2List
    }

    override fun getTaskTipContext(): Context? {
        return fragment.context
    }
}
