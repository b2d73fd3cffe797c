/*
 * Moves a course between its steps: it gets each step instance from a lazily built preload
 * manager, then either swaps it in at once when preloading has finished or plays a transition and
 * waits for show-end and hide-end events that arrive through onReceiver. The show-end stage saves
 * progress, hides and reports the previous step and installs or shows the new one. The hide-end
 * stage sets up the quit button, starts the stay timer, brings the step to the front and preloads
 * its neighbours. curStep and lastStep are shared by all stages, so goStep must run before those
 * events arrive.
 */
package com.melberix.lunar.coursemodule.preload


import com.melberix.lunar.coursemodule.actualPlayTime
import com.melberix.lunar.coursemodule.clickQuitCallBack
import com.melberix.lunar.coursemodule.fragment
import com.melberix.lunar.coursemodule.isFirstStep
import com.melberix.lunar.coursemodule.isLastStep
import com.melberix.lunar.coursemodule.isLoadComplete
import com.melberix.lunar.coursemodule.isLoadOccursException
import com.melberix.lunar.coursemodule.isNeedQuitBtn
import com.melberix.lunar.coursemodule.isPreloadComplete
import com.melberix.lunar.coursemodule.isPreloadEnable
import com.melberix.lunar.coursemodule.lastShowTime
import com.melberix.lunar.coursemodule.loadSuccessCallback
import com.melberix.lunar.coursemodule.progressMgr
import com.melberix.lunar.coursemodule.actionMgr
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.CourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.action.ICourseAction
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.step.CSKidsFragment
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.sdk.stat.CmHelper

