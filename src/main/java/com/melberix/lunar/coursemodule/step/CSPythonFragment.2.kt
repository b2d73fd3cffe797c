package com.melberix.lunar.coursemodule.step

import android.view.View
import androidx.core.view.children
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.ui.CvIMView
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.live.R
import com.melberix.lunar.bean.course.StepTaskDetail
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.pythonpartner.PythonPartnerManager
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunar.view.PythonQuitTopPopupView
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpResultItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class CSPythonFragment : PythonFragment(), ICourseStep, IMDataAwareStep, IMWorkMsgInterface,
    PythonToolListener {
    private var currentStepHasSetPythonRule = false

    private var partnerManager: PythonPartnerManager<CppExecuteRegExpResultItem>? = null

    private var stepShowing = false

    private var taskTipManager: CourseTipManager? = null

    private val _stepActiveFlow = MutableStateFlow(false)

    override fun onStepHide() {
        super.onStepHide()
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper?.dismiss()
        resetEditorStatus {}
        pythonToolsHelper?.setEditorClearMarkLine {}
        // Reset so the next showing applies the rule again and re-checks guides.
        currentStepHasSetPythonRule = false
        destroyPartner()
        guidesChecked = false
        taskTipManager?.onStepHide()
        taskTipManager = null
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper = null
        bluetoothKeyBoardManager?.setToastEnabled(false)
        stepShowing = false
        // Pairs with CvIMManager.onInFront in onStepShowInFront.
        CvIMManager.onInBack()
        pythonToolsHelper?.changeToolsPageShow(false)
    }

    /**
     * 是否步骤载入完成
     */
    private var loadSuccess = false

    /**
     * 是否已检查过引导
     */
    private var guidesChecked = false

    private var isImOldView = false

    /**
     * 显示中的旧IM视图
     */
    private var imOldShowView: View? = null

    override fun onStepShowInFront() {
        super.onStepShowInFront()
        _stepActiveFlow.value = true
        bluetoothKeyBoardManager?.setToastEnabled(true)
        stepShowing = true
        // The callback is stored for later use and also invoked once right away.
        setCompleteLinkCallback {
            checkCompleteLink(this)
            setStepHasReport(false)
        }
        getCompleteLinkCallback()?.invoke()

        if (isTaskTipsConfigured()) {
            taskTipManager = getTaskTipManager()
        }
        checkGuides()
        stepLoadComplete()
        setImConfig()
        handleIM()
        // Only the first matching child gets this elevation. dp_17 keeps it below the
        // PythonQuitTopPopupView at dp_50.
        pythonRoot?.children?.find { it is BcmQuitTopPopupView }?.elevation =
            dimen(R.dimen.dp_17).toFloat()
        // The sidebar task state is touched only after the tools have finished loading.
        if (pythonToolsHelper?.isLoadComplete() == true) {
            pythonToolsHelper?.resetSidebarTaskStatus()
            pythonToolsHelper?.setTaskVisible(isTaskbarPermanent())
            pythonToolsHelper?.setPromptVisible(
                getCurrentStepData()?.pythonDetail?.tipsV2List.isNullOrEmpty().not()
                    && isTaskbarPermanent()
            )
            setResidentTask()
        }
        pythonRoot?.children?.find { it is PythonQuitTopPopupView }?.elevation =
            dimen(R.dimen.dp_50).toFloat()
        CvIMManager.onInFront()
        // Shown only for a non-local step with the video button enabled, not the first step, and a
        // course detail link outside homework. A null parser gives false.
        val showVideo =
            !isLocalPython() && isShowVideoBtn() && !isFirstStep() && getParser()?.let {
                with(it.getCourseDetailLink()) {
                    this != null && !isFromHomework()
                }
            } == true
        setSidebarButtons(
            task = true,
            tip = true,
            video = showVideo,
            concept = isTaskTipsConfigured() && !isTaskbarPermanent()
        )
        pythonToolsHelper?.changeToolsPageShow(true)
    }


    /**
     * taskV2 的 isTaskbarPermanent 为 0 时任务栏常驻
     */
    fun isTaskbarPermanent(): Boolean {
        // A taskV2 value of 0 means the taskbar stays resident. Missing step data, pythonDetail or
        // taskV2 all give false.
        return getCurrentStepData()?.pythonDetail?.taskV2?.isTaskbarPermanent()?.equals(0) == true
    }

    suspend fun showNoNeedShowTipGuide() {
        // Resumes only from the noNeedShowTipGuide callback. If getTaskTipManager() returns null,
        // the coroutine stays suspended until cancelled.
        suspendCancellableCoroutine<Unit> { continuation ->
            getTaskTipManager()?.noNeedShowTipGuide {
                continuation.resume(Unit)
            }
        }
    }

    suspend fun showOnTaskTipReady() {
        // Same as above: resumes only when onTaskTipReady calls back.
        suspendCancellableCoroutine<Unit> { continuation ->
            getTaskTipManager()?.onTaskTipReady {
                continuation.resume(Unit)
            }
        }
    }

    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null

    /**
     * 设置sidebar上的悬浮任务窗
     */
    fun setResidentTask() {
        if (isTaskbarPermanent()) {
            // This null check is what makes the !! below hold.
            if (getCurrentStepData()?.id == null) {
                return
            }
            getMCommonService()
                .getTaskDetail(getCurrentStepData()!!.id)
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<StepTaskDetail?>() {
                    // Null data is shown as no task, with an empty detail. Failure and network
                    // error do the same.
                    override fun onSuccess(data: StepTaskDetail?) {
                        pythonToolsHelper?.setTaskContent(
                            hasTask = data != null,
                            taskDetail = data ?: StepTaskDetail()
                        )
                    }

                    override fun onFailure(message: String?, code: String?) {
                        pythonToolsHelper?.setTaskContent(false, StepTaskDetail())
                    }

                    override fun onNetError(message: String?, code: String?) {
                        pythonToolsHelper?.setTaskContent(false, StepTaskDetail())
                    }
                })
        }
    }

    /**
     * IM 未开启且没有 pythonRule 时隐藏 IM 视图
     */
    fun handleIM() {
        val isOpen = getParser()?.dynamicCourse?.im?.imEnabled == true
        val hasImGroup = !getCurrentStepData()?.pythonDetail?.pythonRule.isNullOrEmpty()
        // IM is hidden only when it is disabled and the step has no pythonRule.
        if (!isOpen && !hasImGroup) {
            pythonRoot?.children?.find { it is CvIMView }?.let {
                CvIMManager.hideIMView()
            }
        }
    }

    /**
     * 检查该步骤内的引导
     */
    fun checkGuides() {
        fun shouldShowPartnerGuide(): Boolean {
            return partnerOperation
                .shouldShowGuide()
                    && !getCurrentStepData()?.pythonDetail?.pythonRule.isNullOrEmpty()
                    && isTaskbarPermanent().not()
        }

        fun onNext() {
            if (shouldShowPartnerGuide()) {
                partnerManager?.showGuide()
            } else if (isTaskbarPermanent() && isTipsConfigured()) {
                showLeftBottomTipGuide { onAllGuidesComplete() }
            } else {
                onAllGuidesComplete()
            }
        }

        // Guides are checked only after the step has loaded, and once per showing. onStepHide
        // clears guidesChecked.
        if (!loadSuccess) return
        if (guidesChecked) return
        // Turns off the keyboard toast that onStepShowInFront just enabled, while guides run.
        bluetoothKeyBoardManager?.setToastEnabled(false)
        // Without task tips no delayed onNext is scheduled. Completion is reported at once unless
        // the partner guide would show.
        if (isTaskTipsConfigured().not()) {
            if (!shouldShowPartnerGuide()) {
                onAllGuidesComplete()
            }
            return
        }
        pythonRoot?.run {
            // onNext runs 1000 ms later on pythonRoot. If pythonRoot is null, no guide step runs.
            postDelayed({ onNext() }, 1000)
        }
    }

    /**
     * 兼容老套路
     */
    private fun concatOldView() {
        // Runs once, since isImOldView is set here and not cleared.
        if (isImOldView) return
        isImOldView = true
        val imView = pythonRoot?.children?.find { it is CvIMView }
        // A visible IM view is kept in imOldShowView, then hidden. Otherwise the cat view is
        // hidden instead.
        if (imView?.visibility == View.VISIBLE) {
            imOldShowView = imView
        } else {
            imOldShowView = null
            hideImCatView()
        }
        stopImAudio()
        imOldShowView?.gone()
    }
}
