/*
 * Runs one course step in which the learner builds a work inside an embedded tool page, whose
 * fragment comes from the delegated KNSdk and is placed into contentFrame by initData. Every way
 * out of the step (complete, submit, look back, quit, share, stop) first saves through saveKN,
 * then branches on whether the save result is null. Submission goes through these stages in order:
 * save, study-partner block validation, a commit-status dialog, the tool's event-block check, the
 * study-partner record upload, and finally the view-model commit followed by next(). Several
 * overlays share the xuebanShowing and fullScreenShow flags, and tool session events update those
 * flags: the study-partner cat, the IM cat and contact view, task tips and the idle hint over the
 * complete button. A combined flow reacts to call-state changes only while the step is in front.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.courseAnchor
import com.melberix.lunar.coursemodule.currentCallState
import com.melberix.lunar.coursemodule.completeLinkCallback
import com.melberix.lunar.coursemodule.isFirstStep
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.ui.CvIMView
import cn.melberix.ui.tasktip.CourseTipManager

import com.melberix.callmodule.constant.VCStatus
import com.melberix.cmlog.CMLog
import com.melberix.lunar.assist.bean.RuleCheckText
import com.melberix.lunar.assist.bean.RuleListItem
import com.melberix.lunar.assist.utils.AssisGuideTimeTouchListener
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.bean.StudyPartnerRecordReq
import com.melberix.lunar.bean.course.CourseMaterialWorkCache
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.WorkDetail
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.CSKNController
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.data.KnWorkIdCacheHelper
import com.melberix.lunar.coursemodule.data.UserAction
import com.melberix.lunar.coursemodule.im.IMCatGuideHelper
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStepHelper
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.im.ImCatViewConfig
import com.melberix.lunar.coursemodule.utils.CMButtonType
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.DefaultButtonCallback
import com.melberix.lunar.coursemodule.utils.getEditorType
import com.melberix.lunar.coursemodule.utils.isTaskTipConfigured
import com.melberix.lunar.coursemodule.utils.TaskTipHelper
import com.melberix.lunar.data.ToolsSdkMediaCallback
import com.melberix.lunar.databinding.FragmentKnBinding
import com.melberix.lunar.dialog.pop.commonpopup.CvAudioCenterPopupView
import com.melberix.lunar.dialog.pop.commonpopup.PopupViewParams
import com.melberix.lunar.event.AdaptNotchEvent
import com.melberix.lunar.fragment.BaseFragment2
import com.melberix.lunar.pythonpartner.view.PythonContactLayout
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.rxlive.RxActivity
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.errorDescriptions
import com.melberix.lunar.studypartner.bean.filteredErrors
import com.melberix.lunar.studypartner.knstudypartner.IStudyPartner
import com.melberix.lunar.studypartner.knstudypartner.PluginMessageUtil
import com.melberix.lunar.studypartner.knstudypartner.StudyPartnerManager
import com.melberix.lunar.ui.KnViewModel
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.KNTrackUtil
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.toastWarn
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunar.view.DragType
import com.melberix.lunar.view.KnQuitCourseTopPopupView
import com.melberix.lunar.view.PositionType
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.utils.util.CuConvertUtils
import com.prinetia.xzz.utils.SPUtil

import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Gets its tool-page operations from KNSdk, its step navigation and reporting from ICourseStep,
 * and its IM overlay handling from IMDataAwareStep, all by delegation. It also listens to tool
 * events through ToolsSdkListener and to teacher work requests through IMWorkMsgInterface.
 */
