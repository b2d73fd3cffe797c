/*
 * Handles the server reply to a work commit made from a CSNemoFragment. Each outcome first records
 * a sensor event, then returns early if isDestroy holds for the fragment's context, so later UI
 * calls are skipped. On success the dialog is dismissed, ordinary lessons get a course-detail
 * refresh event, and the result goes to commitSuccess. Failure and network error are handled the
 * same way: hide the saving pop, dismiss the dialog and call commitError with the same commit
 * info.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.bean.CommitWorkResult
import com.melberix.lunar.bean.UpdateCourseDetailEV
import com.melberix.lunar.bean.WorkCommitInfo
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.isDestroy
import org.greenrobot.eventbus.EventBus

class CommitWorkSubscriber(private val fragment: CSNemoFragment, private val workCommitInfo: WorkCommitInfo)
        : CommonSubcriber<CommitWorkResult>() {

    override fun onSuccess(data: CommitWorkResult) {
        UploadSensor.submitWorkSuccess()
        if (isDestroy(fragment.context)) {
            return
        }
        fragment.dialog?.dismiss()
        fragment.apply {
            // No refresh event is posted when lesson info is null or the lesson is a challenge;
            // commitSuccess runs in both cases.
            if (mLessonInfo == null || mLessonInfo?.isChallenge == true) {
            } else {
                // 刷新大课列表
                EventBus.getDefault()
                    .post(UpdateCourseDetailEV(workCommitInfo.termId, workCommitInfo.courseId))
            }
            commitSuccess(data, workCommitInfo.termId, workCommitInfo.courseId, workCommitInfo.workPreview, workCommitInfo.workUrl)
        }
    }

    override fun onFailure(code: String?, msg: String?) {
        // 提交作品失败 接口调用失败
        UploadSensor.submitWorkWhenPushWorkIdFailed(msg)
        if (isDestroy(fragment.context)) {
            return
        }
        fragment.apply {
            hideSavintPop()
            dialog?.dismiss()
            commitError(workCommitInfo)
        }
    }

    override fun onNetError(code: String?, msg: String?) {
        // 提交作品失败 网络错误
        UploadSensor.submitWorkWhenPushWorkIdFailed(msg)
        if (isDestroy(fragment.context)) {
            return
        }
        fragment.apply {
            hideSavintPop()
            dialog?.dismiss()
            commitError(workCommitInfo)
        }
    }
}
