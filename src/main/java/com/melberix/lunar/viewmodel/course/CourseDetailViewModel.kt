/*
 * Holds the state of a course detail page: static chapters, dynamic progress, ads, cat coin
 * earnings and download progress, all exposed as LiveData for the page to observe. Call
 * setCourseDownloadRelativeInfo before anything else. Its roomId chooses between the recorded and
 * live requests, its classType 1 turns on live mode, and the lazy download manager copies its term
 * and package ids on first use. Repository callbacks write the LiveData. The live helpers build
 * and cache a ZegoLiveDetail, and a countdown coroutine advances that detail's clock and status
 * once a second. onCleared stops downloads, the timer and repository subscriptions.
 */
package com.melberix.lunar.viewmodel.course

import android.text.TextUtils
import android.text.format.Formatter
import android.widget.ImageView
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melberix.cmadview.CmAdData
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.CourseMaterialWorkCache
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.DynamicLink
import com.melberix.lunar.bean.course.LiveCourseBeginBean
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.bean.course.ZegoLiveDetail
import com.melberix.lunar.bean.course.isBegin
import com.melberix.lunar.bean.course.isComing
import com.melberix.lunar.bean.course.isDelay
import com.melberix.lunar.bean.course.isPrepare
import com.melberix.lunar.catcoin.v2.bean.CatCoinDetail
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.download.CourseDownloadV2Manager
import com.melberix.lunar.download.DownloadListStateListener
import com.melberix.lunar.model.repository.CourseResourceRepository
import com.melberix.lunar.model.repository.HomeListRepository
import com.melberix.lunar.model.repository.Result
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.load
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.utils.CTKNZipDownload
import com.melberix.utils.util.CuUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 课程详情页的viewmodel，维护一份动、静态数据，其他的关联文件通过viewmodel传递交互
 */
class CourseDetailViewModel : BaseViewModel() {
    /**
     * One shared repository instance; onCleared unsubscribes it.
     */
    private val repository = CourseResourceRepository.getInstance()

    /**
     * Written by both the recorded and the live static requests, and read by the live helpers,
     * getSmallLiveDetailLink and checkDownloadRes.
     */
    val currentCourseLiveData = MutableLiveData<Result<StaticCourse>>()

    val downloadResult = MutableLiveData<Boolean>()

    /**
     * Overwritten by the combined static request and by obtainDynamicCourse.
     */
    val currentDynamicCourseLiveData = MutableLiveData<Result<DynamicCourses>>()

    /**
     * Only written inside obtainLiveClassBeginInfo's callback.
     */
    val liveClassBeginLiveData = MutableLiveData<LiveCourseBeginBean>()

    //失败的连接计数
    private val errorCountLiveData = MutableLiveData<Int>()

    var isCourseHasUpdate = false

    var showNewLiveLink = false

    /** 点亮进度条 */
    val downloadStatusLiveData = MutableLiveData<Result<Int>>()

    //存储一个课程信息
    private var courseInfo: CourseDownloadRelativeBean? = null

    /**
     * Takes a new ad list only while isRefreshAd is still true when the response arrives.
     */
    val cmAdDataLiveData: MutableLiveData<Result<ArrayList<CmAdData>>> = MutableLiveData()

    //猫币收益信息
    val catCoinDetailLiveData = MutableLiveData<CatCoinDetail>()

    //小班直播数据
    var zeGoLiveDetail: ZegoLiveDetail? = null

    //倒计时
    val liveCountDownLiveData = MutableLiveData<Long>()

    //直播状态
    val liveStatusLiveData: MutableLiveData<Int> = MutableLiveData()

    //课程所属老师名称
    val liveTeacherName = ObservableField<String>()

    //课程所属老师头像
    val liveTeacherIcon = ObservableField<String>()

    /**
     * Starts true and is only ever cleared here, so once cleared, later requestAdDetail calls send
     * nothing.
     */
    var isRefreshAd = true

    /**
     * Non-null while a countdown loop exists. startSmallLiveCountDown checks it to avoid a second
     * loop, and cancelTimer resets it.
     */
    private var countdownJob: Job? = null

