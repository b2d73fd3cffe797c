/*
 * Holds the per-step state of a course step and connects the step's fragment to the course link
 * that drives all steps. bindFragment registers this object as the fragment's lifecycle observer,
 * and bindCourseLink attaches the course; most calls then go through courseAnchor and parser.
 * Navigation calls first ask the course interceptor, then post the move to the main thread.
 * Resource loading reports back through loadResourceSuccess, loadResourceFail or
 * loadResourceOccursException, which set the load flags and close the page-load timers opened on
 * create, show or step switch. The rest handles rewards, look-back, IM video popups, screenshots
 * and once-a-day exposure reporting.
 */
package com.melberix.lunar.coursemodule

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import cn.melberix.core.CuKV
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.event.ClickVideoEvent
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.ui.tasktip.bean.Task

import com.melberix.creativecenter.utils.CreativeTimeUtil
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.im.VideoPopup
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.CourseProgressManager
import com.melberix.lunar.coursemodule.utils.getEditorType
import com.melberix.lunar.coursemodule.utils.getReportMap
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.coursemodule.utils.mappingType
import com.melberix.lunar.event.AdaptNotchEvent
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ClassBoardReportHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuBitmapUtils

import org.greenrobot.eventbus.EventBus

/**
 * 通用步骤helper api 管理
 */
class CourseStepHelper : ICourseStep, LifecycleObserver {

    var isLoadSuccess = false

    private var reportHelper: ClassBoardReportHelper? = null
    override fun getCbReportHelper() = reportHelper
    override fun setCbReportHelper(value: ClassBoardReportHelper?) { reportHelper = value }

    private var hasReport = false
    override fun getStepHasReport() = hasReport
    override fun setStepHasReport(value: Boolean) { hasReport = value }

    private var stepParser: ICourseStepParser? = null
    override fun getParser() = stepParser
    override fun setParser(parser: ICourseStepParser?) { stepParser = parser }

    private var firstStep = false
    override fun isFirstStep() = firstStep
    override fun setFirstStep(value: Boolean) { firstStep = value }
    private var lastStep = false
    override fun isLastStep() = lastStep
    override fun setLastStep(value: Boolean) { lastStep = value }
    private var stepData: NormalDetailStep? = null
    override fun getCurrentStepData() = stepData
    override fun setCurrentStepData(currentStepData: NormalDetailStep?) { stepData = currentStepData }


    private var completeCallback: (() -> Unit)? = null
    override fun getCompleteLinkCallback() = completeCallback
    override fun setCompleteLinkCallback(value: (() -> Unit)?) { completeCallback = value }

    private var quitCallBack: ((view: View) -> Unit)? = null
    override fun getClickQuitCallBack() = quitCallBack

    private var stepFinished: Boolean = false
    override fun isStepFinished() = stepFinished

    private var loadOccursException = false
    override fun isLoadOccursException() = loadOccursException

    private var loadComplete: Boolean = false
    override fun isLoadComplete() = loadComplete
    fun setLoadComplete(value: Boolean) { loadComplete = value }

    /**
     * Set when the helper is constructed, so until setLastShowTime overwrites it, the unlock
     * duration in reportStepUnlock is measured from the helper's creation.
     */
    private var showTime: Long? = SystemClock.elapsedRealtime()
    override fun getLastShowTime() = showTime
    override fun setLastShowTime(value: Long?) { showTime = value }

    private var successCallback: (() -> Unit)? = null
    override fun getLoadSuccessCallback() = successCallback
    override fun setLoadSuccessCallback(value: (() -> Unit)?) { successCallback = value }
    /**
     * Starts true, so a show-in-front call before any load result opens a view timer instead of
     * finishing one; each load callback sets it false.
     */
    private var isLoading = true
    override fun setLoading(isLoading: Boolean) { this.isLoading = isLoading }
    /**
     * Guards onFragmentStart so resource preload runs once per helper, not on every ON_START.
     */
    private var hasPreloaded = false

    /**
     * Timer ids from SensorsTimerReport: the full one spans creation or reload to load end, the
     * view one spans showing or switching to load end; maiDian finishes and clears both.
     */
    private var fullPageLoadStartId: String? = null
    private var viewPageLoadStartId: String? = null

