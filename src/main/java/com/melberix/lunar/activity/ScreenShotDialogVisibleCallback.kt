/*
 * Handles the student's side of a teacher snapshot request: dialog visibility, agreement and
 * refusal. ScreenShotDialogVisibleCallback stops video playback when the dialog appears over a
 * normal video step. SnapShotCallback2 reports waiting time on a fresh agreement, captures the
 * current step's root view and launches compressAndUploadSnapShot in the activity's
 * lifecycleScope. It finishes early when the step is missing or the bitmap is null.
 * SnapShotCallback3 sends a REFUSE status over IM and reports the refusal. Each time value must
 * come from elapsedRealtime, since durations subtract it from that clock.
 */
package com.melberix.lunar.activity

import com.melberix.lunar.coursemodule.actionMgr
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.step.CSNormalVideoStepFragmentV2
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import cn.melberix.cv.imview.entity.msg.SnapShotMessage
import cn.melberix.cv.imview.helper.ScreenShotModuleReporter
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.msg.SnapShotInfo
import cn.melberix.cv.imview.entity.msg.SnapShotStatus

class ScreenShotDialogVisibleCallback(
    private val requestId: String?,
    private val iCourseStep: ICourseStep?,
    private val activity: NewCourseStepActivity
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        MLog.d("IM/Snapshot", "dialog visible=$p1 requestId=$requestId")
        // Playback stops only when the dialog becomes visible and the step is a
        // CSNormalVideoStepFragmentV2; hiding the dialog does not resume it.
        if (p1 && iCourseStep is CSNormalVideoStepFragmentV2) {
            activity.mDataBinding.clNewCourseStep.actionMgr.dispatcher(CourseAction.VIDEO_STOP_PLAY)
        }
    }
}

/**
 * 学生同意截屏（isAgree=false 表示之前已同意过，这次没有弹窗）：截当前环节，压缩上传，结果回复老师。
 * 没有当前环节或截图为空时直接以失败结束。
 */
class SnapShotCallback2(
    private val currentStep: ICourseStep?,
    private val requestId: String?,
    private val time: Long,
    private val teacherId: String?,
    private val message: SnapShotMessage,
    private val activity: NewCourseStepActivity
) : (Boolean) -> Unit {

    override fun invoke(isAgree: Boolean) {
        val id = requestId.orEmpty()
        val classNo = teacherId.orEmpty()
        MLog.d("IM/Snapshot", "agree=$isAgree requestId=$id")
        if (isAgree) {
            // Waiting time is reported only when the dialog was answered now; with time 1000 and
            // now 3500, it reports 2.5 seconds.
            ScreenShotModuleReporter.reportTeacherWaiting((SystemClock.elapsedRealtime() - time) / 1000.0, id, classNo, true, "")
        }
        // Each agreement gets a fresh flag, shared by every finishUpload path of this request,
        // including the paths inside compressAndUploadSnapShot.
        val terminal = AtomicBoolean(false)
        // start marks when capture begins, kept apart from time, which marks the teacher's
        // request.
        val start = SystemClock.elapsedRealtime()
        val step = currentStep
        if (step == null) {
            finishUpload(terminal, id, time, classNo, message, start, false, null, "截图失败")
            return
        }
        step.screenShot(step.getScreenShotRootView(), false) { bitmap ->
            if (bitmap == null) {
                finishUpload(terminal, id, time, classNo, message, start, false, null, "截图失败")
            } else {
                // The coroutine is tied to the activity lifecycle. If the activity is destroyed
                // mid-compression, the coroutine is cancelled and compressAndUploadSnapShot
                // finishes the request as cancelled.
                activity.lifecycleScope.launch {
                    compressAndUploadSnapShot(id, bitmap, terminal, time, classNo, message, start)
                }
            }
        }
    }
}

/**
 * 学生拒绝截屏：回复老师拒绝，并按拒绝上报等待、邀请和总结果。
 */
class SnapShotCallback3(
    private val requestId: String?,
    private val time: Long,
    private val teacherId: String?,
    private val currentStep: ICourseStep?,
    private val message: SnapShotMessage
) : () -> Unit {

    override fun invoke() {
        val id = requestId.orEmpty()
        val classNo = teacherId.orEmpty()
        MLog.d("IM/Snapshot", "refuse requestId=$id step=${currentStep?.javaClass?.simpleName}")
        // SnapShotInfo gets the original nullable requestId, while the reports below use the
        // empty-string fallback.
        val info = SnapShotInfo(requestId, SnapShotStatus.REFUSE.value)
        // The message is updated with the refusal before it is sent.
        message.snapShotInfo = info
        CvIMManager.sendSnapShotMessage(info)
        // One duration is computed and shared by the waiting and total reports, so both show the
        // same number of seconds.
        val duration = (SystemClock.elapsedRealtime() - time) / 1000.0
        ScreenShotModuleReporter.reportTeacherWaiting(duration, id, classNo, false, "学生拒绝")
        ScreenShotModuleReporter.reportTeacherInviteReject(id, classNo, "学生拒绝")
        ScreenShotModuleReporter.reportTeacherTotal(duration, "fail", id, classNo, "学生拒绝")
    }
}