class CourseStepRouter(
    private val parser: ICourseStepParser?,
    private val fm: FragmentManager,
    private val courseLink: CourseLink
) : ICourseAction {
    /**
     * Built on first use, so the manager is created by the first goStep call.
     */
    private val preloadMgr: CSPreloadManager by lazy {
        CSPreloadManager(
            courseLink,
            parser,
            fm
        )
    }
    /**
     * lastStep holds whatever curStep was before the latest goStep; the deferred transition
     * callbacks hide and report it.
     */
    private var curStep: ICourseStep? = null
    private var lastStep: ICourseStep? = null

    private var transShowEndCallback: (() -> Unit)? = null
    private var transHideEndCallback: (() -> Unit)? = null

    /**
     * Start of the current stay in milliseconds; 0 means no step has reached hide end yet, and
     * reportStepLeave then sends nothing.
     */
    private var beginShowTime: Long = 0
    private var isApproachAnimShowed = false // 是否正在展示入场动画

    // 是否跳过下一次离开步骤的上报
    private var skipNextReport = false

    /**
     * 容器Activity不可见时无法调用步骤的"onStepShowInFront"，此时置为true，
     * 等待容器resume后补充调用"onStepShowInFront"
     */
    private var stepWaitCallOnShowInFront = false

    /**
     * Only these three events are handled in onReceiver; any other action falls into the empty
     * else branch.
     */
    override val actions: List<CourseAction>
        get() = arrayListOf(
            CourseAction.ON_TRANSITION_HIDE_END,
            CourseAction.ON_TRANSITION_SHOW_END,
            CourseAction.APPROACH_ANIM_END
        )

    internal fun goFirstStep(targetStepData: NormalDetailStep) {
        // Only the first step sets this flag; while it is true, ON_TRANSITION_SHOW_END is ignored
        // until APPROACH_ANIM_END arrives.
        isApproachAnimShowed = parser?.hasBeginAnim() == true
        goStep(targetStepData, canRestore = true)
    }

    /**
     * 跳转到下一个步骤
     */
    internal fun goNextStep() {
        // Returns without moving when there is no current step or no next step, for example on the
        // last step.
        val curStepDetailStep = curStep?.currentStepData ?: return
        val nextDetailStep = parser?.stepFinder?.getNextStepData(curStepDetailStep.id) ?: return
        nextDetailStep.isFromPreviousStepByOrder = true
        goStep(nextDetailStep)
    }

    /**
     * 跳转到上一个步骤
     */
    internal fun goPreStep() {
        val detailStep = curStep?.currentStepData ?: return
        val prevStep = parser?.stepFinder?.getPreviousStepData(detailStep.id) ?: return
        goStep(prevStep)
    }

    internal fun goStep(
        targetStepData: NormalDetailStep, canRestore: Boolean = false
    ) {
        log("===================================router begin===================================")
        // lastStep must be captured before curStep is replaced, because route and the transition
        // callbacks hide and report it.
        lastStep = curStep

        // 1 获取目标步骤
        curStep = preloadMgr.getStep(targetStepData)

        // 2 路由到获取的步骤
        courseLink.parser?.updateMaxUnlockStep(targetStepData.id)
        // The step must already be in curStep here, since route reads its preload flags.
        route(targetStepData, canRestore)
        // The first navigation reports the literal "环节页" as its source; a previous step without
        // step data reports an empty id.
        val fromStepId = if (lastStep == null) "环节页" else lastStep?.currentStepData?.id ?: ""
        courseLink.point(fromStepId, targetStepData)
    }

    private fun route(step: NormalDetailStep, canRestore: Boolean) {
        log("========================find step complete, begin show step=======================")
        when {
            // Also taken when curStep is null, because null is not equal to true.
            curStep?.isPreloadEnable != true -> {
                log("current step preload not enable~")
                showTransition(step, canRestore)
                curStep?.onStepShow()
            }

            // No transition is played here: the show-end and hide-end handlers run at once in that
            // order, with onStepShow between them.
            curStep?.isPreloadComplete == true -> {
                log("id=${step.id}-type=${step.type} preload complete, notify other container to hide~")
                courseLink.actionMgr.dispatcher(CourseAction.BEFORE_STEP_HIDE)
                lastStep?.onBeforeStepHide()
                onTransShowAnimEnd(step)
                curStep?.onStepShow()
                onTransHideAnimEnd(step)
            }

            else -> {
                log("id=${step.id}-type=${step.type} preload not complete~")
                // A failed preload is reloaded with the target data before the transition, so the
                // step is not shown in its error state.
                if (curStep?.isLoadOccursException == true) {
                    log("id=${step.id}-type=${step.type} preload occurs exception, step reload~")
                    curStep?.reload(step)
                    curStep?.onCurrentDataChangedWhenReuse()
                }
                showTransition(step, canRestore)
                curStep?.onStepShow()
            }
        }
    }

    /**
     * 显示过渡动画，并设置转场show/hide结束以及步骤加载成功时的回调
     */
    private fun showTransition(step: NormalDetailStep, canRestore: Boolean) {
        log("showTransition")
        courseLink.actionMgr.dispatcher(CourseAction.BEFORE_STEP_HIDE)
        lastStep?.onBeforeStepHide()

        transShowEndCallback = {
            log("transShowEndCallback callback")
            transShowEndCallback = null // 回调置空避免重复执行
            onTransShowAnimEnd(step)
            // 非预加载步骤，Fragment已添加且加载完毕时，补发加载成功回调
            if (curStep?.isPreloadEnable == false) {
                curStep?.run {
                    if (fragment?.isAdded == true) {
                        if (isLoadComplete) {
                            loadSuccessCallback?.invoke()
                        }
                    }
                }
            }
        }
        transHideEndCallback = {
            log("transHideEndCallback callback")
            transHideEndCallback = null // 回调置空避免重复执行
            onTransHideAnimEnd(step)
        }

        // 设置这一页的回调
        curStep?.loadSuccessCallback = {
            log("showTransition -- loadSuccess callback")
            curStep?.loadSuccessCallback = null
            log("showTransition -- loadSuccess callback not show in front, hideTransitionAnimate")
            courseLink.hideTransitionAnimate()
        }
        // Hiding the transition is requested only from curStep's loadSuccessCallback; both end
        // events are then handled in onReceiver.
        courseLink.showTransitionAnimate(canRestore)
    }

    /**
     * 转场show动画结束：保存进度，隐藏上一个步骤并切换到当前步骤
     */
    private fun onTransShowAnimEnd(step: NormalDetailStep) {
        log("================================onTransShowAnimEnd================================")
        // 保存步骤进度
        val linkId: Long = courseLink.parser?.currentLinkId ?: 0
        // Progress is saved only for a positive link id; a null parser yields 0, so nothing is
        // saved.
        if (linkId > 0) {
            courseLink.progressMgr.saveStepProgress(linkId, step)
        }

        // A local copy gives a stable non-null value for the calls below.
        val lastStepForCopy = lastStep
        if (lastStepForCopy != null) {
            // 1、处理上一个Step：隐藏 + 上报
            preloadMgr.hideStep(lastStepForCopy)
            // The flag is consumed once: onLinkCompleted has already reported the step, so its
            // leave is not reported a second time when it becomes lastStep.
            if (skipNextReport) {
                skipNextReport = false
            } else {
                reportStepLeave(lastStepForCopy)
            }
        }

        // 2、处理当前step：初始化/显示/切换
        val targetStep = curStep
        // Install runs only for an existing fragment that is not yet added; a null step or
        // fragment goes to showStep.
        if (targetStep?.fragment?.isAdded == false) {
            preloadMgr.installStep(curStep)
        } else {
            preloadMgr.showStep(curStep)
        }
        curStep?.onSwitchStep()

        // 3. 通知上一个step已隐藏
        lastStep?.onStepHide()
        (lastStep as? IMDataAwareStep)?.onInBack()

        // 4.1 更新curStep是否为最后一步
        curStep?.run {
            // Without a parser or step finder, the step counts as neither last nor first.
            isLastStep = parser?.stepFinder?.isLastStep(step) ?: false

        }

        // 4.2 更新curStep是否为第一步
        curStep?.run {
            isFirstStep = parser?.stepFinder?.isFirstStep(step) ?: false

        }
        // 5. 分发步骤切换事件
        courseLink.actionMgr.dispatcher(CourseAction.ON_STEP_SWITCH)
    }

    private fun onTransHideAnimEnd(step: NormalDetailStep) {
        log("================================onTransHideAnimEnd================================")
        courseLink.updateQuitBtnState(
            step,
            curStep,
            curStep?.isNeedQuitBtn ?: true
        )
        courseLink.setQuitBtnClick(curStep?.clickQuitCallBack)
        beginShowTime = System.currentTimeMillis()
        // A detaching or removing fragment stops the work here, after the quit button and timer
        // are set, so no relation calculation, show-in-front or preload happens.
        val hasDetached = curStep?.fragment?.isDetached == true
        val hasRemoving = curStep?.fragment?.isRemoving == true
        if (hasDetached || hasRemoving) {
            return
        }

        // 计算步骤间关系
        preloadMgr.calculateRelationStep(lastStep?.currentStepData, step)
        val targetStep = curStep?.fragment
        // When the activity is missing, finishing, destroyed or stopped, show-in-front is deferred
        // to resume; isFinishing != false is also true for a null activity.
        if (courseLink.isActivityStop || targetStep == null || targetStep.isRemoving || targetStep.activity == null || targetStep.activity?.isFinishing != false || targetStep.activity?.isDestroyed != false) {
            stepWaitCallOnShowInFront = true
        } else {
            // 这里先更新再执行"onShowInFront"
            curStep?.lastShowTime = SystemClock.elapsedRealtime()
            courseLink.actionMgr.dispatcher(CourseAction.BEFORE_STEP_SHOW_IN_FRONT)
            curStep?.onStepShowInFront()

            (curStep as? IMDataAwareStep)?.onInFront()
        }
        // Preloading runs in both branches, including when show-in-front was deferred.
        preloadMgr.preloadStep(lastStep, step, curStep)
    }

    override fun onReceiver(action: CourseAction, value: Any?) {
        super.onReceiver(action, value)
        when (action) {
            CourseAction.ON_TRANSITION_SHOW_END -> {
                log("receive ON_TRANSITION_SHOW_END")
                // While the approach animation plays, the callback stays stored and runs when
                // APPROACH_ANIM_END arrives.
                if (!isApproachAnimShowed) {
                    log("receive ON_TRANSITION_SHOW_END isApproachAnimShowed==false, now notifyTransShowEndCallback")
                    transShowEndCallback?.invoke()
                } else {
                    log("receive ON_TRANSITION_SHOW_END isApproachAnimShowed==true, delay notifyTransShowEndCallback")
                }
            }

            CourseAction.ON_TRANSITION_HIDE_END -> {
                log("receive ON_TRANSITION_HIDE_END")
                // Each callback clears itself when it runs, so a repeated event does nothing.
                transHideEndCallback?.invoke()
            }

            CourseAction.APPROACH_ANIM_END -> {
                log("receive APPROACH_ANIM_END")
                // If the transition show end has not yet arrived, the callback is still null here
                // or runs now; either way it runs at most once.
                isApproachAnimShowed = false
                transShowEndCallback?.invoke()
            }

            else -> {}
        }
    }

    fun onLinkCompleted() {
        // 标记跳过下一次离开步骤上报
        skipNextReport = true
        // The current step is reported now, and the flag stops the next leave report that follows
        // a step switch.
        curStep?.let { reportStepLeave(it) }
    }

    /**
     * 获取当前显示的页面
     */
    internal fun getCurrentStep(): ICourseStep? {
        // The first added and visible fragment wins; otherwise curStep's fragment is used, and the
        // result is null if neither is an ICourseStep.
        val curFragment =
            fm.fragments.find { it.isAdded && it.isVisible }
                ?: curStep?.fragment
        return curFragment as? ICourseStep
    }

    internal fun getKidsStep(): ICourseStep? {
        val curFragment =
            fm.fragments.find { it is CSKidsFragment } ?: curStep?.fragment
        return curFragment as? ICourseStep
    }

    internal fun getAllRunningSteps(): List<ICourseStep> {
        // Only added fragments that implement ICourseStep are returned, in FragmentManager order.
        val allRunningStepFragments = fm.fragments.filter { it.isAdded }
        return allRunningStepFragments.filterIsInstance(ICourseStep::class.java)
    }

    private fun reportStepLeave(step: ICourseStep) {
        if (beginShowTime == 0L) {
            return
        }
        val endShowTime = System.currentTimeMillis()
        val spendTime = endShowTime - beginShowTime
        // 系统时间回到过去，这里保护性忽略当前动作
        if (spendTime <= 0) {
            return
        }
        // Integer division truncates, so 2500 ms reports 2 seconds and any stay under 1000 ms
        // reports 0.
        val stayTimeSec = spendTime / 1000
        Log.d("CourseStepRouter", "停留时长: $stayTimeSec")
        CmHelper.sendCourseLeaveStep(
            courseLink.context, stayTimeSec,
            courseLink.getReportParams(step.currentStepData),
            step.actualPlayTime
        )
    }

    /**
     * Clearing the callbacks makes late transition events do nothing after release.
     */
    internal fun release() {
        curStep = null
        lastStep = null
        transShowEndCallback = null
        transHideEndCallback = null
        preloadMgr.release()
    }

    internal fun resume() {
        // This completes a show-in-front call that onTransHideAnimEnd could not make while the
        // activity was stopped.
        if (stepWaitCallOnShowInFront) {
            stepWaitCallOnShowInFront = false
            curStep?.lastShowTime = SystemClock.elapsedRealtime()
            courseLink.actionMgr.dispatcher(CourseAction.BEFORE_STEP_SHOW_IN_FRONT)
            curStep?.onStepShowInFront()
            (curStep as? IMDataAwareStep)?.onInFront()
        }
        curStep?.togglePlayVideo(true)
        // The timer restarts on resume, so the paused time is left out of the next leave report.
        beginShowTime = System.currentTimeMillis()
    }

    internal fun pause() {
        curStep?.togglePlayVideo(false)
        // After the link has finished, pause sends no report; beginShowTime is left unchanged
        // until resume resets it.
        if (!courseLink.isLinkFinished) {
            curStep?.let { reportStepLeave(it) }
        }
    }
}
