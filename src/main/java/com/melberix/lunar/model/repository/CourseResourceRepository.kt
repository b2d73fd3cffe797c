package com.melberix.lunar.model.repository

import android.annotation.SuppressLint
import android.text.TextUtils
import com.melberix.cmadview.CmAdData
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CourseMaterialWorkRequest
import com.melberix.lunar.bean.CourseResponseCompose
import com.melberix.lunar.bean.UpdateUserClickBehavior
import com.melberix.lunar.bean.course.CourseMaterialWorkCache
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.LiveDetail
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.catcoin.v2.bean.CatCoinDetail
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.download.resourcedb.course.CourseDaoHelper
import com.melberix.lunar.livemodule.api.LiveService
import com.melberix.lunar.livemodule.config.toastDebug
import com.melberix.lunar.livemodule.data.LiveApiLoginParams
import com.melberix.lunar.retro2.AdService
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonStatusSubscriber
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.DateUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 静态课课程资源
 */
class CourseResourceRepository : BaseRepository() {

    /**
     * Process-wide single instance of the repository, exposed to Kotlin and Java callers through
     * getInstance(). The lazy delegate uses Kotlin's default synchronized mode, so concurrent
     * first calls still construct exactly one repository.
     */
    companion object {
        /**
         * Renames the private getter on the JVM so that it does not clash with the explicit
         * getInstance() function below, which would otherwise have the same JVM signature.
         */
        @get:JvmName("lazyInstance")
        private val instance: CourseResourceRepository by lazy { CourseResourceRepository() }

        @JvmStatic
        fun getInstance(): CourseResourceRepository = instance
    }

    /**
     * Built on first use through the manager's httpDnsCreate factory; every course, work,
     * live-detail, click and coin request in this class goes through this instance.
     */
    private val commonService: CommonService by lazy {
        RetrofitManager.get().httpDnsCreate(CommonService::class.java)
    }
    /**
     * Created lazily through the plain create factory, so nothing is built until the property is
     * first read.
     */
    private val aD2Service: AdService by lazy {
        RetrofitManager.get().create(AdService::class.java)
    }

    /**
     * 刷新静态课，每天只刷新一次
     * @return true  表示需要刷新
     */
    fun refreshStaticCourse(termId: Long = 0L): Boolean {
        // The daily guard compares two date strings from the same DateUtil source. Any difference,
        // including a missing stored value, triggers a refresh.
        val currentDays = DateUtil.currentDateStr
        val cacheDays = SPUtil.getInstance(SPUtil.NAME_COURSE).getString(
            "sp_static_course_update_control"
        )
        // The stored date is written only inside obtainStaticCourse after a successful preload. A
        // failed request leaves it unchanged, so the next call retries the same day.
        if (cacheDays != null && cacheDays == currentDays) {
            return false
        }
        // Uses courseId 0 to run the full preload branch and useCache false to skip the local
        // lookup. That branch never invokes the result callback, hence the empty lambda.
        obtainStaticCourse(0L, termId, false) {

        }
        // Returns true as soon as the request is started, not when it completes, so true means
        // only that a refresh was attempted.
        return true
    }

