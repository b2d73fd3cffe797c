/*
 * Hosts one course link screen as a FrameLayout that follows its activity's lifecycle, stacks
 * overlay views into a component manager and moves between steps through a CourseStepRouter. A
 * parser must be bound with bindParser before onActivityStart, because the lazy progress manager
 * and router capture mParser when first touched. onActivityStart plays an optional opening
 * animation and then opens the first step. When a step ends, control runs nextStep, then an
 * optional reward, then checkNextStep, showLinkComplete, checkShowCatCoinAnim and
 * dispatchLinkOver, which broadcasts LINK_OVER through the action manager. Progress uploads use
 * Retrofit with RxJava, and every subscription sits in one CompositeDisposable that is cleared on
 * destroy.
 */
package com.melberix.lunar.coursemodule

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.melberix.cv.imview.CvIMManager
import com.callera.cutils.extend.filter
import com.melberix.lunar.activity.SettingActivity
import com.melberix.lunar.bean.CourseRecordReqV2
import com.melberix.lunar.bean.CourseRecordV2
import com.melberix.lunar.bean.LookBackReqBean
import com.melberix.lunar.bean.StudyRecord
import com.melberix.lunar.bean.course.CourseEventCompleteInfo
import com.melberix.lunar.bean.course.LinkAnimation
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.catcoin.CatCoinManager
import com.melberix.lunar.catcoin.v2.CatCoinHelper
import com.melberix.lunar.catcoin.v2.bean.CatCoinOffer
import com.melberix.lunar.coursemodule.action.CourseActionManager
import com.melberix.lunar.coursemodule.action.CourseStepControl
import com.melberix.lunar.coursemodule.action.ICourseAction
import com.melberix.lunar.coursemodule.component.CSCloseRemindView
import com.melberix.lunar.coursemodule.component.CSControlLeftRightView
import com.melberix.lunar.coursemodule.component.CSControllerView
import com.melberix.lunar.coursemodule.component.CSGuideContainer
import com.melberix.lunar.coursemodule.component.CSLiveView
import com.melberix.lunar.coursemodule.component.CSRetrofitView
import com.melberix.lunar.coursemodule.component.CSShowApproachView
import com.melberix.lunar.coursemodule.component.CSShowLinkCompleteView
import com.melberix.lunar.coursemodule.component.CSShowLiveCompleteView
import com.melberix.lunar.coursemodule.component.CSShowRewardView
import com.melberix.lunar.coursemodule.component.CSShowTransitionView
import com.melberix.lunar.coursemodule.component.CSStepContainer
import com.melberix.lunar.coursemodule.component.CSVideoControlViewV2
import com.melberix.lunar.coursemodule.component.CSVideoImTeacherView
import com.melberix.lunar.coursemodule.component.CSVideoStatComponent
import com.melberix.lunar.coursemodule.component.CSWaterMarkView
import com.melberix.lunar.coursemodule.component.ComponentManager
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseParser
import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.lunar.coursemodule.preload.CourseStepRouter
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.CSInterceptorManager
import com.melberix.lunar.coursemodule.utils.CourseProgressManager
import com.melberix.lunar.coursemodule.utils.DEBUG
import com.melberix.lunar.coursemodule.utils.getReportMap
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.reportdata.ReportDataHelper
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.isCatCoinV2SupportEditorType
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import com.melberix.callmodule.VCClient

/**
 * Module-level entry that forwards to the link's own method, which emits LINK_OVER with the
 * current unlock flag and completion info.
 */
internal fun showLinkCompleteDispatchLinkOver(link: CourseLink) = link.showLinkCompleteDispatchLinkOver()

/**
 * Acts as a view, a lifecycle observer and an action receiver at once, so lifecycle events,
 * dispatched CourseActions and step reports all end up in this one object.
 */
