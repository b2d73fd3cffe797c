/*
 * A subscriber for the completion report request. On success it posts a package progress update
 * for the record's package_id and asks the link to check for a cat coin reward. On failure or
 * network error it skips both of these.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.bean.StudyRecord
import com.melberix.lunar.bean.UpdatePackageProgress
import com.melberix.lunar.retro2.response.CommonSubcriber

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class CourseLinkReportCompleteSubscriber(
    private val studyRecord: StudyRecord, private val link: CourseLink,
    private val onNext: () -> Unit
) : CommonSubcriber<ResponseBody>() {

    override fun onSuccess(data: ResponseBody) {
        studyRecord.package_id.let { EventBus.getDefault().post(UpdatePackageProgress(it)) }
        link.checkObtainCatCoinV2(link.context, link.mParser)
        // onNext is called on every outcome, so the flow carries on whatever the report result is.
        onNext()
    }

    override fun onFailure(code: String, msg: String) {
        onNext()
    }

    override fun onNetError(code: String, msg: String) {
        onNext()
    }

}