    /** 请求推荐广告 */
    fun requestAdDetail(termId: Long = 0L, packageId: Long = 0L) {
        if (isRefreshAd) {
            repository.requestAdDetail("COURSE_LINK_PAGE", termId, packageId) {
                // Checked again because an earlier response may have cleared the flag while this
                // request was in flight. In that case this response is not posted.
                if (isRefreshAd) {
                    cmAdDataLiveData.value = it
                }
                val data = it.data
                // Only the last element is checked, and a null or empty list counts as false. When
                // the last template matches, this response's ads are still posted above, and only
                // later requests stop.
                val last = if (data.isNullOrEmpty()) false else data.last().templateType == "季度包模板"
                if (last) {
                    // 数据中有季度包模板则不再进行请求
                    isRefreshAd = false
                }
            }
        }
    }

    /**
     * 获取动、静态数据
     * @param termId 季度包对应的termId
     * @param courseId 课程对应的courseId
     * @param needRefresh 是否走接口刷新
     */
    fun obtainStaticData(
        termId: Long = 0L,
        courseId: Long,
        needRefresh: Boolean = true,
        packageType: String? = null
    ) {
        // A null or blank roomId takes the recorded-course request. Any other value takes the live
        // request, which ignores termId, courseId, needRefresh and packageType.
        if (courseInfo?.roomId.isNullOrBlank()) {
            // packageId, courseName and classType come from courseInfo, with 0 or null when it is
            // unset. classType is passed both as a string courseType and as its raw value.
            obtainStaticCourses(
                termId,
                courseInfo?.packageId ?: 0,
                courseId,
                packageType,
                courseInfo?.courseName,
                courseInfo?.classType?.toString(),
                needRefresh
            )
        } else {
            obtainLiveStaticCourses()
        }
    }

    /**
     * 网络获取静态课程章节详情
     * @param termId 季度包对应的termId
     * @param packageId 季度包对应的packageId
     * @param courseId 课程对应的courseId
     * @param packageType 季度包属于日常的还是满赠课
     * @param courseName 课程名
     * @param courseType 课程类型 1：直播课   2：录播课
     * @param needRefresh 是否走接口刷新
     */
    private fun obtainStaticCourses(
        termId: Long,
        packageId: Long,
        courseId: Long,
        packageType: String?,
        courseName: String?,
        courseType: String?,
        needRefresh: Boolean
    ) {
        // Requests a single course id, so the callback keeps only index 0 of the static and
        // dynamic lists.
        repository.obtainStaticAndDynamicCourseAndWorkDetail(
            longArrayOf(courseId),
            packageId,
            termId,
            packageType,
            courseName,
            courseType,
            needRefresh,
            courseInfo?.classType
        ) { result ->
            currentCourseLiveData.value = Result.success(result.data?.staticData?.getOrNull(0))
            // Both values are posted as success. The data is null when a list is empty or the
            // response has no data.
            currentDynamicCourseLiveData.value = Result.success(result.data?.dynamicData?.getOrNull(0))
        }
    }

    /**
     * 网络获取直播课逻辑
     */
    private fun obtainLiveStaticCourses() {
        // Uses roomId as the live id. Before the result is posted as received, its courseId is
        // copied into courseInfo so later readers of courseInfo see it.
        repository.obtainZegoLiveCourse(liveId = courseInfo?.roomId) { res ->
            res.data?.run { courseInfo?.courseId = courseId }
            currentCourseLiveData.value = res
        }
    }

    /**
     * 获取动态信息，可单独刷新动态接口
     * @param termId 季度包对应的termId
     * @param packageId 季度包对应的packageId
     * @param courseId 课程对应的courseId
     * @param packageType 请求的课程类型，日常课还是满赠课
     * @param courseName 课程名
     * @param courseType 课程类型 1：直播课   2：录播课
     * @param needRefresh 是否走接口刷新
     */
    fun obtainDynamicCourse(
        termId: Long,
        packageId: Long,
        courseId: Long,
        packageType: String? = null,
        courseName: String? = null,
        courseType: String? = null,
        needRefresh: Boolean = true,
        schemeType: String? = null
    ) {
        repository.obtainDynamicCourseAndWorkDetail(
            longArrayOf(courseId),
            packageId,
            termId,
            packageType,
            courseName,
            courseType,
            needRefresh
        ) {
            // Clears the cached live detail so the next getLiveDynamicDetail call rebuilds it from
            // this new dynamic data.
            zeGoLiveDetail = null
            currentDynamicCourseLiveData.value = it
        }
        // The ad request is sent right away; it does not wait for the dynamic response.
        requestAdDetail(termId, packageId)
    }

