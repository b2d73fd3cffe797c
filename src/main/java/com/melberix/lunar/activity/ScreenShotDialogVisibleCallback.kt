package com.melberix.lunar.activity

import com.melberix.lunar.coursemodule.actionMgr
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.step.CSNormalVideoStepFragmentV2

class ScreenShotDialogVisibleCallback(
    private val requestId: String,
    private val iCourseStep: ICourseStep,
    private val activity: NewCourseStepActivity
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        MLog.d("IM/Snapshot", "dialog visible=$p1 requestId=$requestId")
        // Playback is stopped only when the dialog becomes visible on a video step. Hiding the
        // dialog does not resume it.
        if (p1 && iCourseStep is CSNormalVideoStepFragmentV2) {
            activity.mDataBinding.clNewCourseStep.actionMgr.dispatcher(CourseAction.VIDEO_STOP_PLAY)
        }
    }
}