open class CSKNFragment : BaseFragment2(), KNSdk by KNFragment(), ICourseStep by CourseStepHelper(), ToolsSdkListener,
    IMDataAwareStep by IMDataAwareStepHelper(), IMWorkMsgInterface {

    /**
     * Bound in initView. Every view access below goes through a safe call, so code that runs
     * before binding, or with a null view, does nothing.
     */
    private var binding: FragmentKnBinding? = null

    /**
     * Built on first use with this fragment. It owns the dialogs, sharing, the guide check and
     * redo confirmation, and it receives the resume, pause, destroy and activity-result callbacks
     * forwarded below.
     */
    internal val csController by lazy {
        CSKNController(this)
    }

    /**
     * Created in initData through ViewModelProvider. Code outside this class can read it but
     * cannot replace it.
     */
    var viewmodel: KnViewModel? = null
        private set

    /**
     * Bound to the main looper so delayed guide work runs on the UI thread. onDestroy clears all
     * of its pending callbacks.
     */
    internal val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Set in onToolLoadFinish. Every plugin call in studyPartnerOperation uses it as its target.
     */
    internal var toolsWebView: ToolsWebView? = null

    private var time = System.currentTimeMillis()

    /**
     * Exists only while the step is in front and task tips are configured. onStepShowInFront
     * recreates it and onStepHide sets it back to null.
     */
    private var taskTipManager: CourseTipManager? = null

    /**
     * Created by addStudyPartner once plugin initialisation succeeds, and cleared by
     * destroyStudyPartner. While it exists it is registered as a lifecycle observer.
     */
    internal var studyPartnerManager: StudyPartnerManager? = null

    /**
     * A lazy view-model delegate. Its value is read only inside the top menu's assist toggle, to
     * decide whether a guide click is in progress.
     */
    private val assistGuideHelper = viewModels<AssisGuideTimeTouchListener>()

    /**
     * Records whether the tool stage currently allows the partner or IM cat to appear. It turns
     * false in full screen or when the tool hides the partner, and loadKN sets it back to true.
     */
    private var xuebanShowing: Boolean = true

    /**
     * True while the IM view opened from the contact or unread views is on screen.
     * onStepShowInFront reads it to reopen that view after the step returns.
     */
    internal var showImView = false

    /**
     * True between onStepShowInFront and onStepHide. onStop uses it to decide whether to save, and
     * onStart uses it to decide whether to resume the guide music.
     */
    private var isShow = false

    /**
     * Holds a cat-view request made before the study partner exists. addStudyPartner serves it
     * once and then clears it.
     */
    private var getStudyPartnerCatViewCallback: ((View) -> Unit)? = null

    private val trackUtil = KNTrackUtil()

    private val mCommonService by lazy { CommonServiceInitializer() }

    /**
     * The error descriptions from the last partner check. They are uploaded together with
     * partnerCheckFlag on the last step.
     */
    private var partnerCheckResult: List<String>? = null

    /**
     * Stays null until handlePartnerResult records a check during this showing. While it is null,
     * uploadStudyPartnerData skips the upload, and onStepHide resets it to null.
     */
    private var partnerCheckFlag: Boolean? = null

    private var partnerParameterCorrect: Boolean = true

    /**
     * Built in loadKN as the course name, a dash and the material name. saveKN passes it as the
     * name of the saved work.
     */
    internal var firstWorkName: String? = null

    /**
     * When a save for a teacher's work request fails, this value is sent as the work id. It is
     * cleared right after, so it is used only once.
     */
    internal var failWorkId: String? = null

    /**
     * Created lazily and needs requireContext, so the first access must happen while the fragment
     * is attached. initData adds it to the root view.
     */
    internal val topQuitMenu: KnQuitCourseTopPopupView by lazy {
        KnQuitCourseTopPopupView(
            requireContext(),
            isSupportEngineCourse = isSupportEngineerCourse(),
            showShare = true
        ).apply {
            knClickCallback = CSKNFragmentTopQuitMenuCallback(this@CSKNFragment)
            setKnClickCallback(object : KnQuitCourseTopPopupView.KnClickCallback {
                override fun onChangeAssistVisible() {
                    // If the assist guide is handling a click, the bubble is animated away and the
                    // visibility toggle is skipped. Otherwise the partner toggles with the
                    // argument false, while the NoRecord variant below passes true.
                    csController.checkShowGuide {
                        if (assistGuideHelper.value?.handleGuideClick == true) {
                            assistGuideHelper.value?.postIt?.let {
                                csController.bubbleAnimLose(it)
                            }
                            return@checkShowGuide
                        }
                        studyPartnerManager?.onChangeAssistVisible(false)
                    }
                }

                override fun onChangeAssistVisibleNoRecord() {
                    csController.checkShowGuide {
                        studyPartnerManager?.onChangeAssistVisible(true)
                    }
                }

                override fun onFullScreen() {
                    // Entering full screen pauses the idle timer. Sharing restarts the timer
                    // before the save that sharing needs.
                    longTimeNoTouchHelper?.pause()
                }

                override fun onShare() {
                    longTimeNoTouchHelper?.start()
                    clickShare()
                }

            })
        }
    }

    /**
     * Lazily builds the contact panel from the IM helper and anchors it to the root's bottom-start
     * corner. Its margin is 8dp, taken from dp2px on tablets and from the dimension resource
     * elsewhere. The value stays null when there is no binding or no helper view.
     */
    internal val contactView: PythonContactLayout? by lazy {
        binding?.knRoot?.let { knRoot ->
            getImHelperView(context)?.apply {
                val params = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val margin = if (ScreenUtils.isPad(context)) {
                    ScreenUtils.dp2px(8f)
                } else {
                    dimen(com.melberix.live.R.dimen.dp_8)
                }
                params.topMargin = margin
                params.bottomMargin = margin
                params.bottomToBottom = knRoot.id
                params.startToStart = knRoot.id
                layoutParams = params
                val youngerAgeUser = SettingConfigHelper.isYoungerAgeUser()
                setYoungerAgeUI(youngerAgeUser)
                if (youngerAgeUser) {
                    // Younger users get an empty visibility-change callback installed on the
                    // panel.
                    setOnVisibleChangeCallback { }
                }
                // The three callbacks do the following in order: open the IM view and restore the
                // partner when it closes; run a block check as ClickPartner; show the partner
                // again.
                setClickCallback({
                    this@CSKNFragment.showImView = true
                    showImView(knRoot) {
                        this@CSKNFragment.showImView = false
                        studyPartnerManager?.visible()
                    }
                }, {
                    studyPartnerManager?.checkBlock(UserAction.ClickPartner)
                }, {
                    studyPartnerManager?.visible()
                })
                // The panel is added to the hierarchy and then hidden at once. Only the cat click
                // handler in addStudyPartner makes it visible.
                knRoot.addView(this, layoutParams)
                gone()
            }
        }
    }

    private var oldShowView: View? = null
    private var isConcatOldView = false
    /**
     * Remembers which overlay was visible when the stage hides the helpers, checking the contact
     * panel first and then a visible CvIMView child, so that setStudyPartnerVisibile can restore
     * it later. If neither is visible, the partner is told to hide its cat. isConcatOldView makes
     * this run once until the stage shows the helpers again.
     */
    private fun concatStudyPartnerOldView() {
        if (isConcatOldView) { return }
        isConcatOldView = true
        oldShowView = if (contactView?.isVisible == true) {
            contactView
        } else if (binding?.knRoot?.children?.firstOrNull { it is CvIMView }?.isVisible == true) {
            binding?.knRoot?.children?.firstOrNull { it is CvIMView }
        } else {
            studyPartnerManager?.onReceiveHideShowCatEvent(false)
            null
        }
        stopImAudio()
        oldShowView?.gone()
    }

    /**
     * In multi-guide mode, collects the guide ids of the link's steps up to and including the
     * current one. For example, with steps A, B, C, D, current step C, and guide ids only on A and
     * C, dropLastWhile leaves A, B, C and the filter yields the ids of A and C. If the current id
     * is not in the link, the result is empty. In single mode it returns the current step's id
     * whenever that id is non-null.
     */
    private fun getToolGuideData(isMultiGuide: Boolean): Array<String>? {
        return if (isMultiGuide) {
            // 当前链路中截至当前步骤（含）的所有步骤
            parser?.allStepOfCurrentLink?.dropLastWhile {
                it.id != currentStepData?.id
            }
                ?.filter {
                    !it.kittenNDetail?.toolGuideId.isNullOrEmpty()
                }?.map {
                    it.kittenNDetail?.toolGuideId ?: ""
                }?.toTypedArray()
        } else {
            val toolGuideId = currentStepData?.kittenNDetail?.toolGuideId
            if (toolGuideId != null) {
                arrayOf(toolGuideId)
            } else {
                null
            }
        }
    }

    /**
     * The IM-only counterpart of concatStudyPartnerOldView. It remembers the visible CvIMView, or
     * hides the IM cat when none is showing, and it is guarded by isImOldView.
     */
    private fun concatImPartnerOldView() {
        if (isImOldView) { return }
        isImOldView = true
        val isShowView = binding?.knRoot?.children?.firstOrNull { it is CvIMView }?.isVisible == true
        if (isShowView) {
            imOldShowView = binding?.knRoot?.children?.firstOrNull { it is CvIMView }
        } else {
            imOldShowView = null
            hideImCatView()
        }
        stopImAudio()
        imOldShowView?.gone()
    }

    private var imOldShowView: View? = null
    private var isImOldView = false

    /**
     * Resets the overlays and reloads the tool from the step's content URL. After the reload it
     * restarts creation timing and the guide. checkUnSure asks for confirmation through the
     * controller first; the REMAKE_WORK tool event passes false to skip that dialog.
     */
    internal fun clickRedo(checkUnSure: Boolean = true) {
        fun realRedo() {
            closeToolGuide()
            // Read before hideImView, so that it still reflects whether the IM view was showing
            // before the reset.
            val hasAssistAvatar = CvIMManager.isShowIMView()
            hideImView()
            contactView?.gone()
            oldShowView = null
            studyPartnerManager?.reset(true)
            // The IM cat comes back only for IM-only steps that have no guide anywhere in the link
            // so far. The memory flags are reset so that the next stage hide records the views
            // again.
            if (isImEnable() && !isStudyPartnerConfigured() && !haveToolGuide()) {
                showImCatView(!hasAssistAvatar)
                xuebanShowing = true
                isImOldView = false
                isConcatOldView = false
                resetImCatMarginTop()
            }
            studyPartnerManager?.onReceiveHideShowCatEvent(xuebanShowing)
            showLoading()
            val url = currentStepData?.kittenNDetail?.bcmContent?.bcmUrl
            knRedo(url) {
                // 重做加载成功回调
                hideLoading()
                checkToolsStartCreateTime()
                val isMultipleGuide = currentStepData?.kittenNDetail?.isGuideWork == 1
                configureToolGuide(isMultipleGuide)
            }
        }
        if (checkUnSure) {
            csController.checkSureRedo {
                realRedo()
            }
        } else {
            realRedo()
        }
    }

    internal fun closeToolGuide() {
        CMToolsHelper.closeWorkGuide()
    }

    /**
     * Stops the running stage and saves. Only a non-null save result continues, using the saved
     * work id.
     */
    internal fun realComplete() {
        CMToolsHelper.runStage(false)
        val isMultipleGuide = currentStepData?.kittenNDetail?.isGuideWork == 1
        saveKN { result ->
            if (result != null) {
                completeKnWork(result.workId, isMultipleGuide)
            }
        }
    }

    /**
     * Asks the tool whether its work guide has finished and stops the guide music in either case.
     * If the guide is unfinished, the current guide step id is stripped of "CREATE_WORK_GUIDE_"
     * and looked up in the link. A match at index 2 gives a toast naming 3 steps; no match gives
     * the generic prompt; a null step gives no toast.
     */
    internal fun clickComplete() {
        checkToolGuideFinished { hasFinished ->
            CMToolsHelper.stopGuideBgm()
            if (hasFinished) {
                realComplete()
            } else {
                getCurrentGuideStep {
                    if (it != null) {
                        val selectId = it.removePrefix("CREATE_WORK_GUIDE_")
                        val stepList = parser?.allStepOfCurrentLink
                        val selectIndex = stepList?.indexOfFirst { step ->
                            step.kittenNDetail?.toolGuideId == selectId
                        } ?: -1
                        val msg = if (selectIndex >= 0) {
                            "请完成前${selectIndex + 1}步课程引导"
                        } else {
                            "请先完成当前的课程引导"
                        }
                        toastNormal(msg)
                    }
                }
            }
        }
    }

    /**
     * Guided (multi-guide) works go on to the commit flow with a confirmation dialog. Other works
     * unlock the step and move on without committing.
     */
    internal fun completeKnWork(workId: Long, isMultipleGuide: Boolean) {
        if (isMultipleGuide) {
            checkCommitStatus(workId, true)
        } else {
            reportStepUnlock(this)
            next()
        }
    }

    /**
     * Saves, then validates blocks as SubmitWork, and commits without confirmation only if
     * validation passes. A failed save opens a dialog whose cancel button continues to the next
     * step and whose action button retries clickSubmit.
     */
    internal fun clickSubmit() {
        CMToolsHelper.runStage(false)
        saveKN { result ->
            if (result != null) {
                validateBlocks(UserAction.SubmitWork) { passed ->
                    if (passed) {
                        checkCommitStatus(result.workId)
                    }
                }
            } else {
                csController.showCommonDialog(
                    message = if (isSupportEngineerCourse()) "程序提交失败，重新提交吗？" else "作品提交失败，重新提交吗？",
                    cancelBtnText = "继续学习",
                    cancelCallback = {
                        reportStepUnlock(this)
                        next()
                    },
                    actionBtnText = "重新提交",
                    actionCallback = {
                        clickSubmit()
                    }
                )
            }
        }
    }

    internal fun checkCommitStatus(resultId: Long, needConfirm: Boolean = false) {
        // The work counts as not yet committed when there is no work detail or its state is
        // NOT_COMMIT. Any other state takes the replace-previous-work dialog below.
        if (parser?.dynamicLink?.workDetail == null || parser?.dynamicLink?.workDetail?.workState == "NOT_COMMIT") {
            if (needConfirm) {
                // Younger users on non-engineering courses hear a confirmation audio clip with the
                // dialog.
                val audioCover = if (SettingConfigHelper.isYoungerAgeUser() && !isSupportEngineerCourse()) {
                    CvAudioCenterPopupView.AudioConfig.create().setRawResource(R.raw.younger_confirm_submit_work)
                } else {
                    null
                }
                val message = if (isSupportEngineerCourse()) "完成程序后，记得尽快提交程序哦~" else "作品完成啦，尽快提交哦～"
                // The cancel button of this dialog, like the one in the replace dialog, unlocks
                // the step and moves on without committing.
                csController.showCommonDialog(message = message, cancelBtnText = "以后再说", cancelCallback = {
                    // 不确认点击跳转
                    reportStepUnlock(this)
                    next()
                }, actionBtnText = if (isSupportEngineerCourse()) "提交程序" else "提交作品", actionCallback = {
                    checkEventBlock(resultId)
                }, audioCover = audioCover)
            } else {
                checkEventBlock(resultId)
            }
        } else {
            val audioCover = if (SettingConfigHelper.isYoungerAgeUser() && !isSupportEngineerCourse()) {
                CvAudioCenterPopupView.AudioConfig.create().setRawResource(R.raw.younger_cover_work)
            } else {
                null
            }
            val message = if (isSupportEngineerCourse()) "重新提交程序吗？提交后将会替换上一份已提交的程序" else "确认提交吗？新作品会替换掉上一份作品哦～"
            csController.showCommonDialog(
                PopupViewParams.PopupHeadIconType.TYPE_QUESTION, message = message,
                cancelBtnText = "以后再说",
                cancelCallback = {
                    // 不确认点击跳转
                    reportStepUnlock(this)
                    next()
                }, actionBtnText = "确认提交", actionCallback = {
                    checkEventBlock(resultId)
                }, audioCover = audioCover
            )
        }
    }

    /**
     * Asks the tool whether the work contains event blocks, and commits only if it does. Otherwise
     * a toast explains why nothing was submitted.
     */
    private fun checkEventBlock(resultId: Long) {
        CMToolsHelper.checkEventBlock {
            if (it) {
                commitKnWork(resultId)
            } else {
                toastNormal(if (isSupportEngineerCourse()) "提交失败，请添加事件积木，完善程序后再提交作业" else "提交失败，请添加事件积木，完善作品后再提交作业")
            }
        }
    }

    /**
     * Uploads the partner record first, then commits through the view model with the term, course,
     * link, step and material ids. On success it records the work for sharing, unlocks the step
     * and moves on. On failure the learner stays on the step with an error toast.
     */
    internal fun commitKnWork(resultId: Long) {
        fun commit() {
            showLoading()
            SensorsTimerReport.trackNetLoadStart("kn_submit")
            viewmodel?.commitKnWork(
                resultId.toString(),
                parser?.courseItem?.termId.toString(),
                parser?.courseItem?.courseId.toString(),
                parser?.staticLink?.id.toString(),
                currentStepData?.id ?: "",
                currentStepData?.kittenNDetail?.bcmContent?.materialId
            ) { success ->
                hideLoading()
                SensorsTimerReport.trackNetLoadFinish("kn_submit", getReportParams())
                if (success == true) {
                    putShareWork(resultId)
                    toastSuccess(R.string.bcm_submit_success)
                    reportStepUnlock(this)
                    next()
                } else {
                    toastError("作品提交失败，请重试~")
                }
            }
        }
        uploadStudyPartnerData {
            commit()
        }
    }

    /**
     * A fire-and-forget request: results and errors are both ignored. The request is bound to the
     * activity lifecycle when the context is an RxActivity.
     */
    internal fun putShareWork(workId: Long?) {
        var observable = mCommonService.putKnShareWork(workId)
            .compose(ThreadScheduler.compose())
        if (context is RxActivity) {
            observable = observable.compose((context as RxActivity).bindRxLifeCycle())
        }
        observable.subscribe({ }, { })
    }

    /**
     * Marks the local work detail as NOT_REVIEW with the given id, creating the detail if it is
     * missing. Afterwards checkCommitStatus takes the replace-previous-work branch.
     */
    internal fun updateCommitData(workId: Long) {
        val dynamicLink = parser?.dynamicLink
        val workDetail = dynamicLink?.workDetail
        if (workDetail == null) {
            parser?.dynamicLink?.workDetail = WorkDetail().apply {
                this.workId = workId
                workState = "NOT_REVIEW"
            }
        } else {
            workDetail.workId = workId
            workDetail.workState = "NOT_REVIEW"
        }
    }

    /**
     * Shows an audio dialog whose cancel button calls reviewCallBack and whose action button calls
     * next. When canReview is false the action text is null. Younger users get an audio clip.
     */
    internal fun showQuitPop(courseName: String?, canReview: Boolean, errorContent: String?, next: () -> Unit, reviewCallBack: () -> Unit) {
        val msg = errorContent ?: ""
        val audioCover = if (SettingConfigHelper.isYoungerAgeUser()) {
            CvAudioCenterPopupView.AudioConfig.create().setRawResource(R.raw.younger_vaild_error_work)
        } else {
            null
        }
        csController.showCommonAudioDialog(
            message = msg,
            cancelBtnText = "查看建议",
            cancelCallback = {
                reviewCallBack()
            },
            actionBtnText = if (canReview) courseName else null,
            actionCallback = {
                next()
            },
            audioCover = audioCover
        )
    }

    /**
     * Saves with a quitting message. On success it tears down the partner and IM overlays and
     * finishes the link. On failure a dialog offers to quit anyway or to retry the save.
     */
    internal fun clickQuite() {
        saveKN(
            true,
            if (isSupportEngineerCourse()) "正在保存程序并退出课堂" else "正在保存作品并退出课堂"
        ) {
            if (it != null) {
                val msg = if (isSupportEngineerCourse()) R.string.bcm_save_success2 else R.string.bcm_save_success
                toastSuccess(msg)
                destroyStudyPartner()
                destroyImView()
                finishLink()
            } else {
                csController.showCommonDialog(
                    message = if (isSupportEngineerCourse()) "程序保存失败，继续退出课堂吗？" else "作品保存失败，继续退出课堂吗？",
                    cancelBtnText = "退出课堂",
                    cancelCallback = {
                        destroyStudyPartner()
                        destroyImView()
                        finishLink()
                    },
                    actionBtnText = "重新保存",
                    actionCallback = {
                        clickQuite()
                    }
                )
            }
        }
    }

    /**
     * Hides and resets the contact panel, hides the IM view and cat, and then destroys the IM
     * helper.
     */
    internal fun destroyImView() {
        contactView?.gone()
        contactView?.reset()
        hideImView()
        hideImCatView()
        destroyImHelper()
    }

    /**
     * Wraps knToolsSave with firstWorkName, an optional loading overlay and save timing. A save
     * collect event is reported only for a non-null result. Callers treat a null result as a
     * failed save.
     */
    internal fun saveKN(
        showLoading: Boolean = true,
        message: String? = getString(R.string.main_saving),
        function: ((SaveResult?) -> Unit)? = null
    ) {
        if (showLoading) {
            showLoading(message)
        }
        SensorsTimerReport.trackNetLoadStart("kn_save")
        knToolsSave(firstWorkName) {
            SensorsTimerReport.trackNetLoadFinish("kn_save", getReportParams())
            if (showLoading) {
                hideLoading()
            }
            if (it != null) {
                trackUtil.reportKnSaveCollect(parser?.courseItem, currentStepData, UserAction.Save, it)
            }
            function?.invoke(it)
        }
    }

    internal fun clickShare() {
        // Clears the previous share URL so the link is built from this fresh save.
        csController.shareUrl = null
        saveKN { result ->
            if (result != null) {
                csController.showShare(result)
            } else {
                toastError("生成分享链接失败，请重试~")
            }
        }
    }

    /**
     * Two steps count as the same when their material ids match; two null ids also match.
     */
    override fun compareTo(step: NormalDetailStep?): Boolean {
        return currentStepData?.kittenNDetail?.bcmContent?.materialId == step?.kittenNDetail?.bcmContent?.materialId
    }

    override fun initView(view: View?) {
        if (view == null) return
        binding = FragmentKnBinding.bind(view)
    }

    /**
     * Called after initView. The order is: create the view model, register the tool callbacks, add
     * the top menu, load the work, attach the tool fragment, then register the camera and
     * view-hierarchy listeners.
     */
    override fun initData() {
        CMToolsHelper.setFromCourse(true)
        viewmodel = ViewModelProvider(this)[KnViewModel::class.java]
        // Answers the tool's voice and video queries from the course anchor's current call state,
        // and treats a missing state as not connected.
        CMToolsHelper.setCallStateListener(ToolsSdkMediaCallback({ _, callback ->
            callback(
                courseAnchor?.currentCallState?.isConnected() ?: false,
                null
            )
        }, { _, callback ->
            callback(
                courseAnchor?.currentCallState?.isConnectedVideo ?: false,
                null
            )
        }))
        binding?.knRoot?.addView(
            topQuitMenu,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        topQuitMenu.setShowSubmitWorkBtn(
            currentStepData?.kittenNDetail?.isGuideWork == 1
        )
        loadKN()
        knFragment().setToolsSdkListener(this)
        knFragment().setGuidesListener(object: KnGuidesListener {
            override fun onAllGuidesFinished() {
                this@CSKNFragment.onAllGuidesFinished()
            }
        })
        // Once the step has been shown, the first tool load before it marks the tools as reported.
        knFragment().setBeforeLoadCallback {
            if (hasStepShow && !hasReportTools) {
                hasReportTools = true
            }
        }
        knFragment().knRetryCallback {
            showLoading()
            context?.let { knFragment().loadCMTools(it, true) }
        }
        showLoading()
        childFragmentManager.beginTransaction().replace(R.id.contentFrame, knFragment())
            .commitAllowingStateLoss()
        // Camera use is always granted. The grant is posted to the UI thread and a device log
        // entry is written.
        CMToolsHelper.setPrepareUseCameraListener { callback ->
            activity?.runOnUiThread {
                callback(true)
            }
            CMLog.createCustomLog().addIndex("设备类型", Build.MODEL)
                .addIndex("系统版本", "Android " + Build.VERSION.RELEASE)
                .commitLogAndException(
                    "CSKNFragment#initData",
                    "工具准备使用相机~"
                )
        }
        CMToolsHelper.setCompleteUseCameraListener { callback ->
            callback(true)
        }
        // The tool reports full-screen changes here. Leaving full screen lets the partner show
        // again.
        CMToolsHelper.setViewHierarchyChangeListener { isFullScreen ->
            fullScreenShow = isFullScreen
            checkShowStudyPartner(!fullScreenShow)
        }
    }

    /**
     * Takes the work id from the course material cache; 0 there means no entry, and then it falls
     * back to the cache keyed by the material id as an Int. For example, 0 from the first lookup
     * and 123 from the second loads the work "123". The tool shows its own guide only when the
     * step has no tool guide id.
     */
    private fun loadKN() {
        xuebanShowing = true
        var workId =
            CourseMaterialWorkCache.getWorkId(
                parser?.staticCourse?.courseId,
                currentStepData?.kittenNDetail?.bcmContent?.materialId
            )
        firstWorkName =
            parser?.staticCourse?.courseName + "-" + currentStepData?.kittenNDetail?.bcmContent?.materialName
        if (workId == 0L) {
            workId = KnWorkIdCacheHelper.getCacheWordId(
                currentStepData?.kittenNDetail?.bcmContent?.materialId?.toInt() ?: 0
            )
        }
        knFragment().setNeedShowGuide(!hasKNToolGuide())
        knUrl(
            "" + workId, null,
            currentStepData?.kittenNDetail?.bcmContent?.bcmUrl
        )
        CMToolsHelper.setNewWorkModeCallback {
            false
        }
        CMToolsHelper.setCourseInfoCallback {
            buildKnCourseInfoCallbackJson()
        }
    }

    /**
     * Copies twelve fixed keys from the report parameters into JSON and uses an empty string for
     * any key that is missing.
     */
    fun buildKnCourseInfoCallbackJson(): JSONObject {
        val reportParams = getReportParams()
        val infoMap = mapOf(
            "package_id" to (reportParams["package_id"] ?: ""),
            "package_name" to (reportParams["package_name"] ?: ""),
            "term_id" to (reportParams["term_id"] ?: ""),
            "term_name" to (reportParams["term_name"] ?: ""),
            "course_id" to (reportParams["course_id"] ?: ""),
            "course_name" to (reportParams["course_name"] ?: ""),
            "link_id" to (reportParams["link_id"] ?: ""),
            "link_name" to (reportParams["link_name"] ?: ""),
            "step_id" to (reportParams["step_id"] ?: ""),
            "step_name" to (reportParams["step_name"] ?: ""),
            "class_id" to (reportParams["class_id"] ?: ""),
            "class_name" to (reportParams["class_name"] ?: "")
        )
        return JSONObject(infoMap)
    }

    /**
     * Reloads the step data and the tool. Here the loading overlay uses colour -1, which is opaque
     * white, instead of the default 0, which is transparent.
     */
    override fun reload(step: NormalDetailStep?) {
        super.reload(step)
        loadKN()
        showLoading(color = -1)
        startLoadResource()
        context?.let { knFragment().loadCMTools(it, true) }
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_kn
    }

    override fun isNeedQuitBtn(): Boolean {
        return false
    }

    override fun handNextBtnSelf(): Boolean {
        return true
    }

    override fun handPreBtnSelf(): Boolean {
        return true
    }

    /**
     * Wires the side-bar buttons of the tool, and each handler stops IM audio first. Complete
     * reports its click together with the editor type before running clickComplete.
     */
    override fun onViewCreated(p0: View, p1: Bundle?) {
        knButtonCallback(object : DefaultButtonCallback() {
            override fun onExit() {
                stopImAudio()
                topQuitMenu.show()
            }

            override fun onComplete() {
                SensorsCustomReport.reportEditorCompleteClick(
                    getReportParams(),
                    currentStepData?.getEditorType()
                )
                stopImAudio()
                clickComplete()
            }

            override fun onViewBack() {
                stopImAudio()
                clickViewBack()
            }

            override fun onTips() {
                stopImAudio()
                taskTipManager?.onClickTipsView()
            }
        })
    }

    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    private var noTouchEmptyView: View? = null
    /**
     * Places the tips bubble at the tool's TIPS button. The idle hint starts when the last tip
     * finishes unlocking, and the guide music is paused while tips are open.
     */
    private val taskTipHelper = object : TaskTipHelper(this){
        override fun getTaskTipViewRect(result: (Rect?) -> Unit) {
            CMToolsHelper.getButtonLocation(CMButtonType.TIPS) { rect ->
                result(rect)
            }
        }

        override fun lastUnlockedTipCompleteUnlocking() {
            initLongTimeNoTouchHelper()
        }

        override fun onTaskDismiss(time: Long) {
            super.onTaskDismiss(time)
        }

        override fun onTipsOpen() {
            super.onTipsOpen()
            CMToolsHelper.stopGuideBgm()
        }

        override fun onTipsClose() {
            CMToolsHelper.playGuideBgm()
        }
    }

    /**
     * Stops any running idle helper, then asynchronously reads the rect of the COMPLETE button. It
     * replaces the placeholder view there and starts a new helper built from the current step and
     * link state.
     */
    internal fun initLongTimeNoTouchHelper(){
        longTimeNoTouchHelper?.pause()
        CMToolsHelper.getButtonLocation(CMButtonType.COMPLETE) { rect ->
            noTouchEmptyView?.let {
                removeView(it)
            }
            noTouchEmptyView = addLongTimeNoTouchView(binding?.knRoot,rect)

            longTimeNoTouchHelper = LongTimeNoTouchHelper(
                noTouchEmptyView,this,getReportParams(),
                courseAnchor?.isLinkFinished ?:false,
                currentStepData,parser?.courseDetailLink,taskTipHelper.shouldShowTaskPopup()
            ).apply {
                init()
                start()
            }
        }
    }

    /**
     * Adds an empty view over the rect, placed by x and y and sized to the rect. On tablets the
     * rect is first widened by 5dp on each side; for example, left 100 and right 200 with a 10px
     * offset become 90 to 210, a width of 120. The passed rect itself is changed.
     */
    private fun addLongTimeNoTouchView(parentView: ViewGroup?, rect: Rect) : View {
        val offset = if (ScreenUtils.isPad(parentView?.context))
            dimen(com.melberix.live.R.dimen.dp_5) else 0
        rect.left -= offset
        rect.right += offset
        return View(context).apply {
            x = rect.left.toFloat()
            y = rect.top.toFloat()
            layoutParams = ViewGroup.LayoutParams(rect.width(), rect.height())
        }.let {
            parentView?.addView(it)
            it
        }
    }

    private fun removeView(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }


    private var fullScreenShow = false

    /**
     * Saves before looking back. If the save fails, the learner can look back anyway or retry.
     */
    internal fun clickViewBack() {
        saveKN { result ->
            if (result != null) {
                goViewBack()
            } else {
                csController.showCommonDialog(
                    message = if (isSupportEngineerCourse()) "程序保存失败，重新保存吗？" else "作品保存失败，重新保存吗？",
                    cancelBtnText = "继续学习",
                    cancelCallback = {
                        goViewBack()
                    },
                    actionBtnText = "重新保存",
                    actionCallback = {
                        clickViewBack()
                    })
            }
        }
    }

    internal fun goViewBack() {
        CMToolsHelper.runStage(false)
        lookBack()
        contactView?.gone()
        contactView?.reset()
    }

    /**
     * Stops the stage, hides the partner and navigates. It then stops and dismisses the idle hint,
     * ends the tips for this step and hides the contact panel.
     */
    internal fun next() {
        CMToolsHelper.runStage(false)
        studyPartnerManager?.gone()
        goNextStep("None")
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper?.dismiss()
        taskTipManager?.onStepHide()
        contactView?.gone()
        contactView?.reset()
    }


    override fun onStepShowInFront() {
        super.onStepShowInFront()
        // Marks the step active, so the call-state flow starts delivering again.
        _stepActiveFlow.value = true
        // Sets up the link-completion check and runs it immediately.
        completeLinkCallback = {
            checkCompleteLink(this@CSKNFragment)
            setStepHasReport(false)
        }
        completeLinkCallback?.let { it() }
        isShow = true
        val hasHomeworkSucceed = parser?.courseDetailLink?.isFromHomework?: false
        val isTaskTipConfigured = isTaskTipsConfigured()
        // A new tip manager is created on each showing, because onStepHide discards the previous
        // one.
        if(isTaskTipConfigured){
            taskTipManager = createTipManager()
        }
        knFragment().isShowInFront = true
        // The look-back button is hidden for homework entries and on the first step.
        knLeftBarStatus(
            true,
            showComplete = true,
            showViewBack = !hasHomeworkSucceed && !isFirstStep,
            showTips = isTaskTipConfigured
        )

        // Restores the partner on return unless the IM view is already covering the root.
        if (isStudyPartnerConfigured() && studyPartnerManager != null) {
            binding?.knRoot?.let { rootView ->
                if (!hasShowImView(rootView)) {
                    resetStudyPartner()
                    studyPartnerManager?.onReceiveHideShowCatEvent(xuebanShowing)
                }
            }
        }
        csController.onResume()
        // Raises any quit popup on the root to 17dp elevation so it draws above the tool content.
        binding?.knRoot?.let { rootView ->
            rootView.children.firstOrNull {
                it is BcmQuitTopPopupView || it is KnQuitCourseTopPopupView
            }?.let {
                it.elevation = dimen(com.melberix.live.R.dimen.dp_17).toFloat()
            }
        }
        topQuitMenu.setShowSubmitWorkBtn(
            currentStepData?.kittenNDetail?.isGuideWork == 1
        )
        if (isImEnable()) {
            if (getIsShowImView()) {
                if (!isStudyPartnerConfigured()) {
                    setImPartnerVisibile()
                }
            }
            if (isStudyPartnerConfigured()) {
                // If the IM view was open when the step was left, it is reopened and the partner
                // stays hidden until the view closes.
                if (showImView) {
                    showImView = true
                    studyPartnerManager?.gone()
                    showImView(binding?.knRoot) {
                        showImView = false
                        studyPartnerManager?.visible()
                    }
                }
            }
        }
        CMToolsHelper.changeToolsPageShow(true)
    }

    /**
     * When the fragment is reused for another step, the plugin is reinitialised on the existing
     * web view and the new step's rules are sent to the tool.
     */
    override fun onCurrentDataChangedWhenReuse() {
        super.onCurrentDataChangedWhenReuse()
        toolsWebView?.let {
            initPlugin(it)
        }
        val ruleUrl = currentStepData?.kittenNDetail?.ruleUrl
        val rules = currentStepData?.kittenNDetail?.ruleList
        CMToolsHelper.setCourseInfo(getReportParams(), ruleUrl, rules)
    }

    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        // Cleared before the hide work, so call events that arrive during or after hiding are
        // filtered out.
        _stepActiveFlow.value = false
    }

    /**
     * Undoes the per-showing state: audio, controller, tool flags, tips, the idle helper and its
     * placeholder, the guide and the partner check flag.
     */
    override fun onStepHide() {
        super.onStepHide()
        isShow = false
        studyPartnerManager?.stopAudio()
        csController.onPause()
        knFragment().isShowInFront = false
        knFragment().isShowGuideView = false
        taskTipManager?.onStepHide()
        taskTipManager = null
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper = null
        closeToolGuide()
        removeView(noTouchEmptyView)
        partnerCheckFlag = null
        CMToolsHelper.changeToolsPageShow(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        knOnActivityResult(requestCode, resultCode, data)
        csController.onActivityResult(requestCode, resultCode, data)
    }

    private var isFirstTimeStart = true

    override fun onStart() {
        super.onStart()
        // The guide music resumes only on a restart while the step is shown, not on the first
        // start.
        if(isShow && !isFirstTimeStart){
            CMToolsHelper.playGuideBgm()
        }
    }

    /**
     * Leaving the screen stops the stage and silently saves, but only while the step is shown.
     */
    override fun onStop() {
        super.onStop()
        isFirstTimeStart = false
        CMToolsHelper.runStage(false)
        if (isShow) {
            saveKN(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        studyPartnerManager?.let {
            lifecycle.removeObserver(it)
        }
        handler.removeCallbacksAndMessages(null)
        csController.onDestroy()
        // Exceptions from the partner and tip teardown are swallowed so the rest of the destroy
        // path finishes.
        try {
            destroyStudyPartner()
            taskTipManager?.onDestroy()
        } catch (e: Throwable) {
        }
    }


    override fun onResume() {
        super.onResume()
        // A hidden fragment does not restart the idle timer.
        if (!isHidden) {
            longTimeNoTouchHelper?.start()
        }
        taskTipManager?.onResume()
    }

    override fun onPause() {
        super.onPause()
        longTimeNoTouchHelper?.pause()
        taskTipManager?.onPause()
    }

    /**
     * Reacts only to ACTION_DOWN. A touch dismisses a visible idle hint and, while the link is
     * unfinished and the stage is not full screen, restarts the tip and idle timers. The event is
     * then forwarded to the contact panel and the partner.
     */
    override fun handActTouchEvent(event: MotionEvent?) {
        super.handActTouchEvent(event)
        if (event?.action != MotionEvent.ACTION_DOWN) {
            return
        }

        longTimeNoTouchHelper?.let {
            if(it.isShow()) it.dismiss()
        }

        if(courseAnchor?.isLinkFinished == false && !fullScreenShow){
            taskTipManager?.onUserInteract()
            longTimeNoTouchHelper?.start()
        }

        contactView?.handActTouchEvent(event)
        studyPartnerManager?.handActTouchEvent(event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The idle timer runs in landscape and pauses in portrait.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            longTimeNoTouchHelper?.start()
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            longTimeNoTouchHelper?.pause()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            longTimeNoTouchHelper?.pause()
        }else{
            longTimeNoTouchHelper?.start()
        }
    }

    /**
     * Stores the web view and sends course and rule info to the tool. If the tool has no work id
     * yet, a silent save runs so that one is created. It then clears loading, marks the resource
     * loaded and starts the plugin.
     */
    override fun onToolLoadFinish(toolsWebView: ToolsWebView) {
        this.toolsWebView = toolsWebView
        val ruleUrl = currentStepData?.kittenNDetail?.ruleUrl
        val rules = currentStepData?.kittenNDetail?.ruleList
        CMToolsHelper.setCourseInfo(getReportParams(), ruleUrl, rules)
        if (!knFragment().hasWorkId()) {
            saveKN(false)
        }
        hideLoading()
        loadResourceSuccess()
        initPlugin(toolsWebView)
    }

    /**
     * For IM-only steps this shows the IM cat and refreshes the unread count 3 s later. The cat is
     * hidden when the stage hides helpers, an IM view is open, or partner rules exist.
     */
    private fun initPlugin(toolsWebView: ToolsWebView){
        if (isImEnable() && !isStudyPartnerConfigured()) {
            showImCatViewWithConfig()
            binding?.knRoot?.postDelayed({
                try {
                    onUnreadCountChange(CvIMManager.unreadMsgCount)
                } catch (e: Throwable) {
                }
            }, 3000L)
        }
        val rootView = binding?.knRoot
        if (!xuebanShowing || rootView != null && hasShowImView(rootView) || isStudyPartnerConfigured()) {
            hideImCatView()
        }
        // Without IM and without partner rules the partner is destroyed. Otherwise the tool plugin
        // is initialised and the partner is created once that succeeds.
        if (!isImEnable() && !isStudyPartnerConfigured()) {
            destroyStudyPartner()
        } else {
            PluginMessageUtil.initPlugin(
                toolsWebView,
                parser?.staticCourse?.toolUrl ?: "",
                {
                    addStudyPartner()
                },
                {})
        }
    }

    override fun onToolLoadFailed() {
        hideLoading()
        loadResourceFail()
    }

    /**
     * Dispatches tool session events by their "type" value. Events with a missing or wrongly typed
     * boolean or double value return early, which also skips the REMAKE_WORK name check below.
     */
    override fun onSessionEvent(event: ToolsEvent) {
        if (event.value?.get("type") == "XUEBAN") {
            val value = event.value?.get("value") as? Boolean ?: return
            // Hiding always applies. Showing is ignored while full screen, so a true value during
            // full screen changes nothing.
            if (!value || !fullScreenShow) {
                checkShowStudyPartner(value)
            }
        } else if (event.value?.get("type") == "GET_STAGE_SIDE_POSITION_X") {
            val value = event.value?.get("value") as? Double ?: return
            // The stage edge arrives in dp and is converted to px. Only the right edge of the rect
            // is set, and the IM cat's left margin uses the same value.
            studyPartnerManager?.onReceivePanelRect(Rect().also {
                it.right = CuConvertUtils.dp2px(value.toFloat())
            })
            updateImCatLeftMargin(CuConvertUtils.dp2px(value.toFloat()))
        } else if (event.value?.get("type") == "XUEBAN_MOVE") {
            // A missing left value moves the cat to 0, and a missing duration is passed as 0.
            val duration = event.value?.get("duration") as? Double
            val fromX = event.value?.get("left") as? Double
            val toX = CuConvertUtils.dp2px(fromX?.toFloat() ?: 0f)
            studyPartnerManager?.exeCatAnim(duration?.toInt() ?: 0, toX)
            exeCatAnim(duration?.toInt() ?: 0, toX)
        } else if (event.value?.get("type") == "NEKO_RUNTIME_STATUS") {
            // Only the string "start" counts as running, and that also records a run collect
            // event.
            val value = (event.value?.get("value") as? String) == "start"
            if (value) {
                trackUtil.reportKnSaveCollect(parser?.courseItem, currentStepData, UserAction.Run, null)
            }
            studyPartnerManager?.onReceiveNekoRuntimeStatus(value)
        } else if (event.value?.get("type") == "FULL_SCREEN_REMOTE_CONTROL") {
            val value = event.value?.get("value") as? Boolean ?: return
            fullScreenShow = value
            checkShowStudyPartner(!value)
        }
        // Checked after the type branches, on the event name rather than the type.
        if (event.name == "REMAKE_WORK") {
            clickRedo(false)
        }
    }

    /**
     * The tip manager and the idle timer always follow the new state. The partner and IM
     * visibility are only updated when the state actually changes, so a second call with the same
     * value does nothing more.
     */
    private fun checkShowStudyPartner(isShow: Boolean) {
        taskTipManager?.onFullScreenStage(!isShow)
        if (isShow) {
            longTimeNoTouchHelper?.start()
        } else {
            longTimeNoTouchHelper?.pause()
        }
        if (isShow != xuebanShowing) {
            xuebanShowing = isShow
            setStudyPartnerVisibile()
            if (isImEnable() && !isStudyPartnerConfigured()) {
                setImPartnerVisibile()
            }
        }
    }

    override fun onCreateViewEvent() {
        startLoadResource()
    }

    internal fun setStudyPartnerVisibile() {
        // If assist is visible: when shown, the remembered view is restored or the partner is told
        // to show its cat; when hidden, the current overlay is remembered and hidden. If assist is
        // hidden, assist is switched on just while the overlay is remembered, then switched off
        // again.
        if (studyPartnerManager?.assistVisible?.value == true) {
            if (xuebanShowing) {
                isConcatOldView = false
                oldShowView?.visible() ?: studyPartnerManager?.onReceiveHideShowCatEvent(true)
            } else {
                concatStudyPartnerOldView()
            }
        } else {
            studyPartnerManager?.setAssistVisible(true)
            concatStudyPartnerOldView()
            studyPartnerManager?.setAssistVisible(false)
        }
    }

    /**
     * The IM-only counterpart: shows the remembered IM view or the IM cat, or else remembers and
     * hides the current one.
     */
    private fun setImPartnerVisibile() {
        if (xuebanShowing) {
            isImOldView = false
            imOldShowView?.visible() ?: showImCatViewWithConfig()
        } else {
            concatImPartnerOldView()
        }
    }

    /**
     * 初始化展示IM执行位置以及提醒点
     */
    private fun showImCatViewWithConfig() {
        // The cat configuration is always applied when the root exists, but the cat itself is
        // shown only while the stage allows helpers.
        binding?.knRoot?.also {
            setImCatViewConfig(
                ImCatViewConfig()
                    . setRootView(it)
                    . setCatViewLayoutId(R.layout.view_im_cat)
                    . setDragType(DragType.VERTICAL)
                    . isAdsorption(true)
                    . setInitPositionType(PositionType.LEFT_BOTTOM)
            )
        }
        if (!xuebanShowing) return
        showImCatView(callback = {
            if (isStudyPartnerConfigured()) {
                studyPartnerManager?.onReceiveHideShowCatEvent(true)
                studyPartnerManager?.visible()
            } else {
                setIsShowImView(false)
                showImCatView()
            }
        })
    }

    /**
     * 未读消息回调
     */
    override fun onUnreadCountChange(unreadCount: Int, isFullUv: Boolean) {
        changeUnreadCount(unreadCount, isFullUv)
        reportImExposure()
    }

    /**
     * Replaces any existing partner with a new one on the root. It wires the cat and unread
     * clicks, mirrors assist visibility into the menu text, registers the partner for lifecycle
     * and serves a pending cat-view request. With IM enabled, the unread view is attached after 1
     * s and errors there are swallowed.
     */
    internal fun addStudyPartner() {
        binding?.knRoot?.let { rootView ->
            if (studyPartnerManager != null) destroyStudyPartner()
            topQuitMenu.setKnChangeAssistVisible(View.VISIBLE)
            studyPartnerManager = StudyPartnerManager(rootView, studyPartnerOperation, getReportParams())
            studyPartnerManager?.init()
            if (isImEnable()) {
                rootView.postDelayed({
                    try {
                        val unReadView = getUnReadMsgView(rootView, context)
                        unReadView?.let {
                            studyPartnerManager?.addUnReadMsgView(it)
                        }
                    } catch (e: Throwable) {
                    }
                }, 1000)
            }
            studyPartnerManager?.setCatClickListener {
                if (isImEnable()) {
                    studyPartnerManager?.gone()
                    contactView?.also { contactView ->
                        val params = contactView.layoutParams as ConstraintLayout.LayoutParams
                        // Anchor type 1 pins the contact panel to the bottom. Any other value pins
                        // it to the top, and -1 is ConstraintLayout's unset value for the unused
                        // side.
                        if (studyPartnerManager?.getAssistAnchorType() == 1) {
                            params.bottomToBottom = rootView.id
                            params.topToTop = -1
                        } else {
                            params.topToTop = rootView.id
                            params.bottomToBottom = -1
                        }
                        contactView.layoutParams = params
                    }
                    contactView?.visible()
                    contactView?.setIsCheckResultHidden(studyPartnerManager?.isCheckResultHidden?: false)
                    contactView?.unreadCount = CvIMManager.unreadMsgCount
                    if (SettingConfigHelper.isYoungerAgeUser()) {
                        SingleAudioPlayer.player.startPlay(R.raw.tip_contact_teacher_or_check)
                    }
                    reportImExposure()
                } else {
                    studyPartnerManager?.checkBlock(UserAction.ClickPartner)
                }
            }
            studyPartnerManager?.setUnReadClickMsgViewClickListener {
                showImView = true
                showImView(rootView) {
                    showImView = false
                    studyPartnerManager?.visible()
                }
                studyPartnerManager?.gone()
            }
            contactView?.isContactExpired = parser?.dynamicCourse?.im?.isIMExpired == true
            studyPartnerManager?.assistVisible?.observe(this) {
                topQuitMenu.setKnChangeAssistTest(if (it) string(R.string.bcm_close_assist) else string(R.string.bcm_open_assist))
            }
            // Starts visible; the observer registered above then sets the menu text to the close
            // label.
            studyPartnerManager?.assistVisible?.value = true
            lifecycle.addObserver(studyPartnerManager!!)
            if (!hasShowImView(rootView)) {
                studyPartnerManager?.onReceiveHideShowCatEvent(xuebanShowing)
            }

            getStudyPartnerCatViewCallback?.also {
                studyPartnerManager?.getCatView(it)
                getStudyPartnerCatViewCallback = null
            }
        }
    }

    private fun isImEnable(): Boolean {
        return parser?.dynamicCourse?.im?.imEnabled == true
    }

    private fun resetStudyPartner() {
        topQuitMenu.setKnChangeAssistVisible(View.VISIBLE)
        studyPartnerManager?.assistVisible?.value = true
        studyPartnerManager?.reset()
    }

    internal fun destroyStudyPartner() {
        topQuitMenu.setKnChangeAssistVisible(View.GONE)
        studyPartnerManager?.assistVisible?.removeObservers(this)
        studyPartnerManager?.let { lifecycle.removeObserver(it) }
        studyPartnerManager?.destroy()
        studyPartnerManager = null
    }

    /**
     * Partner rules count as configured only when the tool URL, the rule URL and the rule list are
     * all non-empty. A step without kitten detail gives false.
     */
    internal fun isStudyPartnerConfigured(): Boolean {
        return currentStepData?.kittenNDetail?.let { kittenDetail ->
            val hasHomeworkSucceed = parser?.courseDetailLink?.isFromHomework
            val isToolUrlEmpty = parser?.staticCourse?.toolUrl.isNullOrEmpty()

            val isRuleUrlEmpty = currentStepData?.kittenNDetail?.ruleUrl.isNullOrEmpty()
            val isRuleListEmpty = kittenDetail.ruleList.isNullOrEmpty()

            return !isRuleListEmpty && !isRuleUrlEmpty && !isToolUrlEmpty
        } ?: false
    }

    private fun getCurrentGuideStep(callback: (String?)->Unit){
        CMToolsHelper.getCurrentGuideStep { callback(it?.step) }
    }
    private fun checkToolGuideFinished(callback: (Boolean) -> Unit) {
        CMToolsHelper.getWorkGuideFinish {
            // Only a reported finished guide counts; no answer counts as unfinished.
            callback(it?.finished == true)
        }
    }

    /**
     * Starts the guide only when isFromHomework is explicitly false, so a null value also skips
     * it.
     */
    internal fun configureToolGuide(isMultiGuide: Boolean = false) {
        if (parser?.courseDetailLink?.isFromHomework == false) {
            CMToolsHelper.startWorkGuide(getToolGuideData(isMultiGuide))
        }
    }

    /**
     * True when any step up to the current one in the link carries a guide id.
     */
    private fun haveToolGuide(): Boolean {
        return getToolGuideData(true)?.isNotEmpty() ?: false
    }

    /**
     * Posts to the UI thread, so it can be called from background callbacks; it does nothing when
     * there is no activity. The default colour 0 is transparent.
     */
    internal fun showLoading(message: String? = null, color: Int = 0) {
        activity?.runOnUiThread {
            binding?.loading?.loadingView?.setBackgroundColor(color)
            binding?.loading?.setText(com.melberix.live.R.id.ftv_tip, message ?: getString(R.string.cs_loading))
            binding?.loading?.showLoading()
        }
    }

    internal fun hideLoading() {
        activity?.runOnUiThread {
            binding?.loading?.hide()
        }
    }

    /**
     * Bridges the partner's requests to the tool plugin through the web view: highlighting blocks,
     * running the stage and checking rules.
     */
    private val studyPartnerOperation = object : IStudyPartner {
        override fun highLightBlock(errorItem: BlockErrorItem) {
            PluginMessageUtil.highlightBlock(toolsWebView, errorItem)
        }

        override fun removeHighLight(item: BlockErrorItem?) {
            PluginMessageUtil.cancelHighlightBlock(toolsWebView, item)
        }

        override fun runWork() {
            PluginMessageUtil.runStage(toolsWebView, success = {})
        }

        // Shows loading while the tool checks the rules. On success the result is recorded for the
        // upload and then passed on; on failure the callback receives null.
        override fun checkBlock(userAction: UserAction, partnerOnly: Boolean?, callBack: (List<BlockErrorItem>?) -> Unit) {
            showLoading()
            val checkRuleUrl = currentStepData?.kittenNDetail?.ruleUrl
            val ruleList = currentStepData?.kittenNDetail?.ruleList

            val checkBlockTime = System.currentTimeMillis()
            // The rules are only passed through to the tool as JSON.
            PluginMessageUtil.checkBlock(
                toolsWebView, checkRuleUrl, ruleList,
                { _, result ->
                    hideLoading()
                    handlePartnerResult(partnerOnly == true, result)
                    callBack(result)
                },
                { _, _ ->
                    hideLoading()
                    callBack(null)
                }
            )
        }

        override fun getRuleCheckText(): RuleCheckText? {
            return parser?.staticCourse?.ruleCheckText
        }

        override fun getRuleCheckVoice(): RuleCheckText? {
            return parser?.staticCourse?.ruleCheckVoice
        }

        // Returns true once per user, then stores false under that user's key. With no cached user
        // it returns false.
        override fun shouldShowGuide(): Boolean {
            return MelbeRixHelper.getCachedUserInfo()?.let {
                if (SPUtil.getInstance().getBoolean(it.id.toString() + "_kn_assist_guide", true)) {
                    SPUtil.getInstance().put(it.id.toString() + "_kn_assist_guide", false)
                    true
                } else {
                    false
                }
            } ?: false
        }
    }

    /**
     * Steps without partner rules always pass. A failed check (null) or an empty error list also
     * passes; any error item fails the submit.
     */
    internal fun validateBlocks(action: UserAction, callback: (Boolean) -> Unit) {
        if (!isStudyPartnerConfigured()) {
            callback(true)
            return
        }
        SensorsTimerReport.trackNetLoadStart("kn_studyCompanion")
        showLoading()
        studyPartnerOperation.checkBlock(action) { result ->
            SensorsTimerReport.trackNetLoadFinish("kn_studyCompanion", getReportParams())
            hideLoading()
            if(result == null) {
                callback(true)
            }else if (result.isEmpty()) {
                callback(true)
            } else {
                callback(false)
            }
        }
    }

    /**
     * A result is recorded only when the link is complete, the step needs a submitted work and the
     * result is non-null. The flag is true when no errors remain after filtering, and the
     * parameter flag is true when the check was not partner-only.
     */
    internal fun handlePartnerResult(partnerOnly: Boolean, result: List<BlockErrorItem>?) {
        if (parser?.staticLink?.isComplete != true) return
        if (currentStepData?.kittenNDetail?.needSubmitWork() != true) return
        if(result == null) return
        val errors = result.filteredErrors()
        partnerCheckFlag = errors.isEmpty()
        partnerParameterCorrect = !partnerOnly
        partnerCheckResult = result.errorDescriptions(partnerOnly)
    }

    /**
     * Only the last step uploads, and only after a check has been recorded. Success and failure
     * both continue, and they do so on the IO thread.
     */
    private fun uploadStudyPartnerData(next: () -> Unit) {
        val isLastStep = currentStepData?.kittenNDetail?.isLast == true
        if (!isLastStep) {
            next()
            return
        }
        val termId = parser?.courseItem?.termId
        val courseId = parser?.courseItem?.courseId
        val linkId = parser?.staticLink?.id
        val stepId = currentStepData?.id
        partnerCheckFlag?.let {
            StudyPartnerRecordReq(
                courseId, partnerCheckFlag,
                partnerCheckResult, partnerParameterCorrect,
                linkId, stepId, termId
            ).also { req ->
                mCommonService.uploadStudyPartnerData(req)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({
                        next()
                    }, {
                        next()
                    })
            }
        } ?: next()
    }

    private fun isTaskTipsConfigured(): Boolean {
        return currentStepData?.isTaskTipConfigured()?: false
    }

    private fun createTipManager(): CourseTipManager {

        // Parses the step's task and tips JSON into the beans the tip manager is built from.
        val taskBean = GsonUtil.parseGson(currentStepData?.kittenNDetail?.taskV2)
        val tipsBean = GsonUtil.parseGson(currentStepData?.kittenNDetail?.tipsV2List)
        val isTaskTipsAutoShow = isTaskTipsAutoShow()
        val isYoungerAgeUser = SettingConfigHelper.isYoungerAgeUser()
        return CourseTipManager(context,taskTipHelper,taskBean,tipsBean,isTaskTipsAutoShow,isYoungerAgeUser)
    }

    /**
     * Chains the guides in order: tips, then the IM cat bubble, then the tool guide. Without tips
     * the idle helper also starts here; with tips, taskTipHelper starts it after the last tip
     * unlocks.
     */
    fun onAllGuidesFinished(){
        val isTaskTipsConfigured = isTaskTipsConfigured()
        if(isTaskTipsConfigured){
            if(!isTaskTipsAutoShow()){
                taskTipManager?.doShowTipGuide {
                    showImCatGuide {
                        configureToolGuide()
                    }
                }
            }else{
                taskTipManager?.onTaskTipReady{
                    showImCatGuide {
                        configureToolGuide()
                    }
                }
            }

        }else{
            showImCatGuide {
                initLongTimeNoTouchHelper()
                configureToolGuide()
            }
        }
    }

    /**
     * Steps with a tool guide id skip the bubble and continue at once. Otherwise the bubble is
     * attached to the partner's cat or the IM cat after 500 ms, provided the view is still shown
     * then.
     */
    private fun showImCatGuide(dismissCallback: (() -> Unit)?) {
        fun showIMGuideBubble(attachView: View) {
            if (hasKNToolGuide()) {
                dismissCallback?.invoke()
                return
            }
            handler.postDelayed({
                if (!attachView.isShown) return@postDelayed
                IMCatGuideHelper.showIMGuideBubble(
                    context,
                    parser?.courseItem?.courseId,
                    attachView,
                    false,
                    dismiss = dismissCallback
                )
            }, 500L)
        }
        // Without IM there is no cat to attach to, so the chain continues immediately.
        if(!isImEnable()){
            dismissCallback?.invoke()
        }else{
            if (isStudyPartnerConfigured()) {
                getStudyPartnerCatView {
                    showIMGuideBubble(it)
                }
            } else {
                getImCatView {
                    showIMGuideBubble(it)
                }
            }
        }

    }

    /**
     * When no partner exists yet, the request is stored and served by addStudyPartner.
     */
    private fun getStudyPartnerCatView(getStudyPartnerCatViewCallback: (View) -> Unit) {
        studyPartnerManager?.getCatView(getStudyPartnerCatViewCallback) ?: run {
            this.getStudyPartnerCatViewCallback = getStudyPartnerCatViewCallback
        }
    }

    /**
     * Saves silently, then reports the work to the teacher. The editor type falls back to the
     * literal "6". A failed save sends failWorkId with error type 2 when the step is in front,
     * otherwise 1.
     */
    @SuppressLint("CheckResult")
    override fun onReceiveWorkMessage(msg: Message) {
        CMLog.createCustomLog().addIndex("msgID", msg.id).addIndex("step", "开始保存作品")
            .commitLogAndException("onReceiveWorkMessage", "CSKNFragment")
        val type = courseAnchor?.parser?.staticCourse?.editorType?.toString() ?: "6"

        saveKN(false, null) {
            if (it != null) {
                sendWorkMessage(msg, type, it.workId.toString(), null)
            } else {
                sendWorkMessage(msg, type, failWorkId, if(isStepShowInFront()) 2 else 1)
                failWorkId = null
            }
        }
    }

    /**
     * Logs the send, then passes the link name, work id, type, error type and message id to the IM
     * manager. A null link name or work id is sent as an empty string.
     */
    private fun sendWorkMessage(msg: Message, type: String, workId: String?,  errorType: Int?){
        CMLog.createCustomLog().addIndex("msgID", msg.id).addIndex("workId", workId)
            .addIndex("errorType", errorType?.toString()).addIndex("step", "保存完成,发送消息给老师").commitLogAndException("onReceiveWorkMessage", "CSKNFragment")
        CvIMManager.sendWorkMessage(
            parser?.staticLink?.name ?: "",
            workId ?: "",
            type,
            errorType,
            msg.id
        )
    }

    private fun checkToolsStartCreateTime() {
        CMToolsHelper.startCreate()
    }

    /**
     * A silent save whose result is ignored.
     */
    override fun onImAutoSaveWork() {
        super.onImAutoSaveWork()
        CMLog.createCustomLog().commitLogAndException("onImAutoSaveWork", "CSKNFragment")
        saveKN(false, null) {
        }
    }

    /**
     * Always returns null; the bitmap arrives through shotResultSuccess. Everything up to the
     * first comma is removed before decoding, so "data:image/png;base64,XXXX" becomes "XXXX". A
     * null screenshot gives no callback, and a decode failure gives an error toast.
     */
    override fun screenShot(rootView: View?, showLoading: Boolean?, shotResultSuccess: (Bitmap?) -> Unit): Bitmap? {
        if (showLoading == true) {
            showLoading(getString(R.string.screen_shot_ing))
        }
        CMToolsHelper.startScreenShot { base64: String? ->
            hideLoading()
            try {
                base64?.let { it ->
                    var content: String = it
                    val index = it.indexOf(',')
                    if (index >= 0) {
                        content = it.substring(index + 1)
                    }
                    val bytes = Base64.decode(content, Base64.NO_WRAP)
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    shotResultSuccess(bitmap)
                    CMLog.createCustomLog().addIndex("reason", "kn 屏幕截图成功")
                        .commitLogAndException("screenShotEnd", "CSKNFragment")
                }
            } catch (e: Exception) {
                toastError(e.message ?: "")
                CMLog.createCustomLog()
                    .addIndex("bitmap", "kn decodeByteArray fail")
                    .commitLogAndException("screenShot fail", "CSKNFragment")
            }
        }
        return null
    }

    override fun adaptNotch() {
        EventBus.getDefault().post(AdaptNotchEvent(false))
    }

    private var hasStepShow = false
    private var hasReportTools = false

    /**
     * Records the first showing. Tools that were already initialised count as reported.
     */
    override fun onStepShow() {
        super.onStepShow()
        hasStepShow = true
        if (!hasReportTools) {
            hasReportTools = CMToolsHelper.hasInit()
        }
    }

    private fun isTaskTipsAutoShow() = currentStepData?.kittenNDetail?.taskV2?.isAutoShow ?: false

    override fun onSendQuickReplyMessage(quick: TeacherResponse.QuickReply) {
        trackUtil.reportKnSaveCollect(parser?.courseItem, currentStepData, UserAction.QuickQuestion, null)
    }

    /**
     * Call state and step activity as state flows, combined in init so call changes act only while
     * the step is active.
     */
    private val _callStateFlow = MutableStateFlow<VCStatus>(VCStatus.IDLE)
    private val callStateFlow: StateFlow<VCStatus> = _callStateFlow.asStateFlow()
    private val _stepActiveFlow = MutableStateFlow<Boolean>(false)
    private val stepActiveFlow: StateFlow<Boolean> = _stepActiveFlow.asStateFlow()

    /*
     * 状态组合
     * */
    private fun stateCombiner(): suspend (VCStatus, Boolean) -> Pair<VCStatus, Boolean> =
        { call, active -> call to active }

    private fun Flow<Pair<VCStatus, Boolean>>.filteredStates(): Flow<Pair<VCStatus, Boolean>> =
        this.filter { (_, active) -> active }

    private fun Flow<Pair<VCStatus, Boolean>>.mappedStates(): Flow<VCStatus> =
        this.map { (call, _) -> call }

    /**
     * drop(1) discards the initial IDLE value, so nothing fires until a real call state arrives.
     * After that, combine replays the last call state whenever the step becomes active again. For
     * example, a call that ended while the step was hidden resumes video when it returns.
     */
    init {
        // 仅在当前步骤处于前台时响应通话状态变化
        callStateFlow.drop(1).combine(stepActiveFlow, stateCombiner())
            .filteredStates().mappedStates()
            .onEach { callStatus ->
                if (callStatus == VCStatus.INCOMING_VOICE || callStatus == VCStatus.INCOMING_VIDEO) {
                    val isTaskVideoPlaying = taskTipManager?.isTaskVideoPlaying() == true
                    val isTaskTipsVideoPlaying = taskTipManager?.isTaskTipsVideoPlaying() == true

                    // The paused-video warning appears only if some video was playing, but
                    // playback is toggled off in every case.
                    if (isVideoPlaying() || isTaskVideoPlaying || isTaskTipsVideoPlaying) {
                        toastWarn(R.string.video_has_paused)
                    }
                    togglePlayVideo(false)
                    taskTipManager?.onPause()
                    taskTipManager?.pause()
                }
                if (callStatus == VCStatus.IDLE) {
                    togglePlayVideo(true)
                    taskTipManager?.onResume()
                    taskTipManager?.resume()
                }
            }
            .launchIn(lifecycleScope) // 绑定到 Fragment 生命周期
    }

    /**
     * Feeds the state into the flow and tells the tool whether voice or video is currently
     * connected.
     */
    override fun receiveAgoraVoiceCallState(callStatus: VCStatus) {
        _callStateFlow.value = callStatus
        val call = courseAnchor?.currentCallState
        val voicePlaying = call?.isConnected() ?: false
        val videoPlaying = call?.isConnectedVideo ?: false
        CMToolsHelper.onCallStateChange(voicePlaying, videoPlaying)
    }

    /**
     * True when the current step has a non-empty tool guide id.
     */
    private fun hasKNToolGuide(): Boolean = !currentStepData?.kittenNDetail?.toolGuideId.isNullOrEmpty()

    companion object
}
