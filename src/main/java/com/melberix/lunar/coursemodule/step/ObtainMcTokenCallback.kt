/*
 * Handles the result of a token request for CSNemoFragment, branching on the PublishWorkEnum it
 * was created with. For SUBMIT_FEEDBACK, the feedback dialog opens on error, network failure and
 * success alike. It is filled from the fragment's lesson info, the current step name and
 * curMcToken. For the share and submit-work types, success stores the token and shows the share
 * popup. Failures for those types only log, and onErr also shows an error toast. Any other type
 * only stores the token on success.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.bean.GetMiaoCodeResponse
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.feedback.FeedBackContenBean
import com.melberix.lunar.coursemodule.feedback.FeedbackHelper
import com.melberix.lunar.coursemodule.step.CSNemoFragment.PublishWorkEnum
import com.melberix.lunar.http.LocalNetCallBackV2
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

internal class ObtainMcTokenCallback(
    private val fragment: CSNemoFragment,
    private val type: PublishWorkEnum
) : LocalNetCallBackV2<GetMiaoCodeResponse?>() {
    /**
     * @description:  获取喵口令失败
     * @param code
     * @param message
     */
    override fun onErr(code: String?, message: String?) {
        // No new token was set by this request, so the dialog carries whatever curMcToken an
        // earlier request left.
        if (type == PublishWorkEnum.SUBMIT_FEEDBACK) {
            FeedbackHelper.showFeedbackDialog(
                fragment.context,
                FeedBackContenBean(
                    fragment.mLessonInfo?.courseName,
                    fragment.mLessonInfo?.courseId?.toString(),
                    fragment.mLessonInfo?.linkName,
                    fragment.mLessonInfo?.linkId?.toString(),
                    fragment.currentStepData?.name,
                    fragment.mLessonInfo?.stepId,
                    fragment.curMcToken
                )
            )
        } else {
            MLog.d(
                "LunarBcmFragment",
                "获取喵口令失败 $type"
            )
            toastError(R.string.bcm_share_mc_failure)
        }
    }

    /**
     * @description:  网络异常onNetError
     */
    override fun onNetError() {
        // Same dialog as in onErr. For other types, a network failure is only logged, with no
        // toast.
        if (type == PublishWorkEnum.SUBMIT_FEEDBACK) {
            FeedbackHelper.showFeedbackDialog(
                fragment.context,
                FeedBackContenBean(
                    fragment.mLessonInfo?.courseName,
                    fragment.mLessonInfo?.courseId?.toString(),
                    fragment.mLessonInfo?.linkName,
                    fragment.mLessonInfo?.linkId?.toString(),
                    fragment.currentStepData?.name,
                    fragment.mLessonInfo?.stepId,
                    fragment.curMcToken
                )
            )
        } else MLog.d("LunarBcmFragment", "获取喵口令网络异常")
    }

    /**
     * @description:  获取喵口令成功
     * @param response
     */
    override fun onSuc(response: GetMiaoCodeResponse?) {
        MLog.d("LunarBcmFragment", "获取喵口令成功, response = $response")
        // A null response leaves curMcToken unchanged and opens nothing, even for SUBMIT_FEEDBACK.
        response?.run {
            // Stored before the when, so the feedback dialog built below reads the new token. A
            // null token is saved as an empty string.
            fragment.curMcToken = response.token.orEmpty()
            when (type) {
                // Both types reuse the fragment's single sharePopup; nothing happens if it is
                // null.
                PublishWorkEnum.SHARE_MIAOCODE_CARD_TYPE, PublishWorkEnum.SUBMIT_WORK_TYPE -> {
                    fragment.sharePopup?.show()
                    fragment.sharePopup?.dialog?.hideNavigationBar()
                }
                PublishWorkEnum.SUBMIT_FEEDBACK -> {
                    FeedbackHelper.showFeedbackDialog(
                        fragment.context,
                        FeedBackContenBean(
                            fragment.mLessonInfo?.courseName,
                            fragment.mLessonInfo?.courseId?.toString(),
                            fragment.mLessonInfo?.linkName,
                            fragment.mLessonInfo?.linkId?.toString(),
                            fragment.currentStepData?.name,
                            fragment.mLessonInfo?.stepId,
                            fragment.curMcToken
                        )
                    )
                }
                else -> {}
            }
        }
    }
}
