package com.melberix.lunar.coursemodule.step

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

/**
 * ICourseStep is delegated to a CourseStepHelper created with each fragment instance.
 */
class CSNemoFragment : NewBcmFragment(), ICourseStep by CourseStepHelper() {
    var liveWorkCallback: ((BcmProtocol) -> Unit)? = null
    var dialog: ReactUploadDialog? = null
    private var assistGuideHelper: AssisGuideTimeTouchListener? = null
    /**
     * linkedMapOf keeps steps in insertion order when iterated.
     */
    val stepMap = linkedMapOf<String, Int>()
    var isRefreshing = false
    var isStepFinish = false
    var isSvaingWork = false
    var mCreateData: CreateData? = null
    var isVideoHelpShow = false
    var partenerParameterCorrect = false
    private var isHandleCommitWork = false
    private var isFromCreateWork = false
    private var isFinishGroupGuide = false
    var mLessonInfo: EnterClassBean? = null
    private var isToVideo = false
    private var isDestroy = false
    private var isUIShowed = false
    private var isGuideAudioPause = false
    private var isIDetached = false
    private val helpIconRect = Rect()
    val helpIconPosArr = intArrayOf(0, 0)
    val permissions: Array<String> = buildImagePermissions()
    var curMcToken = ""
    private var isVideoHelp = false
    var isLiveContinueComplete = false
    private var retryCount = 1
    private var taskTipManager: CourseTipManager? = null
    var shouldGoNextStep = true
    private var currentGuideType = ""
    private val audioRunnableMap = HashMap<String, Runnable>()
    private var startTime: Long = 0
    private var waitForResult = true
    private var isLoadBcmSuccess = false
    private var guidesChecked = false
    private var showingNormalGuide = false
    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    private var blankTimeHelper: NemoBlankTimeTouchListener? = null
    private var createAssistManager: CreateAssistManager? = null
    private var partenerCheckResult: List<String>? = null
    private var partenerCheckFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 在oncreate方法中去隐藏状态栏和虚拟导航键
        ImmersionBar.with(this).apply {
            hideStatusBar()
            hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            // The bar settings above take effect only once init() runs, so it must stay last in
            // the block.
            init()
        }
        CreativeStoreConstants.SYSTEM_LAND_HEIGHT =
            ScreenUtils.getScreenWidth().coerceAtMost(ScreenUtils.getScreenHeight())
        CreativeCenterUtils.getInstance().apply {
            setUserId(MelbeRixHelper.userId.toString())
            // A missing token is passed on as an empty string, never null.
            setUserToken(MelbeRixHelper.accountToken.orEmpty())
        }
        XPopup.setShadowBgColor(color(R.color.E60A002A))
        // elapsedRealtime is monotonic and keeps counting through sleep, so durations measured
        // from startTime are not affected by wall-clock changes.
        startTime = SystemClock.elapsedRealtime()
        // Paths are only set up when a cached user exists; with none, this step is skipped
        // silently.
        MelbeRixHelper.cachedUserInfo?.let {
            BcmHelperV2.initPath(context, it.id.toLong())
        }
        FeedbackHelper.getFeedLabel("CREATION", 2L)
        initPopAdView()
    }

    companion object {
        fun newInstance(
            worksEvent: WorksEvent,
            lessonInfo: EnterClassBean
        ): CSNemoFragment {
            // Arguments go through the Bundle so they survive fragment re-creation; the two keys
            // are the names they must be read back under.
            return CSNemoFragment().apply {
                val args = Bundle()
                args.putSerializable("worksEvent", worksEvent)
                args.putParcelable("enterClassBean", lessonInfo)
                arguments = args
            }
        }
    }

}
