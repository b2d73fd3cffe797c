/*
 * Runs one Python-editor course step inside a course link: it loads the Python tool, restores or
 * creates the saved work, and drives saving, completing, submitting, redoing and quitting from the
 * sidebar buttons. The step hooks (onStepShowInFront, onBeforeStepHide, onStepHide) and the tool's
 * onPyLoadFinish share flags such as loadSuccess, stepShowing and currentStepHasSetPythonRule.
 * Rules, course info and guides are applied only once loadSuccess is true, so the show hook and
 * the load callback may arrive in either order. When the guides finish, onAllGuidesComplete starts
 * the idle-touch helper, the task-tip flow, the keyboard guide and the IM cat guide. The study
 * partner, the IM cat view and the older CvIMView are switched by the step's pythonRule and the
 * course's IM flag.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.courseAnchor
import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import cn.melberix.core.CuKV
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.ui.CvIMView
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.callmodule.constant.VCStatus
import com.melberix.lunar.coursemodule.CSPythonController
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStepHelper
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.utils.CourseGuider
import com.melberix.lunar.coursemodule.utils.TaskTipHelper
import com.melberix.lunar.coursemodule.utils.audio.AudioManager
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.pythonpartner.IPythonStudyPartner
import com.melberix.lunar.pythonpartner.PythonPartnerManager
import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager
import com.melberix.lunar.studypartner.bean.PromptModel
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastWarn
import com.melberix.lunar.util.python.ExportDialogHelper
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunar.view.BcmSubmitPopupView
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpResultItem
import com.melberix.utils.util.CuScreenUtils
import com.prinetia.xzz.utils.SPUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import com.melberix.lunar.bean.course.StepTaskDetail
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.view.PythonQuitTopPopupView
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import android.os.Bundle
import android.widget.FrameLayout
import com.melberix.cmlog.CMLog
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.utils.CMButtonType
import com.melberix.lunar.coursemodule.utils.DefaultButtonCallback
import com.melberix.lunar.coursemodule.utils.PythonGuides.HelpTipGuide
import com.melberix.lunar.coursemodule.utils.getEditorType
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.utils.util.isPadDevice
import org.json.JSONException
import android.content.DialogInterface
import com.melberix.lunar.bean.StudyPartnerStatus
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.checkLinkCanFinish
import com.melberix.lunar.coursemodule.im.ImCatViewConfig
import com.melberix.lunar.dialog.pop.commonpopup.CvCommonCenterPopupViewV2
import com.melberix.lunar.dialog.pop.commonpopup.PopupViewParams
import com.melberix.lunar.download.resourcedb.PythonDB
import com.melberix.lunar.util.string
import com.melberix.lunar.view.DragType
import com.melberix.lunar.view.PositionType
import android.view.MotionEvent
import com.melberix.lunar.bean.StudyPartnerRecordReq
import com.melberix.lunar.bean.course.WorkDetail
import com.melberix.lunar.coursemodule.data.PythonWorkIdCacheHelper
import com.melberix.lunar.event.UploadPythonSuccessEv
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.util.toastSuccess
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import android.widget.TextView
import cn.melberix.cv.imview.listener.OnSensorTrackerEventListener
import com.melberix.lunar.bean.course.IMInfo
import com.melberix.lunar.coursemodule.utils.isTaskTipConfigured
import android.annotation.SuppressLint
import android.graphics.Bitmap
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.ui.tasktip.BubblePresenter
import cn.melberix.ui.tasktip.OnInterceptBubblePresent
import com.melberix.lunar.bean.course.CourseMaterialWorkCache
import com.melberix.lunar.coursemodule.im.IMCatGuideHelper
import com.melberix.lunar.coursemodule.utils.PythonToolsHelper
import com.melberix.lunar.event.AdaptNotchEvent
import kotlinx.coroutines.launch
import android.text.TextUtils
import cn.melberix.cv.imview.entity.event.ClickVideoEvent
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.From
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.buildWriteStoragePermissions
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.ui.tasktip.bean.BubbleLocationByTipsBtn
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.showBubble
import com.melberix.lunar.data.ToolsSdkMediaCallback
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.util.ClassBoardReportHelper
import java.util.HashMap

/**
 * The explicit overrides near the end of the class forward to the courseStepHelper and
 * imDataAwareStepHelper fields. Any ICourseStep or IMDataAwareStep member not overridden here,
 * such as reload reached through super<ICourseStep>, goes to the separate helper instances created
 * in this header.
 */
