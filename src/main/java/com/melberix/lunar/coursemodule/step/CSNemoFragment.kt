/*
 * Hosts the block-coding editor as one course step. It turns the parser's course, link and step
 * data into an EnterClassBean and a WorksEvent stored as fragment arguments, reads them back when
 * the editor initialises, downloads the work file, and reacts to load success or failure with the
 * step UI, guides or an error popup. Every submit path first saves the work locally through
 * saveWork, then advances the step, uploads and commits it through BcmHelperV2 and CommonService,
 * or hands it to live-class callbacks. Guided steps chain highlight overlays with replayed voice
 * prompts; free-edit steps chain coach marks; both end by starting the idle and task-tip helpers.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.completeLinkCallback
import com.melberix.lunar.coursemodule.stepHasReport
import com.melberix.lunar.coursemodule.courseAnchor
import com.melberix.lunar.coursemodule.classBoardReportHelper
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.lunar.assist.CreateAssistManager
import com.melberix.lunar.assist.utils.AssisGuideTimeTouchListener
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.feedback.FeedbackHelper
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.NemoBlankTimeTouchListener
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.color
import com.melberix.lunar.view.ReactUploadDialog
import com.melberix.lunarb2c.R
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.lxj.xpopup.XPopup
import java.util.HashMap
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.binioter.guideview.Guide
import com.melberix.lunar.assist.view.AssistBcmHelpBannerView
import com.melberix.lunar.assist.view.AssistBcmHelpVideoView
import com.melberix.lunar.assist.view.QuitWorkPopView
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.live.SynergyHelper
import com.melberix.lunar.coursemodule.utils.TaskTipHelper
import com.melberix.lunar.coursemodule.view.GuideAfterRun
import com.melberix.lunar.coursemodule.view.GuideClickLeft
import com.melberix.lunar.coursemodule.view.GuideClickRight
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.dialog.pop.FullScreenLoadErrorPopExtra
import com.melberix.lunar.dialog.pop.FullScreenReloadBcmPop
import com.melberix.lunar.pop.LoadingPopup
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.view.BcmCtrlView
import com.melberix.lunar.view.BcmHelpBannerView
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunar.view.BcmSharePopupView
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.FileUtil
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import android.content.res.Configuration
import android.os.Handler
import com.binioter.guideview.GuideBuilder
import com.melberix.creativecenter.utils.bcm.CreativeBcmHelper
import com.melberix.creativecenter.utils.bcm.bean.BcmCloudWorksHistory
import com.melberix.creativecenter.utils.bcm.listener.GetBcmCloudHistoryInterface
import com.melberix.creativestore.dsbridge.DWebView
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.reportdata.ReportDataHelper
import com.melberix.lunar.dialog.pop.RecoverHistoryWorkPop
import com.melberix.lunar.http.DiscoveryNetUtil
import com.melberix.lunar.pop.guide.TextViewGuideComponent
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.util.toastError
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.view.ViewGroup
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.routerErrorToast
import com.prinetia.xzz.utils.SPUtil
import android.os.Parcelable
import com.melberix.cmlog.CMLog
import com.melberix.creativecenter.activity.MaterialActivity
import com.melberix.creativestore.bean.BcmVO
import com.melberix.creativestore.bean.MetaVO
import com.melberix.creativestore.utils.CreativeFileUtil
import com.melberix.creativestore.bean.WebUserInfo
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.assist.utils.BlockTypeIconCache
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.creativecenter.synergic.SynergicHelper
import retrofit2.Retrofit
import com.melberix.lunar.coursemodule.utils.PerformanceTracker
import com.melberix.lunar.coursemodule.utils.reportdata.StepKey
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.goToLoginUi
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.util.sensors.SensorsCustomReport
import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.content.Intent
import android.util.Log
import com.melberix.creativecenter.bean.CreationMode
import com.dranorel.creativecenter.bean.GuideHighlightInfo
import com.melberix.lunar.bean.CourseParams
import com.melberix.lunar.bean.CourseRecord
import com.melberix.lunar.bean.CourseRecordReq
import com.melberix.lunar.event.GoBcmEV
import com.melberix.lunar.event.UploadPorgressEvent
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.interact.keyByLink
import com.melberix.lunar.interact.keyForLinkId
import com.melberix.lunar.listener.BcmDownloadCallBack
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.LiveEditState
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.AppConstants
import com.prinetia.xzz.utils.ThreadPoolUtil
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.melberix.lunar.bean.CommitWorkResult
import com.melberix.lunar.bean.CourseWorkState
import com.melberix.lunar.bean.StudyPartnerRecordReq
import com.melberix.lunar.bean.WorkCommitInfo
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.pop.guide.TaskTipGuideComponent
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.toastSuccess
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import android.os.Build
import androidx.lifecycle.ViewModelProvider
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.lunar.bean.GetMiaoCodeRequest
import java.lang.ref.WeakReference
import com.melberix.lunar.coursemodule.view.GuideToLeft
import com.melberix.lunar.coursemodule.view.GuideToRight
import android.view.MotionEvent
import com.melberix.creativestore.jsbridge.bean.PluginJsBridgeBaseBean
import com.melberix.lunar.assist.bean.BlockCheckResult
import com.melberix.lunar.assist.bean.BlockTypeIcon
import com.melberix.lunar.assist.bean.BlockTypeRes
import com.melberix.lunar.assist.bean.BlockTypes
import com.melberix.lunar.assist.bean.HightLightBlockItem
import com.melberix.lunar.assist.bean.LoadDataRes
import com.melberix.lunar.assist.bean.Payload
import com.melberix.lunar.assist.bean.RuleCheckText
import com.melberix.lunar.assist.bean.ServerData
import com.melberix.lunar.assist.mInterface.IAssistOperation
import com.melberix.lunar.assist.utils.NemoAssistUtil
import com.melberix.lunar.util.SystemUtil
import com.google.gson.Gson
import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout
import com.melberix.creativecenter.utils.CreativeStatusBarUtil
import com.melberix.creativestore.jsbridge.listener.PluginMsgResultListener
import com.melberix.lunar.assist.bean.CourseInfo
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.bean.course.CourseTask
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.utils.isTaskTipConfigured
import org.json.JSONObject

/**
 * The fragment is both the editor and the course step: NewBcmFragment lifecycle hooks (initMBcm,
 * loadBcmDone, onLoadBcmError, onMPause) drive loading and saving of the work, while the step
 * hooks (onBeforeStepInstall, onStepShowInFront, onStepHide, reload) drive guides, the assist
 * window, the idle helper and progress reporting. Most flags below are written by one hook and
 * read by another, so the order in which these hooks fire matters when changing any of them.
 */