    /**
     * False when no fragment is bound, and also when courseAnchor is null, since null == false is
     * false.
     */
    override fun isStepShowInFront(): Boolean = fragmentAnchor?.run {
        isAdded && isVisible && courseAnchor?.isActivityStop == false
    } ?: false


    /**
     * Main-looper handler; navigation and the load-success callback are posted here so they run on
     * the UI thread after the current call returns.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    private var fragmentAnchor: Fragment? = null
    private var linkAnchor: ICourseLink? = null
    override fun getCourseAnchor() = linkAnchor
    private var videoPopup: VideoPopup? = null

    /**
     * With no course link bound, preloading is allowed by default.
     */
    override fun canPreload(): Boolean = courseAnchor?.isGlobalEnablePreload() ?: true

    override fun getFragment(): Fragment? = fragmentAnchor

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onFragmentDestroy() {
        // Unregisters this helper so it gets no further events from the destroyed fragment.
        fragmentAnchor?.lifecycle?.removeObserver(this)
    }

    override fun bindFragment(fragment: Fragment) {
        fragmentAnchor = fragment
        // Registering as an observer is what triggers onFragmentCreate, onFragmentStart and
        // onFragmentDestroy; the class board report helper is registered on the same lifecycle.
        fragmentAnchor?.lifecycle?.addObserver(this)
        fragmentAnchor?.lifecycle?.addObserver(getClassBoardReportHelper())
    }

    override fun bindCourseLink(course: ICourseLink) {
        linkAnchor = course
    }

    override fun goNextStep(result: String, force: Boolean) {
        // A true intercept result drops the move entirely; with no parser or no course link, the
        // move goes ahead.
        if (parser?.let { courseAnchor?.interceptorMgr?.intercept(it, this) } == true) return
        // The result string becomes a reward level, e.g. "High" gives 3 and "Complete" gives -2;
        // nextStep receives this number.
        val isComplete = getRewardLevel(result)
        mHandler.post {
            // Set before the branch checks, so the step counts as finished even when the post
            // below drops a stale request.
            stepFinished = true
            // Program steps opened from homework always move on with the last-step flag forced to
            // true.
            if (parser?.stepFinder?.isProgramTypeStep(courseAnchor?.getCurrentStep()?.getCurrentStepData()) == true && parser?.courseDetailLink?.isFromHomework == true) {
                // 编程点阵步骤点击下一步之后,走完成环节接口, 强制执行下一步
                courseAnchor?.nextStep(isComplete, true, force)
                return@post
            }
            // 点阵步骤 作业里点击下一步 走完成环节接口
            if (courseAnchor?.getCurrentStep()?.getCurrentStepData()?.isPhotoWorkStep() == true && parser?.courseDetailLink?.isFromHomework == true) {
                // Photo work steps from homework clear the saved progress for the current link (id
                // 0 when the parser is missing) and quit the link instead of moving on.
                courseAnchor?.progressMgr?.clearProgressByLinkId(parser?.currentLinkId ?: 0L)
                finishLink()
                return@post
            }
            // Because the move is posted, the course may already show another step by the time it
            // runs; in that case this request is dropped.
            if (courseAnchor?.getCurrentStep()?.getCurrentStepData()
                    ?.getId() != currentStepData?.getId()
            ) {
                return@post
            }
            courseAnchor?.nextStep(isComplete, isLastStep, force)
        }
    }