    /**
     * 获取直播课开课信息
     */
    fun obtainLiveClassBeginInfo(block: (LiveCourseBeginBean?) -> Unit) {
        // The value is posted first, then the same value, possibly null, is handed to block inside
        // the repository callback.
        HomeListRepository.getInstance().obtainLiveCourseBeginInfo {
            liveClassBeginLiveData.value = it
            block.invoke(it)
        }
    }

    /**
     * 获取直播课动态信息
     */
    fun getLiveDynamicDetail(): ZegoLiveDetail? {
        val staticInfo = currentCourseLiveData.value?.data
        // Returns the cached detail when present. Otherwise it finds the first static link of type
        // 10 and the dynamic link with the same id, and takes that link's zegoLiveDetail. With no
        // type-10 static link nothing matches and null comes back. Storing null leaves the cache
        // empty, so the next call searches again.
        return zeGoLiveDetail ?: let {
            run {
                val staticLink = staticInfo?.linkList?.find { it.type == 10 }
                currentDynamicCourseLiveData.value?.data?.linkList?.find {
                    staticLink != null && it.id == staticLink.id
                }.run { this?.zegoLiveDetail }
            }
        }.also { zeGoLiveDetail = it }
    }


    /**
     * 获取小班直播详情页数据
     */
    fun getSmallLiveDetailLink(): CourseDetailLink? {
        val staticInfo = currentCourseLiveData.value?.data
        val dynamicInfo = currentDynamicCourseLiveData.value?.data
        // Needs both static and dynamic data. Otherwise it logs a warning and returns null.
        return if (staticInfo == null || dynamicInfo == null) {
            run { MLog.w("CourseDetailViewModel", "getSmallLiveDetailLink fail") }
            null
        } else {
            val staticLink = staticInfo.linkList?.find { it.type == 10 }
            val dynamicLink = dynamicInfo.linkList?.find {
                staticLink != null && it.id == staticLink.id
            } ?: DynamicLink(0)
            CourseDetailLink(10, staticInfo, dynamicInfo, staticLink, dynamicLink, courseInfo)
        }
    }


    /**
     * 校验直播动态信息中的课程类型
     */
    fun checkLiveCurrentStatus(status: Int): Boolean {
        // Calling this may fill the live detail cache even when live mode is off and false is
        // returned.
        val isCurrent = status == getLiveDynamicDetail()?.courseStatus
        return isLiveMode() && isCurrent
    }

    /**
     * 判断当前是否为直播模式
     */
    fun isLiveMode(): Boolean {
        // classType 1 is documented as a live course. A missing courseInfo or classType means not
        // live.
        return courseInfo?.run {
            classType == 1
        } ?: false
    }


    /**
     * 显示课程状态才显示按钮，其他状态直接隐藏
     */
    fun showLiveBeginBottomStatus(): Boolean {
        val isShow = getLiveDynamicDetail()?.run {
            // Statuses 2 and 3 are the values the countdown sets in its coming and begun branches.
            3 == courseStatus || 2 == courseStatus
        } ?: false
        return isLiveMode() && isShow
    }

    /**
     * 是否应该请求小班直播信息，非直播模式或状态为已结束时无需继续请求课程信息
     */
    fun needRequestSmallLiveInfo(): Boolean {
        if (!isLiveMode()) return false
        // Status 4 is documented as ended. In live mode, an unknown detail still returns true, so
        // the request goes ahead.
        val status = getLiveDynamicDetail()?.run {
            4 == courseStatus
        } ?: false
        return !status
    }

    //获取加载失败计数，如果isIncrement 为true则加1
    fun getErrorCount(isIncrement: Boolean = false): Int {
        // Returns the count from before any increment. The first call with isIncrement true
        // returns 0 and stores 1.
        val count = errorCountLiveData.value ?: 0
        if (isIncrement) {
            errorCountLiveData.value = count + 1
        }
        return count
    }

    /**
     * 检查资源是否下载
     */
    fun checkDownloadRes(termId: Long): Boolean {
        // Every call starts a new preload pass before checking, using the same static and dynamic
        // data that the check receives.
        preloadKnRes(currentCourseLiveData.value?.data, currentDynamicCourseLiveData.value?.data)
        return downloadManager.checkResDownload(
            course = currentCourseLiveData.value?.data,
            dynamicCourses = currentDynamicCourseLiveData.value?.data
        )
    }


