/*
 * Upload callback for publishing a work. It carries the publish type, the optional CreateData and
 * an optional uuid. On success it refreshes fragment metadata, posts a RefreshEvent, copies the
 * returned id and name into the data, and then hands off to doObtainMcToken. For a SUBMIT_FEEDBACK
 * publish, errors and illegal results hide the saving popup and open a feedback dialog built from
 * lesson, step and token info. For other types they are reported through uploadError, but only
 * when a uuid is present.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.coursemodule.feedback.FeedBackContenBean
import com.melberix.lunar.coursemodule.feedback.FeedbackHelper
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.listener.UploadCallBack
import org.greenrobot.eventbus.EventBus

class PublishWorkForMcCallback(
    private val fragment: CSNemoFragment,
    private val data: CreateData?,
    private val type: CSNemoFragment.PublishWorkEnum,
    private val uuid: String?
) : UploadCallBack {
    override fun onSuccess(workId: String, worksName: String?, extra: String?) {
        fragment.refreshMeta()
        EventBus.getDefault().post(RefreshEvent())
        // If data is null, the id and name are dropped, but doObtainMcToken still runs with null
        // data.
        data?.worksName = worksName
        data?.work_id = workId
        fragment.doObtainMcToken(data, type)
    }

    override fun onError(message: String?) {
        if (type == CSNemoFragment.PublishWorkEnum.SUBMIT_FEEDBACK) {
            fragment.hideSavintPop()
            FeedbackHelper.showFeedbackDialog(
                fragment.context, FeedBackContenBean(
                    fragment.mLessonInfo?.courseName,
                    fragment.mLessonInfo?.courseId?.toString(),
                    fragment.mLessonInfo?.linkName,
                    fragment.mLessonInfo?.linkId?.toString(),
                    fragment.getCurrentStepData()?.name,
                    fragment.mLessonInfo?.stepId,
                    fragment.curMcToken
                )
            )
        } else if (message != "Canceled" && message != "Socket closed") {
            //点击了取消、socket closed 不上报
            uuid?.let {
                // Reached only for messages other than "Canceled" and "Socket closed"; without a
                // uuid, nothing is reported.
                fragment.uploadError(it, data, type)
            }
        }
    }

    /**
     * Same branching as onError, except that non-feedback types are reported without any message
     * filtering.
     */
    override fun onIlleagal() {
        if (type == CSNemoFragment.PublishWorkEnum.SUBMIT_FEEDBACK) {
            fragment.hideSavintPop()
            FeedbackHelper.showFeedbackDialog(
                fragment.context, FeedBackContenBean(
                    fragment.mLessonInfo?.courseName,
                    fragment.mLessonInfo?.courseId?.toString(),
                    fragment.mLessonInfo?.linkName,
                    fragment.mLessonInfo?.linkId?.toString(),
                    fragment.getCurrentStepData()?.name,
                    fragment.mLessonInfo?.stepId,
                    fragment.curMcToken
                )
            )
        } else {
            uuid?.let {
                fragment.uploadError(it, data, type)
            }
        }
    }

    /**
     * Update notices are ignored.
     */
    override fun needUpdate(info: String?) {
    }
}