class CSPythonFragment : PythonFragment(), ICourseStep by CourseStepHelper(),
    IMDataAwareStep by IMDataAwareStepHelper(), IMWorkMsgInterface, PythonToolListener {
    /**
     * Created lazily on first use; showSubmit, showCommonDialog, checkSureRedo and the onResume,
     * onPause and onDestroy forwarding all go through this one instance.
     */
    val csController: CSPythonController by lazy { CSPythonController(this) }
    val mCommonService: CommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }
    /**
     * Starts true and is changed only in onReceiveXuebanEvent. When it is false,
     * showImCatViewWithConfig stores the cat config but does not show the cat, and
     * setImPartnerVisibile takes the concatOldView path.
     */
    private var xuebanShowing: Boolean = true
    /**
     * Holds a cat-view request made while no partnerManager exists. addPartner hands it to the new
     * manager once and then clears it, so only the latest parked request is served.
     */
    private var getStudyPartnerCatViewCallback: ((view: View) -> Unit)? = null
    /**
     * Keyed by step id. onComplete reads it with a default of false: a stored true shows the
     * submit popup, otherwise checkHasUpdateContent() runs. Nothing in this class writes to it.
     */
    internal val stepRunRecord: CuKV = CuKV.get("step_run_record")
    /**
     * Written only by receiveAgoraVoiceCallState. Its IDLE start value is dropped in the init
     * pipeline, so nothing reacts until the call state first changes.
     */
    private val _callStateFlow = MutableStateFlow(VCStatus.IDLE)
    private val callStateFlow = _callStateFlow.asStateFlow()
    /**
     * Set true in onStepShowInFront and false in onBeforeStepHide, so call-state changes act only
     * while this step is in front.
     */
    private val _stepActiveFlow = MutableStateFlow(false)
    private val stepActiveFlow = _stepActiveFlow.asStateFlow()

    // 步骤激活时才处理来电状态的变化
    init {
        // combine emits when either flow changes, after both have a value. Example: a voice call
        // arrives while the step is hidden, so (INCOMING_VOICE, false) is filtered out. When the
        // step then comes to the front, (INCOMING_VOICE, true) is emitted and media is paused at
        // that point. Because StateFlow skips equal values, setting IDLE again does not trigger a
        // second resume.
        callStateFlow.drop(1).combine(stepActiveFlow) { status, active -> status to active }
            .filter { it.second }
            .map { it.first }
            .onEach { vcStatus ->
                if (vcStatus == VCStatus.INCOMING_VOICE || vcStatus == VCStatus.INCOMING_VIDEO) {
                    // The warning toast appears only if some video was actually playing. The pause
                    // calls below run on every incoming call.
                    if (isVideoPlaying() ||
                        taskTipManager?.isTaskVideoPlaying() == true ||
                        taskTipManager?.isTaskTipsVideoPlaying() == true
                    ) {
                        toastWarn(R.string.video_has_paused.string())
                    }
                    togglePlayVideo(false)
                    audioManager?.stopSidebarTaskMedia()
                    taskTipManager?.pause()
                    taskTipManager?.onPause()
                }
                // Only IDLE resumes media. Other states that are not incoming calls, once past the
                // filter, do nothing here.
                if (vcStatus == VCStatus.IDLE) {
                    togglePlayVideo(true)
                    taskTipManager?.resume()
                    taskTipManager?.onResume()
                }
            }.launchIn(lifecycleScope)
    }

    /**
     * Replaced by initLongTimeNoTouchHelper, paused on pause, hide, full screen and link switch,
     * and set to null in onStepHide, so a later show needs initLongTimeNoTouchHelper again.
     */
    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    // 是否显示沟通
    internal var showImView: Boolean = false

    /**
     * Set only by showLeftBottomTipGuide. showFullScreenStatus clears it after a running guide is
     * temporarily dismissed.
     */
    internal var courseGuider: CourseGuider? = null
    /**
     * While true, checkGuides returns at once. onStepHide clears it, and showFullScreenStatus
     * clears it when a guide hidden by full screen has to be shown again.
     */
    internal var guidesChecked: Boolean = false

    /**
     * Remembered so showPlayPrompt does not stack a second bubble while one is still showing.
     */
    private var playPromptBubble: CustomPopup? = null
    /**
     * Makes concatOldView run once per hide cycle. setImPartnerVisibile clears it when the partner
     * is shown again.
     */
    private var isImOldView: Boolean = false
    /**
     * The CvIMView that was visible when concatOldView hid it. setImPartnerVisibile makes it
     * visible again, or shows the cat view when it is null.
     */
    private var imOldShowView: View? = null

    /**
     * Created or reset in addPartner, and destroyed and set to null in destroyPartner (called from
     * onStepHide and resetPartner). Every call on it is null-safe because it only exists on steps
     * with a pythonRule.
     */
    internal var partnerManager: PythonPartnerManager<CppExecuteRegExpResultItem>? =
        null

    /**
     * Created in initData from the current pythonToolsHelper. It is stopped on pause, on step
     * hide, on tips and video clicks, and on an incoming call, and released in onDestroy.
     */
    private var audioManager: AudioManager? = null
    /**
     * Set when full screen dismisses a running guide, so leaving full screen reruns checkGuides
     * once.
     */
    private var courseGuideHiddenByFullScreen: Boolean = false
    /**
     * Becomes true in the setRegexpConfig callback whether the config succeeded or failed. It is
     * false before that callback and after onStepHide. While false, checkPythonResult passes
     * without checking and resetPartner destroys the partner.
     */
    private var currentStepHasSetPythonRule: Boolean = false
    /**
     * Null when initData runs without a context, in which case DOWNLOAD_CURRENT_FILE shows no
     * export dialog.
     */
    private var exportDialogHelper: ExportDialogHelper? = null
    /**
     * Reported as the work id when an IM work request finds saving failed, then cleared. Nothing
     * in this class writes a value to it.
     */
    internal var failWorkId: String? = null
    /**
     * Updated by the tool's view-hierarchy listener and by the FULL_SCREEN_REMOTE_CONTROL event.
     * Both routes call showFullScreenStatus.
     */
    private var fullScreenShow: Boolean = false
    /**
     * Set true only in onPyLoadFinish and false in reload. stepLoadComplete and checkGuides return
     * early until it is true.
     */
    private var loadSuccess: Boolean = false
    /**
     * Set true only by checkHasUpdateContent() in this class. After that, a submit or cover popup
     * cancel and a successful commit move on to the next step.
     */
    private var shouldGoNext: Boolean = false
    /**
     * True between onStepShowInFront and onStepHide. onPyLoadFinish runs checkGuides only when
     * this and isStepShowInFront() are both true.
     */
    private var stepShowing: Boolean = false
    /**
     * Last visibility reported by STUDY_PARTNER_SET_VISIBLE. showFullScreenStatus uses it to
     * decide whether to re-post the partner status when full screen ends.
     */
    private var studyPartnerVisible: Boolean = false
    /**
     * Created by getTaskTipManager or in onStepShowInFront, and dropped in onStepHide so the next
     * show builds one from that step's task data.
     */
    private var taskTipManager: CourseTipManager? = null

    /**
     * Cancel moves on only after a completion attempt. `it` in the inner lambda is the
     * SaveWorkResult, so next receives its toString, and a failed save passes the text "null".
     */
    private val submitPopupCancelCallback: (view: View) -> Unit = {
        if (shouldGoNext) {
            saveWork { next(it.toString()) }
        }
    }
    /**
     * Confirm starts the content check, save and commit chain in uploadWork.
     */
    private val submitPopupConfirmCallback: (view: View) -> Unit = {
        uploadWork()
    }
    /**
     * Same rules as the submit popup's cancel lambda, kept as a separate instance for the cover
     * popup.
     */
    private val coverPopupCancelCallback: (view: View) -> Unit = {
        if (shouldGoNext) {
            saveWork { next(it.toString()) }
        }
    }
    private val coverPopupConfirmCallback: (view: View) -> Unit = {
        uploadWork()
    }

    // The submit and cover popups' callbacks (CSPythonController) run the lambdas above.
    fun getSubmitPopupViewCallback(): BcmSubmitPopupView.BcmSubmitCallback =
        SubmitPopupCallbacks(submitPopupCancelCallback, submitPopupConfirmCallback)

    /**
     * Built fresh on each call, pairing the cover lambdas with the popup callback interface.
     */
    fun getCoverPopupViewCallback(): BcmSubmitPopupView.BcmSubmitCallback =
        SubmitPopupCallbacks(coverPopupCancelCallback, coverPopupConfirmCallback)

    /**
     * Adapts the two lambdas to BcmSubmitCallback. Closing the popup does nothing, so neither
     * saving nor moving on happens.
     */
    private class SubmitPopupCallbacks(
        private val cancel: (View) -> Unit,
        private val confirm: (View) -> Unit,
    ) : BcmSubmitPopupView.BcmSubmitCallback {
        override fun bcmSubmitClose(view: View) {}
        override fun bcmSubmitCancel(view: View) = cancel(view)
        override fun bcmSubmitConfirm(view: View) = confirm(view)
    }

    /**
     * The bridge PythonPartnerManager uses to act on the editor and the IM views: highlighting
     * rule matches, running the work, checking rules and reporting guide completion.
     */
    private val partnerOperation = object : IPythonStudyPartner<CppExecuteRegExpResultItem> {
        // There are three paths. An existing CvIMView under pythonRoot is hidden through the
        // manager on a step change, or has its visibility set directly. Without one, a new IM view
        // is added only when both visible and canShow are true; otherwise nothing changes.
        override fun setIMViewVisibility(visible: Boolean, canShow: Boolean, fromChange: Boolean) {
            // 降级的老沟通逻辑
            val imOldView = pythonRoot?.children?.firstOrNull { it is CvIMView }

            if (imOldView != null) {
                if (fromChange) {
                    // 切换步骤时强制直接隐藏
                    showImView = false
                    // On a step change showImView is forced false whatever `visible` asked for.
                    CvIMManager.hideIMView()
                } else {
                    showImView = visible
                    // 仅显示已经存在的 view
                    imOldView.visibility = if (visible) View.VISIBLE else View.GONE
                }
            } else if (visible && canShow) {
                // 新增沟通界面
                showImView = true
                // Fixed width; the height fills the screen minus top and bottom margins. Example:
                // with a 1080 px screen height and a 40 px margin, the height is 1000 px.
                val width = dimen(R.dimen.vc_call_detail_width)
                val height = CuScreenUtils.getScreenHeight() - 2 * dimen(
                    R.dimen.vc_call_detail_margin_tb
                )
                val layoutParams = ConstraintLayout.LayoutParams(
                    width,
                    height
                )

                val margin = CuScreenUtils.dp2px(12f)
                val marginTB = dimen(R.dimen.vc_call_detail_margin_tb)
                // Constrained to the right edge and centred vertically, with the same margins as
                // those subtracted from the height.
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.setMargins(margin, marginTB, margin, marginTB)

                // 把沟通界面插入退出提示弹窗以下
                pythonRoot?.let { root ->
                    var bcmQuitTopPopupViewIndex = -1
                    root.children.forEachIndexed { index, view ->
                        if (view is BcmQuitTopPopupView) bcmQuitTopPopupViewIndex = index
                    }
                    // The quit popup's elevation is raised so it is drawn above the IM view added
                    // to the same root. onStepShowInFront sets the same elevation.
                    pythonRoot?.children?.firstOrNull { it is BcmQuitTopPopupView }?.elevation =
                        dimen(com.melberix.live.R.dimen.dp_17).toFloat()

                    // Nothing is added when pythonRoot is null. onDismiss keeps showImView in step
                    // with the view being closed.
                    CvIMManager.showIMView(
                        context = context,
                        parent = pythonRoot,
                        params = layoutParams,
                        inAnim = R.anim.common_in_right,
                        outAnim = R.anim.common_exit_right,
                        onDismiss = { showImView = false }
                    )
                }
            }
        }

        // A null regExp is sent as an empty string.
        override fun highLightBlock(errorItem: CppExecuteRegExpResultItem) {
            pythonToolsHelper?.setEditorCodeMarkRegexpLine(
                errorItem.regExp ?: "",
                {}
            )
        }

        override fun removeHighLight(item: CppExecuteRegExpResultItem?) {
            pythonToolsHelper?.setEditorClearMarkLine {}
        }

        override fun runWork() {
            pythonToolsHelper?.playWork()
        }

        override fun checkBlock(
            checkMethod: String,
            callBack: (List<PromptModel>?) -> Unit
        ) {
            // A missing passValidate counts as "0", which gives pass = true. Any other value gives
            // false.
            val passValidate = getCurrentStepData()?.pythonDetail?.passValidate ?: "0"
            val pass = passValidate == "0"
            // The prompts reach the partner only while the fragment is still added, so a late
            // result after detach is dropped.
            pythonToolsHelper?.checkRegexpResult(
                pass, false, PartnerCheckBlockCallback(this@CSPythonFragment) { prompts -> if (isAdded) callBack(prompts) }
            )
        }

        override fun onGuideShown() {
            // 标记已引导入口
            MelbeRixHelper.getCachedUserInfo()?.apply {
                // The per-user flag is written only when cached user info exists.
                // onAllGuidesComplete runs either way.
                @Suppress("DEPRECATION")
                SPUtil.getInstance().put("${id}_py_assist_guide", false)
            }

            onAllGuidesComplete()
        }

        // Returning false makes shouldShowPartnerGuide false for every step, so checkGuides and
        // checkGuidesOnNext never wait on a partner guide.
        override fun shouldShowGuide(): Boolean = false
    }

    // 任务提示助手
    private val taskTipHelper = object : TaskTipHelper(this@CSPythonFragment) {
        // The rect is requested from the tool asynchronously and passed on only while the fragment
        // is added.
        override fun getTaskTipViewRect(result: (Rect?) -> Unit) {
            pythonToolsHelper?.getButtonLocation(CMButtonType.TIPS, TaskTipViewRectCallback { rect -> if (isAdded) result(rect) })
        }

        // Unlocking the last tip, or dismissing the task, rebuilds the idle-touch helper so its
        // countdown starts again.
        override fun lastUnlockedTipCompleteUnlocking() {
            initLongTimeNoTouchHelper()
        }

        override fun onTaskDismiss(dismissTime: Long) {
            super.onTaskDismiss(dismissTime)
            initLongTimeNoTouchHelper()
        }
    }

    /**
     * Set when the fragment object is created. checkHasUpdateContent() reports the milliseconds
     * since then with the completion event.
     */
    private var time: Long = System.currentTimeMillis()

    companion object {
        /** 左下角提示引导结束（或无需显示）后继续调用方的流程 */
        fun showLeftBottomTipGuideOnNext(onNext: (() -> Unit)?) {
            // Runs the caller's continuation at once; a null continuation does nothing.
            onNext?.invoke()
        }
    }

    /**
     * Order matters: timers and markers are cleared first, then the partner is destroyed, then the
     * tip manager and idle helper are dropped. A later show then rebuilds them from the new step's
     * data.
     */
    override fun onStepHide() {
        super.onStepHide()
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper?.dismiss()
        resetEditorStatus {}
        pythonToolsHelper?.setEditorClearMarkLine {}
        currentStepHasSetPythonRule = false
        destroyPartner()
        guidesChecked = false
        taskTipManager?.onStepHide()
        taskTipManager = null
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper = null
        bluetoothKeyBoardManager?.setToastEnabled(false)
        stepShowing = false
        CvIMManager.onInBack()
        pythonToolsHelper?.changeToolsPageShow(false)
    }

    /**
     * The active flag is set first so a pending incoming call pauses media right away. The
     * complete-link callback is registered and invoked at once. stepLoadComplete and checkGuides
     * still wait for loadSuccess if the tool has not finished loading.
     */
    override fun onStepShowInFront() {
        super.onStepShowInFront()
        _stepActiveFlow.value = true
        bluetoothKeyBoardManager?.setToastEnabled(true)
        stepShowing = true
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
        pythonRoot?.children?.find { it is BcmQuitTopPopupView }?.elevation =
            dimen(R.dimen.dp_17).toFloat()
        // On a re-show after the tool has loaded, this applies the same sidebar task and prompt
        // state that onPyLoadFinish sets on first load.
        if (pythonToolsHelper?.isLoadComplete == true) {
            pythonToolsHelper?.resetSidebarTaskStatus()
            pythonToolsHelper?.isTaskVisible = isTaskbarPermanent()
            pythonToolsHelper?.isPromptVisible = (
                getCurrentStepData()?.pythonDetail?.tipsV2List.isNullOrEmpty().not()
                    && isTaskbarPermanent()
            )
            setResidentTask()
        }
        pythonRoot?.children?.find { it is PythonQuitTopPopupView }?.elevation =
            dimen(R.dimen.dp_50).toFloat()
        CvIMManager.onInFront()
        // The video back button needs all of: not a local Python step, not live mode, not the
        // first step, and a non-null courseDetailLink that is not from homework. Any null parser
        // or link hides it.
        val showVideo =
            !isLocalPython() && isShowVideoBtn() && !isFirstStep() && getParser()?.let {
                with(it.courseDetailLink) {
                    this != null && !isFromHomework
                }
            } == true
        setSidebarButtons(
            hasExit = true,
            hasComplete = true,
            hasViewBack = showVideo,
            hasTips = isTaskTipsConfigured() && !isTaskbarPermanent()
        )
        pythonToolsHelper?.changeToolsPageShow(true)
    }

    /**
     * taskV2 的 isTaskbarPermanent 为 0 时任务栏常驻
     */
    fun isTaskbarPermanent(): Boolean {
        // A missing parser, step, pythonDetail or taskV2 gives false, as does any value other than
        // 0.
        return getCurrentStepData()?.pythonDetail?.taskV2?.isTaskbarPermanent()?.equals(0) == true
    }

    suspend fun showNoNeedShowTipGuide() {
        // Suspends until the tip manager calls back. If getTaskTipManager returns null, nothing
        // resumes it, and the rest of the calling coroutine stays suspended. onAllGuidesComplete
        // calls this only when task tips are configured.
        suspendCancellableCoroutine<Unit> { continuation ->
            getTaskTipManager()?.noNeedShowTipGuide {
                continuation.resume(Unit)
            }
        }
    }

    suspend fun showOnTaskTipReady() {
        // Same suspension rules as showNoNeedShowTipGuide, but waits for the manager's ready
        // callback.
        suspendCancellableCoroutine<Unit> { continuation ->
            getTaskTipManager()?.onTaskTipReady {
                continuation.resume(Unit)
            }
        }
    }

    /**
     * 设置sidebar上的悬浮任务窗
     */
    fun setResidentTask() {
        // Only for a permanent taskbar. The task detail is fetched by step id, and a null body, a
        // failure or a network error all show no task with an empty detail.
        if (isTaskbarPermanent()) {
            if (getCurrentStepData()?.id == null) {
                return
            }
            mCommonService
                .getTaskDetail(getCurrentStepData()!!.id)
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<StepTaskDetail?>() {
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
        // The IM view is hidden only when IM is off and the step has no pythonRule. Otherwise its
        // visibility is left as it is.
        val isOpen = getParser()?.dynamicCourse?.im?.imEnabled == true
        val hasImGroup = !getCurrentStepData()?.pythonDetail?.pythonRule.isNullOrEmpty()
        if (!isOpen && !hasImGroup) {
            pythonRoot?.children?.find { it is CvIMView }?.let {
                CvIMManager.hideIMView()
            }
        }
    }

    /**
     * 检查该步骤内的引导
     */
    private fun shouldShowPartnerGuide(): Boolean {
        // All three must hold. Since partnerOperation.shouldShowGuide() returns false, the result
        // is false regardless of the rule or taskbar.
        return partnerOperation
            .shouldShowGuide()
                && !getCurrentStepData()?.pythonDetail?.pythonRule.isNullOrEmpty()
                && isTaskbarPermanent().not()
    }

    /** 任务引导之后的下一个引导（学伴引导、左下角提示引导），都没有时引导结束 */
    internal fun checkGuidesOnNext() {
        // With the partner guide ruled out, a permanent taskbar with tips shows the help-button
        // guide first. Every other step goes straight to onAllGuidesComplete.
        if (shouldShowPartnerGuide()) {
            partnerManager?.showGuide()
        } else if (isTaskbarPermanent() && isTipsConfigured()) {
            showLeftBottomTipGuide { onAllGuidesComplete() }
        } else {
            onAllGuidesComplete()
        }
    }

    /**
     * Runs only after the tool has loaded and only once until guidesChecked is cleared. The
     * keyboard toast is muted here and turned back on in onAllGuidesComplete.
     */
    fun checkGuides() {
        if (!loadSuccess) return
        if (guidesChecked) return
        bluetoothKeyBoardManager?.setToastEnabled(false)
        // Without task tips no delayed checkGuidesOnNext is scheduled. Completion is reported at once unless
        // the partner guide would show.
        if (isTaskTipsConfigured().not()) {
            if (!shouldShowPartnerGuide()) {
                onAllGuidesComplete()
            }
            return
        }
        pythonRoot?.run {
            // checkGuidesOnNext runs 1000 ms later on pythonRoot. If pythonRoot is null, no guide step runs.
            postDelayed({ checkGuidesOnNext() }, 1000)
        }
    }

    /**
     * 兼容老套路
     */
    private fun concatOldView() {
        // Stops IM audio and hides the CvIMView if it is showing, remembering it for
        // setImPartnerVisibile. If it is not showing, the cat view is hidden instead. The
        // isImOldView flag makes repeat calls do nothing.
        if (isImOldView) return
        isImOldView = true
        val imView = pythonRoot?.children?.find { it is CvIMView }
        if (imView?.visibility == View.VISIBLE) {
            imOldShowView = imView
        } else {
            imOldShowView = null
            hideImCatView()
        }
        stopImAudio()
        imOldShowView?.gone()
    }

    /**
     * Asks the tool for the help button rect, puts a mask over it as the guide anchor, and runs
     * HelpTipGuide through a new CourseGuider. onNext runs when the guider finishes, or at once if
     * the guide need not show.
     */
    fun showLeftBottomTipGuide(onNext: (() -> Unit)?) {
        fun onNext() {
            showLeftBottomTipGuideOnNext(onNext)
        }
        pythonToolsHelper?.getButtonLocation(CMButtonType.HELP) {
            val view = generateMaskView(it)
            val tipGuide = HelpTipGuide(view)
            if (tipGuide.shouldShowGuide()) {
                view?.visible()
                courseGuider = CourseGuider(activity, pythonRoot) {
                    onNext()
                }.apply {
                    addGuide(tipGuide)
                    startGuide()
                }
            } else {
                onNext()
            }
        }
    }

    // Adds a view over the given button area, padded by 4dp on each side, to anchor guides and popups.
    fun generateMaskView(rect: Rect?): View? {
        // A null rect returns null and adds nothing. Example: a rect from (100,200) to (160,240)
        // with an 8 px offset gives a 76x56 view with a start margin of 92 and a top margin of
        // 192.
        if (rect != null) {
            val maskView = View(context).apply {
                id = View.generateViewId()
            }
            // Pads use their own dimension resource for the padding.
            val offset = if (isPadDevice()) {
                com.melberix.live.R.dimen.pad_dp_4.dimen()
            } else {
                com.melberix.live.R.dimen.dp_4.dimen()
            }
            val width = rect.width() + offset * 2
            val height = rect.height() + offset * 2
            val left = rect.left - offset
            val top = rect.top - offset

            val params = FrameLayout.LayoutParams(width,height).apply {
                marginStart = left
                topMargin = top
            }
            // If python_view is null, the mask is still returned but not attached.
            python_view?.addView(maskView, params)
            return maskView
        } else {
            return null
        }
    }

    override fun supportEngineerCourse(): Boolean {
        return isSupportEngineerCourse()
    }

    /**
     * A null parser gives false, because null == false is false.
     */
    override fun isShowVideoBtn(): Boolean {
        return getParser()?.isLiveMode == false
    }

    /**
     * The editor exit event is reported after the base exit report; the type comes from the step's
     * getEditorType.
     */
    @Throws(JSONException::class)
    override fun reportExitEvent() {
        super.reportExitEvent()
        SensorsCustomReport.reportEditorExitClick(getReportParams(), getCurrentStepData()?.getEditorType())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resource loading is started through the course step helper once the view exists.
        startLoadResource()
    }

    fun initLongTimeNoTouchHelper() {
        // The old helper is paused at once. The new one is assigned only when the COMPLETE button
        // rect arrives, and it is anchored on a mask over that button.
        longTimeNoTouchHelper?.pause()
        pythonToolsHelper?.getButtonLocation(CMButtonType.COMPLETE) {
            val maskView = generateMaskView(it)
            // The arguments are whether the link is already finished and whether the task popup
            // may show; the latter needs both the tip helper's choice and configured task tips.
            longTimeNoTouchHelper = LongTimeNoTouchHelper(
                maskView,
                this,
                getReportParams(),
                getCourseAnchor()?.isLinkFinished == true,
                getCurrentStepData(),
                getParser()?.courseDetailLink,
                taskTipHelper.shouldShowTaskPopup() && isTaskTipsConfigured()
            )
                .also { helper ->
                    helper.init()
                    helper.start()
                }
            CMLog.createCustomLog()
                .addIndex("key","工具左侧完成按钮位置")
                .addIndex("left",it.left.toString())
                .addIndex("top",it.top.toString())
                .addIndex("width",it.width().toString())
                .addIndex("height",it.height().toString())
                .commitLog("CSPythonFragment")
        }
    }

    /**
     * Marks that completion may move on and reports the time spent. Guide-work steps branch on the
     * state from checkState: 3 shows the submit popup, 2 without repeat submission saves and moves
     * on, and anything else moves on only if the work is unchanged. Other steps save, then move on
     * or show the save-fail toast.
     */
    fun checkHasUpdateContent() {
        shouldGoNext = true
        CmHelper.sendPyClassComplete(context, System.currentTimeMillis() - time, getReportParams())
        hideLoading()
        if (getCurrentStepData()?.pythonDetail?.isGuideWork == 1) {
            val submitted = getParser()?.dynamicCourse?.allowRepeatSubmit == 1
            viewmodel?.checkState(
                getParser()?.courseItem?.courseId ?: 0L, getParser()?.staticLink?.id ?: 0L
            ) {
                if (it == 3) {
                    csController.showSubmit()
                } else if (it == 2 && !submitted){
                    saveWork {
                        next("Nemo")
                    }
                } else {
                    checkIsChanged {
                        // Changed work stays on this step without feedback from this branch;
                        // unchanged work goes to the next step.
                        if (it) return@checkIsChanged
                        next("Nemo")
                    }
                }
            }
        } else {
            saveWork {
                if (it != null) {
                    reportStepUnlock(this)
                    next("Nemo")
                } else {
                    toastError(com.melberix.lunarb2c.R.string.save_fail)
                }
            }
        }
    }

    /**
     * Besides moving on, this pauses the idle helper, tells the tip manager the step is hidden and
     * moves the IM manager to the back.
     */
    fun next(id: String) {
        goNextStep(id)
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper?.dismiss()
        taskTipManager?.onStepHide()
        CvIMManager.onInBack()
    }

    override fun initData() {
        // The guide flag is turned off before the base initData runs.
        setShouldShowGuide(false)
        super.initData()
        audioManager = AudioManager(pythonToolsHelper)
        context?.let {
            exportDialogHelper = ExportDialogHelper(it)
        }

        setButtonCallback(object : DefaultButtonCallback() {
            override fun onExit() {
                CvIMManager.stopAudio()
                pauseRecordAudio()
                topQuitMenu?.show()
            }

            // Media and recording stop and loading shows before the checks. An empty project stops
            // here with a toast and hides loading. Otherwise a step recorded as run shows the
            // submit popup and any other goes through checkHasUpdateContent().
            override fun onComplete() {
                SensorsCustomReport.reportEditorCompleteClick(getReportParams(), getCurrentStepData()?.getEditorType())
                audioManager?.stopSidebarTaskMedia()
                CvIMManager.stopAudio()
                pauseRecordAudio()
                showLoading()
                val stepRan = stepRunRecord.getBoolean(getCurrentStepData()?.id.orEmpty(), false)
                resetEditorStatus { }
                checkIsEmpty {
                    if (stepRan == true) {
                        csController.showSubmit()
                    } else {
                        checkHasUpdateContent()
                    }
                }
            }

            override fun onViewBack() {
                pauseRecordAudio()
                CvIMManager.stopAudio()
                audioManager?.stopSidebarTaskMedia()
                // The save is started without a loading dialog, and lookBack runs without waiting
                // for it to finish.
                saveWork(false) { }
                lookBack()
            }

            override fun onTips() {
                pauseRecordAudio()
                CvIMManager.stopAudio()
                audioManager?.stopSidebarTaskMedia()
                taskTipManager?.onClickTipsView(isTaskbarPermanent = isTaskbarPermanent(), showAnim = false)
            }
        })

        // loadPython sets the sidebar and work info before the tool is loaded, so the tool sees
        // the work id and file URL when it starts.
        loadPython()
        setPythonToolListener(this)
        context?.let {
            loadPythonTools(it)
        }
        pythonToolsHelper?.run {
            // Each full-screen change from the tool's layout updates fullScreenShow and reapplies
            // the guide, tip and partner state.
            setViewHierarchyChangeListener { showFull ->
                fullScreenShow = showFull
                showFullScreenStatus()
            }
        }
        initVoiceCallListener()
    }

    fun showFullScreenStatus() {
        // Entering full screen: a running guider is dismissed temporarily and forgotten, with a
        // flag set to rerun guides later. A guider that is not running is dismissed outright and
        // stays referenced. The idle helper pauses, and the tip manager is told.
        if (fullScreenShow) {
            courseGuider?.let {
                if (!it.isRunning()) {
                    null
                } else {
                    it
                }
            }?.let {
                courseGuideHiddenByFullScreen = true
                it.dismissAllTemporary()
                courseGuider = null
            }
            courseGuider?.dismissAll()

            longTimeNoTouchHelper?.pause()
            taskTipManager?.onFullScreenStage(true)
        } else {
            // Leaving full screen reruns checkGuides only if full screen had hidden a running
            // guide. guidesChecked is cleared first so the early return does not block it.
            if (courseGuideHiddenByFullScreen) {
                courseGuideHiddenByFullScreen = false
                guidesChecked = false
                checkGuides()
            }

            longTimeNoTouchHelper?.start(true)
            taskTipManager?.onFullScreenStage(false)
        }

        // Example: entering full screen posts visible=false. Leaving it posts visible=true only if
        // the partner was visible, and otherwise posts nothing.
        if (fullScreenShow || studyPartnerVisible) {
            viewmodel?.studyPartnerStatus?.postValue(
                StudyPartnerStatus(
                    !fullScreenShow, ""
                )
            )
        }
    }

    override fun initPythonData(): PythonDB? {
        // Looks up the stored record by material id and overrides its file URL with the step's.
        // Without pythonContent, or without a viewmodel or record, it returns null.
        return currentStepData?.pythonDetail?.pythonContent?.let { pythonContent ->
            viewmodel?.getPythonDbBySucaiId(pythonContent.materialId)?.also {
                it.pythonFileUrl = pythonContent.pythonFileUrl
            }
        }
    }

    override fun interruptReload(callback: () -> Unit): Boolean {
        // Returns false when task tips are configured. Otherwise it saves and runs the callback
        // once the save reports, whatever the result, and returns true.
        if (isTaskTipsConfigured()) {
            return false
        }

        val callbackWrapper = {
            callback.invoke()
        }
        saveWork(callback = {
            if (it != null) {
                callbackWrapper.invoke()
            } else {
                callbackWrapper.invoke()
            }
        })

        return true
    }

    override fun reload(step: NormalDetailStep?) {
        // loadSuccess is cleared so stepLoadComplete and checkGuides wait for the next
        // onPyLoadFinish. The Python record is recomputed before loadPython and the tool reload
        // read it.
        super<ICourseStep>.reload(step)
        loadSuccess = false
        showLoading()
        viewmodel?.pythonDB = initPythonData()
        loadPython()
        startLoadResource()
        context?.let { loadPythonTools(it) }
        CMLog.createCustomLog().addIndex("workId", workId).addIndex("workUrl", workUrl)
            .commitLog("PythonFragment")
    }

    /**
     * Quitting goes ahead only when checkLinkCanFinish accepts the status from
     * checkStatesBeforeFinishLink; otherwise nothing happens here.
     */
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

    /**
     * A successful save finishes the link. A failed save offers quitting anyway or saving again,
     * and saving again calls this method afresh.
     */
    fun doQuite() {
        saveWork {
            if (it != null) {
                finishLink()
            } else {
                csController.showCommonDialog(
                    null, if (isSupportEngineerCourse()) "程序保存失败，继续退出课堂吗？" else "作品保存失败，继续退出课堂吗？",
                    "退出课堂", {
                        finishLink()
                    },
                    "重新保存", {
                        doQuite()
                    })
            }
        }

        // These lines run right after saveWork is called, whatever the save's result.
        CvIMManager.stopAudio()
        if (CvIMManager.isLoggedIn()) {
            CvIMManager.sendIMOffline()
        }
    }

    /**
     * After the user confirms, work status, editor and work content are reset and the IM view is
     * hidden. A step with a rule gets its partner reset and shown instead of the cat view. A step
     * allowed to show the cat view shows it and hides the partner.
     */
    override fun clickRedo() {
        csController.checkSureRedo { dialogClick ->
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
                if (!pythonRule.isNullOrEmpty()) {
                    resetPartner()
                    partnerManager?.visible()
                    hideImCatView()
                }
                if (canShowImCatView()) {
                    showImCatView()
                    partnerManager?.gone()
                }
            }
        }
    }

    /**
     * Returns without showing anything when there is no context. The secondary button appears only
     * when showQuit is true, and both callbacks may be null.
     */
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
            viewParams = PopupViewParams(
                content = string(if (isSupportEngineerCourse) R.string.quit_work_pop_program else R.string.quit_work_pop_work),
                title = topBar,
                primaryText = string(R.string.quit_work_pop_left_btn),
                primaryCallback = {
                    onConfirmYes?.invoke()
                },
                secondaryText = if (showQuit) leftBtn else null,
                secondaryCallback = {
                    onCancel?.invoke()
                },
            )
        )
    }

    /**
     * Reports true only when the run did not succeed. A successful run or a failed status query
     * reports false.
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
     * Reports true only when the tool says the content changed. A failed query reports false,
     * which callers treat as unchanged.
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
     * function runs only for a non-empty project. An empty one hides loading and shows the
     * unfinished toast.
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

    /**
     * Applies course info, the rule and fast-input text to the tool. It is called from both
     * onStepShowInFront and onPyLoadFinish, and only the call made after loading does anything.
     */
    fun stepLoadComplete() {
        //步骤加载完成
        if (!loadSuccess) return
        setReportCourseInfo()
        setCurrentStepRule()
        setFastInput()
    }

    /**
     * The cat config is set whenever pythonRoot exists, even if xuebanShowing is false and the cat
     * is not shown. The click handler shows the partner for steps with a rule, and otherwise marks
     * the IM view as not shown and re-shows the cat.
     */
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
        // Does nothing unless IM is enabled and the step has no rule. The cat is then configured,
        // but hidden again if an IM view is already showing, and the partner is hidden.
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
            // The unread count is pushed a second later, and any error from it is swallowed.
            python_view?.postDelayed({
                //进入的时候设置IMView消息未读数
                try {
                    onUnreadCountChange(CvIMManager.unreadMsgCount)
                } catch (_: Throwable) {

                }
            }, 1000)
            // If the helper says the IM view is showing, the cat or old view is switched by the
            // xuebanShowing rules.
            if (getIsShowImView()) {
                setImPartnerVisibile()
            }
        }
    }

    /**
     * 设置课程数据
     */
    fun setReportCourseInfo() {
        // The report params are passed to the tool, and its reply is ignored.
        val reportParams = getReportParams()
        pythonToolsHelper?.setCourseInfo(reportParams) { _, _ -> }
    }

    /**
     * 设置智能答疑的正则表达式
     */
    fun setCurrentStepRule() {
        // The flag is cleared before the asynchronous config. Steps with no rule, or no tool,
        // leave it false, so checkPythonResult lets them pass.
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
                currentStepHasSetPythonRule = true
                if (!success) {
                    // A config failure is reported with the tool's reason.
                    CmHelper.sendPythonRegularMatch(getReportParams(), failReason)
                }
            }
        }
    }
    /**
     * The idle helper restarts only while the fragment is not hidden; the tip manager resumes
     * either way.
     */
    override fun onResume() {
        super.onResume()
        csController.onResume()
        if (!isHidden) {
            startLongTimeNoTouchHelper()
        }
        taskTipManager?.onResume()
    }

    /**
     * Along with the controller, the idle helper, tip manager and sidebar task media are paused or
     * stopped.
     */
    override fun onPause() {
        super.onPause()
        csController.onPause()
        longTimeNoTouchHelper?.pause()
        taskTipManager?.onPause()
        audioManager?.stopSidebarTaskMedia()
    }

    /**
     * 设置快捷输入
     */
    fun setFastInput() {
        // A step without fast-input text sends an empty string, which replaces any earlier preset.
        val step: NormalDetailStep? = getCurrentStepData()
        val text = step?.pythonDetail?.fastInput ?: ""
        pythonToolsHelper?.setPresetWord(text) { _, _ -> }
    }

    /**
     * 检查当前步骤是否有python规则
     * @param lastLock Boolean 是否为最后一步
     * @param result Function1<Boolean, Unit> 返回true 表示检验通过 false 表示没通过
     */
    fun checkPythonResult(lastLock: Boolean, result: (Boolean) -> Unit) {
        // 如果当前步骤没有开启规校验直接放行
        if (currentStepHasSetPythonRule.not()) {
            result.invoke(true)
            return
        }
        // Same mapping as checkBlock: a missing or "0" passValidate gives shouldEqual = true. The
        // result reaches the caller through PythonResultHandler.
        val passValidate = getCurrentStepData()?.pythonDetail?.passValidate ?: "0"
        val shouldEqual = passValidate == "0"
        pythonToolsHelper?.checkRegexpResult(
            shouldEqual,
            lastLock,
            PythonResultHandler(lastLock, this, result)
        )
    }

    fun isLastHasPythonRuleProgramStep(): Boolean {
        // Walks the link's steps from the end and stops at the first type-12 step that has a rule.
        // Example: [A(type 12, rule), B(type 12, no rule), C(other)] skips C and B and returns
        // true only if the current step is A. With no such step it returns false.
        val steps = getParser()?.allStepOfCurrentLink ?: return false
        if (steps.isEmpty()) return false
        for (index in steps.indices.reversed()) {
            // type 12 is the Python programming step
            val linkStep = steps[index].takeIf { it.type == 12 } ?: continue
            if (linkStep.pythonDetail?.pythonRule.isNullOrEmpty()) continue
            return getCurrentStepData()?.id == linkStep.id
        }
        return false
    }

    fun reportCRM(isSuccess: Boolean, failReason: String) {
        // The fail reason is sent as the single entry of the id list. The upload is sent without
        // waiting for its result, and the response is ignored.
        val timerIds = arrayListOf<String>()
        timerIds.add(failReason)
        val req = StudyPartnerRecordReq(
            getParser()?.courseItem?.courseId,
            isSuccess,
            timerIds,
            null,
            getParser()?.staticLink?.id,
            getCurrentStepData()?.id,
            getParser()?.courseItem?.termId
        )
        mCommonService.uploadStudyPartnerData(req).subscribeOn(Schedulers.io()).observeOn(
            Schedulers.io()
        ).subscribe()
    }

    fun uploadWork() {
        // Loading shows before the change check and again before the upload. An unchanged project
        // hides loading and shows the not-finished toast.
        showLoading(if (supportEngineerCourse()) R.string.submit_work_tip2 else R.string.submit_work_tip)
        checkHasUpdateContent { hasUpdate ->
            if (hasUpdate) {
                showLoading(if (supportEngineerCourse()) R.string.submit_work_tip2 else R.string.submit_work_tip)
                doUploadWork()
            } else {
                hideLoading()
                toastError(if (supportEngineerCourse()) "程序未完成，还不可以提交哦" else "作品未完成，还不可以提交哦")
            }
        }
    }

    fun doUploadWork() {
        val workDetail = getParser()?.dynamicLink?.workDetail
        val isFirstCommit = workDetail?.workState == "NOT_COMMIT"
        // The commit needs a successful save first. A failed save reports a failed commit with a
        // null id. A null work_id is sent as 0.
        saveWork(callback = {
            if (it != null) {
                showLoading(if (isSupportEngineerCourse()) R.string.submit_work_tip2 else R.string.submit_work_tip)
                SensorsTimerReport.trackNetLoadStart("python_submit")
                viewmodel?.pyCommitHomework(
                        it.work_id?.toLong() ?: 0L,
                        getParser()?.courseItem?.termId ?: 0L,
                        getParser()?.courseItem?.courseId ?: 0L,
                        getParser()?.staticLink?.id ?: 0L,
                        getCurrentStepData()?.id ?: "", // 对应步骤id
                        it.work_name ?: "",
                        it.work_url
                ) { workId, isSuccess -> handleCommitResult(workId, isSuccess) }
            } else {
                handleCommitResult(null, false)
            }
        })
    }

    fun handleCommitResult(workId: Long?, isSuccess: Boolean, needToast: Boolean = true) {
        // On success the work id is cached under the material id, with 0 when either is null.
        if (isSuccess) {
            PythonWorkIdCacheHelper.putCacheData(getCurrentStepData()?.pythonDetail?.pythonContent?.materialId?.toInt()
                    ?: 0, workId ?: 0L)
            CMLog.createCustomLog().addIndex("workId", workId.toString())
                .addIndex("workUrl", workUrl).addIndex("pythonDB", GsonUtil.parseGson(viewmodel?.pythonDB))
                .addIndex("event", "提交python作业成功")
                .commitLog("CSPythonFragment")
            CmHelper.sendPyClassSubmit(context, "success")
            hideLoading()
            if (needToast) {
                toastSuccess(if (isSupportEngineerCourse()) R.string.bcm_submit_success2 else R.string.bcm_submit_success)
            }
            if (shouldGoNext) {
                reportStepUnlock(this)
                next("Nemo")
            }
            // A blank or NOT_COMMIT review state becomes NOT_REVIEW before being copied into the
            // link's work detail and the event.
            if (viewmodel?.mReviewState.isNullOrBlank() or (viewmodel?.mReviewState == "NOT_COMMIT")) {
                viewmodel?.mReviewState  = "NOT_REVIEW"
            }
            // True when workId is null or non-zero. Examples: null gives null != false, which is
            // true; 0 gives false and skips the update; 42 gives true.
            if(workId?.equals(0L)?.not() != false) {
                val dynamicLink = getParser()?.dynamicLink
                val work = dynamicLink?.workDetail
                if(work == null) {
                    dynamicLink?.workDetail = WorkDetail().also {
                        it.workId = workId ?: 0L
                        it.workState = viewmodel?.mReviewState
                    }
                }else {
                    work.workId = workId ?: 0L
                    work.workState = viewmodel?.mReviewState
                }
            }
            // Posted on every successful commit, carrying the link id, the review state (empty if
            // none) and the possibly null work id.
            EventBus.getDefault().post(
                UploadPythonSuccessEv(
                    getParser()?.staticLink?.id ?: 0L,
                    viewmodel?.mReviewState ?: "",
                    workId
                )
            )
        } else {
            // A failure logs with an exception record, shows the fail toast and reports the
            // failure, without moving on.
            CMLog.createCustomLog().addIndex("workId", workId.toString())
                .addIndex("workUrl", workUrl).commitLogAndException("CSPythonFragment", "提交python作业失败")
            val toastMsg = if (isSupportEngineerCourse()) R.string.bcm_submit_fail2 else R.string.bcm_submit_fail
            toastError(toastMsg)
            CmHelper.sendPyClassSubmit(context, "failure")
            hideLoading()
        }
    }

    override fun handActTouchEvent(event: MotionEvent?) {
        super<ICourseStep>.handActTouchEvent(event)
        // Only ACTION_DOWN is handled. It dismisses a showing idle prompt and, while the link is
        // unfinished and not in full screen, notifies the tip manager and restarts the idle
        // countdown.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                longTimeNoTouchHelper?.takeIf { it.isShow() }?.dismiss()
                getCourseAnchor()?.takeIf { !it.isLinkFinished }?.let {
                    if (!fullScreenShow) {
                        taskTipManager?.onUserInteract()
                        startLongTimeNoTouchHelper()
                    }
                }
                return
            }
        }
    }

    override fun loadError() {
        // A load error is passed on to the course step helper as a failed resource load.
        super.loadError()
        loadResourceFail()
    }
    override fun compareTo(step: NormalDetailStep?): Boolean {
        // Two steps count as equal when their cover material ids match. Two missing ids also
        // match.
        return currentStepData?.pythonDetail?.coverMaterialId == step?.pythonDetail?.coverMaterialId
    }

    override fun onBeforeStepHide() {
        // Clearing the active flag first stops call-state handling before the work is stopped and
        // reset.
        super.onBeforeStepHide()
        _stepActiveFlow.value = false

        // 页面切换时, 任务讲解音频也停止播放
        audioManager?.stopSidebarTaskMedia()
        pythonToolsHelper?.stopWork()
        pythonToolsHelper?.resetWorkStatus()
    }

    fun getTaskTipManager(): CourseTipManager? {
        // Created on demand. When task tips are not configured it stays null and is tried again on
        // the next call.
        if (taskTipManager == null) {
            taskTipManager = createTipManager()
        }
        return taskTipManager
    }

    override fun onDestroy() {
        // Media, controller, tip manager, tool and keyboard manager are released, and the IM
        // sensor tracker set in onCreate is cleared.
        super.onDestroy()
        audioManager?.stopSidebarTaskMedia()
        audioManager?.release()
        csController.onDestroy()
        taskTipManager?.onDestroy()
        pythonToolsHelper?.destroy()
        bluetoothKeyBoardManager?.release()
        CvIMManager.setSensorTracker(null)
    }

    fun startLongTimeNoTouchHelper() {
        // A finished link never restarts the idle countdown.
        if (courseAnchor?.isLinkFinished == true) return
        longTimeNoTouchHelper?.start()
    }

    /**
     * 进入后台时停止计时, 回到前台时重新计时
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // The idle countdown pauses while the fragment is hidden and restarts, unless the link is
        // finished, when it is shown.
        super.onHiddenChanged(hidden)
        if (hidden) {
            longTimeNoTouchHelper?.pause()
        } else {
            startLongTimeNoTouchHelper()
        }
    }

    override fun onTopMenuAssistClick(view: TextView) {
        // Only acts when a partner exists. It clears editor marks, flips the partner's visibility
        // and sets the menu text to the opposite action.
        if (partnerManager != null) {
            pythonToolsHelper?.setEditorClearMarkLine { }
            if (partnerManager?.assistVisible?.value == true) {
                partnerManager?.setStudyPartnerVisibility(false)
                view.text = R.string.bcm_open_assist.string()
            } else {
                partnerManager?.setStudyPartnerVisibility(true)
                view.text = R.string.bcm_close_assist.string()
            }
        }
    }

    fun addPartner() {
        // Needs pythonRoot. The first call builds and inits a manager with the course IM info or
        // an empty IMInfo, and later calls reset it. Each call adds an assistVisible observer,
        // which destroyPartner removes.
        val activity = pythonRoot ?: return
        if (partnerManager == null) {
            val im = parser?.dynamicCourse?.im ?: IMInfo()
            partnerManager = PythonPartnerManager(activity, partnerOperation, im).also {
                it.setShowContactTeacherCallback {
                    reportImExposure()
                }
            }
            partnerManager?.init()
        } else {
            partnerManager?.reset()
        }
        partnerManager?.setIsClickRedo(false)
        partnerManager?.assistVisible?.observe(this) {
            setTopMenuAssistText(if (it) R.string.bcm_close_assist.string() else R.string.bcm_open_assist.string())
        }
        setTopMenuAssistVisible(true)
        // The assist is shown by default, which the observer turns into the close label.
        partnerManager?.assistVisible?.value = true
        if (showImView)
            partnerManager?.showIMView()
        // A cat-view request parked by getStudyPartnerCatView is delivered once here.
        getStudyPartnerCatViewCallback?.let {
            partnerManager?.getCatView(it)
            getStudyPartnerCatViewCallback = null
        }
    }

    fun resetPartner() {
        // Once a rule has been applied, redo keeps the partner and resets it. Otherwise the
        // partner is torn down.
        partnerManager?.setIsClickRedo(true)
        if (!currentStepHasSetPythonRule) {
            destroyPartner()
        } else {
            setTopMenuAssistVisible(true)
            partnerManager?.assistVisible?.value = true
            partnerManager?.reset()
        }
    }

    fun destroyPartner() {
        // The observers are removed before destroy so the null assignment leaves no observer
        // behind.
        setTopMenuAssistVisible(false)
        partnerManager?.assistVisible?.value = false
        partnerManager?.assistVisible?.removeObservers(this)
        partnerManager?.destroy()
        partnerManager = null
    }

    override fun onReceiveXuebanEvent(status: StudyPartnerStatus?) {
        // A null status does nothing. An IO_CONSOLE trigger also resets the partner and clears
        // editor marks.
        val consuming = status?.visible ?: return
        if (status.trigger == "IO_CONSOLE"){
            partnerManager?.reset()
            pythonToolsHelper?.setEditorClearMarkLine { }
        }
        partnerManager?.onReceiveHideShowCatEvent(consuming)
        // xuebanShowing changes only on steps allowed to show the cat view. Audio stops whenever
        // the status reports not visible.
        if (xuebanShowing != consuming && canShowImCatView()) {
            xuebanShowing = consuming
            setImPartnerVisibile()
        }
        if (consuming.not()) {
            CvIMManager.stopAudio()
        }
    }

    fun setImPartnerVisibile() {
        // Showing brings back the view concatOldView hid, or shows the cat view when none was
        // remembered. Hiding goes through concatOldView.
        if (xuebanShowing) {
            isImOldView = false
            imOldShowView?.visible() ?: run {
                showImCatViewWithConfig()
            }
        } else {
            concatOldView()
        }
    }

    fun canShowImCatView(): Boolean {
        // True only with IM enabled and no pythonRule. A missing parser gives false, and a missing
        // step counts as having no rule.
        return parser?.dynamicCourse?.im?.imEnabled == true && currentStepData?.pythonDetail?.pythonRule.isNullOrEmpty()
    }

    fun isTaskTipsConfigured(): Boolean {
        // Delegates to the step data's isTaskTipConfigured extension.
        return currentStepData.isTaskTipConfigured()
    }

    fun isTipsConfigured(): Boolean {
        // True when the step has a non-empty tipsV2List.
        return !currentStepData?.pythonDetail?.tipsV2List.isNullOrEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Quick-copy clicks and sent IM messages are reported with this step's params. onDestroy
        // clears the tracker.
        CvIMManager.setSensorTracker(object : OnSensorTrackerEventListener {
            override fun onQuickCopyClick(
                avatarType: String?,
                viewFrom: String?,
                viewPosition: String?,
                role: String?,
            ) {
                SensorsCustomReport.reportIMQuickCopyClick(
                        reportParams,
                        avatarType,
                        viewFrom,
                        viewPosition,
                        role
                )
            }

            override fun onSendIMMessage(
                messageId: String,
                messageType: String,
                senderType: String,
                avatarType: String?,
                viewFrom: String?,
                viewPosition: String?,
            ) {
                SensorsCustomReport.reportSendIMMessage(
                        reportParams,
                        messageId,
                        messageType,
                        MelbeRixHelper.getCachedUserInfo()?.fullname.orEmpty(),
                        senderType,
                        avatarType,
                        viewFrom,
                        viewPosition
                )
            }
        })
    }

    /**
     * 创建小助教
     */
    fun createTipManager(): CourseTipManager? {
        // Returns null without configured task tips. A permanent taskbar passes no task JSON,
        // because the task lives in the sidebar, and installs a bubble interceptor.
        if (!isTaskTipsConfigured()){
            return null
        }
        val task = getCurrentStepData()?.pythonDetail?.taskV2
        val tip = getCurrentStepData()?.pythonDetail?.tipsV2List

        val taskJson = GsonUtil.parseGson(task)
        val tipJson = GsonUtil.parseGson(tip)
        val taskAutoShow = isTaskTipsAutoShow()
        val manager = CourseTipManager(context, taskTipHelper, if (isTaskbarPermanent()) null else taskJson, tipJson, taskAutoShow, false)
        if (isTaskbarPermanent()) {
            manager.setOnInterceptBubblePresenter(object : OnInterceptBubblePresent {
                override fun intercept(presenter: BubblePresenter) {
                    // The bubble is shown directly only when the taskbar is not permanent and no
                    // tool exists. Otherwise it waits for the tool's expanded state in
                    // PermanentTaskExpandedCallback.
                    if (!isTaskbarPermanent() && pythonToolsHelper == null) {
                        presenter.show()
                    } else {
                        pythonToolsHelper?.getPermanentTaskExpanded(PermanentTaskExpandedCallback(this@CSPythonFragment, presenter))
                    }
                }
            })
        }
        return manager
    }

    /**
     * 当前步骤是否自动弹出任务提示
     */
    fun isTaskTipsAutoShow(): Boolean {
        // A missing pythonDetail or taskV2, or a null flag, gives false.
        val pythonDetail = getCurrentStepData()?.pythonDetail
        val taskV2 = pythonDetail?.taskV2
        return taskV2?.isAutoShow ?: false
    }

    /**
     * 所有引导都完成了
     */
    fun onAllGuidesComplete() {
        // The idle helper starts first. The coroutine then waits for the tip manager's callback,
        // which applies only when tips are configured, before the keyboard guide, the keyboard
        // toast and the IM cat guide.
        initLongTimeNoTouchHelper()
        lifecycleScope.launch {
            if (isTaskTipsConfigured()){
                if (!isTaskTipsAutoShow()) {
                    showNoNeedShowTipGuide()
                } else {
                    showOnTaskTipReady()
                }
            }
            bluetoothKeyBoardManager?.showGuide()
            bluetoothKeyBoardManager?.setToastEnabled(true)
            showImCatGuide()
        }
    }

    /**
     * 显示cat的引导提示
     */
    fun showImCatGuide() {
        // Nothing shows when IM is off. Steps without a rule anchor the bubble on the cat view,
        // and other steps on the partner's cat view, which may wait for addPartner.
        val enabled = getParser()?.dynamicCourse?.im?.imEnabled ?: false
        if (!enabled) {
            return
        }
        if (canShowImCatView()) {
            getImCatView {
                IMCatGuideHelper.showIMGuideBubble(context, getParser()?.courseItem?.courseId, it)
            }
        } else {
            getStudyPartnerCatView {
                IMCatGuideHelper.showIMGuideBubble(context, getParser()?.courseItem?.courseId, it)
            }
        }
    }

    /**
     * 获取助手的catview，用于提示
     */
    fun getStudyPartnerCatView(getStudyPartnerCatViewCallback: ((View) -> Unit)?) {
        // With no partner yet, the callback is parked, replacing any earlier one, until addPartner
        // runs.
        if (partnerManager == null) {
            this.getStudyPartnerCatViewCallback = getStudyPartnerCatViewCallback
        } else {
            partnerManager?.getCatView(getStudyPartnerCatViewCallback)
        }

    }

    /**
     * The count goes to both the cat view helper and the partner, and each change reports an IM
     * exposure.
     */
    override fun onUnreadCountChange(newCount: Int, needShowAnim: Boolean) {
        changeUnreadCount(newCount, needShowAnim)
        partnerManager?.updateUnreadCount(newCount, needShowAnim)
        reportImExposure()
    }

    override fun onTeacherStatusChange(onlineStatus: OnlineStatus) {
        changeTeacherStatusChange(onlineStatus)
        partnerManager?.updateOnlineStatus(onlineStatus)
    }

    @SuppressLint("CheckResult")
    override fun onReceiveWorkMessage(msg: Message) {
        // 发送作品消息给老师
        fun sendWorkMsg(msg: Message, fragment: CSPythonFragment, workType: String, workId: String?, errorType: Int?) {
            // Logs the request and sends the work message with the link name, using an empty
            // string for a missing id.
            CMLog.createCustomLog()
                .addIndex("msgID", msg.id).addIndex("workId", workId).addIndex("errorType", errorType?.toString()).addIndex("step", "发送消息给老师")
                .commitLogAndException("onReceiveWorkMessage", "CSPythonFragment")

            CvIMManager.sendWorkMessage(
                    fragment.getParser()?.staticLink?.name ?: "",
                    workId ?: "",
                    workType,
                    errorType,
                    msg.id
                )
        }

        CMLog.createCustomLog().addIndex("msgID", msg.id).addIndex("step", "开始保存作品")
            .commitLogAndException("onReceiveWorkMessage", "CSPythonFragment")

        // When the step is not in front, nothing is saved: the current workId is sent with
        // errorType 1.
        if (!isStepShowInFront()) {
            sendWorkMsg(msg, this, "2", workId, 1)
            return
        }
        // A saved work sends its new id with no error. A failed save sends failWorkId with
        // errorType 2 if the step is still in front, otherwise 1, and clears failWorkId.
        saveWork(false) { saveWorkResult ->
            if (saveWorkResult != null) {
                sendWorkMsg(msg, this, "2", saveWorkResult.work_id, null)
            } else {
                sendWorkMsg(msg, this, "2", failWorkId, if (isStepShowInFront())2 else 1)
                failWorkId = null
            }
        }

    }

    override fun onImAutoSaveWork() {
        // The base helper runs first, then a save without a loading dialog whose result is
        // ignored.
        super<IMDataAwareStep>.onImAutoSaveWork()
        CMLog.createCustomLog().commitLogAndException("onImAutoSaveWork", "CSPythonFragment")
        saveWork(false) { }
    }

    override fun adaptNotch() {
        // Posts the notch event with false instead of adapting views here.
        EventBus.getDefault().post(AdaptNotchEvent(false))
    }

    override fun getScreenShotRootView(): View {
        // Falls back to a new detached View when python_view is null.
        return python_view ?: View(context)
    }

    override fun screenShot(
            screenshotView: View?,
            isFullScreen: Boolean?,
            getBitmap: ((Bitmap?) -> Unit)
    ): Bitmap? {
        // The return value is always null, and the bitmap arrives through getBitmap. Loading shows
        // only for full screen, but every path hides it.
        if (isFullScreen == true) {
            showLoading(R.string.screen_shot_ing)
        }
        val helper = pythonToolsHelper
        if (helper == null) {
            getBitmap.invoke(null)
            hideLoading()
            return null
        }
        helper.startScreenShot(PythonScreenShotCallback(getBitmap, this, helper))
        return null
    }

    fun loadPython() {
        // 设置侧边栏按钮
        setSidebarButtons(
                hasExit = true,
                hasComplete = true,
                hasViewBack = !isLocalPython() && isShowVideoBtn() && !isFirstStep() && getParser()?.courseDetailLink?.isFromHomework == false,
                hasTips = isTaskTipsConfigured() && !isTaskbarPermanent()
        )

        viewmodel?.run {
            courseTitle = "${getParser()?.courseDetailLink?.courseInfo?.courseName}-${getCurrentStepData()?.pythonDetail?.pythonContent?.materialName}"
        }
        // The course cache is tried first, and a 0 falls back to the material cache. Example: with
        // no course entry and material 15 cached as 7, workId is 7. A missing material id looks up
        // 0.
        val workId = CourseMaterialWorkCache.getWorkId(
                getParser()?.staticCourse?.courseId,
                getCurrentStepData()?.pythonDetail?.pythonContent?.materialId
        ).let {
            if (it == 0L) {
                PythonWorkIdCacheHelper.getCacheWordId(getCurrentStepData()?.pythonDetail?.pythonContent?.materialId?.toInt()?:0)
            }else{
                it
            }
        }

        // The file name follows the course title, or is empty without a viewmodel.
        fileName = viewmodel?.courseTitle ?: ""

        setPythonWorkInfo(
                workId.toString(),
                getCurrentStepData()?.pythonDetail?.pythonContent?.pythonFileUrl
        )
    }

    @SuppressLint("CheckResult")
    fun saveWork(showLoading: Boolean = true,loadingText:Int?=R.string.main_saving, callback: ((SaveWorkResult?) -> Unit)?=null) {
        if (showLoading) showLoading(loadingText)
        SensorsTimerReport.trackNetLoadStart("python_save")
        toolsSave(SaveWorkHandler(showLoading, this, callback))
    }

    fun reset() {
        // With no work URL nothing is reloaded: the reset fails and the failure is reported.
        // Otherwise the work reloads from the URL and, on success, is saved again without a
        // loading dialog.
        if (TextUtils.isEmpty(workUrl)) {
            viewmodel?.resetStatus?.postValue(false)
            CmHelper.sendPyClassRedo(context, "failure")
        } else {
            pythonToolsHelper?.reloadWork { success ->
                if (success) {
                    CmHelper.sendPyClassRedo(context, "success")
                } else {
                    CmHelper.sendPyClassRedo(context, "failure")
                }
                if (success) {
                    saveWork(showLoading = false, callback = ResetSaveResultIgnored)
                }
                CMLog.createCustomLog()
                    .addIndex("success", success.toString())
                    .addIndex("url", workUrl.orEmpty())
                    .commitLogAndException("Python", "resetByUrl")
                this.viewmodel?.resetStatus?.postValue(success)
            }
        }
    }

    fun checkHasUpdateContent(finallyAction: (Boolean) -> Unit) {
        // Does nothing, and never calls finallyAction, when the tool is missing.
        pythonToolsHelper?.checkIfCurrentWoodProjectChanged(CheckHasUpdateContentCallback(finallyAction))
    }

    override fun onPyLoadFinish(webView: WoodWebView) {
        // Loading ends, then the sidebar task state is applied and the materials card is added
        // when materialsUrl exists.
        MLog.d("PythonFragment", "loadSuccess")
        hideLoading()
        loadResourceSuccess()

        pythonToolsHelper?.resetSidebarTaskStatus()
        pythonToolsHelper?.isTaskVisible = isTaskbarPermanent()
        pythonToolsHelper?.isPromptVisible = !getCurrentStepData()?.pythonDetail?.tipsV2List.isNullOrEmpty() && isTaskbarPermanent()
        setResidentTask()

        getCurrentStepData()?.pythonDetail?.pythonContent?.materialsUrl?.let {
            //增加素材列表卡片
            pythonToolsHelper?.addMaterialClassification(
                getCurrentStepData()?.pythonDetail?.pythonContent?.materialsUrlTypeName,
                it,
                PyLoadFinishFlagIgnored
            )
        }
        // Setting loadSuccess before stepLoadComplete and checkGuides lets work deferred from an
        // earlier onStepShowInFront run now.
        loadSuccess = true
        stepLoadComplete()

        if (isStepShowInFront() && stepShowing) {
            checkGuides()
        }
        handleIM()

        // A local draft is saved to the server and deleted once a positive work id comes back.
        // With no draft and no work id, the first save creates the work.
        if (viewmodel?.pythonDB?.savedContent?.isNotEmpty() == true) {
            //如果本地有草稿 恢复
            saveWork(loadingText = R.string.common_loading_tip) { result ->
                val workId = result?.work_id?.toLong() ?: 0L
                if (workId > 0L) {
                    viewmodel?.deletePythonWork(viewmodel?.pythonDB)
                }
            }
        } else if (!hasWorkId()) {
            //初次进入时,先保存一次作品
            saveWork(loadingText = R.string.common_loading_tip,callback = PyLoadFinishResultIgnored)
        }
    }

    override fun onPySessionEvent(event: ToolsEvent) {

        val data = event.value
        // Missing or mistyped event values fall back to false or an empty string. Unknown names
        // are ignored, but the sidebar reload check below runs for every event.
        when (event.name) {
            //初始化失败,结束加载loadingdialog  和 弹出关闭
            "WEBVIEW_INITIALIZE_FAILED" -> {
                initFailed()
            }
            //python 工具运行状态发生变化
            "WORK_PLAYING_CHANGED" -> {
                val playing = data?.get("playing") as? Boolean ?: false
                this.viewmodel?.runStatus?.postValue(playing)
            }
            "PLAY_VIDEO" -> {
                audioManager?.stopSidebarTaskMedia()
                context?.let {
                    val url = data?.get("url") as? String ?: ""
                    val cover = data?.get("cover") as? String ?: ""
                    playVideo(it, From.TASK, ClickVideoEvent(videoCover = cover, videoUrl = url))
                }
            }

            "WORK_ASSET_DIALOG_VISIBLE_CHANGED" -> {

                val visible = data?.get("visible") as? Boolean ?: false
                viewmodel?.suCaiStatus?.postValue(visible)
            }

            "VIRTUAL_KEYBOARD_VISIBLE_CHANGED" -> {
                val visible = data?.get("visible") as? Boolean ?: false
                viewmodel?.keyBoardStatus?.postValue(visible)
            }

            "TASK_AUDIO_PLAY" -> {
                CvIMManager.stopAudio()
            }

            "DOWNLOAD_CURRENT_FILE" -> {
                val fileUrl = data?.get("fileUrl") as? String ?: ""
                val fileName = data?.get("fileName") as? String ?: ""
                val fileType = data?.get("fileType") as? String ?: ""

                val downReq = buildWriteStoragePermissions()

                context?.let {
                    // The export dialog shows only after write permission is granted. A denial
                    // does nothing.
                    RequestPermissionHelperV2.requestPermission(context = it, permissions = downReq) { granted ->
                        if (granted) {
                            exportDialogHelper?.showDialog()
                            exportDialogHelper?.startExport(fileUrl, fileName, fileType)

                        }
                    }
                }

            }
            "STUDY_PARTNER_SET_VISIBLE" -> {
                studyPartnerVisible = data?.get("visible") as? Boolean ?: false
                val stage = data?.get("trigger") as? String ?: ""
                // The status is posted unless the partner turns visible during full screen.
                // Example: visible=true in full screen posts nothing; visible=false always posts.
                if (!(studyPartnerVisible && fullScreenShow))
                    this.viewmodel?.studyPartnerStatus?.postValue(StudyPartnerStatus(studyPartnerVisible, stage))
            }

            "FULL_SCREEN_REMOTE_CONTROL" -> {
                // Remote full screen follows the same path as the tool's layout listener.
                fullScreenShow = data?.get("visible") as? Boolean ?: false

                showFullScreenStatus()
            }
        }
        // Events that ask for a sidebar reload fetch the permanent task content again.
        event.isReloadSidebarTaskContent {
            setResidentTask()
        }
    }

    override fun clickShare() {

        context?.let {

            // Offline sharing stops with the network toast before any save.
            if (!NetworkHelper.isConnect(it)) {
                ToastUtil.showNetErrorToast(it)
                return
            }

            // The share popup opens after a save that returns a result, and only when bcmShareView
            // exists. A failed save shows the share-failed toast.
            saveWork { result ->
                hideLoading()
                result?.also {

                    if (context != null) {

                        bcmShareView?.run {

                            XPopup.Builder(context)
                                .hasStatusBar(false)
                                .hasNavigationBar(false)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .popupWidth(ScreenUtils.getScreenHeight())
                                .popupHeight(ScreenUtils.getScreenWidth())
                                .popupAnimation(PopupAnimation.NoAnimation)
                                .setPopupCallback(ShareCallback(it))
                                .asCustom(this)
                                .show()
                        }
                    }
                } ?: toastError("分享失败")
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(ev: HomeEV) {
        // Going to the background saves silently. Returning to the foreground does nothing.
        if (!ev.isForeground) {
            //切到后台时静默保存作品
            saveWork(showLoading = false,callback = HomeEventSaveResultIgnored)
        }
    }

    override fun bindFragment() {
        // Binds the tool helper, not the course step helper, to this fragment.
        pythonToolsHelper?.bindFragment(this)
    }

    fun checkToolsStartCreateTime() {
        pythonToolsHelper?.startCreate()
    }

    /**
     * The ICourseStep overrides below forward to this instance.
     */
    private val courseStepHelper = CourseStepHelper()

    /**
     * This step never asks for the quit button.
     */
    override fun isNeedQuitBtn(): Boolean = false
    /**
     * The IMDataAwareStep overrides below forward to this instance.
     */
    private val imDataAwareStepHelper: IMDataAwareStepHelper = IMDataAwareStepHelper()

    override fun receiveAgoraVoiceCallState(state: VCStatus) {
        // The flow update drives the pause and resume pipeline in init. The tool is told
        // separately whether audio or video is connected, and a missing call state counts as not
        // connected.
        _callStateFlow.value = state
        val currentCallState = getCourseAnchor()?.getCurrentCallState()
        val audioOrVideoConnected = currentCallState?.isConnected() == true
        val isVideoConnected = currentCallState?.isConnectedVideo == true

        pythonToolsHelper?.onCallStateChange(audioOrVideoConnected, isVideoConnected)
    }

    override fun initVoiceCallListener() {
        // The tool asks for audio or video call status, and each reply reads the link's current
        // call state, counting a missing state as false.
        pythonToolsHelper?.setCallStateListener(ToolsSdkMediaCallback(
            onGetAudioInCallStatus = { _, reply ->
                reply(getCourseAnchor()?.getCurrentCallState()?.isConnected() == true, null)
            },
            onGetVideoInCallStatus = { _, reply ->
                reply(getCourseAnchor()?.getCurrentCallState()?.isConnectedVideo == true, null)
            },
        ))
    }

    fun showPlayPrompt() {
        // A showing bubble is kept. runCatching swallows only errors thrown while requesting the
        // PLAY button rect, not those from the later callback.
        if (playPromptBubble?.isShow() == true)
            return
        runCatching {
            pythonToolsHelper?.getButtonLocation(CMButtonType.PYTHON_PLAY) { rect ->
                context?.let {
                    playPromptBubble = showBubble(it, rect, BubbleLocationByTipsBtn.RIGHT)
                }
            }
        }
    }

    override fun getExtraInfo(immediately: Boolean, reset: Boolean, result: ((BcmProtocol?) -> Unit)?) {

        // Extra info comes from the course step helper with the same flags and callback.
        courseStepHelper.getExtraInfo(immediately, reset, result)
    }

    fun reportRunResult() {
        // The work id is looked up the same way as in loadPython.
        val courseId = getParser()?.staticCourse?.courseId
        val materialId = getCurrentStepData()?.pythonDetail?.pythonContent?.materialId
        var workId = CourseMaterialWorkCache.getWorkId(courseId, materialId)
        // No work id in the course cache: fall back to the one cached for the Python material
        if (workId == 0L) {
            workId =
                PythonWorkIdCacheHelper.getCacheWordId(getCurrentStepData()?.pythonDetail?.pythonContent?.materialId?.toInt()
                    ?: 0)
        }
        val staticLink = getParser()?.staticLink
        val courseItem = getParser()?.courseItem
        val currentStepData = getCurrentStepData()

        // Missing ids are sent as the text "null", because toString on null yields it.
        SensorsCustomReport.reportRunResult(
            courseItem?.packageName,
            courseItem?.packageId.toString(),
            courseItem?.termName,
            courseItem?.termId.toString(),
            courseItem?.courseName,
            courseItem?.courseId.toString(),
            staticLink?.name,
            staticLink?.id.toString(),
            currentStepData?.name,
            currentStepData?.id,
            workId.toString(),
            "python",
        )
    }

    override fun bindCourseLink(course: ICourseLink) {
        courseStepHelper.bindCourseLink(course)
    }

    override fun bindFragment(fragment: Fragment) {
        courseStepHelper.bindFragment(fragment)
    }

    override fun changeTeacherStatusChange(status: OnlineStatus) {
        imDataAwareStepHelper.changeTeacherStatusChange(status)
    }

    override fun changeUnreadCount(unreadCount: Int, isVisible: Boolean) {
        imDataAwareStepHelper.changeUnreadCount(unreadCount, isVisible)
    }

    override fun checkCompleteLink(previousStep: ICourseStep?): Boolean =
        courseStepHelper.checkCompleteLink(previousStep)

    override fun checkStatesBeforeFinishLink(context: Context?, finish: ((Int?) -> Unit)?) =
        courseStepHelper.checkStatesBeforeFinishLink(context, finish)

    override fun destroyVideo() {
        courseStepHelper.destroyVideo()
    }

    override fun finishLink(): Unit = courseStepHelper.finishLink()

    override fun getActualPlayTime(): CoursePlayLength? = courseStepHelper.getActualPlayTime()

    override fun getCbReportHelper(): ClassBoardReportHelper? =
        courseStepHelper.getCbReportHelper()

    override fun getClassBoardReportHelper(): ClassBoardReportHelper =
        courseStepHelper.getClassBoardReportHelper()

    override fun getClickQuitCallBack(): ((View) -> Unit)? = courseStepHelper.getClickQuitCallBack()

    override fun getCompleteLinkCallback(): (() -> Unit)? =
        courseStepHelper.getCompleteLinkCallback()

    override fun getCourseAnchor(): ICourseLink? = courseStepHelper.getCourseAnchor()

    override fun getCurrentStepData(): NormalDetailStep? =
        courseStepHelper.getCurrentStepData()

    override fun getFragment(): Fragment? = courseStepHelper.getFragment()

    override fun getImCatView(resultCallback: (View) -> Unit) =
        imDataAwareStepHelper.getImCatView(resultCallback)

    override fun getIsShowImView(): Boolean = imDataAwareStepHelper.getIsShowImView()

    override fun getLastShowTime(): Long? = courseStepHelper.getLastShowTime()

    override fun getLoadSuccessCallback(): (() -> Unit)? =
        courseStepHelper.getLoadSuccessCallback()

    override fun getParser(): ICourseStepParser? = courseStepHelper.getParser()

    override fun getReportParams(): HashMap<String, String> =
        courseStepHelper.getReportParams()

    override fun goNextStep(result: String, isHandByMiao: Boolean): Unit =
        courseStepHelper.goNextStep(result, isHandByMiao)

    override fun goStep(stepId: String): Boolean = courseStepHelper.goStep(stepId)

    /**
     * This step handles the next and previous buttons itself.
     */
    override fun handNextBtnSelf(): Boolean = true

    /**
     * Notch handling is left empty; adaptNotch posts the notch event.
     */
    override fun handNotchScreen() {
    }

    override fun handPreBtnSelf(): Boolean = true

    override fun hasShowImView(rootView: ViewGroup): Boolean =
        imDataAwareStepHelper.hasShowImView(rootView)

    override fun hideImCatView() = imDataAwareStepHelper.hideImCatView()

    override fun hideImView() = imDataAwareStepHelper.hideImView()

    override fun isFirstStep(): Boolean = courseStepHelper.isFirstStep()

    override fun isLastStep(): Boolean = courseStepHelper.isLastStep()

    override fun isLoadComplete(): Boolean = courseStepHelper.isLoadComplete()

    override fun isLoadOccursException(): Boolean = courseStepHelper.isLoadOccursException()

    /**
     * Always false, so the video back button depends only on the other conditions.
     */
    override fun isLocalPython(): Boolean = false

    override fun isPreloadComplete(): Boolean = courseStepHelper.isPreloadComplete()

    override fun isPreloadEnable(): Boolean = courseStepHelper.isPreloadEnable()

    override fun isReloadEnable(): Boolean = courseStepHelper.isReloadEnable()

    override fun isStepFinished(): Boolean = courseStepHelper.isStepFinished()

    override fun isStepInFront(): Boolean = imDataAwareStepHelper.isStepInFront()

    override fun isStepShowInFront(): Boolean = courseStepHelper.isStepShowInFront()

    override fun isSupportEngineerCourse(): Boolean = courseStepHelper.isSupportEngineerCourse()

    override fun isVideoPlaying(): Boolean = courseStepHelper.isVideoPlaying()

    override fun loadResourceFail() = courseStepHelper.loadResourceFail()

    override fun loadResourceSuccess() = courseStepHelper.loadResourceSuccess()

    override fun lookBack() = courseStepHelper.lookBack()

    override fun onBeforeStepInstall() = courseStepHelper.onBeforeStepInstall()

    override fun onCurrentDataChangedWhenReuse() =
        courseStepHelper.onCurrentDataChangedWhenReuse()

    override fun onInBack(tag: String?) = imDataAwareStepHelper.onInBack(tag)

    override fun onInFront(tag: String?) = imDataAwareStepHelper.onInFront(tag)

    override fun onSendQuickReplyMessage(quickReply: TeacherResponse.QuickReply) =
        courseStepHelper.onSendQuickReplyMessage(quickReply)

    override fun onStartApp() = imDataAwareStepHelper.onStartApp()

    override fun onStepResourcePreload() = courseStepHelper.onStepResourcePreload()

    override fun onStepShow() = courseStepHelper.onStepShow()

    override fun onStepShowInFrontMaiDian() = courseStepHelper.onStepShowInFrontMaiDian()

    override fun onStopApp() = imDataAwareStepHelper.onStopApp()

    override fun onSwitchStep() = courseStepHelper.onSwitchStep()

    override fun playVideo(context: Context, from: From, clickVideoEvent: ClickVideoEvent) =
        courseStepHelper.playVideo(context, from, clickVideoEvent)

    override fun reloadMaiDian(step: NormalDetailStep?) =
        courseStepHelper.reloadMaiDian(step)

    override fun reportImExposure(): Unit = courseStepHelper.reportImExposure()

    override fun reportStepUnlock(previousStep: ICourseStep?, isFormerFinish: Boolean) =
        courseStepHelper.reportStepUnlock(previousStep, isFormerFinish)

    override fun setCbReportHelper(helper: ClassBoardReportHelper?) =
        courseStepHelper.setCbReportHelper(helper)

    override fun setCompleteLinkCallback(callback: (() -> Unit)?) =
        courseStepHelper.setCompleteLinkCallback(callback)

    override fun setCurrentStepData(currentStepData: NormalDetailStep?) {
        courseStepHelper.setCurrentStepData(currentStepData)
    }

    override fun setFirstStep(firstStep: Boolean) {
        courseStepHelper.setFirstStep(firstStep)
    }

    override fun setImCatViewConfig(config: ImCatViewConfig?) {
        imDataAwareStepHelper.setImCatViewConfig(config)
    }

    override fun setIsShowImView(isShowImView: Boolean) {
        imDataAwareStepHelper.setIsShowImView(isShowImView)
    }

    override fun setLastShowTime(lastShowTime: Long?) {
        courseStepHelper.setLastShowTime(lastShowTime)
    }

    override fun setLastStep(lastStep: Boolean) {
        courseStepHelper.setLastStep(lastStep)
    }

    override fun setLoadSuccessCallback(loadSuccessCallback: (() -> Unit)?) {
        courseStepHelper.setLoadSuccessCallback(loadSuccessCallback)
    }

    override fun setLoading(load: Boolean) {
        courseStepHelper.setLoading(load)
    }

    override fun setParser(parser: ICourseStepParser?) {
        courseStepHelper.setParser(parser)
    }

    override fun setStepHasReport(hasReport: Boolean) {
        courseStepHelper.setStepHasReport(hasReport)
    }

    override fun showImCatView(autoExpands: Boolean, onClick: (() -> Unit)?) =
        imDataAwareStepHelper.showImCatView(autoExpands, onClick)

    override fun showReward(result: String, onComplete: (() -> Unit)?) =
        courseStepHelper.showReward(result, onComplete)

    override fun startLoadResource() = courseStepHelper.startLoadResource()

    override fun stopImAudio() = imDataAwareStepHelper.stopImAudio()

    override fun togglePlayVideo(pause: Boolean) = courseStepHelper.togglePlayVideo(pause)

}

/**
 * 显示Bubble
 * @param presenter BubblePresenter
 */
private class PermanentTaskExpandedCallback(val fragment: CSPythonFragment, private val presenter: BubblePresenter) : PythonToolsHelper.PermanentTaskExpandedCallback {
    /**
     * Called with the tool's expanded state, which decides whether an intercepted bubble appears.
     */
    override fun onCall(map: Map<String, String>?) {
        // "allStatus" parses case-insensitively: "true" shows the bubble and any other text does
        // not. A missing value falls back to isForceExternalExpanded, and a missing tool gives
        // false.
        val isExpanded = map?.get("allStatus")?.toBoolean() ?: fragment.pythonToolsHelper?.isForceExternalExpanded() ?: false
        if (isExpanded) {
            presenter.show()
        }
    }

}

/**
 * Hands the tool's bitmap to the caller and hides loading. Success and error both deliver exactly
 * one result.
 */
private class PythonScreenShotCallback(private val getBitmap: (Bitmap?) -> Unit, val fragment: CSPythonFragment, private val pythonToolsHelper: PythonToolsHelper) : PythonToolsHelper.ScreenShotCallback{
    override fun success(bitmap: Bitmap?) {
        getBitmap.invoke(bitmap)
        fragment.hideLoading()
    }

    override fun error() {
        getBitmap.invoke(null)
        fragment.hideLoading()
        // Only the error path clears the tool's screenshot listener.
        pythonToolsHelper.setScreenShotListener(null)
    }
}