    /**
     * Stores the account token, user id and nickname in the tools manager before collecting
     * anything, even when nothing turns out to need preloading. Only type-1 links and steps with
     * bcmContent are scanned. A cached work id is used when it is non-zero; otherwise a non-empty
     * bcmUrl is used. The set drops duplicates, so two steps sharing one material produce a single
     * entry.
     */
    private fun preloadKnRes(course: StaticCourse?, dynamicCourse: DynamicCourses?) {
        //保存用户信息
        CMToolsManager.setUserData(MelbeRixHelper.accountToken, MelbeRixHelper.userId, MelbeRixHelper.getCachedUserInfo()?.nickname)
        val preloadList = mutableSetOf<String>()
        course?.run {
            linkList?.forEach { dt ->
                if (dt.type == 1) {
                    dt.normalDetail?.stepList?.forEach { step ->
                        //模板
                        if (step.kittenNDetail?.bcmContent != null) {
                            val materialId = CourseMaterialWorkCache.getWorkId(course.courseId, step.kittenNDetail?.bcmContent?.materialId)
                            if (materialId != 0L) {
                                preloadList.add(materialId.toString())
                            } else {
                                val preUrl = step.kittenNDetail?.bcmContent?.bcmUrl
                                if (!TextUtils.isEmpty(preUrl)) {
                                    preloadList.add(preUrl!!)
                                }
                            }
                        }
                    }
                }
            }
        }
        // An empty set logs nothing and starts no download.
        if (preloadList.isNotEmpty()) {
            preloadList.run {
                CMLog.createCustomLog().addIndex("preloadList", this.toString())
                    .commitLogAndException("KN资源预加载", "开始加载")
            }
            // Copies the set into a list before it is passed to startZipPreDownload.
            val preloadListTemp = preloadList.toList()
            // These callbacks only log. Preload success or failure changes no LiveData and does
            // not affect the result of checkDownloadRes.
            CMToolsManager.startZipPreDownload(CuUtils.getApp(), preloadListTemp, object : CTKNZipDownload.DownloadCall {
                override fun onSuccess() {
                    CMLog.createCustomLog().commitLogAndException("KN资源预加载", "加载成功")
                }

                // Both the succeeded and the failed lists are logged, so a partial failure shows
                // which entries got through.
                override fun onFail(successUrls: MutableList<String>, failUrls: MutableList<String>) {
                    CMLog.createCustomLog().addIndex("successUrls", successUrls.toString())
                        .addIndex("failUrls", failUrls.toString())
                        .commitLogAndException("KN资源预加载", "加载失败")
                }

                // Logs once for every reported progress step.
                override fun onProgress(currentUrl: String, success: Boolean, progress: Int, total: Int, message: String?) {
                    CMLog.createCustomLog().addIndex("currentUrl", currentUrl)
                        .addIndex("success", success.toString())
                        .addIndex("progress", progress.toString())
                        .addIndex("message", message.toString())
                        .addIndex("total", total.toString())
                        .commitLogAndException("KN资源预加载", "加载中...")
                }
            })
        }
    }

    /**
     * The start state is set with value, so this must run on the main thread. The listener updates
     * use postValue, which can be called from any thread.
     */
    fun downloadRes(bean: CourseDownloadRelativeBean) {
        SensorsTimerReport.trackNetLoadStart("course_detail_download")
        downloadStatusLiveData.value = Result.start(null)
        // Local to each call. It lets only the first error of this download reach the page.
        var flag = true
        downloadManager.startDownloadResList(bean, object : DownloadListStateListener {
            override fun onDownloadStart(taskId: String?) {
            }

            override fun onDownloadTotalProgress(progress: Int) {
                // Caps progress at 99, so a report of 100 shows as 99. Only onDownloadListSuccess
                // moves the state past loading.
                val result = if (progress > 99) 99 else progress
                downloadStatusLiveData.postValue(Result.loading(result))
            }

            override fun onDownloadListSuccess() {
                MLog.d("CourseDetailViewModel", "下载成功onDownloadListSuccess")
                downloadStatusLiveData.postValue(Result.success(null))
            }

            override fun onDownloadListError(message: String?) {
                if (flag) {
                    downloadStatusLiveData.postValue(Result.error(message.toString(), null))
                    flag = false
                }
            }
        })
    }

    /** 课程资源总大小 */
    fun getResTotalLength() = downloadManager.getResTotalLength()