class CSNemoFragment : NewBcmFragment(), ICourseStep by CourseStepHelper() {
    /**
     * Set by getExtraInfo to a wrapper around its onUpload callback; when getExtraInfo was called
     * with isReset true, the wrapper clears this field after forwarding, so that callback fires at
     * most once.
     */
    var liveWorkCallback: ((BcmProtocol) -> Unit)? = null
    /**
     * Upload progress dialog, created on the first publishWork that shows progress and reused
     * afterwards; onEventArrive(UploadPorgressEvent) moves its max and progress while it exists.
     */
    var dialog: ReactUploadDialog? = null
    /**
     * Idle timer for the assist window, obtained as a ViewModel in showUI; it is restarted on
     * every touch-down and whenever the assist window becomes visible, and paused when the window
     * is hidden or a save starts.
     */
    private var assistGuideHelper: AssisGuideTimeTouchListener? = null
    val stepMap = linkedMapOf<String, Int>()
    /**
     * While true, the next loadBcmDone or onLoadBcmError toasts the refresh outcome, dismisses
     * loadingPop, re-initialises the assist manager and resets this flag.
     */
    var isRefreshing = false
    /**
     * Set once the guided flow has ended (or on destroy); onResume then no longer reposts a guide
     * voice prompt.
     */
    var isStepFinish = false
    /**
     * Guard against overlapping saves: interruptReload and onStepHide skip starting a save while
     * it is true; the save callback in onStepHide clears it on success and on failure.
     */
    var isSvaingWork = false
    /**
     * Latest saved work record, looked up by uuid after a save; its blocks and roles counts feed
     * ReportDataHelper.submitData, which receives 0 for both while this is null.
     */
    var mCreateData: CreateData? = null
    /**
     * Together with isVideoHelp, decides whether onResume resumes the help video view.
     */
    var isVideoHelpShow = false
    /**
     * Written by the assist checkBlock from NemoAssistUtil.isParameterCorrect and sent with the
     * study-partner record on the last step.
     */
    var partenerParameterCorrect = false
    /**
     * Set when a commit request starts; checkState only asks the server for the work state after
     * that has happened.
     */
    private var isHandleCommitWork = false
    /**
     * Set in parseBcm to whether the lesson bean's source is 1; initNemoData always writes source
     * 1.
     */
    private var isFromCreateWork = false
    /**
     * Set when the guided flow finishes; onPause then stops treating guide audio as something to
     * pause and resume.
     */
    private var isFinishGroupGuide = false
    /**
     * Lesson bean read back from the "enterClassBean" argument in parseBcm; most save, commit,
     * record and report paths return early when it is null.
     */
    var mLessonInfo: EnterClassBean? = null
    /**
     * Set just before lookBack; the next successful save in onStepHide then submits the step's
     * report data and clears it.
     */
    private var isToVideo = false
    /**
     * Set first thing in onDestroy; coach-mark dismiss listeners and the cloud-history callback
     * check it so they don't chain further work on a destroyed fragment.
     */
    private var isDestroy = false
    /**
     * Makes showUI act once per load; reload resets it so a reloaded work gets its guides and
     * timers again.
     */
    private var isUIShowed = false
    /**
     * Set by onPause when it stopped an unfinished guide's audio, so onResume reposts the prompt
     * for currentGuideType exactly once.
     */
    private var isGuideAudioPause = false
    /**
     * Set in onDetach; the delayed body of showUI returns immediately when it is set.
     */
    private var isIDetached = false
    private val helpIconRect = Rect()
    val helpIconPosArr = intArrayOf(0, 0)
    val permissions: Array<String> = buildImagePermissions()
    var curMcToken = ""
    /**
     * True only when the step's tipsContent exists and has type 2; computed in onStepShowInFront
     * and used to pause and resume the help video with the fragment.
     */
    private var isVideoHelp = false
    /**
     * Set by completeCodingStep when a guide-work step is completed in live mode.
     */
    var isLiveContinueComplete = false
    /**
     * Download attempt counter starting at 1: each error below 4 increments it and retries, so one
     * failing download runs at 1, 2, 3 and 4 and only then shows loadErrorBcmPopup and resets to
     * 1. A success also resets it to 1.
     */
    private var retryCount = 1
    /**
     * Exists only when the step has task tips configured; created in onStepShowInFront or on
     * demand, and released (set to null) in onStepHide.
     */
    private var taskTipManager: CourseTipManager? = null
    /**
     * When true, a successful local save or commit advances to the next step; when false, those
     * paths stay on the step, toast or do nothing, and set it back to true so only one submit is
     * held back.
     */
    var shouldGoNextStep = true
    /**
     * Highlight type last reported by afterGuideShow, used by onResume to pick which voice prompt
     * to replay.
     */
    private var currentGuideType = ""
    /**
     * Guide type to a Runnable that replays that type's voice prompt once; filled by
     * initGuideAudioMap, posted with a 3000 ms delay by the guide handlers, and cleared on
     * destroy.
     */
    private val audioRunnableMap = HashMap<String, Runnable>()
    /**
     * Elapsed-realtime stamp from onCreate; onMDestroy reports (now − startTime) / 1000 as whole
     * seconds, e.g. 95400 ms gives 95.
     */
    internal var startTime: Long = 0
    /**
     * True until the first load result arrives. onStepShowInFront only calls showUI once it is
     * false; if the step comes to the front earlier, loadBcmDone or onLoadBcmError calls showUI
     * instead because the step is then in front.
     */
    private var waitForResult = true
    /**
     * Result of the last load; checkGuides does nothing while it is false and showUI shows the
     * load-error popup instead of guides.
     */
    private var isLoadBcmSuccess = false
    /**
     * Makes checkGuides act once per showing of the step; onStepHide resets it.
     */
    private var guidesChecked = false
    /**
     * True while the first-time coach-mark chain started by showUI runs, so checkGuides treats the
     * normal guide as still pending; the stop guide's dismiss clears it.
     */
    private var showingNormalGuide = false
    /**
     * Idle helper anchored on the submit or help button; created only when all guides are complete
     * or a tip finishes unlocking, paused and started with the fragment, and dropped in
     * onStepHide.
     */
    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    /**
     * Idle timer obtained as a ViewModel in showUI; when the user is idle and the step is in front
     * it calls checkGuides.
     */
    private var blankTimeHelper: NemoBlankTimeTouchListener? = null
    /**
     * Assist window manager, built lazily by addAssistManager only when the step has rules or tip
     * materials; null otherwise.
     */
    internal var createAssistManager: CreateAssistManager? = null
    /**
     * Check outcome kept for the last step only; if both this is null and partenerCheckFlag is
     * false, the study-partner upload is skipped before committing.
     */
    private var partenerCheckResult: List<String>? = null
    private var partenerCheckFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Immersive mode is set up here, before any view exists, so the editor starts full screen.
        super.onCreate(savedInstanceState)
        // 在oncreate方法中去隐藏状态栏和虚拟导航键
        ImmersionBar.with(this).apply {
            hideStatusBar()
            hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            init()
        }
        // Records the shorter screen side as the landscape height regardless of the current
        // orientation; a 1080 × 2340 screen gives 1080.
        CreativeStoreConstants.SYSTEM_LAND_HEIGHT =
            ScreenUtils.getScreenWidth().coerceAtMost(ScreenUtils.getScreenHeight())
        // The creative center singleton receives the current user id and account token; a null
        // token becomes an empty string.
        CreativeCenterUtils.getInstance().apply {
            setUserId(MelbeRixHelper.userId.toString())
            setUserToken(MelbeRixHelper.accountToken.orEmpty())
        }
        XPopup.setShadowBgColor(color(R.color.E60A002A))
        // Start of the editing session for the duration reported in onMDestroy.
        startTime = SystemClock.elapsedRealtime()
        // initPath runs only when a cached user exists and is keyed by that user's id.
        MelbeRixHelper.getCachedUserInfo()?.let {
            BcmHelperV2.initPath(context, it.id.toLong())
        }
        FeedbackHelper.getFeedLabel("CREATION", 2L)
        initPopAdView()
    }

    companion object {
        /**
         * Packs the work event (Serializable) and lesson bean (Parcelable) under the same keys
         * that initNemoData writes and parseBcm reads, so either route feeds the same loading
         * code.
         */
        fun newInstance(
            worksEvent: WorksEvent,
            lessonInfo: EnterClassBean
        ): CSNemoFragment {
            return CSNemoFragment().apply {
                val args = Bundle()
                args.putSerializable("worksEvent", worksEvent)
                args.putParcelable("enterClassBean", lessonInfo)
                arguments = args
            }
        }

        private const val TAG = "LunarBcmFragment"

        private const val ARG_WORKS = "worksEvent"
        private const val ARG_ENTER_CLASS_BEAN = "enterClassBean"

        /**
         * Values of nemoDetail.guide that select a guided flow: showUI and the assist idle
         * callback start the stage guide for GUIDE_STAGE and the base-block guide for
         * GUIDE_STAGE_BASE_BLOCK. A guide value of 0 means free editing with coach marks instead
         * (see isGuideModel).
         */
        private const val GUIDE_STAGE = 1
        private const val GUIDE_STAGE_BASE_BLOCK = 2

    }

    /**
     * Kind of publish that a failed upload retries: SUBMIT_WORK_TYPE is the only kind that gets a
     * new work url in publishWorkForMc, and the submit-error retry sends only that kind back
     * through publishWork.
     */
    enum class PublishWorkEnum { SUBMIT_WORK_TYPE, SHARE_MIAOCODE_CARD_TYPE, SUBMIT_FEEDBACK }

    private var work_source = ""
    /**
     * Left control bar built on first use and returned by getLeftTopView; its menu, submit, help
     * and tips buttons route to the top quit menu, an empty-work check, lookBack and the task-tip
     * manager.
     */
    private val bcmCtrlView: BcmCtrlView? by lazy {
        context?.let { it ->
            BcmCtrlView(it).apply {
                id = R.id.left_view
                setOnShowTopMenuListener {
                    try {
                        // A failing show is only logged so the button keeps responding.
                        topQuitMenu.show()
                    } catch (e: Throwable) {
                        MLog.d("LunarBcmFragment", "topQuit show error")
                    }
                }
                setOnSubmitListener {
                    // Submitting starts with the plugin's empty-blocks check;
                    // TopQuitSubmitCallback receives its Boolean result.
                    checkBlockEmpty(TopQuitSubmitCallback(this@CSNemoFragment))
                }
                setOnHelpListener {
                    try {
                        // Flag first, so the save triggered when the step hides reports the step
                        // data for this help visit.
                        isToVideo = true
                        lookBack()
                    } catch (e: Throwable) {
                        MLog.d("LunarBcmFragment", "helpPopup show error")
                    }
                }
                setOnTipsListener {
                    taskTipManager?.onClickTipsView()
                }
            }
        }
    }

    private val redoConfirmView: CreateCustomDialogPopTwo by lazy {
        // Reset confirmation; its text switches with isSupportEngineerCourse.
        CreateCustomDialogPopTwo(requireContext()).apply {
            setTopImgResource(R.drawable.ic_top_cat_search)
            setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            contentStr(string(
                if (isSupportEngineerCourse()) R.string.bcm_reset_tips2
                else R.string.bcm_reset_tips))
            leftBtnStr(string(R.string.cancel))
            rightBtnStr("重置")
            setRightClickListener {
                // Reset order: close the confirm, show the reload popup, delete the user-image
                // sidecar, re-download the original work (isReset true, whose success calls
                // reloadBcm(false)), then reset the assist data.
                redoConfirmPopup.dismiss()
                reloadBcmPopup.show()
                reloadBcmPopup.dialog?.hideNavigationBar()
                FileUtil.deleteFile(workPath + ".userimg")
                downloadWork(false, true)
                createAssistManager?.resetData(getCourseInfo(), true)
                // Side-bar status 1 is the state in which addAssistManager treats the side bar as
                // open; in any other state the assist window is hidden after the reset.
                val isAssistWindowShow = sideBarVm?.currentStatus?.get() == 1
                if (!isAssistWindowShow) {
                    createAssistManager?.goneWindow()
                }
            }
        }
    }

    internal val redoConfirmPopup: BasePopupView by lazy {
        // Neither back nor an outside tap closes it, so the user must choose a button.
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .hasStatusBar(false).hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(redoConfirmView)
    }

    private val lessonEmptyQuitView: CreateCustomDialogPopTwo by lazy {
        // Leave prompt with two outcomes: the right button saves and publishes the work, the left
        // button only saves it and hands the result to LessonEmptyQuitCallback.
        CreateCustomDialogPopTwo(requireContext())
            .setTopImgResource(R.drawable.ic_top_cat_search)
            .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            .contentStr(string(R.string.bcm_left_submit_tips))
            .leftBtnStr(string(R.string.bcm_refuse))
            .rightBtnStr(string(R.string.submit))
            .setRightClickListener {
                lessonEmptyQuitPopup.dismiss()
                saveAndCommitWork()
            }.setLeftClickListener {
                lessonEmptyQuitPopup.dismiss()
                saveWork(true, LessonEmptyQuitCallback(this))
            }
    }

    private val lessonEmptyQuitPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(lessonEmptyQuitView)
    }
    private val lessonNotEmptyQuitView: CreateCustomDialogPopTwo by lazy {
        // Leave prompt whose right button saves and runs LessonNotEmptyQuitCallback, while the
        // left button just closes it.
        CreateCustomDialogPopTwo(requireContext())
            .setTopImgResource(R.drawable.ic_top_cat_search)
            .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            .contentStr(string(R.string.bcm_left_confirm_tips))
            .leftBtnStr(string(R.string.bcm_stay))
            .rightBtnStr(string(R.string.bcm_left))
            .setRightClickListener {
                lessonNotEmptyPopup.dismiss()
                saveWork(true, LessonNotEmptyQuitCallback(this))
            }.setLeftClickListener {
                lessonNotEmptyPopup.dismiss()
            }

    }

    private val lessonNotEmptyPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(lessonNotEmptyQuitView)
    }

    internal val topQuitMenu: BcmQuitTopPopupView by lazy {
        // Top quit menu; onViewCreated gives it a generated id and adds it to rootView at full
        // size, and CSNemoFragmentTopQuitCallback receives its menu actions.
        BcmQuitTopPopupView(
            requireContext(), isSupportEngineerCourse = isSupportEngineerCourse(),
            callback = CSNemoFragmentTopQuitCallback(this)
        )
    }

    private val loadErrorPopView: FullScreenLoadErrorPopExtra by lazy {
        // Full-screen error view whose listener handles the retry and leave choices after a failed
        // load.
        FullScreenLoadErrorPopExtra(requireContext(), LoadErrorPopViewListener(this))
    }

    internal val loadErrorBcmPopup: BasePopupView by lazy {
        // Shown by showUI when loading failed and by downloadWork after its last retry.
        XPopup.Builder(requireContext()).hasStatusBar(false).hasNavigationBar(false)
            .dismissOnBackPressed(false).dismissOnTouchOutside(false).popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(LoadErrorBcmPopupCallback(this))
            .asCustom(loadErrorPopView)
    }

    internal val submitPopup: BasePopupView by lazy {
        // The confirm dialog is built with this fragment so its buttons can call back into the
        // submit methods.
        XPopup.Builder(requireContext()).hasStatusBar(false).hasNavigationBar(false)
            .dismissOnBackPressed(false).dismissOnTouchOutside(false).popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(SubmitPopupCallback())
            .asCustom(SubmitConfirmDialog(this, requireContext()))
    }

    private val helpBannerPopup: BasePopupView by lazy {
        // Both help banner popups are created from the one shared helpBannerPopupBuilder, so they
        // share its sizes and HelpBannerPopupCallback.
        helpBannerPopupBuilder.asCustom(BcmHelpBannerView(requireContext(), 0))
    }

    private val assistHelpBannerPopup: BasePopupView by lazy {
        helpBannerPopupBuilder.asCustom(AssistBcmHelpBannerView(requireContext(), 0))
    }

    private val helpBannerPopupBuilder: XPopup.Builder by lazy {
        // Width is set from the screen height and height from the screen width, e.g. reported
        // sizes of 1080 × 2340 give a 2340 × 1080 popup; helpVideoPopupBuilder and sharePopup use
        // the same swap.
        XPopup.Builder(requireContext()).hasStatusBar(false).hasNavigationBar(false)
            .dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight()).popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(HelpBannerPopupCallback(this))
    }

    private val helpVideoView: BcmHelpVideoView by lazy {
        // Paused and resumed with the fragment when the step's help is a video.
        BcmHelpVideoView(requireContext())
    }

    private val assistHelpVideoView: AssistBcmHelpVideoView by lazy {
        AssistBcmHelpVideoView(requireContext())
    }

    private val helpVideoPopup: BasePopupView by lazy {
        // Both help video popups come from the one shared helpVideoPopupBuilder.
        helpVideoPopupBuilder.asCustom(helpVideoView)
    }

    private val assistHelpVideoPopup: BasePopupView by lazy {
        helpVideoPopupBuilder.asCustom(assistHelpVideoView)
    }

    private val helpVideoPopupBuilder: XPopup.Builder by lazy {
        XPopup.Builder(requireContext()).hasStatusBar(false).hasNavigationBar(false)
            .dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight()).popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(HelpVideoPopupCallback(this))
    }

    internal val bcmShareView: BcmSharePopupView? by lazy {
       // Null when there is no context on first use; onActivityResult forwards results to it.
       context?.let { BcmSharePopupView(it,BcmShareCallbackImpl(it,this))  }
    }

    internal val sharePopup: BasePopupView? by lazy {
        // Built only with a context and hosts bcmShareView.
        context?.let {
            XPopup.Builder(it).hasStatusBar(false).hasNavigationBar(false)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupWidth(ScreenUtils.getScreenHeight()).popupHeight(ScreenUtils.getScreenWidth())
                .popupAnimation(PopupAnimation.NoAnimation)
                .setPopupCallback(SharePopupCallback(this))
                .asCustom(bcmShareView)
        }
    }

    internal val loadingPop: BasePopupView by lazy {
        // Shown during a refresh; loadBcmDone and onLoadBcmError dismiss it when isRefreshing is
        // set.
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false)
            .hasNavigationBar(false).popupAnimation(PopupAnimation.NoAnimation).asCustom(LoadingPopup(requireContext(), 0))
    }

    private val reloadBcmView: FullScreenReloadBcmPop by lazy {
        // Reload view told whether the course is an engineer course.
        FullScreenReloadBcmPop(requireContext()).apply {
            setIsSupportEnginCourse(isSupportEngineerCourse())
        }
    }
    internal val reloadBcmPopup: BasePopupView by lazy {
        // Shown while a reset or interrupted reload saves and reloads; hideLoadingPop dismisses
        // it.
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false)
            .hasNavigationBar(false).popupAnimation(PopupAnimation.NoAnimation).asCustom(reloadBcmView)
    }

    internal val coverPopup: BasePopupView by lazy {
        // Hosts CoverPopupView, built with this fragment.
        XPopup.Builder(requireContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false)
            .hasNavigationBar(false).popupAnimation(PopupAnimation.NoAnimation).asCustom(CoverPopupView(this,requireContext()))
    }

    //上传失败的提交记录view，展示reload按钮
    private val submitErrorView: CreateCustomDialogPopTwo? by lazy {
         // Retry view for a failed upload; uploadError stores the uuid, record and publish kind on
         // it before showing.
         context?.let { context ->
            CreateCustomDialogPopTwo(context)
                .apply {
                    contentStr(string(R.string.bcm_submit_net_tips))
                    rightBtnStr(string(R.string.submit))
                    setRightClickListener {
                        // Retry dispatch: SUBMIT_WORK_TYPE goes back through publishWork with the
                        // stored uuid, any other kind through publishWorkForMc with the stored
                        // record.
                        submitErrorPopup?.dismiss()
                        submitErrorView?.let { view ->
                            if(view.workType == PublishWorkEnum.SUBMIT_WORK_TYPE){
                                publishWork(view.uuid)
                            }else{
                                publishWorkForMc(view.uuid,view.createData,view.workType)
                            }

                        }
                    }
                }
        }
    }
    private val submitErrorPopup: BasePopupView? by lazy {
        // Null when there is no context or no error view, so uploadError then shows nothing.
        if(context != null && submitErrorView != null){
            XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .hasStatusBar(false).hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation).asCustom(submitErrorView)
        }else {
            null
        }
    }

    //提交记录上传失败，服务端返回网络错误的view
    private val commitErrorView: CreateCustomDialogPopTwo? by lazy {
        // Retry view for a failed commit; commitError stores the WorkCommitInfo on it.
        context?.let { context ->
            CreateCustomDialogPopTwo(context)
                .apply {
                    contentStr(string(R.string.bcm_submit_net_tips))
                    rightBtnStr(string(R.string.submit))
                    setRightClickListener {
                        commitErrorPopup?.dismiss()
                        // Retrying re-runs the whole commit, including the study-partner step,
                        // with the stored info.
                        commitErrorView?.workCommitInfo?.let { view ->
                            commitWorkAfterUpload(view)
                        }
                    }
                }
        }
    }

    private val commitErrorPopup : BasePopupView? by lazy {
        // Null without a context or view, in which case commitError shows nothing.
        if(context != null && commitErrorView != null){
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.NoAnimation).asCustom(commitErrorView)
        }else {
            null
        }
    }
    private val blankWorkView: QuitWorkPopView by lazy {
        // Single-button notice whose title depends on isSupportEngineerCourse; the right button is
        // hidden.
        QuitWorkPopView(requireContext()).apply {
            title = if(isSupportEngineerCourse()) "请完成程序后才可以继续哦" else "请完成作品后才可以继续哦" 
            content = ""
            leftText = "我知道了"
            showRightButtom = false
        }
    }
    internal val blankWorkPopup: BasePopupView by lazy {
        // Unlike the other popups here, back closes this one.
        XPopup.Builder(requireContext()).dismissOnBackPressed(true).dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.NoAnimation).asCustom(blankWorkView)
    }

    /**
     * Voice prompt player; the guide handlers call startPlay on it, and onPause, onBeforeStepHide
     * and onDestroy stop it.
     */
    internal val mAudioPlayer by lazy { AudioPlayerInitializer() }
    /**
     * Runs the delayed voice-prompt Runnables; cleared in onPause (unfinished guide),
     * onBeforeStepHide, handleAfterChangeBlock and onDestroy.
     */
    internal val mAudioHandler by lazy { AudioHandlerInitializer() }
    /**
     * Runs the delayed step advances of the guided flow (2 s after change_block, 10 s after
     * after_run, and the closeGuideView 100 ms after advancing); cleared on step hide and destroy
     * so a pending advance is dropped.
     */
    private val mGuideHandler by lazy { GuideHandlerInitializer() }

    /** 课内协作的下载配置：当前作品（workUid）与用户的作品、素材目录 */
    private fun initSynergic(helper: SynergicHelper, retrofit: Retrofit) = helper.initSynergic(retrofit, workUid)

    /**
     * Lazy holder for the live-mode synergy setup; loadBcmDone reads it in live mode, so the init,
     * receiver registration and openSynergy run once per fragment however often loading completes.
     */
    private val synergyInit by lazy {
        initSynergic(
            SynergyHelper.getInstance().helper,
            RetrofitManager.get().retrofit
        )
        SynergyHelper.getInstance().initReceiver()
        SynergyHelper.getInstance().openSynergy(block = SynergyInitCallback(this))
    }

    internal val lottieAnimationView: LottieAnimationView by lazy {
        // Success animation created on first use; it adds itself to rootView, centred by
        // constraining all four sides to rootView's id or to the parent when rootView is null.
        LottieAnimationView(requireContext()).apply {
            layoutParams =
                ConstraintLayout.LayoutParams(
                    dimen(cn.melberix.cv.imview.R.dimen.dp_422),
                    dimen(cn.melberix.cv.imview.R.dimen.dp_225)
                )
                    .apply {
                        topToTop = this@CSNemoFragment.rootView?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = this@CSNemoFragment.rootView?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                        startToStart = this@CSNemoFragment.rootView?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = this@CSNemoFragment.rootView?.id ?: ConstraintLayout.LayoutParams.PARENT_ID
                    }
            setAnimation("lottie/photo_coding_success.json")
            id = View.generateViewId()
            this@CSNemoFragment.rootView?.addView(this)
            addAnimatorListener(LottieAnimationListener(this@CSNemoFragment))
        }
    }

    /**
     * Coach-mark guides shown so far; onStepHide dismisses all of them and showUI dismisses them
     * when more than one is present.
     */
    private val guides = mutableListOf<Guide>()

    private val leftTopClose: ImageView by lazy {
        // Close button added to rootView while a guided overlay is shown; each handler checks its
        // parent first so it is never added twice, and LeftTopCloseAction handles the tap.
        ImageView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                dimen(cn.melberix.cv.imview.R.dimen.dp_68),
                dimen(cn.melberix.cv.imview.R.dimen.dp_68)
            ).apply {
                startToStart = rootView.id
                topToTop = rootView.id
            }
            id = View.generateViewId()
            setPadding(
                dimen(cn.melberix.cv.imview.R.dimen.dp_20),
                dimen(cn.melberix.cv.imview.R.dimen.dp_20),
                dimen(cn.melberix.cv.imview.R.dimen.dp_20),
                dimen(cn.melberix.cv.imview.R.dimen.dp_20)
            )
            load(R.mipmap.bcm_white_close)
            click(action = LeftTopCloseAction(this,this@CSNemoFragment))
        }
    }

    /**
     * Overlay views of the guided flow, each created once and reused; their handlers add them only
     * when parent is null and remove them when the user completes that action.
     */
    private val changeBlockView: GuideClickLeft by lazy { GuideClickLeft(requireContext()) }
    private val eventBlockView: GuideClickRight by lazy { GuideClickRight(requireContext()).apply { id = R.id.id_event_block_view } }
    private val blockView: GuideClickLeft by lazy { GuideClickLeft(requireContext()) }
    private val runView: GuideClickLeft by lazy { GuideClickLeft(requireContext()).apply { id = R.id.id_run_view } }
    private val afterRun: GuideAfterRun by lazy { GuideAfterRun(requireContext()).apply { id = R.id.id_after_run } }

    /**
     * Bridge the task-tip manager uses to reach this fragment.
     */
    private val taskTipHelper = object : TaskTipHelper(this) {
        override fun getTaskTipViewRect(result: (Rect?) -> Unit) {
            // When the tips icon is missing, the callback still receives an empty rectangle.
            val rect = Rect()
            bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlTips)?.getGlobalVisibleRect(rect)
            result.invoke(rect)
        }

        // Starting the idle helper here means the idle reminder only begins once the unlocked tips
        // are done or a task popup closes.
        override fun lastUnlockedTipCompleteUnlocking() {
            initLongTimeNoTouchHelper()
        }

        override fun onTaskDismiss(taskId: Long) {
            super.onTaskDismiss(taskId)
            initLongTimeNoTouchHelper()
        }
    }

    /**
     * The network service and discovery util are created on first access through their factories.
     */
    private val mCommonServiceLazy = lazy(CommonServiceInitializer)
    private val discoveryNetUtilsLazy = lazy(DiscoveryNetUtilFactory)

    private lateinit var bcmCtrlViewLazy: Lazy<BcmCtrlView>
    private lateinit var redoConfirmViewLazy: Lazy<CreateCustomDialogPopTwo>
    private lateinit var redoConfirmPopupLazy: Lazy<BasePopupView>
    private lateinit var lessonEmptyQuitViewLazy: Lazy<CreateCustomDialogPopTwo>
    private lateinit var lessonEmptyQuitPopupLazy: Lazy<BasePopupView>
    private lateinit var lessonNotEmptyQuitViewLazy: Lazy<CreateCustomDialogPopTwo>
    private lateinit var lessonNotEmptyPopupLazy: Lazy<BasePopupView>
    private lateinit var topQuitMenuLazy: Lazy<BcmQuitTopPopupView>
    private lateinit var loadErrorPopViewLazy: Lazy<BasePopupView>
    private lateinit var loadErrorBcmPopupLazy: Lazy<BasePopupView>
    private lateinit var submitPopupLazy: Lazy<BasePopupView>
    private lateinit var helpBannerPopupLazy: Lazy<BasePopupView>
    private lateinit var assistHelpBannerPopupLazy: Lazy<BasePopupView>
    private lateinit var helpBannerPopupBuilderLazy: Lazy<XPopup.Builder>
    private lateinit var helpVideoViewLazy: Lazy<BcmHelpVideoView>
    private lateinit var assistHelpVideoViewLazy: Lazy<AssistBcmHelpVideoView>
    private lateinit var helpVideoPopupLazy: Lazy<BasePopupView>
    private lateinit var helpVideoPopupBuilderLazy: Lazy<XPopup.Builder>
    private lateinit var bcmShareViewLazy: Lazy<BcmSharePopupView>
    private lateinit var sharePopupLazy: Lazy<BasePopupView>
    private lateinit var loadingPopLazy: Lazy<BasePopupView>
    private lateinit var reloadBcmViewLazy: Lazy<FullScreenReloadBcmPop>
    private lateinit var reloadBcmPopupLazy: Lazy<BasePopupView>
    private lateinit var coverPopupLazy: Lazy<BasePopupView>
    private lateinit var submitErrorViewLazy: Lazy<CreateCustomDialogPopTwo>
    private lateinit var submitErrorPopupLazy: Lazy<BasePopupView>
    private lateinit var commitErrorViewLazy: Lazy<CreateCustomDialogPopTwo>
    private lateinit var commitErrorPopupLazy: Lazy<BasePopupView>
    private lateinit var blankWorkViewLazy: Lazy<QuitWorkPopView>
    private lateinit var blankWorkPopupLazy: Lazy<BasePopupView>
    private lateinit var mAudioPlayerLazy: Lazy<AudioPlayer>
    private lateinit var mAudioHandlerLazy: Lazy<Handler>
    private lateinit var mGuideHandlerLazy: Lazy<Handler>

    private val mCommonService: CommonService
        get() = mCommonServiceLazy.value

    /**
     * Second coach mark, on the help icon. If the icon exists but is not visible the chain jumps
     * straight to the run guide; on dismiss it goes to the task-tip guide when the tips icon is
     * visible, otherwise to the run guide. The full chain is submit → help → tips → run → stop →
     * onAllGuidesComplete.
     */
    private fun continueShowGuide() {
        val rect = Rect()
        val bcmCtrlView = bcmCtrlView
        val bcmCtrlRunView = bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlHelp)
        val taskTipsView = bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlTips)

        if (bcmCtrlRunView != null && bcmCtrlRunView.visibility != View.VISIBLE) {
            continueShowRunGuide()
            return
        }
        bcmCtrlRunView?.getGlobalVisibleRect(rect)

        val builder = GuideBuilder()
        builder.setTargetView(bcmCtrlRunView)
        // Mask alpha of 127 out of 255, about half opaque; every coach mark here uses it.
        builder.setAlpha(127)
        builder.setHighTargetCorner(dimen(cn.melberix.cv.imview.R.dimen.dp_18))
        builder.addComponent(
            TextViewGuideComponent(
                com.melberix.lunarb2c.R.drawable.guide_bg_tips,
                string(R.string.guide_bcm_tips),
                0,
                if (ScreenUtils.isPad(context)) -10 else -5
            )
        )
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
            }

            override fun onDismiss() {
                // The chain only continues while the fragment is alive and the step is in front,
                // so leaving mid-chain stops it before onAllGuidesComplete.
                if (!isDestroy && isStepShowInFront()) {
                    if (taskTipsView?.visibility == View.VISIBLE) {
                        continueShowTaskTipGuide()
                    } else {
                        continueShowRunGuide()
                    }
                }
            }
        })
        val guide = builder.createGuide()
        guide.show(requireActivity())
        guides += guide
    }

    private val discoveryNetUtils: DiscoveryNetUtil
        get() = discoveryNetUtilsLazy.value

    /**
     * Offers restoring an earlier cloud version of the work; nothing happens when the work id is
     * null, empty or "0", which is what initNemoData writes for a work id of 0.
     */
    fun getBcmCloudWorksHistory() {
        val workId = getWorkId()?.takeIf { it.isNotEmpty() && it != "0" }
        workId?.let { id ->
            CreativeBcmHelper.getBcmCloudHistory(
                id,
                object : GetBcmCloudHistoryInterface {
                    override fun onSuccess(bcmCloudWorksHistoryList: List<BcmCloudWorksHistory>?) {
                        // The request may finish after the fragment left the screen, so the picker
                        // is only built while it is still added and alive.
                        if (!isAdded || isDetached || isDestroy) {
                            return
                        }
                        val context = context ?: return
                        // created_at is in seconds and is multiplied by 1000 for Date, e.g. 1
                        // becomes Date(1000); each entry is formatted in the device locale.
                        val historyList = bcmCloudWorksHistoryList?.map {
                            "上传时间：${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(it.created_at * 1000L))}"
                        } ?: emptyList()

                        XPopup.Builder(context)
                            .hasStatusBar(false)
                            .hasNavigationBar(false)
                            .asCustom(
                                RecoverHistoryWorkPop(
                                    context,
                                    if (isSupportEngineerCourse()) "请选择需要恢复的程序时间" else "请选择需要恢复的作品时间",
                                    historyList,
                                    CloudWorkSelectAction(
                                        this@CSNemoFragment,
                                        bcmCloudWorksHistoryList
                                    )
                                )
                            )
                            .show()
                    }

                    override fun onError(msg: String?) {
                        // On failure only a toast appears; no picker is shown.
                        toastError(msg)
                    }
                }
            ) // 获取云端历史作品
        }
    }

    override fun changeScreenOrientation() {
        super.changeScreenOrientation()
        // The tip manager learns whether the stage is now full screen after the base class
        // switched it.
        taskTipManager?.onFullScreenStage(isStageFullScreen())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        MLog.d("LunarBcmFragment", "config changed")

        // The left notch padding applies only when a notch margin was recorded; it is set for
        // landscape and removed for portrait before the base class handles the change.
        if (CreativeStoreConstants.NOTCHMARGIN > 0) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requireActivity().window.decorView.setPadding(
                    CreativeStoreConstants.NOTCHMARGIN,
                    0,
                    0,
                    0
                )
            }
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                requireActivity().window.decorView.setPadding(0, 0, 0, 0)
            }
        }

        super.onConfigurationChanged(newConfig)

        when {
            // 竖屏，顶部返回菜单做展示判断
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT -> {
                // The top menu is dismissed 500 ms after turning to portrait, if it is still
                // visible then.
                topQuitMenu.postDelayed({
                    if (topQuitMenu.visibility == View.VISIBLE) {
                        topQuitMenu.dismiss()
                    }
                }, 500L)
            }
            // 横屏，恢复悬浮窗并重启引导计时
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                // Back in landscape, the assist window is shown again and its idle timer restarted
                // only when the side bar status is 1.
                val isStatusOne = getSideBarVm()?.currentStatus?.get() == 1
                if (isStatusOne) {
                    createAssistManager?.visibleWindow()
                    assistGuideHelper?.restart()
                }
            }
        }
    }

    override fun onBeforeStepInstall() {
        super.onBeforeStepInstall()
        // WebView debugging is turned off and the arguments rebuilt from the current step data
        // before the base class installs the step, so parseBcm later reads this step's bean.
        DWebView.setWebContentsDebuggingEnabled(false)
        initNemoData(getCurrentStepData())
    }

    /**
     * Always returns true, taking over the reload: it shows the reload popup and, unless a save is
     * already running, saves the work and lets InterruptReloadCallback run the given callback.
     */
    override fun interruptReload(callback: () -> Unit): Boolean {
        reloadBcmPopup.show()
        return if (isSvaingWork) { // 如果正在保存作品，不能重复保存
            true
        } else {
            isSvaingWork = true
            saveWork(true, InterruptReloadCallback(callback, this))
            true
        }
    }

    /**
     * When the fragment is reused for another step, the assist data state is recomputed and the
     * report timer restarted for the new step key.
     */
    override fun onCurrentDataChangedWhenReuse() {
        super.onCurrentDataChangedWhenReuse()
        MLog.d("LunarBcmFragment", "onCurrentDataChangedWhenReuse")
        // 重置助教数据状态
        resetAssisDataStatus()
        this.getStepKey()?.let { ReportDataHelper.startTime(it) }
    }

    /**
     * Reloads the step in place: rebuilds the arguments, re-parses with isRefresh true (which
     * stops before afterInitMBcm) and then loads the work itself.
     */
    override fun reload(stepData: NormalDetailStep?) {
        super.reload(stepData)
        isUIShowed = false
        initNemoData(stepData)
        parseBcm(true)
        // 重置助教数据状态
        resetAssisDataStatus()
        // Free-edit steps (guide 0) switch the editor to the work event; guided steps drop the
        // user image and re-download the original with isReset, so the guided flow starts from the
        // initial work.
        if (getCurrentStepData()?.nemoDetail?.guide == 0) {
            getWorksEvent()?.let { worksEvent ->
                changeBcm(worksEvent)
            }
        } else {
            FileUtil.deleteFile(getWorkPath() + ".userimg")
            downloadWork(
                false,
                true
            )
        }
    }

    /**
     * Builds the lesson bean and work event for a step from the parser and the local material
     * database and stores them as the fragment arguments, replacing any earlier ones; parseBcm and
     * getLessonInfoSuccess read them back.
     */
    private fun initNemoData(step: NormalDetailStep?) {
        val entity = EnterClassBean()
        val staticCourse = parser?.staticCourse
        val courseItem = parser?.courseItem
        val staticLink = parser?.staticLink
        val dynamicLink = parser?.dynamicLink
        parser?.bcmResource

        entity.work_source = step?.work_source

        // 设置课程名称、类型、Id、包Id和任期Id
        entity.courseName = staticCourse?.courseName.orEmpty()
        // Course type is always 10 here, and a step without a type gets 6; missing ids default to
        // 0 and missing names to empty strings.
        entity.courseType = 10
        entity.courseId = courseItem?.courseId ?: 0
        entity.packageId = courseItem?.packageId ?: 0
        entity.termId = courseItem?.termId ?: 0

        // 设置链接名称和Id
        entity.linkId = staticLink?.id ?: 0
        entity.linkName = staticLink?.name.orEmpty()

        // 设置Bcm的链接URL和名称
        entity.bcmUrl = step?.nemoDetail?.bcmContent?.bcmUrl.orEmpty()
        entity.workName = step?.nemoDetail?.bcmContent?.materialName.orEmpty()

        entity.workState = queryWorkStatus(dynamicLink?.workDetail?.workState)
        entity.workId = dynamicLink?.workDetail?.workId ?: 0
        entity.workBcmUrl = dynamicLink?.workDetail?.workBcmUrl.orEmpty()
        entity.workPreview = dynamicLink?.workDetail?.workPreview.orEmpty()

        // 设置步骤Id、类型和名称
        entity.stepId = step?.id
        entity.stepType = step?.type ?: 6
        entity.stepName = step?.name
        entity.wasDone = dynamicLink?.wasDone ?: false
        // Source is always 1, which parseBcm turns into isFromCreateWork = true.
        entity.source = 1
        entity.isChallenge = false
        entity.isFromDetailPage = false
        entity.bcmVersion = step?.nemoDetail?.bcmContent?.bcmVersion

        //作品的封面
        val dao1 = ResourceDatabase.getInstance().sucaiDao()
        val sucaiDB =
            dao1.querySucaiByID(step?.nemoDetail?.bcmContent?.materialId)
        if (sucaiDB != null) {
            entity.coverPath =
                sucaiDB.bcmPath + ".cover"
            MLog.d("LunarBcmFragment", "步骤预加载开始 coverPath = " + entity.coverPath)
        } else {
            // Without a local material record no cover path is set and only an error toast
            // appears, so worksEvent.srcPath stays unset.
            routerErrorToast(context, "nemo作品加载失败")
        }

        // 设置分享描述和课程预览URL
        entity.shareDescription = step?.nemoDetail?.description.orEmpty()
        entity.coursePreviewUrl = parser?.courseItem?.coursePreviewUrl
        // 设置包名和作品事件
        entity.packageName = parser?.dynamicCourse?.packageName
        val worksEvent = WorksEvent().apply {
            type = 1
            isLesson = true
            lessonId = entity.courseId
            termId = entity.termId
            name = entity.courseName
            materialsUrl = step?.nemoDetail?.materialsUrl
            // The work id is stored as text, e.g. 0 becomes "0", which getBcmCloudWorksHistory
            // treats as no cloud work.
            workId = java.lang.Long.valueOf(entity.workId).toString()
        }

        // Replaces the arguments as a whole, so values from newInstance are overwritten; pageStyle
        // 2 is only added here.
        arguments = Bundle().apply {
            putSerializable("worksEvent", worksEvent)
            putInt("pageStyle", 2)
            putParcelable("enterClassBean", entity)
        }
    }

    /**
     * Runs each time the step comes to the front: sets up the control bar, tip manager, guides,
     * link-completion callback, UI (once loading finished), assist window and report timer.
     */
    override fun onStepShowInFront() {
        super.onStepShowInFront()

        MLog.d("LunarBcmFragment", "步骤显示在前台")
        // The help button shows only when this is not the first step, the link is not from
        // homework and the class is not live; a null parser or link hides it too.
        bcmCtrlView?.showHideHelpView(isFirstStep().not() && parser?.courseDetailLink?.isFromHomework == false && parser?.isLiveMode == false)
        bcmCtrlView?.showHideTipsView(isTaskTipsConfigured())

        if (isTaskTipsConfigured()) {
            taskTipManager = getTaskTipManager()
        }
        // Does nothing until the work has loaded, and once per showing after that.
        checkGuides()
        // 完成环节检查的回调
        completeLinkCallback = {
            checkCompleteLink(this)
            stepHasReport = false
        }
        completeLinkCallback?.invoke()
        if (!waitForResult) {
            showUI()
            if (!isGuideModel()) {
                // Free-edit steps mark their material as opened once the UI is shown; guided steps
                // never do.
                markSucaiOpened()
            }
        }
        addAssistManager()
        isVideoHelp = currentStepData?.nemoDetail?.tipsContent?.let {
            it.type == 2
        } == true
        // The report timer only starts when a step key exists, i.e. the static link is complete.
        getStepKey()?.let {
            ReportDataHelper.startTime(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 300000 ms is 5 × 60 × 1000, set before super.onViewCreated runs.
        setLoadTimeoutMills(300000) // 5分钟

        super.onViewCreated(view, savedInstanceState)

        // The menu needs an id because the base class's view tree is built by then and it is added
        // on top at full size.
        topQuitMenu.id = View.generateViewId()
        rootView?.addView(topQuitMenu, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bcmCtrlView?.showHideTipsView(isTaskTipsConfigured())
    }

    /**
     * Decides which coach marks remain once loading succeeded: if the first-time guide is done but
     * the task-tip guide is pending and tips exist, only the tips guide shows and then
     * onAllGuidesComplete; if nothing is pending, onAllGuidesComplete runs directly; if the
     * first-time guide is pending or running, nothing happens here because that chain ends in
     * onAllGuidesComplete itself.
     */
    private fun checkGuides() {
        // Bcm没有加载成功时不显示引导页面
        if (!isLoadBcmSuccess) {
            return
        }
        if (guidesChecked) return
        val util = SPUtil.getInstance(SPUtil.NAME_COURSE)
        // Both preference keys default to true, so on a first run both guides count as pending.
        val showNormalGuide = util.getBoolean("bcmFirstGuide", true) || showingNormalGuide
        val showTaskTipGuide =
            util.getBoolean("bcmTaskTipGuide", true) && isTaskTipsConfigured()
        if (!showNormalGuide && showTaskTipGuide) {
            bcmCtrlView?.showHideTipsView(true)
            bcmCtrlView?.apply {
                // The tips guide is posted to the control bar's queue so the icon has a laid-out
                // position; without a control bar the guides are treated as complete at once.
                post {
                    continueShowTaskTipGuide(false)
                    util.put("bcmTaskTipGuide", false)
                }
            } ?: this.onAllGuidesComplete()
        } else if (!showNormalGuide) {
            this.onAllGuidesComplete()
        }
        guidesChecked = true
    }

    //是否引导模式
    private fun isGuideModel(): Boolean {
        // True unless nemoDetail exists with guide 0, so a step without nemoDetail counts as
        // guided.
        val model = currentStepData?.nemoDetail
        return !(model != null && model.guide == 0)
    }

    override fun onPause() {
        MLog.d("LunarBcmFragment", "onPause")
        super.onPause()
        if (isVideoHelp) {
            helpVideoView.onPause()
        }
        // Guide audio is only stopped for an unfinished guided flow, and the flag lets onResume
        // replay the current prompt.
        if (isGuideModel()) {
            if (!isFinishGroupGuide) {
                isGuideAudioPause = true
                mAudioPlayer.stop()
                mAudioHandler.removeCallbacksAndMessages(null)
            }
        }
        // Report data is submitted on every pause, with 0 blocks and roles when no saved record is
        // cached.
        getStepKey()?.let {
            ReportDataHelper.submitData(
                it,
                mCreateData?.blocks ?: 0,
                mCreateData?.roles ?: 0,
                true
            )
        }
        longTimeNoTouchHelper?.pause()
        taskTipManager?.onPause()
    }

    override fun onResume() {
        super.onResume()
        MLog.d("LunarBcmFragment", "onResume")
        if (isVideoHelp && isVideoHelpShow) {
            helpVideoView.onResume()
        }
        // The prompt for the last guide type is reposted only for an unfinished guided step that
        // was paused mid-guide.
        if (isGuideModel() && isGuideAudioPause && isStepFinish.not()) {
            isGuideAudioPause = false
            audioRunnableMap[currentGuideType]?.let {
                mAudioHandler.post(it)
            }
        }
        getStepKey()?.let {
            ReportDataHelper.startTime(it)
        }
        // The idle helper restarts only when the fragment is not hidden; onHiddenChanged starts it
        // when it becomes visible.
        if (!isHidden) {
            // 用户重新进入后开始计时
            longTimeNoTouchHelper?.start()
        }
        taskTipManager?.onResume()
    }

    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        //返回后停止音乐播放
        mAudioPlayer.stop()
        mAudioHandler.removeCallbacksAndMessages(null)
        mGuideHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Cleans up when the step leaves the screen and saves the work. If a save is already running
     * it returns right after the live-mode cleanup, so the icon cache, guide check flag, tip
     * manager and idle helper are left as they are in that case.
     */
    override fun onStepHide() {
        super.onStepHide()
        MLog.d("LunarBcmFragment", "onStepHide")
        if (SingleAudioPlayer.player.isPlaying() == true) {
            SingleAudioPlayer.player.pause()
        }
        for (guide in guides) {
            guide.dismiss()
        }
        val parser = parser
        // In live mode a material picker still open on top is closed along with the step.
        if (parser?.isLiveMode == true) {
            val activity = ActivityUtils.get().topActivity
            if (activity is MaterialActivity && !activity.isFinishing) {
                activity.finish()
            }
        }
        if (isSvaingWork) {
            return
        }
        isSvaingWork = true
        // runCatching keeps an exception thrown by saveWork from escaping onStepHide; the
        // callbacks below run later.
        runCatching {
            saveWork(
                true,
                object : SaveBcmCallBack {
                    override fun onSuccess(workUid: String) {
                        hideSavintPop()
                        // The saved record is cached so later reports use its block and role
                        // counts.
                        mCreateData = BcmHelperV2.getBcmByUuid(context, workUid)
                        isSvaingWork = false
                        if (isToVideo){
                            getStepKey()?.let {
                                ReportDataHelper.submitData(it,mCreateData?.blocks?:0,mCreateData?.roles?:0)
                            }
                            isToVideo = false
                        }
                    }

                    override fun onFail(msg: String) {
                        hideSavintPop()
                        isSvaingWork = false
                        UploadSensor.submitWorkWhenSaveFailed(msg)
                    }
                }
            )
        }
        BlockTypeIconCache.clear()
        guidesChecked = false
        taskTipManager?.onStepHide()
        taskTipManager = null
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper = null
    }

    /**
     * Releases popups, audio, handlers, synergy, the assist manager and the tip manager; all of it
     * runs inside one runCatching, so the first call that throws skips everything after it and
     * only logs.
     */
    override fun onDestroy() {
        super.onDestroy()
        MLog.d("LunarBcmFragment", "onDestroy")
        isDestroy = true
        runCatching {
            topQuitMenu.destroy()
            loadErrorBcmPopup.destroy()
            submitPopup.destroy()
            helpBannerPopup.destroy()
            helpVideoPopup.destroy()
            sharePopup?.destroy()
            redoConfirmPopup.destroy()
            reloadBcmPopup.destroy()
            commitErrorPopup?.destroy()
            coverPopup.destroy()
            mAudioPlayer.stop()
            mAudioPlayer.release()
            SynergyHelper.getInstance().closeSynergy()
            // Marks the flow finished so no guide prompt is reposted by a later resume.
            isStepFinish = true
            mAudioHandler.removeCallbacksAndMessages(null)
            mGuideHandler.removeCallbacksAndMessages(null)
            audioRunnableMap.clear()
            assistHelpBannerPopup.destroy()
            createAssistManager?.destory()
            taskTipManager?.onDestroy()

        }.onFailure {
            MLog.d("LunarBcmFragment", "onDestroy topQuit destroy error")
        }
    }

    /**
     * Load success: logs the lesson data, starts live synergy once, flips waitForResult and
     * isLoadBcmSuccess so showUI and checkGuides can act, and shows the UI if the step is in
     * front.
     */
    override fun loadBcmDone() {
        super.loadBcmDone()

        CMLog.createCustomLog().addIndex("mLessonInfo", GsonUtil.parseGson(mLessonInfo))
            .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
            .addIndex("event", "加载BCM成功").commitLog("LunarBcmFragment")
        MLog.d("LunarBcmFragment", "onLoadBcmDone")
        parser?.let {
            // synergyInit is read only for its side effect; reading it again later does nothing.
            if (it.isLiveMode) {
                synergyInit
            }
        }
        waitForResult = false
        isLoadBcmSuccess = true
        loadResourceSuccess()
        if (isStepShowInFront()) {
            showUI()
        }

        // Load time is traced against the url of the work record for the current workUid.
        PerformanceTracker.stopTracing(
            openToolType = "nemo",
            isSuccess = true,
            workId = workId,
            webUrl = BcmHelperV2.getBcmByUuid(context, workUid)!!.bcm_url
        )

        mLessonInfo?.let {

            // A missing work source is reported as "课堂作品", and step type 7 is reported as "H5",
            // anything else as "Nemo".
            SensorsCustomReport.workCreate(
                it.workId.toString(),
                it.work_source ?: "课堂作品",
                if (it.stepType == 7) "H5" else "Nemo",
                it.workName,
                true,
                "加载BCM成功"
            )

        }

        // Completes a refresh: toast, hide loadingPop, re-initialise the assist manager, clear the
        // flag.
        if (isRefreshing) {
            toastNormal("刷新成功")
            loadingPop.dismiss()
            createAssistManager?.reInit()
            isRefreshing = false
        }

        //标记课程素材已打开
        if (!isGuideModel() && isStepShowInFront()) {
            markSucaiOpened()
        }

    }

    /**
     * Marks the step's local material as opened; RefreshEvent is posted only on the first opening,
     * but the record is written back every time it exists.
     */
    private fun markSucaiOpened() {
        val sucaiDao = ResourceDatabase.getInstance().sucaiDao()
        val id = currentStepData?.nemoDetail?.bcmContent?.materialId
        sucaiDao.querySucaiByID(id)?.let {
            if (!it.opened) {
                it.opened = true
                EventBus.getDefault().post(RefreshEvent())
            }
            ResourceDatabase.getInstance().sucaiDao()
                .insertAll(it)
        }
    }

    /**
     * Load failure mirrors loadBcmDone: the failed flag makes showUI show loadErrorBcmPopup
     * instead of guides, and a pending refresh reports failure.
     */
    override fun onLoadBcmError(e: Exception?) {
        CMLog.createCustomLog().addIndex("mLessonInfo", GsonUtil.parseGson(mLessonInfo))
            .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
            .addIndex("errorMsg", e?.localizedMessage ?: "").commitLogAndException(
                "LunarBcmFragment",
                "加载BCM失败"
            )
        waitForResult = false
        isLoadBcmSuccess = false
        loadResourceFail()
        if (isStepShowInFront()) {
            showUI()
        }
        PerformanceTracker.stopTracing(
            openToolType = "nemo",
            isSuccess = false,
            failReason = e.toString(),
            workId = workId,
            webUrl = BcmHelperV2.getBcmByUuid(context, workUid)!!.bcm_url
        )

        mLessonInfo?.let {
            SensorsCustomReport.workCreate(
                it.workId.toString(),
                it.work_source ?: "课堂作品",
                if (it.stepType == 7) "H5" else "Nemo",
                it.workName,
                false,
                "加载BCM失败"
            )
        }

        if (isRefreshing) {
            toastNormal("刷新失败")
            loadingPop.dismiss()
            createAssistManager?.reInit()
            isRefreshing = false
        }
    }

    override fun initMBcm() {
        super.initMBcm()
        // Runs after the base class's init so the lesson bean is parsed from the arguments set by
        // onBeforeStepInstall or initNemoData.
        parseBcm()
    }

    private fun parseBcm(isRefresh: Boolean = false) {
        // Reads back the bean stored by initNemoData or newInstance; a lesson work without it
        // can't load, so showUI runs with isLoadBcmSuccess false and shows the error popup.
        mLessonInfo = arguments?.getParcelable<Parcelable>("enterClassBean") as? EnterClassBean
        if (mLessonInfo == null && worksEvent?.isLesson == true) {
            toastError(R.string.params_error)
            showUI()
            return
        }
        mLessonInfo?.let {
            isFromCreateWork = it.source == 1
        }
        CMLog.createCustomLog().addIndex("mLessonInfo", GsonUtil.parseGson(mLessonInfo))
            .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
            .addIndex("event", "开始加载BCM").commitLog("LunarBcmFragment")
        // isRefresh is passed as getLessonInfoSuccess's isError, so a refresh only fixes the work
        // event and stops before afterInitMBcm; reload then loads the work itself.
        getLessonInfoSuccess(isRefresh)
    }

    override fun needToInitBcm(): Boolean {
        // Only lesson works are initialised by the base class.
        return worksEvent?.isLesson == true
    }

    override fun needAutoSave(): Boolean {
        // Guided steps never auto-save; free-edit steps (guide 0) follow the base class's choice.
        val detail = currentStepData?.nemoDetail
        val needAutoSave = detail?.guide == 0
        return if (needAutoSave) super.needAutoSave() else false
    }

    override fun initUserInfo(): WebUserInfo {
        MLog.d("LunarBcmFragment", "initUserInfo")
        // Without a cached user, the login screen opens and an all-empty user info is returned.
        return if (MelbeRixHelper.getCachedUserInfo() == null) {
            goToLoginUi(null, null, true, null)
            WebUserInfo(id = "", name = "", token = "", imgUrl = "")
        } else {
            WebUserInfo(
                MelbeRixHelper.getCachedUserInfo()?.nickname,
                MelbeRixHelper.getCachedUserInfo()?.id.toString(),
                MelbeRixHelper.accountToken,
                MelbeRixHelper.getCachedUserInfo()?.avatar_url,
            )
        }
    }

    override fun cloudClickLogin() {
        MLog.d("LunarBcmFragment", "cloudClickLogin")
    }

    /**
     * Runs before each save: pauses both idle timers and writes the link, step, course type,
     * package, share text and review state into the work's meta extras; nothing is written without
     * a lesson bean or meta.
     */
    override fun editMetaBeforeSave(metaVO: MetaVO?) {
        MLog.d("LunarBcmFragment", "editMetaBeforeSave")
        blankTimeHelper?.onPause()
        assistGuideHelper?.onPause()
        val info = mLessonInfo ?: return
        metaVO ?: return
        metaVO.extraDatas.let {
            it["linkId"] = info.linkId
            it["stepId"] = info.stepId
            it["courseType"] = info.courseType
            it["packageId"] = info.packageId
            // Share title: the work name when non-empty, otherwise the course name, prefixed "挑战-"
            // for challenges; e.g. an empty work name, challenge and course "A" give "挑战-A".
            it["shareTitle"] = if (info.workName.isEmpty())
                if (info.isChallenge) "挑战-" + info.courseName
                else info.courseName.toString()
            else
                info.workName

            it["shareDescription"] = info.shareDescription
            metaVO.reviewState = info.workState
        }
    }

    override fun onMCreate() {
        MLog.d("LunarBcmFragment", "onMCreate")
    }

    /**
     * Creates a new idle helper and starts it at once; it points at the submit button outside live
     * mode and at the help button in live mode or when there is no parser.
     */
    private fun initLongTimeNoTouchHelper() {
        val submitView =
            if (parser != null && !parser!!.isLiveMode) bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlSubmit)
            else bcmCtrlView?.findViewById(R.id.bcmCtrlHelp)
        longTimeNoTouchHelper = LongTimeNoTouchHelper(
            submitView,
            this, reportParams, courseAnchor?.isLinkFinished ?: false, currentStepData,
            parser?.courseDetailLink,
            taskTipHelper.shouldShowTaskPopup()
        ).apply {
            init()
        }
        longTimeNoTouchHelper?.start()
    }

    override fun onMPause() {
        MLog.d("LunarBcmFragment", "onMPause")
        // Each editor pause stores the link/step resume record and pauses the idle timers.
        cacheRecord()
        blankTimeHelper?.onPause()
        assistGuideHelper?.onPause()
    }
    override fun getLeftTopView(x: Int, y: Int): View? {
        // The same control bar is returned wherever the base class asks.
        return bcmCtrlView
    }

    override fun hideLoadingPop() {
        super.hideLoadingPop()
        MLog.d("LunarBcmFragment", "hideLoadingPop")
        // 如果在重新加载弹窗显示的时候，隐藏掉
        reloadBcmPopup.dismiss()
    }

    override fun getCreationMode(): CreationMode {
        return CreationMode(1)
    }

    /**
     * Entry point of each guided stage: acts only on exactly one highlight, records its type for
     * audio resume and lays out that stage's overlay; the show* methods always pass one item.
     */
    override fun afterGuideShow(highlightInfo: Array<out GuideHighlightInfo>?) {
        MLog.d("LunarBcmFragment", "afterGuideShow")
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        if (highlightInfo != null) {
            if (highlightInfo.size != 1) {
                return
            }
        } else {
            return
        }
        val info = highlightInfo[0] ?: return
        MLog.d(
            "LunarBcmFragmentGuide",
            "type = ${info.gudieType}, left = ${info.left},top = ${info.top},right = ${info.right}, bottom = ${info.bottom}"
        )
        val rootView = rootView ?: return
        currentGuideType = info.gudieType

        // Guided chains: stage → role → change_block → advance; toolbox_base → toolbox → workspace
        // → run → after_run → reset and advance. Stage and role move on when their overlays are
        // tapped; the other stages move on through afterDoGuideAction.
        when (info.gudieType) {
            "stage" -> handleGuideStage(
                info,
                rootView,
                screenWidth,
                screenHeight
            )
            "role" -> handleGuideRole(
                info,
                rootView,
                screenWidth,
                screenHeight
            )
            "toolbox" -> {
                handleGuideToolbox(info, rootView)
            }
            "run" -> {
                handleGuideRun(info, rootView)
            }
            "after_run" -> {
                handleGuideAfterRun(info, rootView)
            }
            "change_block" -> {
                handleGuideChangeBlock(info, rootView)
            }
            "toolbox_base" -> {
                handleGuideToolboxBase(info, rootView)
            }
            "workspace" -> {
                handleGuideWorkSpace()
            }

        }
    }

    /**
     * Called when the user performs the highlighted action; each branch removes that stage's
     * overlay and shows the next stage (change_block instead ends the flow).
     */
    override fun afterDoGuideAction(guideType: String?) {
        MLog.d("LunarBcmFragment", "afterDoGuideAction, guideType = $guideType")
        when (guideType) {
            "toolbox" -> {
                handleAfterSelectedBlock()
            }
            "run" -> {
                handleAfterBlockRun()
            }
            "toolbox_base" -> {
                handleAfterClickBlockBase()
            }
            "change_block" -> {
                handleAfterChangeBlock()
            }
            "workspace" -> {
                handleAfterGuideWorkSpace()
            }
        }
    }

    override fun onMStop() {
        MLog.d("LunarBcmFragment", "onMStop")
    }

    override fun onMResume() {
        MLog.d("LunarBcmFragment", "onMResume")
        blankTimeHelper?.onResume()
        assistGuideHelper?.onResume()
    }

    /**
     * Sends the exit statistics on a pool thread: the block count from the work's .meta file and
     * the session length in seconds.
     */
    override fun onMDestroy() {
        MLog.d("LunarBcmFragment", "onMDestroy")
        ThreadPoolUtil.post {
            try {
                val metaVO = FileUtil.parse(File("$workPath.meta"), MetaVO::class.java)
                // Gson reads map numbers as Double, hence the cast and toInt, e.g. 12.0 becomes
                // 12; a missing file or key throws and is only printed, so no event is sent.
                val count = (metaVO.bcm_count["block_cnt"] as Double).toInt()
                val eventMap = HashMap<String, String>()
                eventMap.put("total", "$count")
                eventMap.put("duration", ((SystemClock.elapsedRealtime() - startTime) / 1000).toString())
                context?.let {
                    CmHelper.sendNemoEvent(
                        it,
                        "sum_exit",
                        eventMap
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var workSource: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share view gets every result first.
        bcmShareView?.onActivityResult(requestCode, resultCode, data)
        // Only request 101 with RESULT_OK and data carries photo data; sendPhotoData's result 0
        // switches to blocks and plays the success animation and sound, 1 closes the top menu.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null){
            sendPhotoData(data.getStringExtra("data")){ resultId,_ ->
                when(resultId){
                    0 -> {
                        changeToBlock()
                        lottieAnimationView.visibility = View.VISIBLE
                        lottieAnimationView.playAnimation()
                        mAudioPlayer.play(R.raw.nemo_photo_coding_success)
                    }
                    1 -> topQuitMenu.dismiss()
                }
                Log.e("LunarBcmFragment", "onActivityResult: data:${data.getStringExtra("data")}")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventArrive(event: GoBcmEV) {
        changeStatus(0)
    }

    @Subscribe
    fun onEventArrive(event: UploadPorgressEvent?) {
        if (event == null) {
            return
        }
        dialog?.setMax(event.uploadCount)
        dialog?.setProgress(event.uploadSuccessCount)
    }

    /**
     * Points the work event at this lesson and, from the cover path, at the local .bcm file:
     * "/d/w.cover" gives "/d/w.bcm" (the part before the first ".cover"). isError true stops
     * before afterInitMBcm.
     */
    private fun getLessonInfoSuccess(isError: Boolean) {
        val lessonInfo = mLessonInfo ?: return
        worksEvent?.lessonId = lessonInfo.courseId
        worksEvent?.isLesson = true
        val coverPath = lessonInfo.coverPath

        if (!coverPath.isNullOrEmpty()) {
            coverPath?.let {
                if (it.isNotEmpty()) {
                    worksEvent?.srcPath = "${it.split(".cover")[0]}.bcm"
                }
            }
        }
        if (isError) {
            return
        }
        afterInitMBcm()
    }

    /**
     * Stores where to resume this link for the current user; nothing is stored for a link already
     * done.
     */
    private fun cacheRecord() {
        val mLessonInfo = this.mLessonInfo ?: return
        if (mLessonInfo.wasDone) return

        // A challenge counts as finished when workState is not 3; a normal course also when
        // completeCourse is set. E.g. workState 3 without completeCourse is unfinished.
        val isFinish = if (mLessonInfo.isChallenge) {
            mLessonInfo.workState != 3
        } else {
            mLessonInfo.completeCourse || mLessonInfo.workState != 3
        }
        context?.let {
            if (isFinish) {
                FestivalPopManager.getInstance().signNeedCoursePop(it, mLessonInfo.courseId)
            }
        }
        val courseParams =
            CourseParams(mLessonInfo.packageId, mLessonInfo.termId, mLessonInfo.courseId)
        val records = mutableListOf<CourseRecord>()
        // A finished link stores an empty step id and an unfinished one its step id, e.g. "s1", so
        // the resume point is the link start or that step.
        records.add(
            CourseRecord(
                mLessonInfo.linkId.toInt(),
                if (isFinish) {
                    ""
                } else {
                    mLessonInfo.stepId.orEmpty()
                },
                mLessonInfo.stepType
            )
        )
        val recordReq = CourseRecordReq(mLessonInfo.courseId, records)
        val uid = MelbeRixHelper.getCachedUserInfo()?.id
        // Two entries per user file: the record JSON under the link key and the current link id
        // under the course key.
        SPUtil.getInstance("course_link_record_$uid").put(
            keyByLink(mLessonInfo.linkId.toString(), courseParams),
            GsonUtil.getInstance().toJson(recordReq),
            true
        )
        SPUtil.getInstance("course_link_record_$uid").put(keyForLinkId(courseParams), mLessonInfo.linkId, true)
    }

    /**
     * Downloads the lesson work as a CreateData record. isReset reloads the original material from
     * bcmUrl and attaches the user's work url as detail; otherwise the user's work url is used
     * when present, e.g. an empty workBcmUrl falls back to bcmUrl. method runs only after a
     * successful download.
     */
    internal fun downloadWork(isError: Boolean, isReset: Boolean,method:(() -> Unit)? = null) {
        val lessonInfo = mLessonInfo ?: return
        val data = CreateData()
        data.worksName = worksEvent?.name
        data.bcm_url = lessonInfo.bcmUrl
        workSource = "课堂作品"
        data.template_type = 2
        data.template_id = lessonInfo.courseId
        data.term_id = lessonInfo.termId
        // A work id of 0 or less leaves work_id unset.
        if (lessonInfo.workId > 0) {
            data.work_id = lessonInfo.workId.toString() + ""
        }
        data.reviewState = lessonInfo.workState
        data.linkId = lessonInfo.linkId
        data.stepId = lessonInfo.stepId
        data.courseType = lessonInfo.courseType
        data.packageId = lessonInfo.packageId
        data.bcmVersion = lessonInfo.bcmVersion
        data.materialsUrl = worksEvent?.materialsUrl
        if (isReset) {
            data.coverPath = "$workPath" + ".cover"
            data.bcm_url = lessonInfo.bcmUrl
            data.workDetailUrl = lessonInfo.workBcmUrl
        } else {
            data.bcm_url = if (lessonInfo.workBcmUrl.isNullOrEmpty()) {
                lessonInfo.bcmUrl
            } else {
                lessonInfo.workBcmUrl
            }
        }

        BcmHelperV2.download(
            isError, false, data, null,
            object : BcmDownloadCallBack {
                override fun onSuccess(data: CreateData?) {
                    AppConstants.HAS_BCM_DOWNLOAD = false
                    retryCount = 1
                    val activity = activity
                    // Without an activity, or with one finishing or destroyed, the success is
                    // ignored, so neither the reload nor method runs.
                    if (activity != null) {
                        if (activity.isFinishing || activity.isDestroyed) {
                            return
                        }
                        requireActivity().runOnUiThread {
                            if (isReset) {
                                // A reset reloads the editor from the fresh file; a first load
                                // sets srcPath from the cover path ("x.cover" → "x.bcm") and
                                // continues the base init.
                                reloadBcm(false)
                            } else {
                                worksEvent?.srcPath = data?.coverPath?.replace(".cover", ".bcm")
                                afterInitMBcm()
                            }
                            method?.invoke()
                        }
                    }
                }

                override fun onError(msg: String?) {
                    AppConstants.HAS_BCM_DOWNLOAD = false
                    val activity = activity ?: return
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                    // Retries with the same isReset and method; see retryCount for the attempt
                    // count.
                    if (retryCount < 4) {
                        retryCount++
                        downloadWork(false, isReset, method)
                    } else {
                        retryCount = 1
                        loadErrorBcmPopup.show()
                        loadErrorBcmPopup.dialog?.hideNavigationBar()
                    }
                }
            })
    }

    /**
     * Save then publish with a progress dialog; a failed save only hides the saving popup and
     * reports the failure.
     */
    internal fun saveAndCommitWork() {
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(uuid: String) {
                publishWork(uuid)
            }

            override fun onFail(msg: String) {
                hideSavintPop()
                UploadSensor.submitWorkWhenSaveFailed(msg)
            }
        })
    }

    internal fun submitLiveWork(uploadWork: Boolean, showCompleteAnim: Boolean) {
        // Live completion: unlock the step, tell every registered live callback about it and mark
        // the edit state finished.
        reportStepUnlock(this)
        // Every registered live callback is told about the current step; its id is empty when there
        // is no step data.
        LiveManager.getImService()?.callbackSet?.foreachI { liveCallback ->
            liveCallback.onRequireWork(getCurrentStepData()?.id.orEmpty(), uploadWork, showCompleteAnim)
        }
        LiveManager.getUserService()
            ?.requestApiUpdateMineEditStatus(LiveEditState.CODE_FINISH)
    }

    /**
     * Uploads a saved work identified by uuid. With pergress true it needs the fragment attached
     * and shows the upload dialog on the UI thread; the upload itself runs on the thread pool and
     * PublishWorkCallback receives the record, uuid and pergress as uploadWork.
     */
    private fun publishWork(uuid: String?, pergress: Boolean = true) {
        val data = BcmHelperV2.getBcmByUuid(context, uuid)!!
        data.resetWorkUrl = true
        mCreateData = data
        hideSavintPop()
        if (pergress) {
            if (!isAdded || isDetached || isDestroy) {
                return
            }
            // The dialog is created once with the first record and reused, only its progress being
            // reset.
            if (dialog == null) {
                dialog = context?.let { ReactUploadDialog(it, data) }
                dialog?.setIsEngineCourse(isSupportEngineerCourse())
            }
            dialog?.resetProgress()
            activity?.runOnUiThread {
                dialog?.show()
            }
        }

        ThreadPoolUtil.post {
            publishWorkInBackground(data, pergress, uuid)
        }

    }

    /** Uploads the saved work; PublishWorkCallback commits it (in live mode only when uploadWork is set). */
    private fun publishWorkInBackground(data: CreateData, uploadWork: Boolean, uuid: String?) {
        BcmHelperV2.uploadBcm(data, PublishWorkCallback(this, uploadWork, data, uuid.orEmpty()))
    }
    private fun publishWorkForMc(uuid: String?, data: CreateData?, type: PublishWorkEnum) {
        ThreadPoolUtil.post {
            // only a submitted work gets a new work url
            when (type) {
                PublishWorkEnum.SUBMIT_WORK_TYPE -> data?.resetWorkUrl = true
                else -> data?.resetWorkUrl = false
            }
            BcmHelperV2.uploadBcm(data ?: return@post, PublishWorkForMcCallback(this, data, type, uuid))
        }
    }

    internal fun commitWorkAfterUpload(workCommitInfo: WorkCommitInfo) {
        // Commits the uploaded work with the current step id; the request is retried 4 times, i.e.
        // up to 5 attempts, and a final failure shows the commit-error popup whose button retries
        // the whole commit.
        fun commitWork() {
            isHandleCommitWork = true
            workCommitInfo.stepId = getCurrentStepData()?.id
            mCommonService.commitWork(workCommitInfo).compose(ThreadScheduler.compose()).retry(4)
                .subscribe(object : CommonSubcriber<CommitWorkResult>() {
                    override fun onSuccess(data: CommitWorkResult) {
                        commitSuccess(
                            data,
                            workCommitInfo.courseId,
                            workCommitInfo.linkId,
                            workCommitInfo.workName,
                            workCommitInfo.workCover
                        )
                    }

                    override fun onFailure(code: String?, message: String?) {
                        commitError(workCommitInfo)
                    }

                    override fun onNetError(code: String?, message: String?) {
                        commitError(workCommitInfo)
                    }
                })
        }

        // study partner data is only reported on the last nemo step; the commit follows either way
        fun uploadStudyPartnerData(onNext: () -> Unit) {
            if (getCurrentStepData()?.nemoDetail?.isLast != true) {
                onNext()
                return
            }
            // On the last step, nothing is uploaded when the check never passed and no result was
            // stored; otherwise the record is sent on an io thread and the commit follows whether
            // it succeeds or fails.
            if (!partenerCheckFlag && partenerCheckResult == null) {
                onNext()
            } else {
                val req = StudyPartnerRecordReq(
                    workCommitInfo.courseId,
                    partenerCheckFlag,
                    partenerCheckResult,
                    partenerParameterCorrect,
                    workCommitInfo.linkId,
                    getCurrentStepData()?.id,
                    workCommitInfo.termId
                )
                mCommonService.uploadStudyPartnerData(req).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).subscribe(object : CompletableObserver {
                        override fun onComplete() {
                            onNext()
                        }

                        override fun onError(e: Throwable) {
                            onNext()
                        }

                        override fun onSubscribe(d: Disposable) {}
                    })
            }
        }

        // The study-partner record always goes first, so the commit never runs before it finishes.
        uploadStudyPartnerData { commitWork() }
    }

    internal fun uploadError(
        uuid: String?,
        createData: CreateData? = null,
        type: PublishWorkEnum = PublishWorkEnum.SUBMIT_WORK_TYPE
    ) {
        // The retry target is stored on the view before showing, and the popup's button reads it
        // back.
        submitErrorView?.workType = type
        submitErrorView?.uuid = uuid
        submitErrorView?.createData = createData
        submitErrorPopup?.show()
        submitErrorPopup?.dialog?.hideNavigationBar()
    }

    internal fun commitSuccess(
        commitWorkResult: CommitWorkResult,
        courseId: Long,
        linkId: Long,
        workName: String?,
        workCover: String?
    ) {
        // After a commit: workState 3 becomes 0, the step advances outside live mode when
        // shouldGoNextStep is set, otherwise a success toast shows and the flag resets;
        // WorkUplodSuccessEV is posted in both cases.
        val lessonInfo = mLessonInfo ?: return
        if (lessonInfo.workState == 3) {
            lessonInfo.workState = 0
        }
        val parser = getParser()
        if (shouldGoNextStep && parser != null && !parser.isLiveMode) {
            reportStepUnlock(this)
            next()
        } else {
            toastSuccess(if (isSupportEngineerCourse()) R.string.bcm_submit_success2 else R.string.bcm_submit_success)
            shouldGoNextStep = true
        }
        EventBus.getDefault().post(WorkUplodSuccessEV(lessonInfo, commitWorkResult.playerUrl, workName ?: "", workCover ?: ""))
    }

    internal fun commitError(workCommitInfo: WorkCommitInfo) {
        commitErrorView?.workCommitInfo = workCommitInfo
        commitErrorPopup?.show()
        commitErrorPopup?.dialog?.hideNavigationBar()
    }

    /**
     * Runs the final save; for a lesson whose commit was already handled it first refreshes the
     * review state with a 3 s timeout and 4 retries, and any outcome goes on to saveEnd.
     */
    internal fun checkState() {
        val lessonInfo = mLessonInfo ?: return
        if (worksEvent?.isLesson == true && isHandleCommitWork) {
            mCommonService.getCourseWorkState(lessonInfo.courseId, lessonInfo.linkId)
                .compose(ThreadScheduler.compose()).timeout(3, TimeUnit.SECONDS).retry(4)
                .subscribe(object : CommonSubcriber<CourseWorkState>() {
                    override fun onSuccess(data: CourseWorkState) {
                        val reviewState = queryWorkStatus(data.reviewState)
                        if (metaVO != null) {
                            metaVO?.reviewState = reviewState
                        }
                        saveEnd()
                    }

                    override fun onFailure(code: String?, message: String?) {
                        saveEnd()
                    }

                    override fun onNetError(code: String?, message: String?) {
                        saveEnd()
                    }
                })
        } else {
            saveEnd()
        }
    }

    /**
     * Saves, then posts the work event and finishes the link; the cached record is reloaded from
     * the fragment's workUid.
     */
    private fun saveEnd() {
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(workUid: String?) {
                saveDone()
                this@CSNemoFragment.mCreateData =
                    BcmHelperV2.getBcmByUuid(this@CSNemoFragment.context, this@CSNemoFragment.workUid)
            }

            override fun onFail(message: String?) {
                hideSavintPop()
                UploadSensor.submitWorkWhenSaveFailed(message)
            }
        })
    }

    /**
     * Sets worksEvent.update before posting it: for a lesson, workState 3 or 0 gives false and any
     * other state true; for a non-lesson meta of type 2 with review state 0 or 3 it is false;
     * otherwise it is left unchanged.
     */
    private fun saveDone() {
        if (worksEvent?.isLesson == true) { //如果是课程作业
            if (mLessonInfo?.workState == 3) {
                worksEvent?.update = false
            } else {
                worksEvent?.update = mLessonInfo?.workState != 0
            }
        } else if (metaVO != null && metaVO?.type == 2) {
            if (metaVO?.reviewState == 0 || metaVO?.reviewState == 3) {
                worksEvent?.update = false
            }
        }
        EventBus.getDefault().post(worksEvent)
        finishLink()
    }

    /**
     * First coach mark of the free-edit chain, on the submit button outside live mode and on the
     * help button in live mode; dismissing it continues with the help guide.
     */
    private fun showGuide() {
        val location = Rect()
        val parser = getParser()
        val view = if (parser != null && !parser.isLiveMode) {
            bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlSubmit)
        } else {
            bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlHelp)
        }
        view?.getGlobalVisibleRect(location)
        val builder = GuideBuilder()
        builder.setTargetView(view).setAlpha(127).setHighTargetCorner(dimen(cn.melberix.cv.imview.R.dimen.dp_18))
        val guideTextViewComponent =
            TextViewGuideComponent(
                R.drawable.guide_bg_complete,
                string(R.string.guide_bcm_complete),
                0,
                if (ScreenUtils.isPad(context)) -10 else -5
            )
        builder.addComponent(guideTextViewComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}
            override fun onDismiss() {
                if (!isDestroy && isStepShowInFront()) {
                    continueShowGuide()
                }
            }
        })
        val guide = builder.createGuide()
        guide.show(requireActivity())
        guides.add(guide)
    }

    /** 显示任务说明*/
    private fun continueShowTaskTipGuide(continueNext: Boolean = true) {
        val location = Rect()
        val view = bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlTips)
        view?.getGlobalVisibleRect(location)
        val builder = GuideBuilder()
        builder.setTargetView(view).setAlpha(127).setHighTargetCorner(dimen(cn.melberix.cv.imview.R.dimen.dp_18))
        // On pads the highlight is narrowed by dp_4 on each side.
        if (ScreenUtils.isPad(context)) {
            builder.setHighTargetPaddingLeft(-dimen(R.dimen.dp_4))
            builder.setHighTargetPaddingRight(-dimen(R.dimen.dp_4))
        }
        val guideTextViewComponent =
            TaskTipGuideComponent(
                R.drawable.guide_bg_task_tip,
                string(R.string.guide_bcm_task_tips), 0, 0
            )
        builder.addComponent(guideTextViewComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                // The flag is cleared as soon as the guide appears, so it shows once even if the
                // user leaves before dismissing.
                SPUtil.getInstance(SPUtil.NAME_COURSE).put("bcmTaskTipGuide", false)
            }

            override fun onDismiss() {
                if (isDestroy) return
                if (isStepShowInFront()) {
                    if (continueNext) {
                        continueShowRunGuide()
                    } else {
                        onAllGuidesComplete()
                    }
                }
            }
        })

        val guide = builder.createGuide()
        guide.show(requireActivity())
        guides.add(guide)
    }

    private fun continueShowRunGuide() {
        val location = Rect()
        val view = sideBarInterface?.getRunView()
        view?.getGlobalVisibleRect(location)
        val builder = GuideBuilder()
        // Corner radius is half the run view's height, making the highlight a pill, e.g. height 80
        // gives 40; with no run view it is 0.
        builder.setTargetView(view).setAlpha(127).setHighTargetCorner(view?.height?.div(2) ?: 0)
        val guideText = string(R.string.guide_bcm_run_tips)

        val guideTextViewComponent = TextViewGuideComponent(
            R.drawable.guide_bg_run,
            guideText,
            0, if (ScreenUtils.isPad(context)) -10 else -10
        )

        builder.addComponent(guideTextViewComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {

            }

            override fun onDismiss() {
                if (isDestroy) return
                if (isStepShowInFront()) {
                    // Dismissing starts the program so the next guide can point at the stop state
                    // of the same button.
                    clickRunOrStop() //显示stop指引
                    continueShowStopGuide()
                }
            }
        })
        val guide = builder.createGuide()
        guide.show(requireActivity())
        guides.add(guide)
    }

    private fun continueShowStopGuide() {
        val rect = Rect()
        val runView = sideBarInterface?.getRunView()

        runView?.apply {
            getGlobalVisibleRect(rect)
        }

        val builder = GuideBuilder().apply {
            setTargetView(runView)
            //设置背景透明度0~255
            setAlpha(127)
            setHighTargetCorner(runView?.run { height / 2 } ?: 0)
        }

        val content = string(R.string.guide_bcm_stop_tips)

        ScreenUtils.isPad(context)
        val tip = TextViewGuideComponent(R.drawable.guide_bg_stop, content, 0, -10)
        builder.addComponent(tip)

        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}

            override fun onDismiss() {
                if (isDestroy || !isStepShowInFront()) {
                    return
                }
                // The second toggle stops the run started by the run guide, then the chain ends.
                clickRunOrStop()
                showingNormalGuide = false
                onAllGuidesComplete()
            }
        })
        val guide = builder.createGuide()
        guide.show(requireActivity())
        guides.add(guide)
    }

    /**
     * Reports a run event only when the side-bar status read after toggling is negative; a missing
     * status counts as not negative.
     */
    override fun clickRunOrStop() {
        super.clickRunOrStop()
        val stopRequest = sideBarVm?.currentStatus?.get()?.let {
            it < 0
        } ?: false
        if (!stopRequest) {
            return
        }
        mLessonInfo?.let {
            val workType = if (it.stepType == 7) {
                "H5"
            } else {
                "Nemo"
            }
            SensorsCustomReport.workRun(
                it.workId.toString(),
                "课堂作品",
                workType,
                it.workName
            )
        }
    }

    /**
     * Save, then build the record for a code or card publish of the given kind and cache it.
     */
    fun saveWorksAndCreateMCode(type: PublishWorkEnum) {
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(s: String?) {
                MLog.d(TAG, "workUid = " + s)
                obtainCreateData(s, type)
                mCreateData = BcmHelperV2.getBcmByUuid(context, s)
            }

            override fun onFail(s: String?) {
                hideSavintPop()
                UploadSensor.submitWorkWhenSaveFailed(s)
            }
        })
    }

    private fun obtainCreateData(s: String?, type: PublishWorkEnum) {
        val data = BcmHelperV2.getBcmByUuid(context, s)
        // A record without a work id takes the link's work id, e.g. empty and link 42 give "42";
        // without a link it becomes "".
        val workId = parser?.dynamicLink?.workDetail?.workId?.toString() ?: ""
        if (data?.work_id.isNullOrEmpty()) {
            data?.work_id = workId
        }
        publishWorkForMc(s, data, type)
    }

    /**
     * 分享喵码卡片
     *
     * @param data 发布作品返回的数据
     */
    fun doObtainMcToken(data: CreateData?, type: PublishWorkEnum) {

        val mCoverCompressImgUrl = if (mLessonInfo?.workPreview.isNullOrEmpty()) {
            "https://static.melberix.cn/nemo/ryNZDzhiE.cover"
        } else {
            mLessonInfo?.workPreview
        }
        hideSavintPop()
        data?.run {
            val preview = mCoverCompressImgUrl
            val getMiaoCodeRequest = GetMiaoCodeRequest()
            parser?.staticCourse
            getMiaoCodeRequest.bcm_version =
                CreativeStoreUtils.getInstance().bcmVersion
            getMiaoCodeRequest.app_version = "4.14.4-SNAPSHOT"
            getMiaoCodeRequest.name = currentStepData?.nemoDetail?.bcmContent?.materialName ?: "新的作品"
            getMiaoCodeRequest.os = "android"
            getMiaoCodeRequest.work_id = work_id
            getMiaoCodeRequest.equipment = Build.BRAND
            // 作品相关信息，包括作品URL/
            getMiaoCodeRequest.work_url = bcm_url
            getMiaoCodeRequest.preview =
                if (preview.isNullOrEmpty()) "https://static.melberix.cn/nemo/ryNZDzhiE.cover" else preview

            ThreadPoolUtil.post {
                discoveryNetUtils.shareMiaoCode(getMiaoCodeRequest,
                    ObtainMcTokenCallback(this@CSNemoFragment, type))
            }
        }
    }

    /**
     * Refreshes the lesson's work state from the server and continues with it; on failure the
     * cached state is used. Without a lesson bean the callback never runs.
     */
    private fun checkWorkState(continueCallback: (workState: Int) -> Unit) {
        val lessonInfo = mLessonInfo ?: return
        mCommonService.getCourseWorkState(lessonInfo.courseId, lessonInfo.linkId)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<CourseWorkState>() {
                override fun onSuccess(workStateRes: CourseWorkState?) {
                    val state = queryWorkStatus(workStateRes?.reviewState)
                    mLessonInfo?.workState = state
                    continueCallback(state)
                }

                override fun onFailure(code: String?, reason: String?) {
                    continueCallback(lessonInfo.workState)
                }

                override fun onNetError(code: String?, reason: String?) {
                    continueCallback(lessonInfo.workState)
                }
            })
    }

    /**
     * 正式作品提交
     */
    fun submitHomework() {
        // The empty check's true result proceeds after the work state refresh; false shows the
        // empty-work toast.
        checkIsEmpty {
            if (it) {
                checkWorkState {
                    localSaveWorkAndGoNextStep()
                }
            } else {
                toastError(R.string.bcm_works_empty_submit_tips)
            }
        }
    }

    /**
     * 提交完成编程步骤
     */
    fun completeCodingStep() {
        // Chooses the completion path: live guide-work steps refresh the state then submit with
        // upload; other live steps submit without upload; non-live guide-work steps refresh then
        // save; all others just save and advance.
        kotlin.runCatching {
            checkIsEmpty {
                if (it) {
                    shouldGoNextStep = true
                    if (currentStepData?.nemoDetail?.isGuideWork == 1 && parser?.isLiveMode == true) {
                        isLiveContinueComplete = true
                        checkWorkState { submitCheckedWork() }
                    } else {
                        if (parser?.isLiveMode == true) {
                            submitLiveWork(false, true)
                        } else if (currentStepData?.nemoDetail?.isGuideWork == 1) {
                            checkWorkState { submitCheckedWork() }
                        } else {
                            localSaveWorkAndGoNextStep()
                        }
                    }
                } else {
                    toastError(R.string.bcm_works_empty_submit_tips)
                }
            }
        }.onFailure {
            MLog.d(TAG, "activeSubmit error")
        }
    }

    // 作品状态查询完成后提交作品
    private fun submitCheckedWork() {
        // Live mode uploads the work with the completion animation; otherwise the work is saved
        // locally and the step advances.
        if (parser?.isLiveMode == true) {
            submitLiveWork(true, true)
        } else {
            localSaveWorkAndGoNextStep()
        }
    }

    /**
     * Saves, reports the step's block and role counts when a step key exists, then advances or
     * resets shouldGoNextStep, posts RefreshEvent and reports true; a failed save reports false.
     */
    fun localSaveWorkAndGoNextStep(callback: ((Boolean) -> Unit)? = null) {
        MLog.d(TAG, "localSaveWorkAndGoNextStep")
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(workUid: String) {
                hideSavintPop()
                getStepKey()?.let {
                    mCreateData = BcmHelperV2.getBcmByUuid(context, workUid)
                    ReportDataHelper.submitData(
                        it,
                        mCreateData?.blocks ?: 0,
                        mCreateData?.roles ?: 0
                    )
                }
                if (shouldGoNextStep) {
                    reportStepUnlock(this@CSNemoFragment)
                    next()
                } else {
                    shouldGoNextStep = true
                }
                EventBus.getDefault().post(RefreshEvent())
                callback?.invoke(true)
            }

            override fun onFail(s: String) {
                MLog.d(TAG, "saveAndCommitWork onFail: $s")
                hideSavintPop()
                callback?.invoke(false)
                UploadSensor.submitWorkWhenSaveFailed(s)
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        isIDetached = true
    }

    /**
     * Shows the step UI once per load. After 100 ms on the control bar's queue (nothing happens
     * without a control bar) it either starts guides and idle timers or, after a failed load,
     * shows the load-error popup.
     */
    private fun showUI() {
        if (isUIShowed) {
            return
        }
        isUIShowed = true
        // switchScriptArea 1 switches to the block area before the delayed part runs.
        if (currentStepData?.nemoDetail?.switchScriptArea == 1) {
            changeToBlock()
        }
        bcmCtrlView?.postDelayed({
            if (isIDetached) {
                return@postDelayed
            }
            if (isLoadBcmSuccess) {
                closeGuideView()
                if (guides.size > 1)
                    guides.forEach { guide ->
                        guide.dismiss()
                    }
                // Free-edit steps show the first-time coach chain once per install, marked by the
                // preference; later visits only check the tips guide when the tips icon is
                // visible. Guided steps fill the audio map and start the guide matching their
                // guide value.
                val bcmFirstGuide =
                    currentStepData?.nemoDetail?.guide == 0 && SPUtil.getInstance(SPUtil.NAME_COURSE)
                        .getBoolean("bcmFirstGuide", true)
                if (bcmFirstGuide) {
                    showGuide()
                    SPUtil.getInstance(SPUtil.NAME_COURSE).put("bcmFirstGuide", false)
                    showingNormalGuide = true
                } else if (currentStepData?.nemoDetail?.guide == 0) {
                    if (bcmCtrlView?.getTipsViewVisible() == true) {
                        checkGuides()
                    }
                } else {
                    initGuideAudioMap()
                    if (currentStepData?.nemoDetail?.guide == GUIDE_STAGE) {
                        changeStatus(0)
                        showGuideBeginStage()
                    }
                    if (currentStepData?.nemoDetail?.guide == GUIDE_STAGE_BASE_BLOCK) {
                        changeStatus(1)
                        showGuideBeginBlockBase()
                    }
                }
                // Both idle timers are ViewModels of this fragment, so a repeated showUI after
                // reload gets the same instances back.
                blankTimeHelper =
                    ViewModelProvider(this).get(NemoBlankTimeTouchListener::class.java).apply {
                        listen(BlankTimeListenerCallback(this@CSNemoFragment))
                        launch()
                    }
                assistGuideHelper =
                    ViewModelProvider(this).get(AssisGuideTimeTouchListener::class.java).apply {
                        listen(AssistGuideListenerCallback(this@CSNemoFragment))
                        launch()
                    }
            } else {
                kotlin.runCatching {
                    loadErrorBcmPopup.show()
                    loadErrorBcmPopup.dialog?.hideNavigationBar()
                }.onFailure {
                    MLog.d(TAG, "onLoadBcmError loadErrorBcmPopup error")
                }
            }
            createAssistManager?.updateLeftSideBarWidth()
        }, 100)
    }

    /**
     * Holds the fragment weakly so the timer doesn't keep it alive; idle time while the step is in
     * front re-runs checkGuides, which acts once per showing.
     */
    private class BlankTimeListenerCallback(fragment: CSNemoFragment) :
        NemoBlankTimeTouchListener.ListenerCallback {
        private val reference = WeakReference<CSNemoFragment>(fragment)

        override fun doOnUserIdle() {
            MLog.d(TAG, "onUserIdle")
            // 如果有页面处于不可见则不进行处理
            reference.get()?.apply {
                if (!isStepShowInFront()) {
                    return
                }
                checkGuides()
            }
        }

        override fun doWhenStopListener() {
            MLog.d(TAG, "doWhenStopListener")
        }
    }

    /**
     * Idle time in a guided step restarts that step's guided flow from its first stage.
     */
    private class AssistGuideListenerCallback(fragment: CSNemoFragment) :
        AssisGuideTimeTouchListener.ListenerCallback {
        private val reference = WeakReference<CSNemoFragment>(fragment)

        override fun doOnUserIdle() {
            MLog.d(TAG, "onUserIdle")
            // 如果有页面处于不可见则不进行处理
            reference.get()?.apply {
                if (!isStepShowInFront()) {
                    return
                }
                when (currentStepData?.nemoDetail?.guide) {
                    GUIDE_STAGE -> {
                        showGuideBeginStage()
                    }
                    GUIDE_STAGE_BASE_BLOCK -> {
                        showGuideBeginBlockBase()
                    }
                }
            }
        }

        override fun doWhenStopListener() {
            MLog.d(TAG, "doWhenStopListener")
        }
    }
    /**
     * Each Runnable replays one stage's prompt once; the stage handlers post it 3000 ms through
     * their startPlay listener, and the Runnable itself plays without a listener, so it schedules
     * no further replay.
     */
    private fun initGuideAudioMap() {
        // 舞台区域引导阶段任务
        audioRunnableMap["stage"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_stage)
        }
        // 角色区域引导阶段任务
        audioRunnableMap["role"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_role)
        }
        // 切换积木编辑指令
        audioRunnableMap["change_block"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_switch_blocks_edit)
        }
        // 积木基类引导
        audioRunnableMap["toolbox_base"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_event_blocks)
        }
        // 积木选择阶段任务
        audioRunnableMap["toolbox"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_click)
        }
        // 积木拖动阶段引导
        audioRunnableMap["workspace"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_drag)
        }
        // 引导运行
        audioRunnableMap["run"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_click_preview)
        }
        // 运行中引导
        audioRunnableMap["after_run"] = Runnable {
            mAudioPlayer.startPlay(R.raw.nemo_guide_running)
        }
    }

    // 舞台区域引导阶段
    private fun showGuideBeginStage() {
        // Native highlight of the stage that needs no tap; afterGuideShow then runs
        // handleGuideStage.
        val guideStage = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("stage")
            .setRegionType(0)
            .setNeedClick(false)
            .build()
        showGuideView(arrayOf(guideStage))
    }

    // 角色区域引导阶段
    private fun showGuideRole() {
        // Native highlight of the role area; tapping its overlay moves on to the change-block
        // guide.
        val guideRole = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("role")
            .setRegionType(0)
            .setNeedClick(false)
            .build()
        showGuideView(arrayOf(guideRole))
    }

    // 切换积木阶段
    private fun showGuideChangeBlocks() {
        // Change-block stage; a tap is required, and afterDoGuideAction ends the flow through
        // handleAfterChangeBlock.
        val guideChangeBlock = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("change_block")
            .setRegionType(1)
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideChangeBlock))
    }

    // 积木基类选择时机
    private fun showGuideBeginBlockBase() {
        // The same two block descriptors, one to press and one to swipe, are passed for the
        // base-block, select and drag stages.
        val guidePress = "{\"type\": \"on_receive_sound\", \"category\": \"events\"," +
                "\"input_name\": \"\", \"is_parent\": true}"
        val guideSwipe = "{\"category\": \"actions\"," +
                "\"type\":\"repeat_forever\"," +
                "\"input_name\":\"\"," +
                "\"is_parent\":false}"
        val guideBaseBlock = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createBlock(
                "toolbox_base",
                guidePress,
                guideSwipe
            )
            .setRegionType(0)
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideBaseBlock))
    }

    // 积木选择阶段
    private fun showBlockSelected() {
        val guidePress = "{\"type\": \"on_receive_sound\", \"category\": \"events\"," +
                "\"input_name\": \"\", \"is_parent\": true}"
        val guideSwipe = "{\"category\": \"actions\"," +
                "\"type\":\"repeat_forever\"," +
                "\"input_name\":\"\"," +
                "\"is_parent\":false}"
        // Region type 2 with padding and a rounded radius around the block.
        val guideBlockSelected = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createBlock("toolbox", guidePress, guideSwipe)
            .setRegionType(2)
            .setPadding(dimen(R.dimen.dp_10))
            .setRoundRegionRadius(dimen(cn.melberix.cv.imview.R.dimen.dp_8))
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideBlockSelected))
    }

    // 积木拖动阶段
    private fun showBlockDrag() {
        val guidePress = "{\"type\": \"on_receive_sound\", \"category\": \"events\"," +
                "\"input_name\": \"\", \"is_parent\": true}"
        val guideSwipe = "{\"category\": \"actions\"," +
                "\"type\":\"repeat_forever\"," +
                "\"input_name\":\"\"," +
                "\"is_parent\":false}"
        val guideDragBlock = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createBlock(
                "workspace", guidePress, guideSwipe
            )
            .setRegionType(2)
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideDragBlock))
    }

    // 运行指令
    private fun showGuideRun() {
        // Run stage; the user's tap on run leads to the after-run stage.
        val guideRun = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("run")
            .setRegionType(1)
            .setNeedClick(true)
            .build()
        showGuideView(arrayOf(guideRun))
    }

    // 运行引导
    private fun showGuideAfterRun() {
        // After-run highlight with no tap needed; handleGuideAfterRun ends it after 10 s.
        val guideChase = GuideHighlightInfo.GuideHighlightTypeBuilder()
            .createNative("after_run")
            .setRegionType(0)
            .setNeedClick(false)
            .build()
        showGuideView(arrayOf(guideChase))
    }

    // 舞台区域的引导
    private fun handleGuideStage(
        guideInfo: GuideHighlightInfo,
        rootView: ViewGroup,
        screenW: Int,
        screenH: Int
    ) {
        // A full-screen transparent view catches taps outside the guide, and the guide itself is
        // as wide as the highlight's left edge plus dp_12, e.g. a left of 600 and a dp_12 of 18 px
        // give 618.
        val leftView = View(requireContext())
        leftView.layoutParams = ViewGroup.LayoutParams(screenW, screenH)
        leftView.id = View.generateViewId()
        val guideView = GuideToRight(requireContext())
        guideView.layoutParams =
            ViewGroup.LayoutParams(guideInfo.left + dimen(cn.melberix.cv.imview.R.dimen.dp_12), screenH)
        guideView.listener = object : GuideToRight.IGuideToRightClickListener {
            // Closing cancels the pending replay, stops audio, removes both views and continues
            // with the role guide.
            override fun close() {
                // 移除音频任务，强制停止音频播放
                audioRunnableMap["stage"]?.let {
                    mAudioHandler.removeCallbacks(it)
                }
                mAudioPlayer.stop()
                rootView.removeView(guideView)
                rootView.removeView(leftView)
                showGuideRole()
            }

            // Skipping ends the guided flow, reports the skip event, unlocks the step and
            // advances.
            override fun jumpOver() {
                // 移除所有的指令，不再继续执行
                closeGuideView()
                audioRunnableMap["stage"]?.let {
                    mAudioHandler.removeCallbacks(it)
                }
                mAudioPlayer.stop()
                rootView.removeView(guideView)
                rootView.removeView(leftView)
                CmHelper.sendNemoEvent(guideView.context, "skip_clik", getReportParams())
                reportStepUnlock(this@CSNemoFragment)
                next()
            }

        }
        guideView.click {
            guideView.listener?.close()
        }
        guideView.id = View.generateViewId()
        leftView.setOnClickListener {
            guideView.listener?.close()
        }
        getRootView()?.addView(leftView)
        getRootView()?.addView(guideView)
        // After the prompt plays, the listener posts the replay 3000 ms later.
        mAudioPlayer.startPlay(R.raw.nemo_guide_stage, listener = {
            audioRunnableMap["stage"]?.let {
                mAudioHandler.postDelayed(
                    it,
                    3000
                )
            }
        })
    }

    // 角色区域的引导
    private fun handleGuideRole(
        guideInfo: GuideHighlightInfo,
        rootView: ViewGroup,
        screenW: Int,
        screenH: Int
    ) {
        // A full-screen mask, a close button and a guide starting dp_12 left of the highlight's
        // right edge, e.g. a 2340-wide screen and a right edge of 800 give a 1540-wide guide.
        val mask = View(requireContext())
        mask.id = R.id.test
        mask.layoutParams = ViewGroup.LayoutParams(screenW, screenH)
        val closeView = ImageView(requireContext())
        closeView.id = R.id.closeBtn
        closeView.layoutParams = ViewGroup.LayoutParams(
            dimen(cn.melberix.cv.imview.R.dimen.dp_68),
            dimen(cn.melberix.cv.imview.R.dimen.dp_68)
        )
        closeView.setPadding(
            dimen(cn.melberix.cv.imview.R.dimen.dp_20),
            dimen(cn.melberix.cv.imview.R.dimen.dp_20),
            dimen(cn.melberix.cv.imview.R.dimen.dp_20),
            dimen(cn.melberix.cv.imview.R.dimen.dp_20)
        )
        closeView.load(R.mipmap.bcm_white_close)

        val guideView = GuideToLeft(requireContext())
        val params = ConstraintLayout.LayoutParams(screenW - guideInfo.right, screenH)
        params.startToStart = rootView.id
        params.topToTop = rootView.id
        params.setMargins(guideInfo.right - dimen(cn.melberix.cv.imview.R.dimen.dp_12), 0, 0, 0)
        guideView.layoutParams = params
        guideView.listener = object : GuideToLeft.IGuideToLeftClickListener {
            override fun close() {
                audioRunnableMap["role"]?.let {
                    mAudioHandler.removeCallbacks(it)
                }
                mAudioPlayer.stop()
                rootView.removeView(guideView)
                rootView.removeView(closeView)
                rootView.removeView(mask)
                // 进入积木切换环节
                showGuideChangeBlocks()
            }
        }
        guideView.setOnClickListener {
            guideView.listener?.close()
        }
        // The close button here skips the whole flow: it closes the guide view, reports the skip,
        // unlocks and advances.
        closeView.click {
            closeGuideView()
            audioRunnableMap["role"]?.let {
                mAudioHandler.removeCallbacks(it)
            }
            mAudioPlayer.stop()
            rootView.removeView(it)
            rootView.removeView(mask)
            rootView.removeView(guideView)
            CmHelper.sendNemoEvent(closeView.context, "skip_clik", getReportParams())
            reportStepUnlock(this)
            next()
        }
        mask.click {
            guideView.listener?.close()
        }
        rootView.addView(mask)
        rootView.addView(closeView)
        rootView.addView(guideView)
        mAudioPlayer.startPlay(R.raw.nemo_guide_role, listener = {
            audioRunnableMap["role"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    // 当触发切换程序类型引导时时的细节执行
    private fun handleGuideChangeBlock(
        changeBlock: GuideHighlightInfo,
        rootView: ViewGroup,
    ) {
        // The pointer is placed dp_12 left of the highlight's right edge and raised by the
        // highlight's height.
        if (changeBlockView.parent == null) {
            changeBlockView.apply {
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.startToStart = rootView.id
                params.bottomToBottom = rootView.id
                params.setMargins(
                    changeBlock.right - dimen(cn.melberix.cv.imview.R.dimen.dp_12),
                    0,
                    0,
                    changeBlock.bottom - changeBlock.top
                )
                layoutParams = params
            }
            rootView.addView(changeBlockView)
        }
        if (leftTopClose.parent == null) {
            rootView.addView(leftTopClose)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_switch_blocks_edit, listener = {
            audioRunnableMap["change_block"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    // 引导切换程序类型后的细节
    private fun handleAfterChangeBlock() {
        // Ends the stage flow: stops audio and replays, marks the step and group guide finished,
        // removes overlays and advances 2000 ms later through mGuideHandler, so hiding the step
        // first cancels the advance.
        closeGuideView()
        audioRunnableMap["change_block"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        isStepFinish = true
        mAudioHandler.removeCallbacksAndMessages(null)
        isFinishGroupGuide = true
        getRootView()?.removeView(changeBlockView)
        getRootView()?.removeView(leftTopClose)
        mGuideHandler.postDelayed({
            reportStepUnlock(this)
            next()
        }, 2000)
    }

    /**
     * The pointer sits at the top end, half the highlight's height down, with an end margin of the
     * highlight width minus dp_8.
     */
    private fun handleGuideToolboxBase(guideInfo: GuideHighlightInfo, rootView: ViewGroup) {
        if (eventBlockView.parent == null) {
            eventBlockView.apply {
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.topToTop = rootView.id
                params.endToEnd = rootView.id
                params.setMargins(
                    0, (guideInfo.bottom - guideInfo.top) / 2,
                    guideInfo.right - guideInfo.left - dimen(cn.melberix.cv.imview.R.dimen.dp_8), 0
                )
                layoutParams = params
            }
            rootView.addView(eventBlockView)
        }
        if (leftTopClose.parent == null) {
            rootView.addView(leftTopClose)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_event_blocks, listener = {
            audioRunnableMap["toolbox_base"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    // 引导选择积木基类之后的处理
    private fun handleAfterClickBlockBase() {
        // Moves from the base-block stage to the block-select stage.
        audioRunnableMap["toolbox_base"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        getRootView()?.removeView(eventBlockView)
        getRootView()?.removeView(leftTopClose)
        showBlockSelected()
    }

    /**
     * Places the pointer dp_16 above the highlight's bottom, with an end margin of the highlight
     * width minus dp_16.
     */
    private fun handleGuideToolbox(
        info: GuideHighlightInfo,
        frameLayout: ViewGroup
    ) {
        if (blockView.parent == null) {
            blockView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.topToTop = frameLayout.id
                endToEnd = frameLayout.id
                val left = 0
                val top = info.bottom - dimen(cn.melberix.cv.imview.R.dimen.dp_16)
                val right = (info.right - info.left) - dimen(cn.melberix.cv.imview.R.dimen.dp_16)
                val bottom = 0
                setMargins(left, top, right, bottom)
            }
            frameLayout.addView(blockView)
        }
        if (leftTopClose.parent == null) {
            frameLayout.addView(leftTopClose)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_click, {
            audioRunnableMap["toolbox"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    /**
     * Moves from block selection to the drag stage.
     */
    private fun handleAfterSelectedBlock() {
        audioRunnableMap["toolbox"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        rootView?.removeView(blockView)
        rootView?.removeView(leftTopClose)
        showBlockDrag()
    }

    /**
     * The drag stage has no pointer view, only the close button and its prompt.
     */
    private fun handleGuideWorkSpace() {
        if (leftTopClose.parent == null) {
            rootView?.addView(leftTopClose)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_drag, {
            audioRunnableMap["workspace"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    /**
     * Moves from dragging to the run stage.
     */
    private fun handleAfterGuideWorkSpace() {
        audioRunnableMap["workspace"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        rootView?.removeView(leftTopClose)
        showGuideRun()
    }

    /**
     * Places the pointer at the bottom start, offset to the highlight's right edge.
     */
    private fun handleGuideRun(
        it: GuideHighlightInfo,
        frameLayout: ViewGroup
    ) {
        if (runView.parent == null) {
            runView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = frameLayout.id
                bottomToBottom = frameLayout.id
                val left = it.right
                val top = 0
                val right = 0
                val bottom = 0
                setMargins(left, top, right, bottom)
            }
            frameLayout.addView(runView)
        }
        if (leftTopClose.parent == null) {
            frameLayout.addView(leftTopClose)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_click_preview, {
            audioRunnableMap["run"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
    }

    /**
     * Moves from the run tap to the after-run stage.
     */
    private fun handleAfterBlockRun() {
        audioRunnableMap["run"]?.let {
            mAudioHandler.removeCallbacks(it)
        }
        mAudioPlayer.stop()
        rootView?.removeView(runView)
        rootView?.removeView(leftTopClose)
        showGuideAfterRun()
    }

    private fun handleGuideAfterRun(
        it: GuideHighlightInfo,
        frameLayout: ViewGroup
    ) {
        // Fills the parent except for an end margin of the highlight's width.
        if (afterRun.parent == null) {
            afterRun.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                endToEnd = frameLayout.id
                topToTop = frameLayout.id
                leftToLeft = frameLayout.id
                val left = 0
                val top = 0
                val right = it.right - it.left
                val bottom = 0
                setMargins(left, top, right, bottom)
            }
            frameLayout.addView(afterRun)
        }
        mAudioPlayer.startPlay(R.raw.nemo_guide_running, {
            audioRunnableMap["after_run"]?.let {
                mAudioHandler.postDelayed(it, 3000)
            }
        })
        // After 10 × 1000 = 10000 ms the flow ends through mGuideHandler, so leaving the step
        // first cancels it.
        mGuideHandler.postDelayed({
            handleAfterAfterRun()
        }, 10 * 1000)
    }

    internal fun next() {
        // Advances with result "Nemo", then stops the idle reminder and tells the tip manager the
        // step is hidden.
        goNextStep("Nemo")
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper?.dismiss()
        taskTipManager?.onStepHide()
    }

    /**
     * Restores the original work (user image deleted, download with isReset) and only after a
     * successful download stops audio, marks the flow finished, removes the overlay, unlocks and
     * advances, closing the guide view 100 ms later.
     */
    private fun handleAfterAfterRun() {
        FileUtil.deleteFile(workPath + ".userimg")
        downloadWork(false, true) {
            audioRunnableMap["after_run"]?.let {
                mAudioHandler.removeCallbacks(it)
            }
            isFinishGroupGuide = true
            mAudioPlayer.stop()
            isStepFinish = true
            mAudioHandler.removeCallbacksAndMessages(null)
            rootView?.removeView(afterRun)

            reportStepUnlock(this)
            next()
            mGuideHandler.postDelayed({
                closeGuideView()
            }, 100)
        }
    }

    /**
     * Each touch-down restarts both idle timers and closes a visible idle reminder.
     */
    override fun handActTouchEvent(ev: MotionEvent?) {
        super<ICourseStep>.handActTouchEvent(ev)

        if (ev == null) return
        if (ev.action == MotionEvent.ACTION_DOWN) {
            blankTimeHelper?.restart()
            assistGuideHelper?.restart()
            if (longTimeNoTouchHelper?.isShow() == true) {
                longTimeNoTouchHelper?.dismiss()
            }

            // Only when an anchor exists and its link is not finished: a null anchor or a finished
            // link makes the inner test true and the negation false, so the reminder isn't
            // restarted.
            if (!(courseAnchor?.isLinkFinished != false)) {
                longTimeNoTouchHelper?.run {
                    start()
                }
                taskTipManager?.onUserInteract()
            }
        }
    }

    /**
     * Live-class upload: stores the wrapped callback, saves, then publishes; uploadWork false
     * skips the progress dialog.
     */
    override fun getExtraInfo(
        uploadWork: Boolean,
        isReset: Boolean,
        onUpload: ((BcmProtocol?) -> Unit)?
    ) {
        liveWorkCallback = {
            onUpload?.invoke(it)
            if (isReset) {
                this@CSNemoFragment.liveWorkCallback = null
            }
        }
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(materialId: String) {
                publishWork(materialId, uploadWork)
            }

            override fun onFail(fail: String) {
                hideSavintPop()
                //发神策
                UploadSensor.submitWorkWhenSaveFailed(fail)
            }
        })
    }

    override fun compareTo(other: NormalDetailStep?): Boolean {
        // Two steps are equal when their material ids match, including when both are null.
        return currentStepData?.nemoDetail?.bcmContent?.materialId == other?.nemoDetail?.bcmContent?.materialId
    }
    /** 角色（entityId）当前造型的图片：本地作品 .bcm 里造型的 texture，没有时用其 path；读不到为 null */
    private fun getActorStylePath(entityId: String?): String? {
        // A parse failure, e.g. a missing .bcm file, returns null; missing actor or style entries
        // also return null, and an empty texture falls back to the style path.
        val bcm = runCatching { CreativeFileUtil.parse("$workPath.bcm", BcmVO::class.java) }.getOrNull() ?: return null
        val style = bcm.styles?.styles_dict?.get(bcm.actors?.actors_dict?.get(entityId)?.current_style_id) ?: return null
        return style.texture?.takeIf { it.isNotEmpty() } ?: style.path
    }

    private fun addAssistManager() {
        // assisDataStatus: 0 without rules and tip materials (window removed, menu entry hidden),
        // 1 with tips only, 2 with rules only, 3 with both.
        if (currentStepData?.nemoDetail?.ruleList.isNullOrEmpty() && currentStepData?.nemoDetail?.tipsContent?.tipsMaterials.isNullOrEmpty()) {
            CreateAssistManager.assisDataStatus = 0
            createAssistManager?.removeWindow()
            topQuitMenu.setBcmChangeAssistVisible(View.GONE)
            return
        } else {
            if (currentStepData?.nemoDetail?.ruleList.isNullOrEmpty()) {
                CreateAssistManager.assisDataStatus = 1
            } else {
                if (currentStepData?.nemoDetail?.tipsContent?.tipsMaterials.isNullOrEmpty()) {
                    CreateAssistManager.assisDataStatus = 2
                } else {
                    CreateAssistManager.assisDataStatus = 3
                }
            }
        }

        topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
        // An existing manager gets the new course info and its window follows the side bar:
        // visible when status is 1, hidden otherwise.
        if (createAssistManager != null) {
            createAssistManager!!.resetData(getCourseInfo())
            val sideBarIsOpen = sideBarVm?.currentStatus?.get() == 1
            if (sideBarIsOpen) {
                createAssistManager!!.visibleWindow()
                assistGuideHelper?.restart()
                topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
            } else {
                createAssistManager!!.goneWindow()
                assistGuideHelper?.onPause()
                topQuitMenu.setBcmChangeAssistVisible(View.GONE)
            }

        } else {
            createAssistManager = rootView?.let {
                // Bridge between the assist window and the editor plugin "NemoPlugin": checks,
                // icons, highlights and runs go through postMsgToPluginAsync.
                var assistOp = object : IAssistOperation {

                    override fun getStepKey(): StepKey? {
                        return this@CSNemoFragment.getStepKey()
                    }

                    override fun getRuleCheckText(): RuleCheckText? {
                        return parser?.staticCourse?.ruleCheckText
                    }

                    override fun getRuleCheckVoice(): RuleCheckText? {
                        return parser?.staticCourse?.ruleCheckVoice
                    }

                    override fun initPlugin(callback: (Boolean) -> Unit) {
                        this@CSNemoFragment.initPlugin(
                            "NemoPlugin",
                            parser?.staticCourse?.toolUrl
                        ) { result ->
                            if (result.is_success) {
                                Log.d("LunarBcmFragment", "initPlugin: success")
                                callback(true)

                            } else {
                                Log.e(
                                    "LunarBcmFragment",
                                    "initPlugin: fail ${result.error_type} | ${result.error_msg}"
                                )
                                callback(false)
                            }
                        }
                    }

                    override fun loadBcmData(callBack: (isComplete: Boolean) -> Unit) {
                        // Missing rule data becomes an empty url and list.
                        val ruleUrl = currentStepData?.nemoDetail?.ruleUrl ?: ""
                        val ruleList = currentStepData?.nemoDetail?.ruleList ?: arrayListOf()
                        val appVersion = SystemUtil.getAppVersionName()
                        val bcmVersion = CreativeStoreUtils.getInstance().bcmVersion

                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin", Payload(
                                    "methodCall",
                                    "initBcmData",
                                    ServerData(ruleUrl, ruleList, appVersion, bcmVersion)
                                )
                            )
                        ) {
                            Log.e("LunarBcmFragment", "loadBcmData: +${it.is_success}|+${it.error_msg}")
                            val res = Gson().fromJson(
                                Gson().toJson(it.payload), LoadDataRes::class.java
                            )
                            // Complete only when the bridge call succeeded and the payload reports
                            // both call_success and data_aready as true; a null field counts as
                            // false.
                            callBack(
                                it.is_success && res.call_success == true && res.data_aready == true
                            )
                        }
                    }

                    //多次方法检测
                    override fun checkBlock(callBack: (data: BlockCheckResult?) -> Unit) {
                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin",
                                Payload("methodCall", "checkEntityBlocks", null)
                            )
                        ) { res ->
                            if (res.is_success) {
                                val checkResult = Gson().let {
                                    it.fromJson(
                                        it.toJson(res.payload),
                                        BlockCheckResult::class.java
                                    )
                                }
                                checkResult.data?.forEach { item ->
                                    item.entityActorPath = getActorStylePath(item.entityId)
                                }
                                // 检测计数
                                if (checkResult.data?.firstOrNull()?.errorTypes.isNullOrEmpty().not()) {
                                    getStepKey()?.let {
                                        if (currentStepData?.nemoDetail?.isLast() == true) partenerCheckFlag =
                                            false
                                        ReportDataHelper.addErrorNums(
                                            it
                                        )
                                    }
                                } else {
                                    getStepKey()?.let {
                                        if (currentStepData?.nemoDetail?.isLast() == true) partenerCheckFlag =
                                            true
                                        ReportDataHelper.addPassNums()
                                    }
                                }
                                partenerParameterCorrect =
                                    NemoAssistUtil.isParameterCorrect(checkResult.data); //参数是否正确
                                var backData =
                                    NemoAssistUtil.handleCheckResData(checkResult.data)
                                if (getStepKey() != null && currentStepData?.nemoDetail?.isLast() == true) {
                                    partenerCheckResult =
                                        createAssistManager?.getCheckResWithRepeat(
                                            backData,
                                            partenerParameterCorrect
                                        )

                                }
                                getBlockTypeIcon(
                                    blocktypes = NemoAssistUtil.getBlockTypeArray(),
                                    callback = {
                                        var entityBlockErrorDatas = NemoAssistUtil.getHasErrorList(
                                            backData,
                                            NemoAssistUtil.getBlockTypeCategory(it)
                                        )
                                        //去除重复元素
                                        var classParts = entityBlockErrorDatas.toSet().toList()
                                        entityBlockErrorDatas.clear()
                                        entityBlockErrorDatas.addAll(classParts)

                                        callBack(
                                            BlockCheckResult(
                                                checkResult.call_success == true,
                                                entityBlockErrorDatas
                                            )
                                        )
                                    }
                                )

                            } else {
                                // A failed bridge call shows a toast, returns no data and reports
                                // the failed check.
                                toastError(string(R.string.plugin_check_block_error))
                                callBack(BlockCheckResult(false, data = null))
                                classBoardReportHelper.reportStudyPartnerCheckResult(true)
                            }
                        }
                    }

                    override fun getBlockTypeIcon(
                        blocktypes: Array<String>,
                        callback: (HashMap<String, BlockTypeIcon>?) -> Unit
                    ) {
                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin", Payload(
                                    "methodCall",
                                    "getBlockTypeIcon",
                                    BlockTypes(blocktypes)
                                )
                            )
                        ) {
                            if (it.is_success) {
                                val data = Gson().let { gson ->
                                    gson.fromJson(
                                        gson.toJson(it.payload),
                                        BlockTypeRes::class.java
                                    )
                                }
                                // The callback gets null when the bridge fails or call_success
                                // isn't true.
                                if (data.call_success == true) callback(data.data) else callback(null)
                            } else {
                                callback(null)
                                Log.e(
                                    "LunarBcmFragment",
                                    "getBlockTypeIcon: ${it.error_msg}|${it.error_type}"
                                )
                            }
                        }
                    }

                    override fun highLightBlock(
                        hightLightBlockItem: HightLightBlockItem
                    ) {
                        // Highlights a single block item; only a failed call shows a toast.
                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin",
                                Payload(
                                    "methodCall",
                                    "hightlightBlocks",
                                    listOf(hightLightBlockItem)
                                )
                            )
                        ) {
                            Log.e("LunarBcmFragment", "highLightBlock: ${it.is_success}|+${it.error_msg}")
                            if (it.is_success.not()) toastError(string(R.string.plugin_high_light_error))
                        }
                    }

                    override fun removeHighLight() {
                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin", Payload(
                                    "methodCall",
                                    "cancelHightlightBlocks",
                                    null
                                )
                            )
                        ) {
                            Log.e("LunarBcmFragment", "removeHighLight: ")
                        }
                    }

                    override fun getHelp() {
                        taskTipManager?.onClickTipsView()
                    }

                    //运行创意编程
                    override fun runWork() {
                        runOrStop()
                    }
                }
                // The manager is built over rootView with the hosting activity; without rootView
                // it stays null.
                CreateAssistManager(it, activity as Activity, getCourseInfo(), assistOp)
            }

            if (createAssistManager != null) {
                // The manager observes the fragment lifecycle, and its visibility LiveData
                // switches the menu text between close and open.
                lifecycle.addObserver(createAssistManager!!)
                createAssistManager!!.showAssistView()
                createAssistManager!!.assistVisible.observe(this@CSNemoFragment) {
                    topQuitMenu.setBcmChangeAssistTest(if (it) string(R.string.bcm_close_assist) else string(R.string.bcm_open_assist))
                }

                // A new manager's window starts visible only when the step asks to switch to the
                // script area.
                if (currentStepData?.nemoDetail?.switchScriptArea == 1) {
                    createAssistManager!!.visibleWindow()
                    assistGuideHelper?.restart()
                    topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
                } else {
                    createAssistManager!!.goneWindow()
                    assistGuideHelper?.onPause()
                    topQuitMenu.setBcmChangeAssistVisible(View.GONE)
                }
            }
        }
    }

    override fun onStatusChange(status: Int, state: Int) {
        super.onStatusChange(status, state)
        // State 1 shows the assist window unless in portrait and shows the menu entry when there
        // is assist data; any other state hides both.
        if (state == 1) {
            if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                createAssistManager?.visibleWindow()
                assistGuideHelper?.restart()
            }
            if (CreateAssistManager.assisDataStatus > 0) {
                topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
            }
        } else {
            createAssistManager?.goneWindow()
            assistGuideHelper?.onPause()
            topQuitMenu.setBcmChangeAssistVisible(View.GONE)
        }
    }

    /**
     * Plugin messages to the app are only logged.
     */
    override fun onRecievePluginAsyncMsg(form: PluginJsBridgeBaseBean?, callback: PluginMsgResultListener?) {
        Log.e("LunarBcmFragment", "onRecievePluginAsyncMsg: $form | $callback")
    }

    override fun onRecievePluginSyncMsg(form: PluginJsBridgeBaseBean?) {
        Log.e("LunarBcmFragment", "onRecievePluginAsyncMsg: $form")
    }

    override fun getLandScreenHeight(): Int {
        // Landscape height is the window's decor view height.
        return CreativeStatusBarUtil.getWindow(context).decorView.height
    }

    fun getCourseInfo(): CourseInfo {
        // Null lesson fields become the text "null", e.g. no lesson bean gives termId "null".
        return CourseInfo(
            termId = mLessonInfo?.termId.toString(),
            courseId = mLessonInfo?.courseId.toString(),
            packageId = mLessonInfo?.packageId.toString(),
            packageName = parser?.courseItem?.packageName ?: "",
            courseName = mLessonInfo?.courseName.toString(),
            linkId = mLessonInfo?.linkId.toString(),
            linkName = mLessonInfo?.linkName.toString(),
            stepId = getCurrentStepData()?.id.toString(),
            stepType = mLessonInfo?.stepType.toString(),
            stepName = getCurrentStepData()?.name
        )
    }

    //查询数据是否为空
    private fun resetAssisDataStatus() {
        // Recomputes assist data for the current step: without usable rules (rule list and tool
        // url) and without tip materials the manager is removed and status set to 0; rules with
        // tool url give 3 with tips or 2 without; any other mix gives 1. E.g. rules and tips but
        // no tool url give 1.
        if (getCurrentStepData()?.nemoDetail?.ruleList.isNullOrEmpty() || parser?.staticCourse?.toolUrl.isNullOrEmpty()) {
            if (getCurrentStepData()?.nemoDetail?.tipsContent?.tipsMaterials.isNullOrEmpty()) {
                createAssistManager?.removeWindow()
                createAssistManager = null
                CreateAssistManager.assisDataStatus = 0
                topQuitMenu.setBcmChangeAssistVisible(View.GONE)
                return
            }
        }

        if (!getCurrentStepData()?.nemoDetail?.ruleList.isNullOrEmpty() && !parser?.staticCourse?.toolUrl.isNullOrEmpty()) {
            if (!getCurrentStepData()?.nemoDetail?.tipsContent?.tipsMaterials.isNullOrEmpty()) {
                CreateAssistManager.assisDataStatus = 3
            } else {
                CreateAssistManager.assisDataStatus = 2
            }
        } else {
            CreateAssistManager.assisDataStatus = 1
        }
        topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
        // A missing manager is built through addAssistManager, which recomputes the status from
        // rules and tips alone.
        if (createAssistManager == null) {
            this.addAssistManager()
        } else {
            this.createAssistManager?.resetData(this.getCourseInfo())
        }
    }

    /**
     * Asks the plugin whether the block area is empty; the payload is read as JSON with an isEmpty
     * field, and a failed bridge call reports false.
     */
    fun checkBlockEmpty(checkResult: (Boolean) -> Unit) {
        val json = PluginJsBridgeBaseBean(
            "NemoPlugin",
            Payload("methodCall", "checkBlocksEmpty", null)
        )
        postMsgToPluginAsync(
            json,
            {
                MLog.e("LunarBcmFragment", "checkBlockEmpty: +${it.isIs_success}|+${it.error_type}")
                if (it.isIs_success) {
                    val data = it.payload.toString()
                    val isEmpty = JSONObject(data).getBoolean("isEmpty")
                    checkResult(isEmpty)
                } else {
                    checkResult(false)
                }
            }
        )
    }

    /**
     * A step key exists only when there is a lesson bean and the static link is complete;
     * otherwise null, and every report call that needs it is skipped.
     */
    private fun getStepKey(): StepKey? {
        val currentLessonInfo = mLessonInfo ?: return null
        if (parser?.staticLink?.isComplete == true) {
            val currentStepData = getCurrentStepData()
            return StepKey(
                termId = currentLessonInfo.termId,
                courseId = currentLessonInfo.courseId,
                linkId = currentLessonInfo.linkId,
                stepId = currentStepData?.id
            )
        } else {
            return null
        }
    }

    //是否是任务tip
    private fun isTaskTipsConfigured(): Boolean {
        return getCurrentStepData().isTaskTipConfigured()
    }

    private fun getTaskTipManager(): CourseTipManager? {
        // Created on demand and cached; while no task tips are configured it stays null and each
        // call tries again.
        if (taskTipManager == null) {
            taskTipManager = createTipManager()
        }
        return taskTipManager
    }

    private fun createTipManager(): CourseTipManager? {
        if (!isTaskTipsConfigured()) return null
        // The task and the tips list are handed to the manager as JSON strings.
        val toolTips = getCurrentStepData()?.nemoDetail?.taskV2
        val mainTips = getCurrentStepData()?.nemoDetail?.tipsV2List

        var taskTips: CourseTask? = toolTips
        return CourseTipManager(context, taskTipHelper, GsonUtil.parseGson(taskTips), GsonUtil.parseGson(mainTips))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses the idle reminder and showing restarts it.
        if (hidden) {
            longTimeNoTouchHelper?.pause()
        } else {
            longTimeNoTouchHelper?.start()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Started here and stopped in loadBcmDone or onLoadBcmError with the outcome.
        PerformanceTracker.startTracing()
    }

    /**
     * 所有的引导展示完毕
     * */
    private fun onAllGuidesComplete() {
        initLongTimeNoTouchHelper()
        if (isTaskTipsConfigured()) {
            val taskTipManager = getTaskTipManager()
            taskTipManager?.onTaskTipReady()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initPopAdView() {
    }

    /**
     * The ICourseStep overrides below forward to this instance, apart from those returning fixed
     * values or doing nothing.
     */
    private val courseStepHelper = CourseStepHelper()

    override fun adaptNotch() {
        courseStepHelper.adaptNotch()
    }

    override fun bindCourseLink(course: ICourseLink) {
        courseStepHelper.bindCourseLink(course)
    }

    override fun bindFragment(fragment: androidx.fragment.app.Fragment) {
        courseStepHelper.bindFragment(fragment)
    }

    override fun checkCompleteLink(step: ICourseStep?): Boolean {
        return courseStepHelper.checkCompleteLink(step)
    }

    override fun destroyVideo() {
        courseStepHelper.destroyVideo()
    }

    override fun finishLink() {
        courseStepHelper.finishLink()
    }

    override fun getActualPlayTime(): CoursePlayLength? {
        return courseStepHelper.getActualPlayTime()
    }

    override fun getCbReportHelper(): com.melberix.lunar.util.ClassBoardReportHelper? {
        return courseStepHelper.getCbReportHelper()
    }

    override fun getClassBoardReportHelper(): com.melberix.lunar.util.ClassBoardReportHelper {
        return courseStepHelper.getClassBoardReportHelper()
    }

    override fun getClickQuitCallBack(): ((view: View) -> kotlin.Unit)? {
        return courseStepHelper.getClickQuitCallBack()
    }

    override fun getCompleteLinkCallback(): (() -> kotlin.Unit)? {
        return courseStepHelper.getCompleteLinkCallback()
    }

    override fun getCourseAnchor(): ICourseLink? {
        return courseStepHelper.getCourseAnchor()
    }

    override fun getCurrentStepData(): NormalDetailStep? {
        return courseStepHelper.getCurrentStepData()
    }

    override fun getFragment(): androidx.fragment.app.Fragment? {
        return courseStepHelper.getFragment()
    }

    override fun getLastShowTime(): Long? {
        return courseStepHelper.getLastShowTime()
    }

    override fun getLoadSuccessCallback(): (() -> kotlin.Unit)? {
        return courseStepHelper.getLoadSuccessCallback()
    }

    override fun getParser(): ICourseStepParser? {
        return courseStepHelper.getParser()
    }

    override fun getReportParams(): HashMap<String, String> {
        return courseStepHelper.getReportParams()
    }

    override fun getScreenShotRootView(): View {
        return courseStepHelper.getScreenShotRootView()
    }

    override fun goNextStep(result: String, isAutoTag: Boolean) {
        courseStepHelper.goNextStep(result, isAutoTag)
    }

    override fun goStep(stepId: String): Boolean {
        return courseStepHelper.goStep(stepId)
    }

    override fun handNextBtnSelf(): Boolean {
        // True for both buttons, so this step handles next and previous itself.
        return true
    }

    override fun handPreBtnSelf(): Boolean {
        return true
    }

    override fun hasVideo(): Boolean {
        // The step has no video, so the video members below do nothing.
        return false
    }

    override fun hideVideo() {
        // nothing
    }

    override fun initVideoView(outsideVideoLayout: FrameLayout?, model: Int) {
        // nothing
    }

    override fun isFirstStep(): Boolean {
        return courseStepHelper.isFirstStep()
    }

    override fun isLastStep(): Boolean {
        return courseStepHelper.isLastStep()
    }

    override fun isLoadComplete(): Boolean {
        return courseStepHelper.isLoadComplete()
    }

    override fun isLoadOccursException(): Boolean {
        return courseStepHelper.isLoadOccursException()
    }

    override fun isNeedQuitBtn(): Boolean {
        return false
    }

    override fun isPreloadComplete(): Boolean {
        return courseStepHelper.isPreloadComplete()
    }

    override fun isPreloadEnable(): Boolean {
        return courseStepHelper.isPreloadEnable()
    }

    override fun isReloadEnable(): Boolean {
        return courseStepHelper.isReloadEnable()
    }

    override fun isStepFinished(): Boolean {
        return courseStepHelper.isStepFinished()
    }

    override fun isStepShowInFront(): Boolean {
        return courseStepHelper.isStepShowInFront()
    }

    override fun isSupportEngineerCourse(): Boolean {
        return courseStepHelper.isSupportEngineerCourse()
    }

    override fun loadResourceFail() {
        courseStepHelper.loadResourceFail()
    }

    override fun loadResourceSuccess() {
        courseStepHelper.loadResourceSuccess()
    }

    override fun lookBack() {
        courseStepHelper.lookBack()
    }

    override fun needGuideView(): Boolean {
        return false
    }

    override fun onStatusChangeFromRun() {
    }

    override fun onStepResourcePreload() {
        courseStepHelper.onStepResourcePreload()
    }

    override fun onStepShow() {
        courseStepHelper.onStepShow()
    }

    override fun onStepShowInFrontMaiDian() {
        courseStepHelper.onStepShowInFrontMaiDian()
    }

    override fun onSwitchStep() {
        courseStepHelper.onSwitchStep()
    }

    override fun onTopMenuClick() {
        // nothing
    }

    override fun playVideo(context: Context, clickVideoEvent: cn.melberix.cv.imview.entity.event.ClickVideoEvent) {
        courseStepHelper.playVideo(context, clickVideoEvent)
    }

    override fun reloadMaiDian(step: NormalDetailStep?) {
        courseStepHelper.reloadMaiDian(step)
    }

    override fun reportImExposure() {
        courseStepHelper.reportImExposure()
    }

    override fun reportStepUnlock(step: ICourseStep?, isLocal: Boolean) {
        courseStepHelper.reportStepUnlock(step, isLocal)
    }

    override fun screenShot(view: View, result: (Bitmap) -> kotlin.Unit): Bitmap? {
        return courseStepHelper.screenShot(view, result)
    }

    override fun setCbReportHelper(helper: com.melberix.lunar.util.ClassBoardReportHelper?) {
        courseStepHelper.setCbReportHelper(helper)
    }

    override fun setCompleteLinkCallback(callback: (() -> kotlin.Unit)?) {
        courseStepHelper.setCompleteLinkCallback(callback)
    }

    override fun setCurrentStepData(step: NormalDetailStep?) {
        courseStepHelper.setCurrentStepData(step)
    }

    override fun setFirstStep(isFirst: Boolean) {
        courseStepHelper.setFirstStep(isFirst)
    }

    override fun setLastShowTime(lastShowTime: Long?) {
        courseStepHelper.setLastShowTime(lastShowTime)
    }

    override fun setLastStep(isLast: Boolean) {
        courseStepHelper.setLastStep(isLast)
    }

    override fun showVideo() {
    }

    override fun showUploadButton(): Boolean {
        return false
    }

    override fun showReward(result: String, listener: (() -> Unit)?) {
        courseStepHelper.showReward(result, listener)
    }

    override fun setStepHasReport(hasReport: Boolean) {
        courseStepHelper.setStepHasReport(hasReport)
    }

    override fun setLoading(isLoading: Boolean) {
        courseStepHelper.setLoading(isLoading)
    }

    override fun togglePlayVideo(isPlay: Boolean) {
        courseStepHelper.togglePlayVideo(isPlay)
    }

    override fun setParser(parser: ICourseStepParser?) {
        courseStepHelper.setParser(parser)
    }

    override fun setLoadSuccessCallback(callback: (() -> Unit)?) {
        courseStepHelper.setLoadSuccessCallback(callback)
    }

}