    /**
     * Loads one static course, or with courseId 0 the whole preload set, and stores it through
     * CourseDaoHelper. Only classType 1 is rerouted to the live endpoint; the default of 3 and any
     * other value deliver the static course directly.
     */
    fun obtainStaticCourse(
        courseId: Long = 0L, termId: Long = 0L,
        useCache: Boolean = true, classType: Int? = 3, result: (Result<StaticCourse>) -> Unit
    ) {
        val staticCourse = CourseDaoHelper.queryByCourseIdNew(courseId)
        val isPreHotCourse = staticCourse?.isPreHot ?: false
        // The local row is served only when all three conditions hold. For example, useCache=true,
        // courseId=42 and a cached row with isPreHot=true returns immediately, while courseId=0
        // always goes to the network.
        if (useCache && courseId != 0L && isPreHotCourse) {//优先使用预加载数据
            result(Result.success(staticCourse))
            return
        }
        // The same key is used to start and finish the network timer, so every callback path below
        // must call trackNetLoadFinish with it.
        val key = "course_detail"
        SensorsTimerReport.trackNetLoadStart(key)
        // isPreloading is true exactly when courseId is 0, which asks the server for the preload
        // list instead of a single course.
        commonService.obtainCourseStatic(
            courseId, isPreloading = courseId == 0L, termId = termId
        ).compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<List<StaticCourse?>?>() {
                override fun onSuccess(t: List<StaticCourse?>?) {
                    SensorsTimerReport.trackNetLoadFinish(key)
                    // Preload branch: records today's date for refreshStaticCourse, then replaces
                    // the whole course table with the returned list. The result callback is not
                    // invoked on this path.
                    if (courseId == 0L) {//更新控制缓存
                        SPUtil.getInstance(SPUtil.NAME_COURSE).put(
                            "sp_static_course_update_control", DateUtil.currentDateStr
                        )
                        // Clears every stored course before inserting, so courses missing from the
                        // new list do not survive the refresh.
                        CourseDaoHelper.deleteAll()
                        t?.forEach {
                            it?.let {
                                // Marks each preloaded course so that later obtainStaticCourse
                                // calls with useCache may serve it from the local store.
                                it.isPreHot = true
                                CourseDaoHelper.insertAllNew(it)
                            }
                        }
                        MLog.d("CourseResourceRepositor", "preLoad Course = $t")
                    } else {
                        // Only the first element of the list is used for a single-course request;
                        // an empty or null list is reported as an error below.
                        val course = t?.getOrNull(0)
                        if (course != null) {
                            // Keeps the preload flag when a preloaded course is refetched, so the
                            // replaced row stays eligible for the cache shortcut.
                            if (isPreHotCourse) course.isPreHot = true
                            // Links of type 9 get their live detail from a separate asynchronous
                            // request, and the callback assigns it to this in-memory link object
                            // when that request returns.
                            course.linkList?.forEach { link ->//检查课程链接数据
                                if (link.type == 9) {
                                    obtainH5LiveDetail(courseId, termId) { result ->
                                        link.liveDetail = result.data
                                    }
                                }
                            }
                            // Stores the fetched course under the requested courseId in one
                            // transaction, replacing whatever row was held for that id.
                            CourseDaoHelper.insertAndDeleteInTransactionNew(course, courseId)
                            MLog.d("CourseResourceRepositor", "insertAll Course = $course")
                            // classType 为 1 时拉取直播课静态数据
                            if (classType != 1) {
                                result.invoke(Result.success(course))
                            } else {
                                // Live classes are answered from the live static endpoint instead.
                                // That call stores its own result and invokes this same callback,
                                // so the course fetched here is not returned directly.
                                obtainZegoLiveCourse(
                                    courseId, null, true, result
                                )
                            }
                        } else {
                            MLog.w("CourseResourceRepositor", "onFailure result is null")
                            result.invoke(Result.error("onFailure result is null", null))
                        }
                    }
                }

                // Business failures and network errors both stop the timer and report Result.error
                // with the message. A null message becomes the text "null" through toString().
                override fun onFailure(code: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish(key)
                    MLog.w("CourseResourceRepositor", "onFailure$code msg")
                    result.invoke(Result.error(msg.toString(), null))
                }

                override fun onNetError(code: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish(key)
                    MLog.d("CourseResourceRepositor", "onNetError$code msg")
                    result.invoke(Result.error(msg.toString(), null))
                }
            })
    }

    /**
     * Like obtainStaticCourse, but it also fetches dynamic course data and material works in one
     * combined request. It returns a CourseResponseCompose and records a course visit event on
     * success.
     */
    fun obtainStaticAndDynamicCourseAndWorkDetail(
        parentCoursIds: LongArray?,
        packageId: Long, termId: Long,
        pageFrom: String?,
        courseName: String?,
        courseType: String?,
        useCache: Boolean,
        classType: Int?, result: (Result<CourseResponseCompose?>) -> Unit
    ) {
        // A null or empty id array gives courseId 0, which selects the preload path for the static
        // request.
        val courseId = parentCoursIds?.getOrNull(0) ?: 0L
        val staticCourse = CourseDaoHelper.queryByCourseIdNew(courseId)
        val isPreHotCourse = staticCourse?.isPreHot ?: false
        // Uses the same cache rule as obtainStaticCourse, but the cached course is wrapped as the
        // only static entry of an otherwise empty CourseResponseCompose.
        if (useCache && courseId != 0L && isPreHotCourse) {//优先使用预加载数据
            result(Result.success(CourseResponseCompose(staticData = listOf(staticCourse))))
            return
        }
        val key = "course_detail"
        SensorsTimerReport.trackNetLoadStart(key)
        // Each source is subscribed on the IO scheduler, so zip runs the three requests
        // concurrently rather than one after another.
        val dynamic = commonService.obtainCourseDynamic(
            courseId, packageId, termId
        ).subscribeOn(Schedulers.io())

        val work = commonService.obtainCourseMaterialWork(
            CourseMaterialWorkRequest(parentCoursIds)
        ).subscribeOn(Schedulers.io())

        val static = commonService.obtainCourseStatic(
            courseId, isPreloading = courseId == 0L, termId = termId
        ).subscribeOn(Schedulers.io())

        // zip emits once all three responses arrive, and fails as a whole if any request errors.
        // body() of a non-successful Retrofit response is null, so such parts arrive as null
        // fields.
        Observable.zip(dynamic, work, static) { t1, t2, t3 ->
            t1.body()?.supportNewMiaoCoin = false
            // Wraps the combined object in a successful Response, so the subscriber sees success
            // even when individual parts carried null bodies.
            Response.success(
                CourseResponseCompose(
                    arrayListOf(t1.body()), t2.body(), t3.body()
                )
            )
        }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<CourseResponseCompose>() {
                override fun onSuccess(t: CourseResponseCompose) {
                    SensorsTimerReport.trackNetLoadFinish(key)
                    /**
                     * 更新动态课和作品
                     */
                    val dynamicCourse = t.dynamicData

                    // Caches the material works together with the dynamic data before either the
                    // visit report or the static-course handling runs.
                    CourseMaterialWorkCache.putCourseMaterialWork(t.dynamicData, t.materialWorkData)
                    // A course visit is reported on every successful combined fetch that has at
                    // least one dynamic entry, using empty strings for missing fields.
                    dynamicCourse?.getOrNull(0)?.let {
                        SensorsCustomReport.courseVisit(
                            pageFrom ?: "", termId.toString(),
                            packageId = packageId.toString(),
                            packageName = it.packageName ?: "",
                            chapterSort = it.chapterSort ?: "",
                            chapterName = it.chapterName ?: "",
                            courseId = it.courseId?.toString() ?: "",
                            courseSort = it.courseSort ?: "",
                            courseName = courseName ?: "",
                            courseFromCurrent = courseType,
                            startTime = it.unlockTime
                        )
                    }
                    /**
                     * 更新静态课
                     */
                    val staticCourse = t.staticData

                    // Runs the same preload replacement as obtainStaticCourse. Here too the result
                    // callback is not invoked when courseId is 0.
                    if (courseId == 0L) {//更新控制缓存
                        SPUtil.getInstance(SPUtil.NAME_COURSE).put(
                            "sp_static_course_update_control", DateUtil.currentDateStr
                        )
                        CourseDaoHelper.deleteAll()
                        staticCourse?.forEach {
                            it?.let {
                                it.isPreHot = true
                                CourseDaoHelper.insertAllNew(it)
                            }
                        }
                    } else {
                        val course = staticCourse?.getOrNull(0)
                        if (course != null) {
                            if (isPreHotCourse) course.isPreHot = true
                            course.linkList?.forEach { link ->//检查课程链接数据
                                if (link.type == 9) {
                                    obtainH5LiveDetail(courseId, termId) { result ->
                                        link.liveDetail = result.data
                                    }
                                }
                            }
                            CourseDaoHelper.insertAndDeleteInTransactionNew(course, courseId)
                            MLog.d("CourseResourceRepositor", "insertAll Course = $course")
                            // classType 为 1 时拉取直播课静态数据
                            if (classType != 1) {
                                // On this path the caller receives the whole combined response,
                                // with dynamic, work and static parts.
                                result.invoke(Result.success(t))
                            } else {
                                // For live classes the result comes from obtainZegoLiveCourse2. It
                                // carries only static data, so the dynamic and work parts fetched
                                // above are not passed on.
                                obtainZegoLiveCourse2(
                                    courseId, null, true, result
                                )
                            }
                        } else {
                            MLog.w("CourseResourceRepositor", "onFailure result is null")
                            result.invoke(Result.error("onFailure result is null", null))
                        }
                    }
                }

                // Both error paths stop the timer, submit a custom log tagged obtainDynamicCourse
                // with the code and message, and then report Result.error.
                override fun onFailure(code: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish(key)
                    CMLog.createCustomLog().addIndex("code", code)
                        .addIndex("msg", msg).commitLogAndException(
                            "obtainDynamicCourse", "onFailure"
                        )
                    result.invoke(Result.error(msg.toString(), null))
                }

                override fun onNetError(code: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish(key)
                    CMLog.createCustomLog().addIndex("code", code)
                        .addIndex("msg", msg).commitLogAndException(
                            "obtainDynamicCourse", "onNetError"
                        )
                    result.invoke(Result.error(msg.toString(), null))
                }
            })
    }

    /**
     * 获取直播课具体静态数据
     * (liveId和courseId必须二选一，不能同时为空)
     * @param courseId 课程ID
     * @param liveId 直播ID
     * @param result 回调
     */
    fun obtainZegoLiveCourse(
        courseId: Long? = null, liveId: String? = null,
        useCache: Boolean = true, result: (Result<StaticCourse>) -> Unit
    ) {
        // A LiveService proxy is created on every call instead of being cached like commonService.
        val liveService = RetrofitManager.get().create(LiveService::class.java)
        // An absent id is sent as an empty string, so the request always carries both fields even
        // though only one identifies the course.
        liveService.obtainLiveCourseStatic(
            LiveApiLoginParams(
                roomId = liveId ?: "", courseId = courseId?.toString() ?: ""
            )
        ).compose(ThreadScheduler.compose())
            .subscribe(object : CommonStatusSubscriber<StaticCourse>() {
                override fun onSuccess(t: StaticCourse?) {
                    t?.let {
                        // Inserts or updates the live course, then re-reads it by the returned
                        // courseId, so the caller receives the stored row rather than the raw
                        // response.
                        CourseDaoHelper.insertOrUpdateLiveCourseNew(it, isFirst = true)
                        MLog.d("CourseResourceRepositor", "insertLiveCourse = $t")
                        result.invoke(Result.success(CourseDaoHelper.queryByCourseIdNew(t.courseId)))
                    } ?: kotlin.run {
                        MLog.w("CourseResourceRepositor", "obtainZegoLiveCourse Live result is null")
                        result.invoke(
                            Result.success(courseId?.let { CourseDaoHelper.queryByCourseIdNew(it) })
                        )
                    }
                }

                // A business failure falls back to the stored course when courseId is known, and
                // reports Result.error only for liveId-only calls. toastDebug shows the code and
                // message.
                override fun onFailure(code: String?, msg: String?) {
                    MLog.w("CourseResourceRepositor", "onFailure$code msg")
                    toastDebug("直播静态接口错误信息$code  $msg")
                    if (courseId != null) {
                        result.invoke(
                            Result.success(CourseDaoHelper.queryByCourseIdNew(courseId))
                        )
                    } else {
                        result.invoke(Result.error(msg.toString(), null))
                    }
                }

                // A network error always reports Result.error and does not fall back to the stored
                // course.
                override fun onNetError(code: String?, msg: String?) {
                    MLog.d("CourseResourceRepositor", "onNetError$code msg")
                    result.invoke(Result.error(msg.toString(), null))
                }
            })
    }

    /**
     * 获取直播课具体静态数据
     * (liveId和courseId必须二选一，不能同时为空)
     * @param courseId 课程ID
     * @param liveId 直播ID
     * @param result 回调
     */
    fun obtainZegoLiveCourse2(
        courseId: Long? = null, liveId: String? = null,
        useCache: Boolean = true,
        result: (Result<CourseResponseCompose?>) -> Unit
    ) {
        val liveService = RetrofitManager.get().create(LiveService::class.java)
        liveService.obtainLiveCourseStatic(
            LiveApiLoginParams(
                roomId = liveId ?: "", courseId = courseId?.toString() ?: ""
            )
        ).compose(ThreadScheduler.compose())
            .subscribe(object : CommonStatusSubscriber<StaticCourse>() {
                // Follows the same success, fallback and error rules as obtainZegoLiveCourse,
                // except that each course is wrapped as the single static entry of a
                // CourseResponseCompose.
                override fun onSuccess(t: StaticCourse?) {
                    t?.let {
                        CourseDaoHelper.insertOrUpdateLiveCourseNew(it, isFirst = true)
                        MLog.d("CourseResourceRepositor", "insertLiveCourse = $t")
                        result.invoke(
                            Result.success(
                                CourseResponseCompose(
                                    staticData = listOf(CourseDaoHelper.queryByCourseIdNew(t.courseId))
                                )
                            )
                        )
                    } ?: kotlin.run {
                        MLog.w("CourseResourceRepositor", "obtainZegoLiveCourse Live result is null")
                        result.invoke(
                            Result.success(
                                courseId?.let {
                                    CourseResponseCompose(
                                        staticData = listOf(CourseDaoHelper.queryByCourseIdNew(it))
                                    )
                                }
                            )
                        )
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    MLog.w("CourseResourceRepositor", "onFailure$code msg")
                    toastDebug("直播静态接口错误信息$code  $msg")
                    if (courseId != null) {
                        result.invoke(
                            Result.success(
                                CourseResponseCompose(
                                    staticData = listOf(CourseDaoHelper.queryByCourseIdNew(courseId))
                                )
                            )
                        )
                    } else {
                        result.invoke(Result.error(msg.toString(), null))
                    }
                }

                override fun onNetError(code: String?, msg: String?) {
                    MLog.d("CourseResourceRepositor", "onNetError$code msg")
                    result.invoke(Result.error(msg.toString(), null))
                }
            })
    }

    /**
     * Fetches only dynamic course data and material works, caches them, and returns the first
     * dynamic course. It does not read or write the static course store.
     */
    fun obtainDynamicCourseAndWorkDetail(
        parentCoursIds: LongArray?,
        packageId: Long, termId: Long,
        pageFrom: String? = null,
        courseName: String? = null,
        courseType: String? = null,
        is_refresh: Boolean,
        mPackageName: String? = null,
        result: (Result<DynamicCourses>) -> Unit
    ) {
        // A non-null array must have at least one element, because index 0 is read directly. A
        // null array sends 0.
        val dynamic = commonService.obtainCourseDynamic(
            if (parentCoursIds != null) parentCoursIds[0] else 0L, packageId, termId
        )

        val work = commonService.obtainCourseMaterialWork(
            CourseMaterialWorkRequest(parentCoursIds)
        )

        // The sources are not given their own schedulers here; the whole zip is subscribed on the
        // IO scheduler, and results are observed on the main thread.
        Observable.zip(dynamic, work) { t1, t2 ->
            t1.body()?.supportNewMiaoCoin = false
            Response.success(CourseResponseCompose(arrayListOf(t1.body()), t2.body()))
        }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<CourseResponseCompose>() {
                // Tells the caller the request has begun, through Result.start, before any success
                // or error is delivered.
                override fun startUI() {
                    result.invoke(Result.start(null))
                }

                override fun onSuccess(t: CourseResponseCompose) {
                    SensorsTimerReport.trackNetLoadFinish("course_detail")
                    /**
                     * 更新动态课和作品
                     */
                    val dynamicCourse = t.dynamicData ?: return
                    // The work cache is updated before the visit report, even when the dynamic
                    // list is empty.
                    CourseMaterialWorkCache.putCourseMaterialWork(t.dynamicData, t.materialWorkData)
                    dynamicCourse.getOrNull(0)?.let {
                        // Refresh calls skip the visit report. For example, is_refresh=true
                        // reloads the data without recording another visit.
                        if (!is_refresh) {
                            SensorsCustomReport.courseVisit(
                                pageFrom = pageFrom ?: "",
                                termId = termId.toString(),
                                packageId = packageId.toString(),
                                packageName = if (TextUtils.isEmpty(it.packageName)) mPackageName
                                    ?: "" else it.packageName ?: "",
                                chapterSort = it.chapterSort ?: "",
                                chapterName = it.chapterName ?: "",
                                courseId = it.courseId?.toString() ?: "",
                                courseSort = it.courseSort ?: "",
                                courseName = courseName ?: "",
                                courseFromCurrent = courseType,
                                startTime = it.unlockTime
                            )
                        }
                    }
                    // An empty dynamic list still reports success, but with null data.
                    result.invoke(Result.success(dynamicCourse.getOrNull(0)))
                }

                // Stops the course_detail timer. No trackNetLoadStart call is made in this method
                // itself.
                override fun onFailure(code: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish("course_detail")
                    CMLog.createCustomLog().addIndex("code", code)
                        .addIndex("msg", msg).commitLogAndException(
                            "obtainDynamicCourse", "onFailure"
                        )
                    result.invoke(Result.error(msg.toString(), null))
                }

                override fun onNetError(code: String?, msg: String?) {
                    SensorsTimerReport.trackNetLoadFinish("course_detail")
                    CMLog.createCustomLog().addIndex("code", code)
                        .addIndex("msg", msg).commitLogAndException(
                            "obtainDynamicCourse", "onNetError"
                        )
                    result.invoke(Result.error(msg.toString(), null))
                }
            })
    }

    /**
     * 请求直播课静态页面数据
     */
    fun obtainH5LiveDetail(
        courseId: Long, termId: Long,
        result: (Result<LiveDetail?>) -> Unit
    ) {
        // The result goes through ThreadScheduler.compose() like the other single requests, and
        // the callback receives Result.success or Result.error.
        commonService.obtainLiveDetail(termId = termId, courseId = courseId)
            .compose(ThreadScheduler.compose()).subscribe(
                object : CommonSubcriber<LiveDetail?>() {
                    override fun onSuccess(t: LiveDetail?) {
                        // A successful response with a null body invokes no callback at all, so
                        // links waiting on it keep their current liveDetail.
                        t?.let {
                            result.invoke(Result.success(it))
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        result.invoke(Result.error(msg.toString(), null))
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        result.invoke(Result.error(msg.toString(), null))
                    }

                }
            )
    }

    /**
     * 打点API
     */
    @SuppressLint("CheckResult")
    fun uploadUserBehavior(courseId: Long, termId: Long, linkId: Long, type: String) {
        // Only linkId and type are sent. The request is fire-and-forget: the outcome is only
        // logged and nothing is returned to the caller.
        commonService.uploadOverallClickBehavior(UpdateUserClickBehavior(targetId = linkId, targetType = type))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                MLog.d("CourseResourceRepositor", "uploadUserBehavior success")
            }, {
                MLog.e("CourseResourceRepositor", "uploadUserBehavior failure", it)
            })
    }

    /**
     * 获取喵币数据详情
     */
    fun obtainCatCoinDetail(
        courseId: Long?,
        dynamicCourseId: Long?,
        taskId: Long?,
        callback: ((CatCoinDetail?) -> Unit)?
    ) {
        // The parameters map onto differently named query fields: courseId is sent as termId,
        // dynamicCourseId as courseId, and taskId as packageId. A null value is sent as 0.
        commonService.obtainMiaoCoinListV2(termId = courseId ?: 0, courseId = dynamicCourseId ?: 0, packageId = taskId ?: 0)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<CatCoinDetail?>() {
                // Passes the body through as received, so a null body reaches the callback exactly
                // like a failure.
                override fun onSuccess(t: CatCoinDetail?) {
                    callback?.invoke(t)
                }

                override fun onFailure(code: String?, msg: String?) {
                    MLog.d("CourseResourceRepositor", "获取喵币详情失败,code:$code;msg:$msg")
                    callback?.invoke(null)
                }

                override fun onNetError(code: String?, msg: String?) {
                    // Network errors reuse the failure handling, so both paths log the code and
                    // message and then invoke the callback with null.
                    onFailure(code, msg)
                }
            })
    }

    /**
     * 广告数据请求，当前为空实现
     */
    fun requestAdDetail(
        entryFlag: String,
        termId: Long,
        courseId: Long,
        result: (Result<ArrayList<CmAdData>>) -> Unit
    ) {
    }
}
