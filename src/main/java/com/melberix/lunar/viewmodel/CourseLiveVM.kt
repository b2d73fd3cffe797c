/*
 * Drives a live-course screen. The caller first stores a CourseLiveLink with
 * cacheCourseDetailLink. liveEnter then builds a LiveEnterRequest from that link, publishes the
 * response through enterLive and reports SHOW or ERROR through loadingStatus. reportLinkComplete
 * uploads a completion record for the same cached link and sends an analytics event. Every Rx
 * subscription is kept in disposables and disposed in onCleared.
 */
package com.melberix.lunar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CourseRecordReqV2
import com.melberix.lunar.bean.CourseRecordV2
import com.melberix.lunar.bean.LiveEnterRequest
import com.melberix.lunar.bean.LiveEnterResponse
import com.melberix.lunar.bean.course.CourseLiveLink
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.prinetia.xzz.http.RetrofitManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CourseLiveVM : ViewModel() {
    private val disposables by lazy { arrayListOf<Disposable>() }
    private val commonService: CommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }

    /**数据加载状态*/
    val loadingStatus = MutableLiveData<LoadStatus>()

    /**直播信息*/
    val enterLive = MutableLiveData<LiveEnterResponse>()

    /**是否完成汇报*/
    private var isReportComplete = false

    /**
     * 缓存Link信息
     */
    private var detailLink: CourseLiveLink? = null

    /** 缓存Link所在的课程环节，用于跳到下一环节 */
    val courseDetailLink get() = detailLink?.courseDetailLink
    fun cacheCourseDetailLink(courseLink: CourseLiveLink?) {
        detailLink = courseLink
    }

    fun setLoadStatus(status: LoadStatus) {
        loadingStatus.postValue(status)
    }

    fun liveEnter() {
        this.setLoadStatus(LoadStatus.SHOW)
        // Missing parts of the link fall back to 0 or an empty room id, so a request is still sent
        // when nothing is cached. For example, a null detailLink gives LiveEnterRequest(0, 0, 0,
        // "").
        val termId = detailLink?.courseInfo?.termId ?: 0
        val courseId = detailLink?.staticCourse?.courseId ?: 0
        val linkId = detailLink?.staticLink?.id ?: 0
        val roomUuid = detailLink?.dynamicLink?.newLiveDetail?.roomUuid ?: ""
        val liveRequest = LiveEnterRequest(termId, courseId, linkId, roomUuid)
        val disposable = commonService.liveEnter(liveRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A Retrofit response with no body, such as a non-2xx reply, counts as an
                    // error. A successful response leaves loadingStatus at SHOW.
                    val res = it.body()
                    if (res != null) {
                        enterLive.postValue(res)
                        CMLog.createCustomLog()
                                .addIndex("LiveEnter", GsonUtil.parseGson(res))
                                .commitLogAndException("CourseLiveActivity#loadLiveWeb", "加载直播数据")
                    } else {
                        this.setLoadStatus(LoadStatus.ERROR)
                    }
                }, {
                    // Network and conversion failures also post ERROR, and the exception message
                    // is logged.
                    this.setLoadStatus(LoadStatus.ERROR)
                    CMLog.createCustomLog().addIndex("error", it.message)
                            .commitLogAndException("CourseLiveVM#liveEnter", "进入直播间失败")
                })
        disposables.add(disposable)
    }

    /**
     * Disposing every stored subscription stops any pending callback from running after the view
     * model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.forEach {
            it.dispose()
        }
    }

    /**
     * Runs until an upload succeeds: the flag is set before uploading and cleared again if the
     * upload fails, so a later call retries it.
     */
    fun reportLinkComplete() {
        if (isReportComplete.not()) {
            // The flag is set before the asynchronous upload starts, so a second call made while
            // the upload is still running is skipped.
            isReportComplete = true
            val courseID = detailLink?.staticCourse?.courseId
            val linkId = detailLink?.staticLink?.id
            val termId = detailLink?.courseInfo?.termId
            val objectId = detailLink?.staticLink?.id
            // objectId and linkId both come from staticLink.id. Null values from a missing link
            // are passed through unchanged rather than replaced with defaults.
            val courseRecordRequest = CourseRecordReqV2(courseID, listOf(CourseRecordV2(objectId, "", null)), termId = termId, linkId = linkId)
            val disposable = commonService.uploadNormalLinkV2(courseRecordRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    }, {
                        isReportComplete = false
                    })
            disposables.add(disposable)
            // 神策上报
            val termID = detailLink?.courseInfo?.termId?.toString() ?: ""
            val packageID = detailLink?.courseInfo?.packageId?.toString() ?: ""
            val packageName = detailLink?.courseInfo?.packageName ?: ""
            val courseID2 = detailLink?.staticCourse?.courseId?.toString() ?: ""
            val courseName = detailLink?.staticCourse?.courseName ?: ""
            val linkID = detailLink?.staticLink?.id?.toString() ?: ""
            val linkName = detailLink?.staticLink?.name ?: ""
            // systemCost is always reported as 0. isCorrect is the string form of
            // staticLink.isComplete, or empty when that value is missing.
            val systemCost = 0L
            val isCorrect = detailLink?.staticLink?.isComplete?.toString() ?: ""
            SensorsCustomReport.courseLinkComplete(termID, packageID, packageName, courseID2, courseName, linkID, linkName, systemCost, isCorrect)
        }
    }
}
