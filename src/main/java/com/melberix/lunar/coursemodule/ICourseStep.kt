/*
 * Defines a single course step. The step holds its NormalDetailStep data and a parser, and is told
 * its position as the first or last step. It follows the lifecycle hooks inherited from
 * ICourseStepLifecycle. The extension properties map getter and setter pairs onto properties, so
 * the implementation owns all storage. The default methods build on those accessors. reload
 * refreshes the data and the first and last flags through the parser's stepFinder, then fires
 * completeLinkCallback. getClassBoardReportHelper creates one report helper on first use and keeps
 * it. The show and hide hooks forward to that helper after the base hooks run.
 */
package com.melberix.lunar.coursemodule

import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import cn.melberix.cv.imview.entity.event.ClickVideoEvent
import cn.melberix.cv.imview.http.model.TeacherResponse
import com.melberix.callmodule.constant.VCStatus
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.routerErrorToast
import com.melberix.lunar.util.ClassBoardReportHelper
import org.json.JSONException

/**
 * 课件步骤接口
 */
var ICourseStep.currentStepData: NormalDetailStep?
    get() = getCurrentStepData()
    set(value) = setCurrentStepData(value)

/** 步骤的运行方式，名称不是 STATIC / DYNAMIC 时为 null */
val NormalDetailStep.runMode: ICourseStep.Mode?
    get() = ICourseStep.Mode.values().firstOrNull { it.name == runModeName }

/**
 * Mutable extension properties delegate both ways to the set methods, so what a later read returns
 * depends on how the implementation stores the value.
 */
var ICourseStep.parser: ICourseStepParser?
    get() = getParser()
    set(value) = setParser(value)

val ICourseStep.reportParams: HashMap<String, String>
    get() = getReportParams()

var ICourseStep.isFirstStep: Boolean
    get() = isFirstStep()
    set(value) = setFirstStep(value)

var ICourseStep.isLastStep: Boolean
    get() = isLastStep()
    set(value) = setLastStep(value)

val ICourseStep.isPreloadComplete: Boolean get() = isPreloadComplete()
val ICourseStep.isLoadComplete: Boolean get() = isLoadComplete()
val ICourseStep.isReloadEnable: Boolean get() = isReloadEnable()
val ICourseStep.isStepFinished: Boolean get() = isStepFinished()
val ICourseStep.isNeedQuitBtn: Boolean get() = isNeedQuitBtn()
val ICourseStep.isPreloadEnable: Boolean get() = isPreloadEnable()
val ICourseStep.isLoadOccursException: Boolean get() = isLoadOccursException()
val ICourseStep.screenShotRootView: View? get() = getScreenShotRootView()
val ICourseStep.fragment: Fragment? get() = getFragment()
val ICourseStep.clickQuitCallBack: ((View) -> Unit)? get() = getClickQuitCallBack()
val ICourseStep.actualPlayTime: CoursePlayLength? get() = getActualPlayTime()
val ICourseStep.classBoardReportHelper: ClassBoardReportHelper get() = getClassBoardReportHelper()
val ICourseStep.courseAnchor: ICourseLink? get() = getCourseAnchor()

var ICourseStep.completeLinkCallback: (() -> Unit)?
    get() = getCompleteLinkCallback()
    set(value) = setCompleteLinkCallback(value)

var ICourseStep.lastShowTime: Long?
    get() = getLastShowTime()
    set(value) = setLastShowTime(value)

var ICourseStep.loadSuccessCallback: (() -> Unit)?
    get() = getLoadSuccessCallback()
    set(value) = setLoadSuccessCallback(value)

var ICourseStep.cbReportHelper: ClassBoardReportHelper?
    get() = getCbReportHelper()
    set(value) = setCbReportHelper(value)

var ICourseStep.stepHasReport: Boolean
    get() = getStepHasReport()
    set(value) = setStepHasReport(value)

/**
 * The default methods only work if the setters really store their values. For example, reload
 * reads currentStepData straight after setting it, and getClassBoardReportHelper asserts non-null
 * right after setCbReportHelper.
 */
interface ICourseStep : ICourseStepLifecycle{
    //结构解析器
    fun getParser(): ICourseStepParser?

    fun setParser(parser: ICourseStepParser?)

    /**
     * 当前步骤数据
     */
    fun getCurrentStepData(): NormalDetailStep?

    fun setCurrentStepData(currentStepData: NormalDetailStep?)

    // Both flags default to false, and the callback may be null or receive a null BcmProtocol.
    fun getExtraInfo(isUnlock: Boolean = false, isFinished: Boolean = false, callback: ((BcmProtocol?) -> Unit)?)