@Suppress("PrivatePropertyName")
class CourseLink(
    context: Context, attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet), LifecycleObserver, ICourseLink, ICourseAction, ICourseStepReport {

    // Guards pause and resume, so router.pause and router.resume run once for each stop and start
    // pair.
    override var isActivityStop = false

    override var playQuality: String? = null
    override var switchSource: String? = null
    override var coverIsShowing = false
    override var stopPlayJobHasEnded = false

    // Null when the context is not an AppCompatActivity; the lifecycle observer is then never
    // registered and finishLink does nothing, while fm() still casts hard and throws.
    private val activity: AppCompatActivity?
        get() = context as? AppCompatActivity

    private val cm: ComponentManager by lazy { ComponentManager(this) }

    // The lazy block reads mParser on first access only, so touching this before bindParser builds
    // it with null, and it is never rebuilt.
    private val cpm: CourseProgressManager by lazy { CourseProgressManager(mParser) }

    private val cam: CourseActionManager by lazy { CourseActionManager() }

    internal val control: CourseStepControl by lazy { CourseStepControl(this) }

    // Like cpm, it captures mParser on first use, and fm() requires the context to be a
    // FragmentActivity.
    private val router: CourseStepRouter by lazy { CourseStepRouter(mParser, fm(), this) }

    private val csim: CSInterceptorManager by lazy { CSInterceptorManager() }

    private val viewStepContainer: CSStepContainer by lazy { CSStepContainer(context) }

    private val viewLinkComplete: CSShowLinkCompleteView by lazy { CSShowLinkCompleteView(context) }

    private val viewReward: CSShowRewardView by lazy { CSShowRewardView(context) }

    private val viewTransition: CSShowTransitionView by lazy { CSShowTransitionView(context) }

    private val viewApproach: CSShowApproachView by lazy { CSShowApproachView(context) }

    private val viewController: CSControllerView by lazy { CSControllerView(context) }

    private val viewCloseRemid: CSCloseRemindView by lazy { CSCloseRemindView(context) }

    private val viewLiveTeacherView: CSLiveView by lazy { CSLiveView(context) }

    // Building this view also forces the lazy CourseStepControl into existence, because it
    // receives control.
    private val viewLeftRightView: CSControlLeftRightView by lazy { CSControlLeftRightView(context, control) }

    private val viewLiveComplete: CSShowLiveCompleteView by lazy { CSShowLiveCompleteView(context) }

    private val viewGuideContainer: CSGuideContainer by lazy { CSGuideContainer(context) }

    private val viewWaterMark: CSWaterMarkView by lazy { CSWaterMarkView(context) }

    private val viewVideoControlView: CSVideoControlViewV2 by lazy { CSVideoControlViewV2(context) }

    private val viewVideoStat: CSVideoStatComponent by lazy { CSVideoStatComponent(context) }

    private val viewRetrofit: CSRetrofitView by lazy { CSRetrofitView(context) }

    private val viewImCat: CSVideoImTeacherView by lazy { CSVideoImTeacherView(context) }
    // One-shot callback stored by showReward and run on SHOW_REWARD_END; a second showReward
    // before the end replaces the first callback, which then never runs.
    private var mShowRewardCallback: (() -> Unit)? = null

    // Holds every network subscription made here; onActivityDestroy clears it, so no response
    // callback touches the view after destroy.
    private val mComposite = CompositeDisposable()

    internal var mParser: ICourseStepParser? = null
    // Stays 0 until onActivityStart reads currentLinkId; reportStepUnlock sends the long request
    // form only when this is above 0.
    private var mLinkId = 0L
    // Filled only when getCourseCompleteAnimInfo succeeds; until then dispatchLinkOver sends "" in
    // its place unless the parser has a finish animation.
    private var mLinkCompleteInfo: CourseEventCompleteInfo? = null

    override var playSpeed: Float = 1f
        get() = field
        set(value) {
            // Setting the same speed again returns early, so no toast appears and the control text
            // is left as it is.
            if (field == value) return
            field = value
            viewVideoControlView.setSpeedText(value)
            // Formats with at most two decimals, for example 1.5f gives "1.5X" and 2f gives "2X".
            val r = "%sX".format(DecimalFormat("#.##").format(value))
            toastSuccess("已切换为 $r 播放速度")
        }

    // Set when the view is constructed, so courseStayTime counts from creation, not from
    // onActivityStart.
    private var startTime = System.currentTimeMillis()

    override val courseStayTime get() = System.currentTimeMillis() - startTime

    // Becomes the first LINK_OVER payload; showLinkComplete, reportStepUnlock and the upload
    // responses write it.
    internal var mWasNextLinkUnlock = false
        set(value) {
            Log.d("CourseLink", " 设置环节完成标志 : $value")
            field = value
        }

    /**
     * 环节是否完成
     */
    override var isLinkFinished: Boolean = false
        // Set true only by showLinkComplete and set back to false only by resetLinkFinish.
        private set

    // Evaluated once, so it stays false for good if read before a parser is bound.
    override val supportMultipleSpeed: Boolean by lazy { mParser?.dynamicCourse?.supportMultipleSpeed == true }

    init {
        // Registers only when the context is an AppCompatActivity; otherwise no lifecycle callback
        // fires, including the destroy cleanup.
        activity?.lifecycle?.addObserver(this)
    }

    private fun initComponent() {
        // Keeps the display awake for as long as this view is attached.
        keepScreenOn = true

        // Components are added in this sequence and then attached to this view in one call at the
        // end.
        cm.addComponent(viewStepContainer)
        // Live mode adds the live completion view instead of the normal one; onActivityResume
        // still calls viewLinkComplete, which creates that lazy view in live mode too.
        if (mParser?.isLiveMode == true) {
            cm.addComponent(viewLiveComplete)
        } else {
            cm.addComponent(viewLinkComplete)
        }
        cm.addComponent(viewReward)
        cm.addComponent(viewLeftRightView)
        cm.addComponent(viewTransition)
        cm.addComponent(viewApproach)
        cm.addComponent(viewController)
        cm.addComponent(viewCloseRemid)
        if (mParser?.isLiveMode == true) {
            cm.addComponent(viewLiveTeacherView)
        }
        cm.addComponent(viewGuideContainer)
        cm.addComponent(viewWaterMark)
        cm.addComponent(viewVideoControlView)
        cm.addComponent(viewVideoStat)
        cm.addComponent(viewRetrofit)
        cm.addComponent(viewImCat)
        cm.attachComponent(this)
    }

    // Requires bindParser first; initCourseStep runs before currentLinkId is read, and the
    // components are built before this view and the router are registered with the action manager.
    fun onActivityStart(singleStepId: String?) {
        mParser?.initCourseStep()
        mLinkId = mParser?.currentLinkId ?: 0
        val animation = mParser?.linkAnimation
        initComponent()
        cam.addComponent(this)
        cam.addComponent(router)
        // With an opening animation, SHOW_APPROACH is dispatched and the first step is delayed by
        // 900 ms above API 23, or 1500 ms on API 23 and below.
        if (animation?.hasBegin == true) {
            showBeginAnimate(animation, singleStepId)
            val time = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) 900L else 1500L
            postDelayed({ initFirstStepIncludeLive(singleStepId) }, time)
        } else {
            initFirstStepIncludeLive(singleStepId)
        }
    }

    // Reads the control view's state, so the first call here creates that lazy view if it does not
    // exist yet.
    fun getCurrentVideoState(): VideoState? {
        return viewVideoControlView.currentVideoState
    }

    /**
     * 初始化首步骤
     * 直播情况下先从过度动画开始
     */
    private fun initFirstStepIncludeLive(singleStepId: String?) {
        // "!= false" sends a null parser down the live path too; only an explicit false for
        // isLiveMode opens a step directly.
        if (mParser?.isLiveMode != false) {
            // Here no step is routed; only the transition action is dispatched, marked as the
            // first step.
            showTransitionAnimate(isFirstStep = true, isOnlyShowAction = true)
        } else {
            initFirstStep(singleStepId)
        }
    }

    override fun bindParser(parser: ICourseStepParser) {
        mParser = parser
    }

    /**
     * 课堂通话（语音/视频）客户端，由页面创建后交给课程
     */
    var callClient: VCClient? = null
        // Private setter, so only bindCallClient can change the client.
        private set

    fun bindCallClient(client: VCClient?) {
        callClient = client
    }

    override fun getParser(): ICourseStepParser? {
        return mParser
    }

    // Picks the start step. With no single id (null or ""), it uses the saved progress for
    // mLinkId; with an id, it looks that step up. A null from either falls back to the parser's
    // first step.
    private fun initFirstStep(singleStepId: String?) {
        val firstStepData = if (singleStepId.isNullOrEmpty()) {
            cpm.getStepProgress(mLinkId)
        } else {
            mParser?.stepFinder?.getStepData(singleStepId)
        } ?: mParser?.stepFinder?.firstStepData

        //在这个真正显示步骤的时机开始打点
        CmHelper.sendEnterClassroom(context, getReportParams(firstStepData))
        if (firstStepData != null) {
            router.goFirstStep(firstStepData)
        } else {
            // Without step data the screen shows an error toast and finishes the activity one
            // second later.
            toastError(R.string.cs_math_link_data_error)
            postDelayed({ activity?.finish() }, 1_000)
        }
    }

    override fun goStep(stepData: NormalDetailStep?) {
        // A null stepData is logged and otherwise ignored.
        log("goStep->id=${stepData?.id}--type=${stepData?.type}")
        if (stepData != null) {
            router.goStep(stepData)
        }
    }

    override fun preStep() {
        log("goPreStep")
        router.goPreStep()
    }

    // A positive result shows a reward of that count and ignores skipReward and the isLastStep
    // argument. The last-step check is read from the current step only when the coin pop calls
    // back.
    override fun nextStep(result: Int, isLastStep: Boolean, skipReward: Boolean) {
        log("goNextStep")
        if (result > 0) {
            log("nextStep -- result>0")
            val rewardAnimate = getCurrentStep()?.currentStepData?.isRewardAnimation == 1
            if (rewardAnimate) {
                showCatCoinPop("exercise", result)
                showReward(result) {
                    // A null current step reads as not last, so checkNextStep asks the router for
                    // the next step.
                    getCurrentStep().let {
                        CatCoinManager.getInstance().showTestCoinPop(context, object : CatCoinCallback() {
                            override fun nextStep() {
                                checkNextStep(it?.isLastStep == true)
                            }

                            override fun isTaskFinish(isFinish: Boolean) {
                                // Stores the negation of isFinish, so a finished task marks the
                                // tips as not finished.
                                it?.currentStepData?.isTaskTipsFinish = !isFinish
                            }
                        })
                    }
                }
            } else {
                checkNextStep(isLastStep)
            }
        } else {
            // For a result of zero or less, the reward count is 3 - result: 0 gives 3 and -1 gives
            // 4. A coin request is sent only when the result is not 0.
            val rewardAnimate = getCurrentStep()?.currentStepData?.isRewardAnimation == 1
            if (rewardAnimate && !skipReward) {
                if (result != 0) {
                    showCatCoinPop("exercise", result)
                }
                showReward(3 - result) {
                    CatCoinManager.getInstance().showTestCoinPop(context, object : CatCoinCallback() {
                        override fun nextStep() {
                            checkNextStep(isLastStep)
                        }

                        override fun isTaskFinish(isFinish: Boolean) {
                            getCurrentStep()?.currentStepData?.isTaskTipsFinish = !isFinish
                        }
                    })
                }
            } else {
                checkNextStep(isLastStep)
            }
        }
    }

    // Sends no request when courseItem is null, and in that case the function callback is never
    // invoked.
    private fun showCatCoinPop(types: String, result: Int = 0, function: (() -> Unit)? = null) {
        mParser?.courseItem?.let {
            CatCoinManager.getInstance().requestCatCoin(context, types, it.courseId, result, function)
        }
    }

    // On the last step, the saved progress is cleared, every video state is marked as over, the
    // router is told, and only then does completion begin; otherwise the router moves forward.
    internal fun checkNextStep(isLastStep: Boolean) {
        if (isLastStep) {
            log("checkNextStep -- isLastStep")
            cpm.clearProgressByLinkId(mLinkId)
            mParser?.normalVideoStates?.forEach { videoState -> videoState.isLinkOver = true }
            router.onLinkCompleted()
            showLinkComplete()
        } else {
            log("checkNextStep -- showNextStep")
            router.goNextStep()
        }
    }

    override fun getCurrentStep(): ICourseStep? {
        return router.getCurrentStep()
    }

    fun getKidsStep(): ICourseStep? {
        return router.getKidsStep()
    }

    val allRunningSteps: List<ICourseStep?>
        get() = router.getAllRunningSteps()

    internal fun fm(): FragmentManager {
        return (context as FragmentActivity).supportFragmentManager
    }

    override fun showBeginAnimate(animation: LinkAnimation, singleStepId: String?) {
        cam.dispatcher(CourseAction.SHOW_APPROACH, animation)
    }

    override fun showReward(count: Int, callback: (() -> Unit)?) {
        mShowRewardCallback = callback
        cam.dispatcher(CourseAction.SHOW_REWARD, count)
    }

    // Marks the link finished. The unlock flag is computed only while false, and a missing next
    // link counts as unlocked.
    override fun showLinkComplete() {
        isLinkFinished = true
        if (!mWasNextLinkUnlock) mWasNextLinkUnlock = mParser?.nextDynamicLink?.wasUnlock ?: true
        cam.dispatcher(CourseAction.ON_STEP_SWITCH, false)
        // While a next link exists and is still locked, records are uploaded first, and the coin
        // or LINK_OVER chain waits for the reply.
        if (mParser?.nextDynamicLink != null && !mWasNextLinkUnlock) {
            val currentStepData = getCurrentStep()?.currentStepData
            val stepId = currentStepData?.id
            // An empty current step id returns here without calling checkShowCatCoinAnim, so
            // LINK_OVER is not dispatched on this path.
            if (stepId.isNullOrEmpty()) return
            val stepType = currentStepData?.type

            val courseItem = mParser?.courseItem
            val courseId: Long? = courseItem?.courseId
            val nextLinkId: Long? = mParser?.nextLinkId
            val termId: Long? = mParser?.courseItem?.termId
            // The second record, with an empty step id, travels with the real step record, the
            // same shape reportStepUnlock uses for a completed link.
            val records: List<CourseRecordV2> =
                listOf(CourseRecordV2(mLinkId, stepId, stepType), CourseRecordV2(mLinkId, "", null))

            val req: CourseRecordReqV2 =
                CourseRecordReqV2(courseId, records, nextLinkId, mLinkId, termId)
            val subscribe =
                RetrofitManager.get().create(CommonService::class.java).uploadNormalLinkV2(req)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A null body or null wasUnlock counts as unlocked; only an explicit false
                        // keeps the next link locked.
                        mWasNextLinkUnlock = it.body()?.wasUnlock != false
                        checkShowCatCoinAnim()
                    }, {
                        // On a network error the next link stays locked, but the chain still goes
                        // on to the coin check.
                        mWasNextLinkUnlock = false
                        checkShowCatCoinAnim()
                    })
            mComposite.add(subscribe)
            return
        }
        checkShowCatCoinAnim()
    }

    // The V2 coin flow runs only when the course supports it, the static link is complete and the
    // editor type qualifies; LINK_OVER then waits for the helper's callback.
    private fun checkShowCatCoinAnim() {
        val currentStep = getCurrentStep()
        val supportNewAnim =
            currentStep?.parser?.dynamicCourse?.supportNewMiaoCoin == true && isCompleteLink() && currentStep?.parser?.staticCourse?.editorType.isCatCoinV2SupportEditorType()
        if (supportNewAnim) {
            currentStep?.let {
                val courseItem = it.parser?.courseItem
                CatCoinHelper.obtainCompleteCourseCatCoinV2(
                    context,
                    courseItem?.courseId,
                    it.parser?.currentLinkId,
                    courseItem?.packageId,
                    courseItem?.termId
                ) { dispatchLinkOver() }
            }
        } else {
            dispatchLinkOver()
        }
    }

    /**
     * 环节完成：派发 LINK_OVER（猫币动画/弹窗关闭后调用）
     */
    internal fun showLinkCompleteDispatchLinkOver() = dispatchLinkOver()

    // The second payload is the completion info when the parser has a finish animation or the info
    // has a non-blank image URL. For example, with no finish animation and null info, the payload
    // is [flag, ""].
    private fun dispatchLinkOver() {
        val payloads = if (mParser?.hasFinishAnim() == true) {
            arrayOf(mWasNextLinkUnlock, mLinkCompleteInfo)
        } else {
            if ((mLinkCompleteInfo?.imageUrl?.isNotBlank() == true)) {
                arrayOf(mWasNextLinkUnlock, mLinkCompleteInfo)
            } else {
                arrayOf(mWasNextLinkUnlock, "")
            }
        }
        cam.dispatcher(CourseAction.LINK_OVER, payloads)
        if (payloads.getOrNull(0) != null) {
            // The "study" coin request is made only when the parser has a finish animation.
            if (mParser?.hasFinishAnim() == true) {
                showCatCoinPop("study")
            }
        }
    }

    override fun showTransitionAnimate(isFirstStep: Boolean, isOnlyShowAction: Boolean) {
        log("showTransitionAnimate================")
        // Receivers read the two flags from the map by these exact key strings.
        cam.dispatcher(
            CourseAction.SHOW_TRANSITION,
            mapOf("isFirstStep" to isFirstStep, "isOnlyShowAction" to isOnlyShowAction)
        )
    }

    override fun hideTransitionAnimate() {
        cam.dispatcher(CourseAction.HIDE_TRANSITION)
    }

    override fun updateQuitBtnState(step: NormalDetailStep, videoState: ICourseStep?, isShow: Boolean) {
        viewController.toggleQuitBtn(isShow)

        // Step details are shown on the controller only in DEBUG builds.
        if (DEBUG) viewController.setStepInfo(step, videoState)
    }

    override fun onVideoControlViewVisibilityChanged(isVisible: Boolean) {
        // Does nothing in live mode or without a parser.
        if (mParser?.isLiveMode != false) return
        val currentStepType: Int? = getCurrentStep()?.currentStepData?.type
        // For type 8, showing waits for the step's isNeedQuitBtn, while hiding always applies;
        // type 10 follows the visibility directly; other types change nothing.
        if (currentStepType == 8) {
            if (isVisible) {
                getCurrentStep()?.let {
                    if (it.isNeedQuitBtn) {
                        viewController.toggleQuitBtn(isVisible)
                    }
                }
            } else {
                viewController.toggleQuitBtn(isVisible)
            }
        } else if (currentStepType == 10) {
            viewController.toggleQuitBtn(isVisible)
        }
    }

    override fun setQuitBtnClick(listener: ((View) -> Unit)?) {
        viewController.setQuitClickCallBack(listener)
    }

    override fun reportLinkComplete(step: ICourseStep?) {
    }

    override fun resetLinkFinish() {
        this.isLinkFinished = false
    }

    // A link with a single step, or the last step, is passed on as link complete. The caller's
    // isLinkComplete is passed on as isStepComplete.
    override fun reportStep(step: ICourseStep?, isLinkComplete: Boolean) {
        val stepHasComplete = mParser?.stepFinder?.run { stepCount == 1 } ?: false
        val needReportNextUnlock: Boolean = stepHasComplete or (step?.isLastStep ?: false)
        reportStepUnlock(step, needReportNextUnlock, isLinkComplete)

        // The step completion post is sent only when the static link is marked complete.
        if (isCompleteLink()) {
            ReportDataHelper.postStepComplete(
                step?.currentStepData,
                getParser()?.courseItem,
                mLinkId
            )
        }
    }

    // Sends the look-back record, and both result and error are dropped.
    override fun reportLookBackClick(step: ICourseStep?) {
        val courseItem = mParser?.courseItem
        val courseId: Long? = courseItem?.courseId
        val linkId: Long? = mParser?.currentLinkId
        val stepId: String? = step?.currentStepData?.id
        val reqBean: LookBackReqBean = LookBackReqBean(
            courseId = courseId,
            linkId = linkId,
            stepId = stepId
        )
        val subscribe =
            RetrofitManager.get().create(CommonService::class.java).postLookBack(reqBean)
                .compose(ThreadScheduler.compose()).subscribe({
                }, { })
        mComposite.add(subscribe)
    }

    // Stores the completion info and preloads its image, so dispatchLinkOver can pass it on later;
    // failures leave mLinkCompleteInfo unchanged.
    private fun getCourseCompleteAnimInfo(courseId: Long) {
        log("getEventCompletePageInfo courseId=$courseId")
        val subscribe =
            RetrofitManager.get().create(CommonService::class.java).getEventCompletePageInfo(
                courseId
            ).compose(ThreadScheduler.compose()).subscribe({
                this.mLinkCompleteInfo = it.body()
                GlideUtils.preLoadImage(context, mLinkCompleteInfo?.imageUrl)
                log("getEventCompletePageInfo = $mLinkCompleteInfo")
            }) { }
        mComposite.add(subscribe)
    }

    override fun reportStepUnlock(step: ICourseStep?, isLinkComplete: Boolean, isStepComplete: Boolean) {
        log("reportStepUnlock=======================>")
        val currentStepData = step?.currentStepData
        val stepId: String? = currentStepData?.id
        // Steps without an id are never reported.
        if (stepId.isNullOrEmpty()) return
        val stepType: Int? = step?.currentStepData?.type

        // On link completion the local unlock flag is first taken from the parser; an upload
        // response may overwrite it later.
        if (isLinkComplete) mWasNextLinkUnlock = mParser?.nextDynamicLink?.wasUnlock != false
        // 步骤完成 本地记录下个步骤id
        if (isStepComplete) {
            val stepFinder = mParser?.stepFinder
            // An unknown step id maps to index 0, so the step at index 1 becomes the candidate;
            // for example, a step at index 2 makes index 3 the new maximum unlock step if it
            // exists.
            val currentStepIndex = stepFinder?.findIndexByStepId(stepId) ?: 0
            val nextStepIndex = currentStepIndex + 1
            if (mParser?.stepFinder?.isStepIndexLegal(nextStepIndex) == true) {
                val nextStepByIndex = mParser?.stepFinder?.getStepDataByIndex(nextStepIndex)
                // 更新最大解锁步骤
                mParser?.updateMaxUnlockStep(nextStepByIndex?.id ?: mParser?.stepFinder?.getNextStepData(stepId)?.id ?: stepId)
            }
        }
        val courseId: Long? = mParser?.courseItem?.courseId
        // A completed link adds a second record with an empty step id after the step record.
        val stepRecords = if (isLinkComplete) mutableListOf(
            CourseRecordV2(mLinkId, stepId, stepType),
            CourseRecordV2(mLinkId, "", null)
        ) else mutableListOf(CourseRecordV2(mLinkId, stepId, stepType))

        val nextLinkId: Long? = mParser?.nextLinkId
        val termId: Long? = mParser?.courseItem?.termId
        // The link ids are sent only when the link is complete and mLinkId is above 0; otherwise
        // only the course id and records go out.
        val req = if (isLinkComplete && mLinkId > 0) CourseRecordReqV2(
            courseId, stepRecords, nextLinkId, mLinkId, termId
        ) else CourseRecordReqV2(courseId, stepRecords)
        // Nothing is uploaded when courseItem is null.
        mParser?.courseItem?.let {
            if (isCompleteLink() && isLinkComplete) {
                getCourseCompleteAnimInfo(courseId = it.courseId)
            }
            // For a complete link, the step upload waits until the study record is posted; if that
            // post fails, this upload never runs.
            if (isCompleteLink() && isLinkComplete) {
                reportCourseComplete {
                    uploadNormalLinkV2(req, isLinkComplete, stepId)
                }
            } else {
                uploadNormalLinkV2(req, isLinkComplete, stepId)
            }
        }
    }

    private fun uploadNormalLinkV2(req: CourseRecordReqV2, isLinkComplete: Boolean, stepId: String?) {
        // Skips steps the parser reports as already uploaded; upload errors are ignored.
        if (mParser?.stepHasReportUnlock(stepId) == true) return
        val subscribe =
            RetrofitManager.get().create(CommonService::class.java).uploadNormalLinkV2(req)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isLinkComplete) {
                        mWasNextLinkUnlock = it.body()?.wasUnlock != false
                    }
                }, { })
        mComposite.add(subscribe)
    }

    // Marks the dynamic course complete before posting, and onNext runs only when the post
    // succeeds. If courseItem is null, onNext is never called.
    override fun reportCourseComplete(onNext: () -> Unit) {
        val courseItem = mParser?.courseItem
        if (isCompleteLink()) {
            mParser?.dynamicCourse?.run { completeCourse = true }
            courseItem?.let {
                val record = StudyRecord(
                    term_id = it.termId,
                    course_id = it.courseId,
                    package_id = it.packageId
                )
                val subscribe = RetrofitManager.get().create(CommonService::class.java).postStudyRecord(record)
                    .compose(ThreadScheduler.compose())
                    .subscribe({
                        onNext()
                    }, { })
                mComposite.add(subscribe)
            }
        } else {
            // For a link that is not complete, the continuation runs at once with no request.
            onNext()
        }
    }

    // Uses the same V2 coin condition as checkShowCatCoinAnim but reads the given parser; when the
    // condition fails, function is never invoked.
    internal fun checkObtainCatCoinV2(
        context: Context,
        parser: ICourseStepParser?,
        function: ((CatCoinOffer?) -> Unit)? = null
    ) {
        val hasCompleteLink = parser?.dynamicCourse?.supportNewMiaoCoin == true
                && parser.staticLink?.isComplete == true
                && parser.staticCourse?.editorType.isCatCoinV2SupportEditorType()
        if (hasCompleteLink) {
            parser.courseItem.let {
                CatCoinHelper.obtainCompleteCourseCatCoinV2(
                    context,
                    it?.courseId,
                    parser.currentLinkId,
                    it?.packageId,
                    it?.termId
                ) { offer -> function?.invoke(offer) }
            }
        }
    }

    private fun isCompleteLink(): Boolean {
        return mParser?.staticLink?.isComplete == true
    }

    // Finishes only when the context is an AppCompatActivity.
    override fun finishLink() {
        activity?.run {
            log("link finish================")
            finish()
        }
    }

    override fun getActionMgr(): CourseActionManager {
        return cam
    }

    override fun getStepControl(): CourseStepControl {
        return control
    }

    override fun getProgressMgr(): CourseProgressManager {
        return cpm
    }

    override fun getInterceptorMgr(): CSInterceptorManager {
        return csim
    }

    // Resumes the router only after a matching stop, so the first start does nothing.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStarted() {
        if (isActivityStop) {
            isActivityStop = false
            router.resume()
        }
    }

    // Only the normal link completion view receives resume.
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        viewLinkComplete.onResume()
    }

    // ACTIVITY_STOP is dispatched on every stop, even when the router was already paused.
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        if (!isActivityStop) {
            isActivityStop = true
            router.pause()
        }
        cam.dispatcher(CourseAction.ACTIVITY_STOP)
    }

    // Tears down the watermark, router, action receivers and components, then unregisters, drops
    // pending network callbacks and releases interceptors.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        log("onActivityDestroy")
        viewWaterMark.release()
        router.release()
        cam.removeAllComponent()
        cm.removeAllComponent()
        activity?.lifecycle?.removeObserver(this)
        mComposite.clear()
        csim.release()
    }

    // A new list on each read; these five actions are the ones onReceiver handles.
    override val actions: List<CourseAction>
        get() = listOf(
            CourseAction.APPROACH_ANIM_END,
            CourseAction.SHOW_REWARD_END,
            CourseAction.QUIT_LINK,
            CourseAction.ON_STEP_SWITCH,
            CourseAction.LINK_OVER,
        )

    override fun onReceiver(action: CourseAction, payload: Any?) {
        super.onReceiver(action, payload)
        when (action) {
            CourseAction.APPROACH_ANIM_END -> {
                log("receive APPROACH_ANIM_END")
                // The approach view is taken out of the components once its animation ends.
                cm.removeComponentFromCollection(viewApproach)
            }
            CourseAction.SHOW_REWARD_END -> {
                log("receive SHOW_REWARD_END")
                // Runs the stored callback, then clears it, so a repeated SHOW_REWARD_END does
                // nothing.
                mShowRewardCallback?.invoke()
                mShowRewardCallback = null
            }
            CourseAction.ON_STEP_SWITCH -> {
                val stepType: Int? = getCurrentStep()?.currentStepData?.type
                if (stepType != 1 && stepType != 8 && stepType != 10) {
                    onVideoControlViewVisibilityChanged(true)
                }
            }
            // Quitting closes the tools, sends the IM offline state when logged in, reports exit
            // with the stay time, resets step data and finishes the activity.
            CourseAction.QUIT_LINK -> {
                CMToolsHelper.destroy()
                if (CvIMManager.isLoggedIn()) {
                    CvIMManager.sendIMOffline()
                }
                SensorsCustomReport.courseExit(getReportParams(null), courseStayTime)
                if (mParser is CourseParser) {
                    resetCourseData(mParser as CourseParser)
                }
                finishLink()
            }
            // Clears the answer flags and tip flags of every step in the current link.
            CourseAction.LINK_OVER -> {
                if (mParser is CourseParser) {
                    resetCourseData(mParser as CourseParser)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 重置当前环节步骤的答题数据和任务提示状态
     */
    private fun resetCourseData(parser: CourseParser) {
        resetQuestionAnswerData(parser)
        resetTaskTipStatus(parser)
    }

    private fun resetQuestionAnswerData(parser: CourseParser) {
        parser.allStepOfCurrentLink?.forEach {
            // Steps without question detail are skipped by the safe call.
            it.courseQuestionDetail?.notFirstIntoQuestion=false
        }
    }

    private fun resetTaskTipStatus(parser: CourseParser) {
        // Only steps whose tip was shown are reset.
        parser.allStepOfCurrentLink?.filter {
            it.taskTipShown
        }?.forEach {
            it.taskTipShown = false
        }
    }

    // 进入步骤打点
    internal fun point(from: String, data: NormalDetailStep?) {
        // Both analytics reports get the same parameter map.
        CmHelper.sendCourseEnterStep(context, from, getReportParams(data))
        SensorsCustomReport.courseStepVisit(getReportParams(data))
    }

    override fun setPreloadAllowed(isAllowed: Boolean) {
    }

    override fun isGlobalEnablePreload(): Boolean {
        // Preloading is on only when the saved setting is true, which is the default when unset,
        // and the device is above API 23.
        return SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(
            SettingActivity.CAN_PRELOAD_COURSE, true
        ) && Build.VERSION.SDK_INT > Build.VERSION_CODES.M
    }

    override fun getReportParams(data: NormalDetailStep?): HashMap<String, String> {
        // Null data falls back to the current step's data, which may itself be null.
        val currentStepData = data ?: getCurrentStep()?.let { it.currentStepData }
        return getReportMap(mParser, currentStepData)
    }

}
