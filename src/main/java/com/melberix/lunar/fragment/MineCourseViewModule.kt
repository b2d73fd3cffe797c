/*
 * Holds the course page's state as LiveData and fills it from network calls made through a lazily
 * built CommonService and an AttendanceRequest. Responses are observed on the main thread and
 * written into private MutableLiveData, which the fragment reads through public LiveData. Two
 * last-study records exist side by side: recodeData for the general list and schoolLastStudyData
 * for the per-package page. The per-package pop-up state is recomputed from the cached courses of
 * the selected term, that record and a user-closed flag. A successful sign-in or award claim
 * refreshes attendanceInfo, and two methods return unsubscribed Observables for the caller to
 * subscribe to.
 */
package com.melberix.lunar.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.DownloadConfig
import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.bean.LivePopBean
import com.melberix.lunar.bean.TeacherBannerListBean
import com.melberix.lunar.bean.course.LastStudyBean
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.zhongcao.ZcSensorReport
import com.melberix.zhongcao.bean.feeds.AttendanceInfoV2
import com.melberix.zhongcao.bean.feeds.AttendanceResult
import com.melberix.zhongcao.helper.RefreshUIHelper
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.http.request.AttendanceRequest
import com.melberix.zhongcao.http.resp.ZcSubcriber
import com.melberix.zhongcao.http.transform.ZcThreadTransformer
import com.prinetia.xzz.http.RetrofitManager

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class MineCourseViewModule : BaseViewModel() {

    /**
     * Created on first use, so no Retrofit service is built until the first request is made.
     */
    private val commonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }
    /**
     * Last-study record for the general course list, where null means there is no record; it is
     * set to null by resetClassRecord and by onLoginStatusChange.
     */
    private val realeData = MutableLiveData<LastStudyBean>()
    val showLastStudyPop = MutableLiveData<Boolean>(true)

    // 显示固定的回顶部按钮
    val showFastTopBtn = MutableLiveData<Boolean>(false)
    private val _teacherData = MutableLiveData<TeacherBannerListBean>()
    val recodeData: LiveData<LastStudyBean> = realeData

    // 考勤V2
    private val attendanceRequest = AttendanceRequest()
    val attendanceInfo = MutableLiveData<AttendanceInfoV2>()
    val attendanceResult = MutableLiveData<AttendanceResult>()

    /**
     * Fetches the last study record on an IO thread and posts it to recodeData; failures and
     * network errors leave the previous value in place.
     */
    fun requestClassRecord() {
        commonService.getLastStudyCourses()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<LastStudyBean>() {
                override fun onFailure(code: String?, msg: String?) {

                }

                override fun onNetError(code: String?, msg: String?) {

                }

                override fun onSuccess(t: LastStudyBean) {
                    realeData.postValue(t)
                }
            })

    }

    /**
     * 选择直播间，成功后回调 onSelected；失败时不回调
     */
    fun liveSelect(liveRoomId: Long, onSelected: () -> Unit) {
        commonService.liveSelect(liveRoomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<String>() {
                override fun onFailure(code: String?, msg: String?) {}

                override fun onNetError(code: String?, msg: String?) {}

                // onSelected runs on the main thread because of observeOn above, and the response
                // string is ignored.
                override fun onSuccess(t: String?) {
                    onSelected()
                }
            })
    }

    /**
     * postValue delivers asynchronously, so isLastStudyItem called right after this can still see
     * the old record.
     */
    fun resetClassRecord() {
        realeData.postValue(null)
    }

    // 请求添加老师的数据
    fun requestAddTeacherData() {
        // The result goes only to _teacherData, and errors are swallowed without changing it.
        commonService.getTeachers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<TeacherBannerListBean>() {
                override fun onFailure(code: String?, msg: String?) {

                }

                override fun onNetError(code: String?, msg: String?) {

                }

                override fun onSuccess(t: TeacherBannerListBean) {
                    _teacherData.postValue(t)
                }
            })
    }

    // 判断当前上次播放记录和课程 是同一门
    fun isLastStudyItem(courseItem: CourseItem?): Boolean {
        // courseId, termId and packageId must all match exactly; unlike matches, a zero packageId
        // in the record is not treated as matching any package.
        realeData.value?.run {
            if (courseId == courseItem?.courseId &&
                termId == courseItem.termId &&
                packageId == courseItem.packageId
            ) {
                return true
            }
        }
        return false
    }

    // 学校课程（按课包分页的课程页）：上次学习记录、各学期课程缓存、当前选中课包与"继续学习"弹窗状态
    private val _schoolLastStudyData = MutableLiveData<LastStudyBean?>()
    val schoolLastStudyData: LiveData<LastStudyBean?> = _schoolLastStudyData
    /**
     * Starts as Hidden and is replaced with the result of LastStudyPopHelper.computePopModel on
     * each recompute.
     */
    val schoolLastStudyPopState = MutableLiveData<LastStudyPopHelper.PopUiModel>(LastStudyPopHelper.PopUiModel.Hidden)
    /**
     * Keyed by termId, not by package id; each list is stored as a copy made by toList, so later
     * changes to the caller's list do not affect lookups.
     */
    private val packageCourses = HashMap<Long, List<CourseItem>>()
    private var selPackageId = 0L
    private var selTermId = 0L
    /**
     * Set only by closeSchoolLastStudyPop and never cleared in this class, so every later
     * recompute passes true once the user has closed the pop-up.
     */
    private var schoolLastStudyPopClosed = false

    val currentSelectedPackageId: Long
        @JvmName("currentSelectedPackageIdValue") get() = selPackageId
    val currentSelectedTermId: Long
        @JvmName("currentSelectedTermIdValue") get() = selTermId

    fun getCurrentSelectedPackageId() = selPackageId

    fun getCurrentSelectedTermId() = selTermId

    /** 选中课包后按该课包重新判定弹窗 */
    fun setSelectedPackageId(packageId: Long, termId: Long) {
        selPackageId = packageId
        selTermId = termId
        // Example: selecting package 5 with term 9 looks up packageCourses[9], and if term 9 has
        // not been cached yet an empty list is passed.
        recomputeSchoolLastStudyPop(packageId, termId)
    }

    /** 课包标签重建：清空选中，弹窗先隐藏 */
    fun onPackageTabsRebuilt() {
        // Cached courses and the last-study record are kept; only the selection and the pop-up are
        // reset.
        selPackageId = 0L
        selTermId = 0L
        schoolLastStudyPopState.value = LastStudyPopHelper.PopUiModel.Hidden
    }

    /** 失败时保持已有记录 */
    fun requestSchoolLastStudy() {
        commonService.getLastStudyCourses()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<LastStudyBean>() {
                override fun onFailure(code: String?, msg: String?) {}

                override fun onNetError(code: String?, msg: String?) {}

                override fun onSuccess(t: LastStudyBean) {
                    // Assigned with value instead of postValue, so the record is readable at once
                    // on the main thread; the pop-up state is not recomputed here.
                    _schoolLastStudyData.value = t
                }
            })
    }

    /**
     * Clears the record and every cached term but leaves selPackageId, selTermId and the closed
     * flag as they are.
     */
    fun resetSchoolLastStudy() {
        _schoolLastStudyData.value = null
        packageCourses.clear()
        schoolLastStudyPopState.value = LastStudyPopHelper.PopUiModel.Hidden
    }

    fun cachePackageCourses(termId: Long, courses: List<CourseItem>) {
        packageCourses[termId] = courses.toList()
    }

    fun clearPackageCourses(termId: Long) {
        packageCourses.remove(termId)
    }

    fun recomputeSchoolLastStudyPop(packageId: Long, termId: Long) {
        // A term with no cached list yields an empty list through orEmpty, and a null record is
        // passed on as null.
        schoolLastStudyPopState.value = LastStudyPopHelper.computePopModel(
            packageId, termId, packageCourses[termId].orEmpty(), _schoolLastStudyData.value, schoolLastStudyPopClosed
        )
    }

    /** 用户关闭后本次不再展示 */
    fun closeSchoolLastStudyPop() {
        schoolLastStudyPopClosed = true
        schoolLastStudyPopState.value = LastStudyPopHelper.PopUiModel.Hidden
    }

    fun isSchoolLastStudyItem(courseItem: CourseItem?): Boolean {
        // Returns false when there is no record, no item, or a record courseId of 0; otherwise the
        // result comes from matches.
        val bean = _schoolLastStudyData.value ?: return false
        return courseItem != null && bean.courseId != 0L && matches(bean, courseItem)
    }

    /**
     * Searches only the cached list for the record's term and returns the first match, or null
     * when that term isn't cached or has no match.
     */
    fun findCourseItemForLastStudy(bean: LastStudyBean): CourseItem? =
        packageCourses[bean.termId]?.firstOrNull { matches(bean, it) }

    /**
     * Example: a record with course 3, term 7 and package 0 matches an item with course 3, term 7
     * and package 12, because a zero packageId accepts any package.
     */
    private fun matches(bean: LastStudyBean, item: CourseItem) =
        item.courseId == bean.courseId && item.termId == bean.termId &&
            (bean.packageId == 0L || item.packageId == bean.packageId)

    /**
     * Clears the general last-study record and reloads teacher data; the school last-study state
     * is left untouched.
     */
    fun onLoginStatusChange() {
        realeData?.postValue(null)
        requestAddTeacherData()
    }

    // 考勤
    fun requestAttendanceInfo() {
        // Without a logged-in user no request is made, and attendanceInfo keeps its value.
        if (!MelbeRixHelper.isLogin()) {
            return
        }
        attendanceRequest.requestAttendanceInfo()
            .compose(ZcThreadTransformer())
            .safeSubscribe(object : ZcSubcriber<AttendanceInfoV2>() {
                override fun onSuccess(t: AttendanceInfoV2?) {
                    attendanceInfo.postValue(t)
                }

                override fun onFailure(code: String?, msg: String?) {
                }

                override fun onNetError(code: String?, msg: String?) {
                }

            })
    }

    /**
     * Signs in for an activity; a null result, or one whose status is false, changes nothing, and
     * failures only show a toast.
     */
    fun requestAttendance(activityId: String) {

        attendanceRequest.requestAttendance(activityId)
            .compose(ZcThreadTransformer())
            .safeSubscribe(object : ZcSubcriber<AttendanceResult>() {
                override fun onSuccess(t: AttendanceResult?) {
                    t?.let {
                        if (!it.status) {
                            return
                        }
                        // On success the result is posted, the sign-in is reported with the
                        // attendanceInfo value from before the refresh, attendance info is fetched
                        // again, and a shared refreshAttendance signal is posted.
                        attendanceResult.postValue(it!!)
                        ZcSensorReport.reportSigninComplete(attendanceInfo.value, it.addCoinNum)
                        requestAttendanceInfo()
                        RefreshUIHelper.refreshAttendance.postValue(true)
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    ZcHelper.toast?.showToast("数据加载异常,请重试~")
                }

                override fun onNetError(code: String?, msg: String?) {
                    ZcHelper.toast?.showToast("网络连接异常,请重试~")
                }

            })

    }

    /**
     * Follows the same flow as requestAttendance but reports a reward claim and posts no
     * refreshAttendance signal.
     */
    fun requestReceiveAward(userTaskId: String) {

        attendanceRequest.requestReceiveAward(userTaskId)
            .compose(ZcThreadTransformer())
            .safeSubscribe(object : ZcSubcriber<AttendanceResult>() {
                override fun onSuccess(t: AttendanceResult?) {
                    t?.let {
                        if (!it.status) {
                            return
                        }
                        attendanceResult.postValue(it!!)
                        ZcSensorReport.reportReceiveReward(attendanceInfo.value, it.addCoinNum)
                        requestAttendanceInfo()
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    ZcHelper.toast?.showToast("数据加载异常,请重试~")
                }

                override fun onNetError(code: String?, msg: String?) {
                    ZcHelper.toast?.showToast("网络连接异常,请重试~")
                }

            })

    }

    private val _downloadConfigData = MutableLiveData<DownloadConfig?>()
    val downloadConfigData: LiveData<DownloadConfig?> = _downloadConfigData
    /**
     * Requested with argument 1; a failure or network error posts null, so an earlier config is
     * cleared instead of kept.
     */
    fun getDonwloadConfig() {
        commonService.getDownloadRouterConfig(1)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<DownloadConfig?>() {
                override fun onSuccess(bean: DownloadConfig?) {
                    _downloadConfigData.postValue(bean)
                }

                override fun onFailure(code: String?, msg: String?) {
                    _downloadConfigData.postValue(null)
                }

                override fun onNetError(code: String?, msg: String?) {
                    _downloadConfigData.postValue(null)
                }
            })
    }

    /**
     * Returns an Observable scheduled on IO that nothing has subscribed to yet, so the caller must
     * subscribe and pick the observe thread. Any error is replaced by a successful Response that
     * wraps an empty EcTeacherMsg.
     */
    fun getEcTeacherMsg(): Observable<Response<EcTeacherMsg>>? {
        return commonService
            ?.obtainEcTeacherMsg()
            ?.onErrorResumeNext(ObservableSource {
                val msg = Response.success(EcTeacherMsg())
                it.onNext(msg)
            })
            ?.subscribeOn(Schedulers.io())
    }

    /**
     * Unlike getEcTeacherMsg, errors are not replaced here, so the subscriber receives them.
     */
    fun getLivePopWindow(): Observable<Response<LivePopBean>>? {
        return commonService
            ?.getLivePopWindow()
            ?.subscribeOn(Schedulers.io())
    }
}