    /**
     * 是否第一题
     */
    fun isFirstStep(): Boolean
    fun setFirstStep(value: Boolean)

    fun isLastStep(): Boolean
    fun setLastStep(value: Boolean)

    /**
     * 是否预加载完成
     */
    fun isPreloadComplete(): Boolean

    /**
     * 是否加载完成
     */
    fun isLoadComplete(): Boolean

    /**
     * 是否允许重新加载，默认允许
     */
    fun isReloadEnable(): Boolean = currentStepData?.isReloadEnabled() ?: true

    /**
     * 步骤完成标记
     */
    fun isStepFinished(): Boolean

    //是否需要添加退出按钮
    fun isNeedQuitBtn(): Boolean


    /**
     * 页面是否支持预加载，默认支持
     */
    fun isPreloadEnable(): Boolean = true

    /**
     * 步骤是否显示在前台；是否允许预加载
     */
    fun isStepShowInFront(): Boolean

    // This is abstract, unlike isPreloadEnable, which defaults to true.
    fun canPreload(): Boolean

    /**
     * 所在课件
     */
    fun getCourseAnchor(): ICourseLink?

    /**
     * 当前步骤是否已经上报
     */
    fun getStepHasReport(): Boolean
    // Paired with getStepHasReport; the stepHasReport property reads and writes through these two.
    fun setStepHasReport(value: Boolean)

    /**
     * 检测当前页面是否可以完成
     */
    fun checkCompleteLink(step: ICourseStep?): Boolean

    /**
     * 完成当前环节
     */
    fun finishLink()

    /**
     * 回看
     */
    fun lookBack()

    /**
     * 资源加载成功 / 失败 / 异常
     */
    fun loadResourceSuccess()
    fun loadResourceFail()
    fun loadResourceOccursException()

    /**
     * VideoControlView可见变化时回调
     */
    fun onVideoControlViewVisibilityChanged(visible: Boolean)

    /**
     * 复用时当前数据变化
     */
    fun onCurrentDataChangedWhenReuse() {}

    /**
     * 上报曝光
     */
    fun reportImExposure()

    /**
     * 上报步骤解锁
     */
    fun reportStepUnlock(step: ICourseStep?, isUnlock: Boolean = true)

    /**
     * 切换下一题
     */
    fun goNextStep(stepIndex: String = "None", fromUser: Boolean = false)

    fun goStep(stepId: String): Boolean

    /**
     * 处理 Activity 的触摸事件
     */
    fun handActTouchEvent(event: MotionEvent?) {}

    /**
     * 处理下一题按钮，返回是否自行处理
     */
    fun handNextBtnSelf() = false

    /**
     * 处理上一题按钮，返回是否自行处理
     */
    fun handPreBtnSelf() = false

    /**
     * 是否拦截重新加载
     *
     * @return true 拦截
     */
    fun interruptReload(callback: () -> Unit): Boolean {
        // The default only logs and returns false, so reload is never intercepted and the callback
        // is never run unless this is overridden.
        log("interruptReload================")
        return false
    }


    /**
     * 重新加载
     */
    fun reload(data: NormalDetailStep?) {
        // A toast is shown each time reload is called, before any state changes.
        routerErrorToast(MainApplication.context, "重新加载步骤")
        // The data must be stored first, because the first and last checks below read
        // currentStepData back.
        currentStepData = data
        reloadMaiDian(data)
        setLoading(true)
        // The comparison with true turns a missing parser or stepFinder (null) into false, so both
        // flags end up false in that case.
        isFirstStep = parser?.stepFinder?.isFirstStep(currentStepData) == true
        isLastStep = parser?.stepFinder?.isLastStep(currentStepData) == true
        // This runs last so that the callback sees the new data and flags; a null callback is
        // skipped.
        completeLinkCallback?.invoke()
    }

    /**
     * 页面加载遇到异常
     */
    fun isLoadOccursException(): Boolean

    fun setLoading(isLoading: Boolean)

    fun reloadMaiDian(data: NormalDetailStep?)

    fun getScreenShotRootView(): View?

    @Throws(JSONException::class)
    fun screenShot(rootView: View, callback: (Bitmap) -> Unit): Bitmap?

    /**
     * 截图（可选显示加载中），无根视图时不截图
     */
    fun screenShot(rootView: View?, showLoading: Boolean?, callback: (Bitmap?) -> Unit): Bitmap? =
        rootView?.let { screenShot(it, callback) }

    /**
     * 播放视频
     */
    fun playVideo(context: Context, event: ClickVideoEvent)

    /** 播放视频，from 为来源（IM、任务） */
    fun playVideo(context: Context, from: From, clickVideoEvent: ClickVideoEvent) = playVideo(context, clickVideoEvent)

