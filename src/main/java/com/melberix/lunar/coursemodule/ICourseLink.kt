/*
 * Defines the contract a course link host offers to its steps: it moves between steps (nextStep,
 * preStep, goStep), shows transition, begin and reward animations, and reports steps, unlocks and
 * completion. It also hands out the progress, interceptor and action managers and the step parser.
 * The top-level extension properties turn the getter methods into property syntax. The only
 * default body reads the call status from CvIMManager.
 */
package com.melberix.lunar.coursemodule

import android.view.View
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.IMCallStatus
import com.melberix.lunar.bean.course.LinkAnimation
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.action.CourseStepControl
import com.melberix.lunar.coursemodule.action.CourseActionManager
import com.melberix.lunar.coursemodule.utils.CSInterceptorManager
import com.melberix.lunar.coursemodule.utils.CourseProgressManager

/**
 * Each of these properties calls its getter on every read and stores nothing, so a read always
 * reflects the implementation's current state.
 */
val ICourseLink.currentStep: ICourseStep? get() = getCurrentStep()
val ICourseLink.parser: ICourseStepParser? get() = getParser()
val ICourseLink.isGlobalEnablePreload: Boolean get() = isGlobalEnablePreload()
val ICourseLink.progressMgr: CourseProgressManager get() = getProgressMgr()
val ICourseLink.interceptorMgr: CSInterceptorManager get() = getInterceptorMgr()
val ICourseLink.actionMgr: CourseActionManager get() = getActionMgr()
/**
 * Unless getCurrentCallState is overridden, this resolves to CvIMManager.callStatus through the
 * default below, so it can be null.
 */
val ICourseLink.currentCallState: IMCallStatus? get() = getCurrentCallState()

/**
 * 课件
 */
interface ICourseLink{
    /**
     * 当前步骤
     */
    fun getCurrentStep(): ICourseStep?
    /**
     *  实际学习时长s
     */
    val courseStayTime: Long
    /**
     * 课件解析器
     */
    fun getParser(): ICourseStepParser?

    //是否支持倍速
    val supportMultipleSpeed: Boolean
    //课件播放倍速
    var playSpeed: Float
    /**
     * 当前课件步骤结束标记：true=完成，false=未完成
     */
    val isLinkFinished: Boolean

    /**
     * 加载下一步骤
     */
    fun nextStep(stepId: Int, isFirstCourse: Boolean, animate: Boolean)

    /**
     * 全局预加载开关
     */
    fun isGlobalEnablePreload(): Boolean

    /**
     * activity 生命周期 onStop
     */
    val isActivityStop: Boolean

    /**
     * 进度管理器
     */
    fun getProgressMgr(): CourseProgressManager

    /**
     * 拦截器管理器
     */
    fun getInterceptorMgr(): CSInterceptorManager
    /**
     * 事件管理器
     */
    fun getActionMgr(): CourseActionManager

    /**
     * 重置当前课件步骤结束标记
     */
    fun resetLinkFinish()

    // The target step is nullable, so an implementation must cope with a null step.
    fun goStep(step: NormalDetailStep?)

    /**
     * 转场动画
     *
     * @param show true展示动画，false隐藏动画
     * @param isBegin 是否首尾的转场动画，默认为关卡内转场
     */
    fun showTransitionAnimate(show: Boolean, isBegin: Boolean = false)

    /**
     * 切换上一题
     */
    fun preStep()

    /**
     * 展示奖励
     */
    fun showReward(step: Int, callback: (() -> Unit)? = null)

    /**
     * 结束当前课件
     */
    fun finishLink()

    /**
     * 任务复盘视图点击上报
     */
    fun reportLookBackClick(step: ICourseStep?)

    // The step may be null; isFinished is passed through as the finished flag for the report.
    fun reportStep(step: ICourseStep?, isFinished: Boolean)

    /**
     * 获取上报参数
     */
    fun getReportParams(step: NormalDetailStep?): HashMap<String, String>

    /**
     * 视频控制栏显示状态变化
     */
    fun onVideoControlViewVisibilityChanged(visible: Boolean)

    fun bindParser(parser: ICourseStepParser)

    fun showBeginAnimate(animation: LinkAnimation, singleStepId: String?)

    fun showLinkComplete()

    fun hideTransitionAnimate()

    // The step data is required, while the video step may be null.
    fun updateQuitBtnState(step: NormalDetailStep, videoState: ICourseStep?, isShow: Boolean)

    fun setQuitBtnClick(listener: ((View) -> Unit)?)

    // Carries two separate flags, one for link completion and one for step completion, along with
    // a step that may be null.
    fun reportStepUnlock(step: ICourseStep?, isLinkComplete: Boolean, isStepComplete: Boolean)

    // onNext is a continuation that is handed to the implementation together with the completion
    // report.
    fun reportCourseComplete(onNext: () -> Unit)

    fun getStepControl(): CourseStepControl

    // This is the writable switch, while isGlobalEnablePreload is a separate read-only query.
    fun setPreloadAllowed(isAllowed: Boolean)

    /** 当前通话状态：宿主的通话模块把它同步给 IM（CvIMManager.setCallStatus） */
    fun getCurrentCallState(): IMCallStatus? = CvIMManager.callStatus

    //当前清晰度、切换清晰度方式（视频控制栏设置）
    var playQuality: String?
    var switchSource: String?

    //暂停封面是否显示中；停止播放任务是否已结束
    var coverIsShowing: Boolean
    // It is read-only here, unlike coverIsShowing, so only the implementation changes it.
    val stopPlayJobHasEnded: Boolean
}