    fun goPreStep() {
        // Same interception rule as goNextStep; otherwise the backward move is posted to the main
        // thread.
        if (parser?.let { courseAnchor?.interceptorMgr?.intercept(it, this) } == true) return
        mHandler.post {
            courseAnchor?.preStep()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onFragmentStart() {
        // The bound fragment must implement ICourseStepLifecycle; otherwise the cast below throws
        // on the first start.
        if (!hasPreloaded) {
            hasPreloaded = true
            (fragmentAnchor as ICourseStepLifecycle).onStepResourcePreload()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onFragmentCreate() {
        // Opens the full page-load timer for this step type; reloadMaiDian reopens it the same way
        // when the step reloads.
        fullPageLoadStartId = SensorsTimerReport.trackPageLoadStartInCourse(currentStepData?.getType(), true)
    }

    override fun reloadMaiDian(step: NormalDetailStep?) {
        // The step argument is not used; the timer is keyed on currentStepData's type.
        fullPageLoadStartId = SensorsTimerReport.trackPageLoadStartInCourse(currentStepData?.getType(), true)
    }

    override fun onStepShowInFrontMaiDian() {
        // While resources are still loading, the view timer stays open for a load callback to
        // finish; once loading has ended, the timers are finished at once.
        if (isLoading) {
            viewPageLoadStartId = SensorsTimerReport.trackPageLoadStartInCourse(currentStepData?.getType(), false)
        } else {
            maiDian()
        }
    }

    override fun onSwitchStep() {
        // Each switch overwrites any earlier view timer id, so only the latest start gets
        // finished.
        viewPageLoadStartId = SensorsTimerReport.trackPageLoadStartInCourse(currentStepData?.getType(), false)
    }

    private fun maiDian() {
        // Null or empty ids are skipped; clearing both afterwards means each opened timer is
        // finished at most once.
        if (!viewPageLoadStartId.isNullOrEmpty()) {
            SensorsTimerReport.trackPageLoadFinishInCourse(viewPageLoadStartId, getReportParams())
        }
        if (!fullPageLoadStartId.isNullOrEmpty()) {
            SensorsTimerReport.trackPageLoadFinishInCourse(fullPageLoadStartId, getReportParams())
        }
        viewPageLoadStartId = null
        fullPageLoadStartId = null
    }

    override fun loadResourceSuccess() {
        maiDian()
        // A hidden fragment here means the step loaded in the background as a preload, so only
        // then is it logged.
        if (getFragment()?.isVisible == false) {
            log("缓存完成-------->第${parser?.getStepIndexStr4Log(currentStepData?.getId() ?: "0")}个步骤--type:${(currentStepData?.getType() ?: 0).mappingType()}")
        }
        loadComplete = true
        isLoadSuccess = true
        isLoading = false
        // The success callback is posted rather than invoked directly, so it runs on the main
        // thread whichever thread reported the load.
        loadSuccessCallback?.run {
            mHandler.post {
                log("loadResourceSuccess, handler post callback task on main thread")
                invoke()
            }
        }
    }

    override fun loadResourceFail() {
        // A failed load still counts as complete, so isPreloadComplete can turn true; only
        // isLoadSuccess tells success from failure.
        maiDian()
        if (getFragment()?.isVisible == false) {
            log("courseStep 缓存失败-------->第${parser?.getStepIndexStr4Log(currentStepData?.getId())}个步骤--type:${currentStepData?.getType().mappingType()}")
        }
        loadComplete = true
        isLoadSuccess = false
        isLoading = false
    }

    override fun loadResourceOccursException() {
        // Unlike the fail path, the timers stay open and loadComplete is set false, so an
        // exception never counts as a finished preload.
        if (getFragment()?.isVisible == false) {
            log("courseStep 缓存异常-------->第${parser?.getStepIndexStr4Log(currentStepData?.getId())}个步骤--type:${currentStepData?.getType().mappingType()}")
        }
        loadComplete = false
        isLoadSuccess = false
        loadOccursException = true
        isLoading = false
    }

    /* 判断预加载是否加载完成 */
    override fun isPreloadComplete(): Boolean = isPreloadEnable() && isLoadComplete

    override fun showReward(result: String, callback: (() -> Unit)?) {
        val rewardLevel = getRewardLevel(result)
        // Only level 0 runs the callback; any other level goes to the course's reward display, and
        // the callback is not invoked here.
        if (rewardLevel == 0) {
            callback?.invoke()
        } else {
            // Negative levels are shifted above the positive range: Nemo (-1) becomes 3 - (-1) = 4
            // and Complete (-2) becomes 5, while High, Middle and Low pass through as 3, 2 and 1.
            courseAnchor?.showReward(if (rewardLevel > 0) rewardLevel else 3 - rewardLevel)
        }
    }

    /**
     *  结果字符串映射为奖励等级：High/Middle/Low 为正数，Nemo/Complete 为负数，其余为 0
     */
    private fun getRewardLevel(result: String): Int = when (result) {
        "Nemo" -> -1
        "High" -> 3
        "Middle" -> 2
        "Low" -> 1
        "Complete" -> -2
        else -> 0
    }

    override fun goStep(stepId: String): Boolean {
        // Returns false only when intercepted; an unknown step id is logged and still returns
        // true.
        if (parser?.let { courseAnchor?.interceptorMgr?.intercept(it, this) } == true) return false
        val step: NormalDetailStep? = parser?.stepFinder?.getStepData(stepId)
        step?.let {
            stepFinished = true
            courseAnchor?.goStep(it)
        } ?: log("goStep step is null")
        return true
    }

    override fun finishLink() {
        // Tears down tool state, takes the IM user offline if logged in, then dispatches QUIT_LINK
        // so the course leaves the link.
        CMToolsHelper.destroy()
        if (CvIMManager.isLoggedIn()) {
            CvIMManager.sendIMOffline()
        }
        courseAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
    }


    fun getProgressMgr(): CourseProgressManager? = courseAnchor?.progressMgr

    override fun onVideoControlViewVisibilityChanged(visible: Boolean) {
        courseAnchor?.onVideoControlViewVisibilityChanged(visible)
    }

    /**
     * Built from the course parser and the current step; every report sent by this class uses this
     * map.
     */
    override fun getReportParams(): HashMap<String, String> = getReportMap(courseAnchor?.getParser(), currentStepData)

    override fun getExtraInfo(needInfo: Boolean, needExtra: Boolean, callback: ((protocol: BcmProtocol?) -> Unit)?) {
        // This helper has no extra info: the callback, if given, receives null.
        callback?.invoke(null)
    }

    /**
     * Null when the course link does not implement ICourseStepReport, and link completion is then
     * not reported.
     */
    fun getICourseStepReport(): ICourseStepReport? = courseAnchor as? ICourseStepReport?


    override fun reportStepUnlock(step: ICourseStep?, isNemo: Boolean) {
        courseAnchor?.reportStep(step, isNemo)
        // 步骤从展示到解锁的耗时
        val duration = step?.lastShowTime?.let { SystemClock.elapsedRealtime() - it }
        // Duration is null when the step has no show time; both ends use the elapsed-realtime
        // clock, so wall-clock changes do not skew it.
        SensorsCustomReport.courseStepComplete(getReportParams(), duration)
    }

    /*
     *  判断当前步骤完成后是否完成整个环节，是则上报环节完成
     */
    override fun checkCompleteLink(step: ICourseStep?): Boolean {
        // A single-step course never completes the link here. When the course has program steps,
        // only a program step can complete it; otherwise the last unlockable step does.
        var isCompleteLink = false
        parser?.stepFinder?.run {
            if (stepCount == 1) {
                return false
            }
            // Index of this helper's step, used to look for program steps after it.
            val index = findIndexByStepId(currentStepData?.getId())
            if (hasProgramTypeStep(-1) /* 课程包含编程步骤*/) {
                if (!isProgramTypeStep(step?.getCurrentStepData())) {
                    return false // 当前步骤不是编程步骤
                }
                if (!hasProgramTypeStep(index)) {
                    isCompleteLink = true // 后面无编程步骤了.
                }
            } else
                isCompleteLink = isLastStep(currentStepData) /* 默认最后一个可解锁的step,即是解锁整个环节 */

            //上报完成环节
            if (isCompleteLink) {
                getICourseStepReport()?.reportLinkComplete(step)
            }

        }
        return isCompleteLink
    }

    override fun lookBack() {
        // runCatching swallows any exception, so a failed lookup leaves the course on the current
        // step.
        runCatching {
            var lookBackStep: NormalDetailStep? = null
            // 是否来至卡片的跳转步骤
            if (currentStepData?.isFromCardClick() == true) {
                currentStepData?.apply {
                    // The card flag and card step id are cleared before use, so a second look-back
                    // from this step falls back to the related-step lookup.
                    setFromCardClick(false)
                    val cardStepId = clickCardStepId
                    clickCardStepId = null
                    lookBackStep = parser?.stepFinder?.getStepData(cardStepId)
                }
            } else {
                // 寻找关联的步骤
                lookBackStep = parser?.stepFinder?.getRelationStepData(currentStepData)
            }

            val targetStep = lookBackStep
            // Marks the target as reached by look-back and jumps to it; with no target, the course
            // goes one step back instead.
            if (targetStep != null) {
                targetStep.setFromLookBack(true)
                goStep(targetStep.id)
            } else {
                goPreStep()
            }
            // The reported id is this helper's own step, not the look-back target; a missing id is
            // sent as an empty string.
            reportLookBack(currentStepData?.id ?: "") //点击查看原题-圈复点/查看原题事件上报
        }
    }


    private fun reportLookBack(targetStepId: String) {
        courseAnchor?.reportLookBackClick(this)
        // 预防编辑器类型没有匹配到
        val editorType = currentStepData?.getEditorType() ?: ""
        CmHelper.sendLookBackClickEvent(MainApplication.context, targetStepId, editorType, getReportParams())
    }

    // 截屏
    override fun screenShot(view: View, bitmapCallback: (Bitmap) -> Unit): Bitmap {
        // Capture is synchronous: the callback gets the bitmap before the report goes out, and the
        // report always marks the shot as successful.
        val bitmap = CuBitmapUtils.view2Bitmap(view)
        bitmapCallback(bitmap)
        // 上报
        val teatherInfo = CvIMManager.teacherInfo
        SensorsCustomReport.reportIMScreenShot(map = getReportParams(),
            classId = teatherInfo?.classId?.toString(),
            className = teatherInfo?.className,
            screenshotIsSuccess = true)
        return bitmap
    }

    // 截图的根视图
    override fun getScreenShotRootView(): View = View(MainApplication.context)

    /*
     * cv im 里面的视频播放
     */
    override fun playVideo(context: Context, clickVideoEvent: ClickVideoEvent) {
        val thumbnailUrl = clickVideoEvent.videoCover
        val videoUrl = clickVideoEvent.videoUrl
        val video = Task(null, videoUrl, thumbnailUrl, null, null)
        // One popup is reused: the first call creates it with this context, later calls only swap
        // in the new video until destroyVideo clears it.
        when (videoPopup) {
            null -> videoPopup = VideoPopup(context, video)
            else -> videoPopup?.updateData(video)
        }
        // Shows the popup in view mode with a dimmed background and no status or navigation bar;
        // the show and dismiss callbacks do nothing.
        CvPopup.with(context)
            .config(PopupOptions()
                .hasShadowBg(true)
                .shadowBgColor(ContextCompat.getColor(context, R.color.tt_black_trans_60))
                .hasNavigationBar(false)
                .hasStatusBar(false)
                .isViewMode(true)
                .setOnShowCallback {
                }.setOnDismissCallback {
                })
            .asCustom(videoPopup).show()
    }

    override fun destroyVideo() {
        videoPopup?.dismiss()
        // Clearing the reference makes the next playVideo build a fresh popup.
        videoPopup = null
    }

    /** IM 的视频弹窗显示中即在播放 */
    override fun isVideoPlaying(): Boolean = videoPopup?.isShow() == true

    override fun togglePlayVideo(play: Boolean) {
        if (play) videoPopup?.onResume() else videoPopup?.onPause()
    }

    //C端IM星球曝光：每天每节课第一次进入星球上报一次
    override fun reportImExposure() {
        val teatherInfo = CvIMManager.teacherInfo
        val reportTime: Long = System.currentTimeMillis()
        // Keyed per user and per course, so each course keeps its own daily mark.
        val key = "${MelbeRixHelper.userId}_${parser?.staticCourse?.courseId}"
        // Defaults to 0 when nothing has been stored; 0 falls on a different day from now, so the
        // first entry reports.
        val lastReportTime: Long = CuKV.get("kv_db_file_name").getLong(key, 0L)
        //同一天只上报一次
        if (CreativeTimeUtil.isSameDay(lastReportTime,
                reportTime,
                CreativeTimeUtil.TIME_MSECOND)) {
            return
        }
        // The time is stored before reporting, so a later call on the same day returns early even
        // if this report never arrives.
        CuKV.get("kv_db_file_name").putLong(key, reportTime)
        SensorsCustomReport.reportIMExposure(getReportParams(), classId = teatherInfo?.classId?.toString(), className = teatherInfo?.className)
    }

    /**
     * 异形屏适配
     */
    override fun adaptNotch() = EventBus.getDefault().post(AdaptNotchEvent())

    /**
     * This helper tracks no play length, and it always asks for the quit button.
     */
    override fun getActualPlayTime(): CoursePlayLength? = null
    override fun isNeedQuitBtn(): Boolean = true
}