    /** 视频是否在播放 */
    fun isVideoPlaying(): Boolean = false

    /** 开始加载本步骤资源：加载中，直到 loadResourceSuccess / loadResourceFail */
    fun startLoadResource() = setLoading(true)

    /** 结束环节前检查各状态，检查完调用 finish（无需拦截时传 null） */
    fun checkStatesBeforeFinishLink(context: Context?, finish: ((Int?) -> Unit)?) {
        // The default finishes at once and passes null, which by the documented rule means no
        // interception.
        finish?.invoke(null)
    }

    /** 异形屏处理，默认不处理 */
    fun handNotchScreen() {}

    /** 初始化语音通话状态监听，默认不处理 */
    fun initVoiceCallListener() {}

    /**
     * 语音/视频通话状态变化，默认不处理
     */
    fun receiveAgoraVoiceCallState(state: VCStatus) {}

    /**
     * IM发送了快捷回复，默认不处理
     */
    fun onSendQuickReplyMessage(quickReply: TeacherResponse.QuickReply) {}

    // When no title is given, the title defaults to the literal "None".
    fun showReward(title: String = "None", callback: (() -> Unit)? = null)

    // The default returns false for any data, null included; this is not Comparable.compareTo.
    fun compareTo(data: NormalDetailStep?): Boolean {
        return false
    }

    fun destroyVideo()

    fun adaptNotch()

    fun onStepShowInFrontMaiDian()

    fun onSwitchStep()

    fun togglePlayVideo(isPlaying: Boolean)

    fun bindCourseLink(courseLink: ICourseLink)

    fun getFragment(): Fragment?

    fun bindFragment(fragment: Fragment)

    // There is only a getter here; the interface gives no setter for the quit callback.
    fun getClickQuitCallBack(): ((View) -> Unit)?

    fun getCompleteLinkCallback(): (() -> Unit)?
    fun setCompleteLinkCallback(value: (() -> Unit)?)

    /**
     * 上次展示时间
     */
    fun getLastShowTime(): Long?
    fun setLastShowTime(value: Long?)

    /**
     * 加载成功回调
     */
    fun getLoadSuccessCallback(): (() -> Unit)?
    fun setLoadSuccessCallback(value: (() -> Unit)?)

    /**
     * 课件实际播放时长
     */
    fun getActualPlayTime(): CoursePlayLength?

    fun getReportParams(): HashMap<String, String>

    // This is the storage behind getClassBoardReportHelper: while it returns null, the next call
    // there creates a new helper.
    fun getCbReportHelper(): ClassBoardReportHelper?
    fun setCbReportHelper(value: ClassBoardReportHelper?)

    // The helper is created lazily. The first call builds it and stores it through
    // setCbReportHelper, and later calls reuse the stored one. The !! on return throws if the
    // implementation's setter does not keep the value.
    fun getClassBoardReportHelper(): ClassBoardReportHelper {
            if(cbReportHelper == null){
                // The lambdas read parser and currentStepData when the helper invokes them, not at
                // creation. The term, course, link and step ids can therefore each be null if the
                // parser or data is missing at that time.
                cbReportHelper = ClassBoardReportHelper(true, {
                    val detailLink = parser?.courseDetailLink
                    ClassBoardReportHelper.CourseReportInfo(detailLink?.courseInfo?.termId,detailLink?.staticCourse?.courseId,detailLink?.staticLink?.id,currentStepData?.id)
                },{
                    // The heartbeat interval comes from the static course and is null when there
                    // is no parser or static course.
                    parser?.courseDetailLink?.staticCourse?.heartbeatInterval
                })
            }
            return cbReportHelper!!
    }

    // super runs first so the base log still fires. Then come the analytics hook and notch
    // adaptation, and the report helper marks the step as shown in front last.
    override fun onStepShowInFront() {
        super.onStepShowInFront()
        onStepShowInFrontMaiDian()
        adaptNotch()
        classBoardReportHelper.normalStepShowInFront()
    }

    // The helper is notified after the base hook runs; the show path uses the same order.
    override fun onStepHide() {
        super.onStepHide()
        classBoardReportHelper.normalStepHideInBack()
    }

    /**
     * 是否为工程课（课程包内容类型为 5）
     */
    fun isSupportEngineerCourse() = (parser?.dynamicCourse?.packageContentType == 5)

    // This is an empty default, so steps without a video control view can ignore it.
    fun resumeVideoTypeControlView(){
    }

    /**
     * 步骤的运行方式：静态课程中的步骤或动态课程中的步骤
     */
    enum class Mode { STATIC, DYNAMIC }

}
