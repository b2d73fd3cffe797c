package com.melberix.lunar.coursemodule.step

import android.content.DialogInterface
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.StudyPartnerStatus
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.checkLinkCanFinish
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.im.ImCatViewConfig
import com.melberix.lunar.coursemodule.utils.CourseGuider
import com.melberix.lunar.coursemodule.utils.audio.AudioManager
import com.melberix.lunar.dialog.pop.commonpopup.CvCommonCenterPopupViewV2
import com.melberix.lunar.dialog.pop.commonpopup.PopupViewParams
import com.melberix.lunar.download.resourcedb.PythonDB
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.pythonpartner.IPythonStudyPartner
import com.melberix.lunar.pythonpartner.PythonPartnerManager
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.DragType
import com.melberix.lunar.view.PositionType
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpResultItem

class CSPythonFragment : PythonFragment(), ICourseStep, IMDataAwareStep, IMWorkMsgInterface,
    PythonToolListener {
    companion object

    var audioManager: AudioManager? = null

    var courseGuideHiddenByFullScreen = false
    var courseGuider: CourseGuider? = null
    var guidesChecked = false
    var currentStepHasSetPythonRule = false //当前步骤是否已设置过规则
    var fullScreenShow = false
    var loadSuccess = false
    var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    var partnerManager: PythonPartnerManager<CppExecuteRegExpResultItem>? = null
    var taskTipManager: CourseTipManager? = null
    var xuebanShowing: Boolean = false

    val partnerOperation = object : IPythonStudyPartner {}

    var studyPartnerVisible = false //学伴
    /**
     * Entering full screen parks a running guide and clears courseGuider; leaving full screen
     * re-runs the guide check only if a guide was parked here.
     */
    fun showFullScreenStatus() {
        if (fullScreenShow) {
            courseGuider?.let {
                if (!it.isRunning()) {
                    null
                } else {
                    it
                }
            }?.let {
                // This flag lets the exit branch know a guide was hidden by full screen.
                courseGuideHiddenByFullScreen = true
                it.dismissAllTemporary()
                // courseGuider is cleared after a temporary dismiss, so the dismissAll below only
                // reaches a guider that was not running.
                courseGuider = null
            }
            courseGuider?.dismissAll()

            longTimeNoTouchHelper?.pause()
            taskTipManager?.onFullScreenStage(true)
        } else {
            if (courseGuideHiddenByFullScreen) {
                courseGuideHiddenByFullScreen = false
                // checkGuides needs guidesChecked reset, or it would not show the parked guide
                // again.
                guidesChecked = false
                checkGuides()
            }

            longTimeNoTouchHelper?.start(true)
            taskTipManager?.onFullScreenStage(false)
        }

        // Full screen always posts a hidden study partner. Leaving full screen posts a visible one
        // only when studyPartnerVisible is set.
        if (fullScreenShow || studyPartnerVisible) {
            viewmodel?.getStudyPartnerStatus()?.postValue(
                StudyPartnerStatus(
                    !fullScreenShow, ""
                )
            )
        }
    }

    override fun initPythonData(): PythonDB? {
        return currentStepData?.pythonDetail?.pythonContent?.let { pythonContent ->
            viewmodel?.getPythonDbBySucaiId(pythonContent.materialId)?.also {
                it.pythonFileUrl = pythonContent.pythonFileUrl
            }
        }
    }

    /**
     * Returning false lets the reload go ahead at once when task tips are configured. Otherwise
     * the work is saved first, and true tells the caller the reload waits for the callback.
     */
    override fun interruptReload(callback: () -> Unit): Boolean {
        if (isTaskTipsConfigured()) {
            return false
        }

        val callbackWrapper = {
            callback.invoke()
        }
        // The callback runs whether the save gives a result or null, so a failed save never blocks
        // the reload.
        saveWork(function = {
            if (it != null) {
                callbackWrapper.invoke()
            } else {
                callbackWrapper.invoke()
            }
        })

        return true
    }

    override fun reload(step: NormalDetailStep?) {
        super<ICourseStep>.reload(step)
        // While loadSuccess is false, stepLoadComplete does nothing, so rules and course info are
        // not sent for a step still loading.
        loadSuccess = false
        showLoading()
        // The database for this step's material is set before loadPython, which runs on it.
        viewmodel?.setPythonDB(initPythonData())
        loadPython()
        startLoadResource()
        context?.let { loadPythonTools(it) }
        CMLog.createCustomLog().addIndex("workId", getWorkId()).addIndex("workUrl", getWorkUrl())
            .commitLog("PythonFragment")
    }

    override fun clickQuite() {
        audioManager?.stopSidebarTaskMedia()
        checkStatesBeforeFinishLink(context)
        { status ->
            if (checkLinkCanFinish(status)) {
                CmHelper.sendPyClassQuit(context)
                CvIMManager.stopAudio()
                doQuite()
            }
        }
    }

    fun doQuite() {
        // A null save result counts as failure. The dialog then lets the user quit anyway or
        // retry, and a retry calls doQuite again.
        saveWork {
            if (it != null) {
                finishLink()
            } else {
                getCsController().showCommonDialog(
                    null, if (isSupportEngineerCourse()) "程序保存失败，继续退出课堂吗？" else "作品保存失败，继续退出课堂吗？",
                    "退出课堂", DialogInterface.OnClickListener { _, _ ->
                        finishLink()
                    },
                    "重新保存", DialogInterface.OnClickListener { _, _ ->
                        doQuite()
                    })
            }
        }

        // This runs right after the save starts and does not wait for its result.
        CvIMManager.stopAudio()
        if (CvIMManager.isLoggedIn()) {
            CvIMManager.sendIMOffline()
        }
    }

    override fun clickRedo() {
        getCsController().checkSureRedo { dialogClick ->
            if (dialogClick) {
                pythonToolsHelper?.resetWorkStatus()
                showLoading()
                resetEditorStatus { }
                reset()
                hideImView()
                //重置智伴监听状态
                partnerManager?.setIsClickRedo(true)
                //判断是不是显示智伴
                val pythonRule = currentStepData?.pythonDetail?.pythonRule
                // A step with a regex rule shows the partner in place of the cat view.
                if (!pythonRule.isNullOrEmpty()) {
                    resetPartner()
                    partnerManager?.visible()
                    hideImCatView()
                }
                // When the cat view is allowed, it wins: it is shown and the partner is hidden,
                // even if the rule branch above ran.
                if (canShowImCatView()) {
                    showImCatView()
                    partnerManager?.gone()
                }
            }
        }
    }

    fun showQuitPop(leftBtn: String?, showQuit: Boolean, topBar: String?, onCancel: (() -> Unit)?, onConfirmYes: (() -> Unit)?) {
        val context = context ?: return
        val isSupportEngineerCourse = isSupportEngineerCourse()
        hideLoading()
        CvCommonCenterPopupViewV2.Companion.showPopup(
            context = context,
            options = CvCommonCenterPopupViewV2.Companion.getDefaultPopupOptions()
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true),
            params = PopupViewParams(
                isDefaultLayout = true,
                content = string(if (isSupportEngineerCourse) R.string.quit_work_pop_program else R.string.quit_work_pop_work),
                topBar = topBar,
                rightBtn = string(R.string.quit_work_pop_left_btn),
                onConfirmYes = {
                    onConfirmYes?.invoke()
                },
                leftBtn = if (showQuit) leftBtn else null,
                onCancel = {
                    onCancel?.invoke()
                },
            )
        )
    }

    /**
     * Passes true only when the status was read and the run did not succeed. A failed status check
     * passes false.
     */
    fun checkRunResult(function: (Boolean) -> Unit) {
        pythonToolsHelper?.checkWorkStatus {
            it.fold(
                { workStatus ->
                    if (workStatus.isRunSuccess) {
                        function.invoke(false)
                    } else {
                        function.invoke(true)
                    }
                },
                {
                    function.invoke(false)
                }
            )
        }
    }

    /**
     * A failed status check is reported as unchanged.
     */
    fun checkIsChanged(function: (Boolean) -> Unit) {
        pythonToolsHelper?.checkWorkStatus {
            it.fold({ workStatus ->
                if (workStatus.isContentChanged) {
                    function.invoke(true)
                } else {
                    function.invoke(false)
                }
            }, { _ ->
                function.invoke(false)
            })
        }
    }

    /**
     * The function runs only for a non-empty project. An empty one shows a toast and the function
     * is never called.
     */
    fun checkIsEmpty(function: () -> Unit) {
        pythonToolsHelper?.checkIfCurrentWoodProjectEmpty {
            if (it) {
                hideLoading()
                toastError(if (isSupportEngineerCourse()) "程序未完成，不能继续哦" else "作品未完成，不能继续哦")
            } else {
                function.invoke()
            }
        }
    }

    fun stepLoadComplete() {
        //步骤加载完成
        if (!loadSuccess) return
        setReportCourseInfo()
        setCurrentStepRule()
        setFastInput()
    }

    fun showImCatViewWithConfig() {

        val pythonRoot = pythonRoot
        if (pythonRoot == null) {
            return
        }
        setImCatViewConfig(
            ImCatViewConfig()
                .setRootView(pythonRoot)
                .setCatViewLayoutId(R.layout.view_im_cat)
                .setDragType(DragType.NONE)
                .setInitPositionType(PositionType.RIGHT_BOTTOM)
                .isAdsorption(true)
        )

        // The cat view config is kept even when this returns early, so a later showImCatView can
        // use it.
        if (!xuebanShowing) {
            return
        }

        showImCatView {
            val pythonRule = currentStepData?.pythonDetail?.pythonRule
            if (!pythonRule.isNullOrEmpty()) {
                partnerManager?.visible()
            } else {
                setIsShowImView(false)
                //规则为空的时候 展示猫咪
                showImCatView()
            }
        }
    }

    /**
     * 显示彻底的im view
     */
    fun setImConfig() {
        val pythonRoot = pythonRoot
        if (pythonRoot == null) {
            return
        }
        if (canShowImCatView()) {
            showImCatViewWithConfig()
            if (hasShowImView(pythonRoot)) {
                hideImCatView()
            }
            partnerManager?.gone()
            // The unread count is read after a one-second delay. Any error from the IM manager is
            // swallowed so it cannot crash the view.
            python_view?.postDelayed({
                //进入的时候设置IMView消息未读数
                try {
                    onUnreadCountChange(CvIMManager.getUnreadMsgCount())
                } catch (_: Throwable) {

                }
            }, 1000)
            if (getIsShowImView()) {
                setImPartnerVisibile()
            }
        }
    }

    /**
     * 设置课程数据
     */
    fun setReportCourseInfo() {
        val reportParams = getReportParams()
        pythonToolsHelper?.setCourseInfo(reportParams) { }
    }

    /**
     * 设置智能答疑的正则表达式
     */
    fun setCurrentStepRule() {
        // Cleared first so a step with no rule, or no tools helper, leaves the flag false.
        currentStepHasSetPythonRule = false
        val pythonRule = currentStepData?.pythonDetail?.pythonRule
        val tools = pythonToolsHelper
        if (tools == null) {
            return
        }
        if (!pythonRule.isNullOrEmpty()) {
            tools.setRegexpConfig(pythonRule) { success, failReason ->
                if (success && isStepShowInFront()) {
                    addPartner() //判断展示哪个
                    hideImCatView() //隐藏普通答疑
                    val imView = pythonRoot
                    if (imView == null) {
                        return@setRegexpConfig
                    }
                    if (hasShowImView(imView)) {
                        partnerManager?.gone()
                        partnerOperation.setIMViewVisibility(true)
                    }
                }
                // Set whether or not the setup succeeded; a failure is also reported with its
                // reason.
                currentStepHasSetPythonRule = true
                if (!success) {
                    CmHelper.sendPythonRegularMatch(getReportParams(), failReason)
                }
            }
        }
    }
}