    /** 课程资源可读大小 */
    fun getDownloadFileSizeTrim(): String {
        // Turns the byte total into a readable size string using the application context.
        return Formatter.formatFileSize(MainApplication.get(), getResTotalLength())
    }

    fun uploadUserBehavior(termId: Long, courseId: Long, packageId: Long, type: String) {
        repository.uploadUserBehavior(termId, courseId, packageId, type)
    }

    fun getBcmResourceList() = downloadManager.getBcmResourceList()

    /**
     * Must be set before obtainStaticData, the live helpers and the first use of downloadManager,
     * because all of them read courseInfo.
     */
    fun setCourseDownloadRelativeInfo(info: CourseDownloadRelativeBean) {
        this.courseInfo = info
    }

    fun getCourseDownloadRelativeInfo(): CourseDownloadRelativeBean? {
        return courseInfo
    }

    /**
     * Term and package ids are read once, on first access. Changing courseInfo later does not
     * update them.
     */
    private val downloadManager: CourseDownloadV2Manager by lazy {
        CourseDownloadV2Manager().apply {
            setMTermId(courseInfo?.termId ?: 0)
            setMPackageId(courseInfo?.packageId ?: 0)
        }
    }

    fun interruptDownload() {
        downloadManager.interruptDownload()
    }

    /**
     * Stops the download and the countdown before releasing repository subscriptions.
     */
    override fun onCleared() {
        super.onCleared()
        interruptDownload()
        cancelTimer()
        repository.unSubscribe()
    }


    /**
     * 启动直播倒计时
     */
    fun startSmallLiveCountDown() {
        // Does nothing while a job exists. Each loop waits 1000 ms on IO, then switches to Main,
        // because the detail is changed and LiveData values are set there.
        if (countdownJob == null) {
            countdownJob = viewModelScope.launch(Dispatchers.IO) {
                while (true) {
                    delay(1000L)
                    withContext(Dispatchers.Main) {
                        // currentTime moves up by one each tick. In the prepare state the
                        // remaining value is posted: with classStartTime 1000 and currentTime 940,
                        // 60 is posted.
                        zeGoLiveDetail?.let { detail ->
                            detail.currentTime++
                            when {
                                // The first matching predicate wins. A status is posted only when
                                // it changes, so observers see each transition once.
                                isPrepare(detail) -> {
                                    liveCountDownLiveData.value = detail.classStartTime - detail.currentTime
                                }
                                isComing(detail) -> {
                                    if (detail.courseStatus != 2) {
                                        detail.courseStatus = 2
                                        liveStatusLiveData.value = 2
                                    }
                                    //进入即将开课状态
                                }
                                isBegin(detail) -> {
                                    if (detail.courseStatus != 3) {
                                        detail.courseStatus = 3
                                        liveStatusLiveData.value = 3
                                    }
                                    //进入开课状态
                                }
                                isDelay(detail) -> {
                                    if (detail.courseStatus != 4) {
                                        detail.courseStatus = 4
                                        liveStatusLiveData.value = 4
                                    }
                                    // The delay state and any unmatched state end the loop.
                                    // Cancelling from inside the loop takes effect at the next
                                    // delay.
                                    cancelTimer()
                                }
                                else -> cancelTimer()
                            }
                            MLog.v("CourseDetailViewModel", "startSmallLiveCountDown currentTime = ${detail.classStartTime} || ${detail.classStartTime - detail.currentTime}")
                        } ?: apply {
                            // Once the detail is gone there is nothing to count, so the timer
                            // stops.
                            MLog.v("CourseDetailViewModel", "startSmallLiveCountDown liveData is null")
                            cancelTimer()
                        }
                    }
                }
            }.also {
                it.start()
            }
        }
    }

    fun obtainCatCoinDetail(staticId: Long?, dynamicId: Long?, packageId: Long?) {
        // Posts with postValue, so the result may be delivered from the callback's own thread.
        repository.obtainCatCoinDetail(staticId, dynamicId, packageId) { res ->
            catCoinDetailLiveData.postValue(res)
        }
    }

    /**
     * Cancels only an active job, but always clears the reference so a later start can launch a
     * new loop.
     */
    private fun cancelTimer() {
        countdownJob.apply {
            if (this?.isActive == true) this.cancel()
        }
        countdownJob = null
    }

    companion object {
        @JvmStatic
        fun loadLiveHeadIcon(imageView: ImageView, url: String?) {
            imageView.load(url, isCircle = true)
        }
    }
}
