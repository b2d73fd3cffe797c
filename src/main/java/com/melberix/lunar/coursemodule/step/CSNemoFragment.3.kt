package com.melberix.lunar.coursemodule.step

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.widget.ImageView
import cn.melberix.ui.tasktip.CourseTipManager
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativecenter.utils.bcm.CreativeBcmHelper
import com.melberix.creativecenter.utils.bcm.bean.BcmCloudWorksHistory
import com.melberix.creativecenter.utils.bcm.listener.GetBcmCloudHistoryInterface
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.creativestore.dsbridge.DWebView
import com.melberix.lunar.assist.CreateAssistManager
import com.melberix.lunar.assist.utils.AssisGuideTimeTouchListener
import com.melberix.lunar.assist.view.AssistBcmHelpVideoView
import com.melberix.lunar.assist.view.QuitWorkPopView
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.reportdata.ReportDataHelper
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.dialog.pop.FullScreenReloadBcmPop
import com.melberix.lunar.dialog.pop.RecoverHistoryWorkPop
import com.melberix.lunar.http.DiscoveryNetUtil
import com.melberix.lunar.pop.guide.TextViewGuideComponent
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.BcmCtrlView
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.FileUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The Lazy fields are lateinit. Reading any getter that wraps one before it is assigned throws
 * UninitializedPropertyAccessException. Each popup or view is built on its first read.
 */
class CSNemoFragment : NewBcmFragment(), ICourseStep {
    var createAssistManager: CreateAssistManager? = null
        private set
    private var assistGuideHelper: AssisGuideTimeTouchListener? = null

    private var isDestroy = false
    private var isSvaingWork = false
    private var taskTipManager: CourseTipManager? = null

    var startTime = 0L
        private set

    private var isUIShowed = false // 界面是否已展示

    private val mCommonServiceLazy = lazy(mCommonServiceInit)
    private val discoveryNetUtilsLazy = lazy(discoveryNetUtilsInit)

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

    private val guides = mutableListOf<Guide>()

    private val mCommonService: CommonService
        get() = mCommonServiceLazy.value

