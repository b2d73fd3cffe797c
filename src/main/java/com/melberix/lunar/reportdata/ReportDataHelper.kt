/*
 * Sends three kinds of study progress to the server as fire-and-forget PUT requests. Each public
 * method builds a body from course beans and calls the matching ReportDataService method. It then
 * applies ThreadScheduler.compose() and subscribes with a CommonSubcriber whose callbacks are
 * empty, so callers get no result back. Each method sends nothing when its main argument is null.
 */
package com.melberix.lunar.reportdata

import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager

/*
 * 类的介绍: 上报数据助手
 */
object ReportDataHelper {

    //服务器接口
    private val reportDataService: ReportDataService by lazy {
        // The service is created from RetrofitManager on the first report, then shared by all
        // three methods.
        RetrofitManager.get().create(ReportDataService::class.java)
    }

    //上报某个步骤完成
    fun postStepComplete(
        step: NormalDetailStep?,
        bean: CourseDownloadRelativeBean?,
        linkId: Long
    ) {
        // Only a null step stops the request. A null bean, or a null id inside it, is sent as 0,
        // so postStepComplete(step, null, 5) reports ids 0, 0, 0 with linkId 5.
        if (step != null) {
            reportDataService
                .postStepComplete(
                    StepComplete(
                        packageId = bean?.packageId ?: 0,
                        termId = bean?.termId ?: 0,
                        courseId = bean?.courseId ?: 0,
                        linkId = linkId,
                        stepId = step.id,
                        type = step.type
                    )
                )
                .compose(ThreadScheduler.compose())
                .subscribe(
                    object : CommonSubcriber<Boolean>() {
                        // Failure, network error and success are all ignored here and in the other
                        // two reports.
                        override fun onFailure(errorCode: String?, msg: String?) {
                        }

                        override fun onNetError(errorCode: String?, msg: String?) {
                        }

                        override fun onSuccess(isSuccess: Boolean?) {
                        }
                    }
                )

        }
    }

    // 视频分段学习上报
    fun postInteractVideoComplete(
        bean: EnterClassBean?,
        stepType: Int
    ) {
        // Here the ids are copied from bean with no 0 fallback, unlike in postStepComplete.
        if (bean != null) {
            reportDataService
                .postInteractVideoComplete(
                    InteractVideoComplete(
                        packageId = bean.packageId,
                        termId = bean.termId,
                        courseId = bean.courseId,
                        stepType = stepType
                    )
                )
                .compose(ThreadScheduler.compose())
                .subscribe(
                    object : CommonSubcriber<Boolean>() {
                        override fun onFailure(errorCode: String?, msg: String?) {
                        }

                        override fun onNetError(errorCode: String?, msg: String?) {
                        }

                        override fun onSuccess(isSuccess: Boolean?) {
                        }
                    }
                )
        }
    }

    //学习时长上报
    fun postStudyTime(
        bean: EnterClassBean?,
        studyNo: String?,
        studyTime: Int,
        courseTotalTime: Int
    ) {
        // A null bean sends nothing. A null studyNo is sent as an empty string.
        if (bean != null) {
            // The request is built the same way as the video report, and the two times are passed
            // through unchanged.
            reportDataService
                .postStudyTime(
                    StudyTime(
                        packageId = bean.packageId,
                        termId = bean.termId,
                        courseId = bean.courseId,
                        studyNo = studyNo ?: "",
                        studyTime = studyTime,
                        courseTotalTime = courseTotalTime
                    )
                )
                .compose(ThreadScheduler.compose())
                .subscribe(
                    object : CommonSubcriber<Boolean>() {
                        override fun onFailure(errorCode: String?, msg: String?) {
                        }

                        override fun onNetError(errorCode: String?, msg: String?) {
                        }

                        override fun onSuccess(isSuccess: Boolean?) {
                        }
                    }
                )
        }
    }
}
