/*
 * Connects the live-course web page's script calls to CourseLiveActivity by toggling its loading
 * state, returning the live-room payload, and moving on to the next link or an error view.
 */
package com.melberix.lunar.activity

import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.jumpToNextLink
import com.melberix.lunar.util.showLinkCompletePop
import com.melberix.lunar.viewmodel.LoadStatus
import com.melberix.lunar.webview.H5QuestionJsInterface

class CourseLiveJsImp(private val activity: CourseLiveActivity) :
    H5QuestionJsInterface {

    override fun liveReadyAndReturnLiveRoomInfo(): String {
        activity.viewModel.setLoadStatus(LoadStatus.HIDE)
        // Yields an empty string when the activity has no liveData; otherwise the payload goes
        // through GsonUtil.parseGson.
        return activity.liveData?.let { GsonUtil.parseGson(it.payload) } ?: ""
    }

    override fun enterLiveRoomEnd() {
        // The loader stays visible through the completion pop and is hidden only in
        // jumpToNextLink's callback, just before the activity finishes.
        activity.viewModel.setLoadStatus(LoadStatus.SHOW)
        showLinkCompletePop(activity) {
            jumpToNextLink(activity, activity.viewModel.courseDetailLink) {
                activity.viewModel.setLoadStatus(LoadStatus.HIDE)
                activity.finish()
            }
        }
    }

    override fun enterLiveRoomError(errorMsg: String?) {
        // A null errorMsg falls back to the contact-teacher string resource.
        activity.showEmptyView(errorMsg ?: activity.getString(com.melberix.lunarb2c.R.string.main_fail_contact_teacher))
    }
    override fun getContext(): CourseLiveActivity = activity
    override fun getCourseInfo(): String = ""
    override fun getStepInfo(): String = ""

    override fun webLoadFinish() {

    }

    override fun answerResult(result: String) {
    }

    override fun setLevel(level: String) {
    }
}
