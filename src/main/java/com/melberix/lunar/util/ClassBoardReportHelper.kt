/*
 * The lifecycle callbacks and the two step methods set flags, and every change calls update. When
 * reporting is allowed, update starts a periodic heartbeat on the io scheduler, and otherwise it
 * disposes it. Each tick reads the course info again and drops a failed request, so the timer
 * keeps running. Check results go out as a single fire-and-forget request.
 */
package com.melberix.lunar.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.melberix.lunar.bean.LinkStepHeartbeatRequest
import com.melberix.lunar.bean.StudyPartnerCountRequest
import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 上课打点：页面在前台期间（[isStep] 为 true 时还要该环节步骤在前台）按课程配置的心跳间隔（秒）上报当前所在的
 * 学期、课程、环节与步骤。间隔为空或不大于 0 时不上报。两个入参每次上报时才取值。学伴检测结果也经此上报。
 */
class ClassBoardReportHelper(
    private val isStep: Boolean = false,
    private val courseReportInfo: () -> CourseReportInfo,
    private val heartbeatInterval: () -> Long?
) : DefaultLifecycleObserver {

    data class CourseReportInfo(val termId: Long?, val courseId: Long?, val linkId: Long?, val stepId: String? = null)

    /**
     * With isStep false, only this flag decides whether the heartbeat runs.
     */
    private var resumed = false
    private var stepInFront = false
    private var heartbeat: Disposable? = null

    override fun onResume(owner: LifecycleOwner) {
        resumed = true
        update()
    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = false
        update()
    }

    fun normalStepShowInFront() {
        stepInFront = true
        update()
    }

    fun normalStepHideInBack() {
        stepInFront = false
        update()
    }

    /**
     * 上报学伴检测结果（通过与否、是否匹配出错、是否未取得检测结果）到当前学期、课程、环节与步骤；失败不影响调用方
     */
    fun reportStudyPartnerCheckResult(result: Boolean, isMatchError: Boolean? = null, isCheckNoResult: Boolean? = null) {
        val info = courseReportInfo()
        // Null ids become 0 and a null stepId becomes an empty string here, while the heartbeat
        // passes them on as they are.
        RetrofitManager.get().create(CommonService::class.java)
            .studyPartnerCheckResultReport(
                StudyPartnerCountRequest(info.termId ?: 0, info.courseId ?: 0, info.linkId ?: 0, info.stepId ?: "", result, isMatchError, isCheckNoResult)
            )
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext(Observable.empty())
            .subscribe()
    }

    private fun update() {
        // When the condition fails the subscription is disposed and cleared, so the next start can
        // create a new one.
        if (resumed && (!isStep || stepInFront)) start() else heartbeat?.dispose().also { heartbeat = null }
    }

    private fun start() {
        val interval = heartbeatInterval() ?: 0
        // A running heartbeat is kept, so repeated resumes do not stack timers; the interval is
        // read only here, so a changed value applies only after the next stop and start.
        if (heartbeat != null || interval <= 0) return
        // The first report goes out at once: an interval of 30 reports at 0, 30 and 60 seconds.
        heartbeat = Observable.interval(0, interval, TimeUnit.SECONDS, Schedulers.io())
            .flatMap {
                val info = courseReportInfo()
                RetrofitManager.get().create(CommonService::class.java)
                    .linkStepHeartbeatReport(LinkStepHeartbeatRequest(info.termId, info.courseId, info.linkId, info.stepId))
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribe()
    }
}
