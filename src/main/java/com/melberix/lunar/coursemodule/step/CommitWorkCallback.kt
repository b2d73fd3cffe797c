/*
 * Receives the server's answer to a work commit and hands it on to the fragment. Each outcome
 * first reports to UploadSensor, then returns early if the fragment's context is destroyed, so the
 * UI is touched only while it is alive. Success closes the dialog and passes the result to
 * commitSuccess. Both failure kinds hide the saving popup, close the dialog and call commitError
 * with the same commit info.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.bean.CommitWorkResult
import com.melberix.lunar.bean.UpdateCourseDetailEV
import com.melberix.lunar.bean.WorkCommitInfo
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.isDestroy
import org.greenrobot.eventbus.EventBus

class CommitWorkCallback(
    private val fragment: CSNemoFragment,
    private val workCommitInfo: WorkCommitInfo
) : CommonSubcriber<CommitWorkResult>() {

    override fun onSuccess(data: CommitWorkResult) {
        UploadSensor.submitWorkSuccess()
        if (isDestroy(fragment.context)) return
        fragment.dialog?.dismiss()
        // The course detail refresh event is posted only when lesson info exists and it is not a
        // challenge.
        if (fragment.mLessonInfo != null && fragment.mLessonInfo?.isChallenge == false) {
            EventBus.getDefault()
                .post(UpdateCourseDetailEV(workCommitInfo.termId, workCommitInfo.courseId))
        }
        // workPreview and workUrl must already be set, or the non-null assertions throw here.
        fragment.commitSuccess(
            data, workCommitInfo.termId,
            workCommitInfo.courseId,
            workCommitInfo.workPreview!!,
            workCommitInfo.workUrl!!
        )
    }

    override fun onFailure(code: String?, msg: String?) {
        UploadSensor.submitWorkWhenPushWorkIdFailed(msg)
        if (isDestroy(fragment.context)) return
        fragment.hideSavintPop()
        fragment.dialog?.dismiss()
        fragment.commitError(workCommitInfo)
    }

    /**
     * Network errors take exactly the same path as server failures.
     */
    override fun onNetError(code: String?, msg: String?) {
        UploadSensor.submitWorkWhenPushWorkIdFailed(msg)
        if (isDestroy(fragment.context)) return
        fragment.hideSavintPop()
        fragment.dialog?.dismiss()
        fragment.commitError(workCommitInfo)
    }

}