    private fun continueShowGuide() {
        val rect = Rect()
        val bcmCtrlView = bcmCtrlView
        val bcmCtrlRunView = bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlHelp)
        val taskTipsView = bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlTips)

        // A help button that exists but is hidden skips straight to the run guide. If the button
        // is missing, the guide is still built with a null target.
        if (bcmCtrlRunView != null && bcmCtrlRunView.visibility != View.VISIBLE) {
            continueShowRunGuide()
            return
        }
        bcmCtrlRunView?.getGlobalVisibleRect(rect)

        val builder = GuideBuilder()
        builder.setTargetView(bcmCtrlRunView)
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
                // Guides are chained: closing the help guide opens the task tip guide if its
                // button is visible, otherwise the run guide. Nothing follows once the fragment is
                // destroyed or the step is not in front.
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
        // Every guide that is shown is added to guides.
        guides += guide
    }

    private val discoveryNetUtils: DiscoveryNetUtil
        get() = discoveryNetUtilsLazy.value

    private val bcmCtrlView: BcmCtrlView?
        get() = bcmCtrlViewLazy.value

    private val redoConfirmView: CreateCustomDialogPopTwo
        get() = redoConfirmViewLazy.value

    private val redoConfirmPopup: BasePopupView
        get() = redoConfirmPopupLazy.value

    private val lessonEmptyQuitView: CreateCustomDialogPopTwo
        get() = lessonEmptyQuitViewLazy.value

    private val lessonEmptyQuitPopup: BasePopupView
        get() = lessonEmptyQuitPopupLazy.value

    private val lessonNotEmptyQuitView: CreateCustomDialogPopTwo
        get() = lessonNotEmptyQuitViewLazy.value

    private val lessonNotEmptyPopup: BasePopupView
        get() = lessonNotEmptyPopupLazy.value

    val topQuitMenu: BcmQuitTopPopupView
        get() = topQuitMenuLazy.value

    private val loadErrorPopView: BasePopupView
        get() = loadErrorPopViewLazy.value

    private val loadErrorBcmPopup: BasePopupView
        get() = loadErrorBcmPopupLazy.value

    fun getBcmCloudWorksHistory() {
        // A null, empty or "0" work id requests no cloud history, so no popup or error toast
        // appears.
        val workId = getWorkId()?.takeIf { it.isNotEmpty() && it != "0" }
        workId?.let { id ->
            CreativeBcmHelper.getBcmCloudHistory(
                id,
                object : GetBcmCloudHistoryInterface {
                    override fun onSuccess(bcmCloudWorksHistoryList: List<BcmCloudWorksHistory>?) {
                        // The history callback can arrive after the fragment is removed or
                        // destroyed; it is dropped then, before context or views are touched.
                        if (!isAdded || isDetached || isDestroy) {
                            return
                        }
                        val context = context ?: return
                        // created_at is in seconds and Date takes milliseconds, so 1 second
                        // becomes 1000 ms. A null list becomes an empty list, and the popup still
                        // opens with no entries.
                        val historyList = bcmCloudWorksHistoryList?.map {
                            "上传时间：${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(it.created_at * 1000L))}"
                        } ?: emptyList()

                        // The original list, which may be null, goes to RecoverWorkCallback, while
                        // the popup shows only the formatted strings built from it.
                        XPopup.Builder(context)
                            .hasStatusBar(false)
                            .hasNavigationBar(false)
                            .asCustom(
                                RecoverHistoryWorkPop(
                                    context,
                                    if (isSupportEngineerCourse()) "请选择需要恢复的程序时间" else "请选择需要恢复的作品时间",
                                    historyList,
                                    RecoverWorkCallback(
                                        this@CSNemoFragment,
                                        bcmCloudWorksHistoryList
                                    )
                                )
                            )
                            .show()
                    }

                    override fun onError(msg: String?) {
                        toastError(msg)
                    }
                }
            ) // 获取云端历史作品
        }
    }

    private val submitPopup: BasePopupView
        get() = submitPopupLazy.value

    private val helpBannerPopup get() = helpBannerPopupLazy.value
    private val assistHelpBannerPopup get() = assistHelpBannerPopupLazy.value
    private val helpBannerPopupBuilder get() = helpBannerPopupBuilderLazy.value
    private val helpVideoView get() = helpVideoViewLazy.value
    private val assistHelpVideoView get() = assistHelpVideoViewLazy.value
    private val helpVideoPopup get() = helpVideoPopupLazy.value
    private val helpVideoPopupBuilder get() = helpVideoPopupBuilderLazy.value

    private val bcmShareView get() = bcmShareViewLazy.value

    private val sharePopup: BasePopupView
        get() = sharePopupLazy.value

    val loadingPop: BasePopupView
        get() = loadingPopLazy.value

    private val reloadBcmView get() = reloadBcmViewLazy.value

    private val reloadBcmPopup get() = reloadBcmPopupLazy.value

    private val coverPopup: BasePopupView
        get() = coverPopupLazy.value

    private val submitErrorView: CreateCustomDialogPopTwo
        get() = submitErrorViewLazy.value
    private val submitErrorPopup: BasePopupView
        get() = submitErrorPopupLazy.value
    private val commitErrorView: CreateCustomDialogPopTwo
        get() = commitErrorViewLazy.value
    private val commitErrorPopup: BasePopupView
        get() = commitErrorPopupLazy.value
    private val blankWorkView: QuitWorkPopView
        get() = blankWorkViewLazy.value
    private val blankWorkPopup: BasePopupView
        get() = blankWorkPopupLazy.value

    private val mAudioPlayer get() = mAudioPlayerLazy.value
    private val mAudioHandler get() = mAudioHandlerLazy.value
    private val mGuideHandler get() = mGuideHandlerLazy.value

    override fun changeScreenOrientation() {
        super.changeScreenOrientation()
        // After the orientation change, the tip manager receives the stage's new full-screen
        // state.
        taskTipManager?.onFullScreenStage(isStageFullScreen())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        MLog.d("LunarBcmFragment", "config changed")

        // Padding changes only when a notch margin is set. Landscape gets a left inset equal to
        // that margin and portrait resets all insets to 0. This is applied before
        // super.onConfigurationChanged runs.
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
                // Visibility is checked after 500 ms, not at once, and the menu is dismissed only
                // if it is still visible then.
                topQuitMenu.postDelayed({
                    if (topQuitMenu.visibility == View.VISIBLE) {
                        topQuitMenu.dismiss()
                    }
                }, 500L)
            }
            // 横屏，恢复悬浮窗并重启引导计时
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                // The assist window and guide timer come back only when the side bar status is
                // exactly 1. A null view model or status counts as not 1.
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
        // WebView content debugging is turned off before the step's nemo data is set up.
        DWebView.setWebContentsDebuggingEnabled(false)
        initNemoData(getCurrentStepData())
    }

    override fun interruptReload(callback: () -> Unit): Boolean {
        reloadBcmPopup.show()
        // interruptReload always returns true and always shows the reload popup. While a save is
        // running, no second save starts and the callback is not passed on.
        return if (isSvaingWork) { // 如果正在保存作品，不能重复保存
            true
        } else {
            // The flag is set before saveWork, so a repeat call during the save is caught by the
            // check above.
            isSvaingWork = true
            saveWork(true, InterruptReloadCallback(callback, this))
            true
        }
    }

    override fun onCurrentDataChangedWhenReuse() {
        super.onCurrentDataChangedWhenReuse()
        MLog.d("LunarBcmFragment", "onCurrentDataChangedWhenReuse")
        // 重置助教数据状态
        resetAssisDataStatus()
        // Reporting time restarts under the step key on reuse. With a null key, no timer is
        // started.
        this.getStepKey()?.let { ReportDataHelper.startTime(it) }
    }

    override fun reload(stepData: NormalDetailStep) {
        super.reload(stepData)
        // The shown flag is cleared before the new step data is parsed, so this reload counts as a
        // fresh display.
        isUIShowed = false
        initNemoData(stepData)
        parseBcm(true)
        // 重置助教数据状态
        resetAssisDataStatus()
        // When guide is 0, the works event already in memory is applied and nothing is downloaded;
        // a null event changes nothing. Any other value, or a null nemoDetail, downloads the work
        // again.
        if (getCurrentStepData()?.nemoDetail?.guide == 0) {
            getWorksEvent()?.let { worksEvent ->
                changeBcm(worksEvent)
            }
        } else {
            // The ".userimg" file next to the work path is deleted before downloadWork starts.
            FileUtil.deleteFile(getWorkPath() + ".userimg")
            downloadWork(
                false,
                true
            )
        }
    }

}
