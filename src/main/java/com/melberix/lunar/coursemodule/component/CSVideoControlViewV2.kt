/*
 * Drives the user-control layer of a multi-step course video, with one pair of seek bars spanning
 * every step's video state on a shared timeline. onInit inflates the views, reads the parser's
 * video states and starts a repeating tick that maps the current step's local play time onto that
 * timeline. onReceiver rebinds cIVideoControlState and currentVideoState whenever the course
 * switches or shows a step. User seeks, rewind and forward buttons and key-point step cards all
 * end in either a seek inside the current step or an IVideoStepHelper.goStep to another unlocked
 * step. mMaxSeekTime caps seeking, isLocked decides which control set is shown, and a delayed
 * runnable hides the controls after each interaction.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.currentStep
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.core.view.isVisible

import cn.melberix.core.CuKV
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.animator.EmptyAnimator
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.mediaplayer.core.util.PlayerUtils

import com.melberix.cmlog.CMLog
import com.melberix.interact_video.dialog.PlaySpeedDialog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.lunar.coursemodule.gesture.CSGestureView
import com.melberix.lunar.coursemodule.video.IInteractStepVideo
import com.melberix.lunar.coursemodule.video.IVideoControlStatus
import com.melberix.lunar.coursemodule.video.IVideoStep
import com.melberix.lunar.coursemodule.video.IVideoStepHelper
import com.melberix.lunar.coursemodule.video.addPointView
import com.melberix.lunar.coursemodule.video.createCardView
import com.melberix.lunar.coursemodule.video.parsePointList
import com.melberix.lunar.coursemodule.video.reportClickKeyCardPoint
import com.melberix.lunar.coursemodule.video.statisticTrackUpload
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastNormalLong
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsCustomReport370
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

import java.text.DecimalFormat

/**
 * 视频脚本播放控件
 */

class CSVideoControlViewV2 @JvmOverloads constructor(context: Context) :
    ConstraintLayout(context),
    ICourseComponent,
    SeekBar.OnSeekBarChangeListener,
    View.OnClickListener {

    private val TAG = "CSVideoControlViewV2"

    /**
     * Status object of the bound video step, set in updateCurrentControlState. onVisibleChange and
     * onVideoStateChange compare incoming callbacks against it and ignore any other status object.
     */
    var cIVideoControlState: IVideoControlStatus? = null
    var mCurrentStep: ICourseStep? = null

    //当前视频状态
    var currentVideoState: VideoState? = null

    override var courseLinkAnchor: ICourseLink? = null
    private var parser: ICourseStepParser? = null
    /**
     * Video states of all steps, read from the parser in onInit. Each holds startTime and endTime
     * on the course-wide timeline that the seek bars span, and it is searched by stepId or by
     * position.
     */
    private var allStepVideoState: List<VideoState>? = null
    /**
     * Id of the next creation step, refreshed in checkKeyPointLockStatus. When no such step is
     * found it is blank, and canShowCreationIcon keeps the icon hidden.
     */
    private var mNextCreationId = ""
    var totalTimeStr: String = ""
    /**
     * Length of the whole timeline, taken from the first video state's totalTime in onInit, or 100
     * when there is none. It is the max of both seek bars.
     */
    var totalVideoTime = 0
    var allowSetProgress = true
    var lastTime = 0
    /**
     * Set during a seek-bar drag and around each rewind or forward jump. While it is set, the
     * rewind and forward buttons return early.
     */
    private var mIsDragging = false
    /**
     * Last progress accepted from a user drag in onProgressChanged. -1 means no move has been
     * accepted since the drag began, which onStopTrackingTouch treats as no jump.
     */
    private var mTrackingTime = -1
    /**
     * Bar progress when the drag began. It is restored when a drag overshoots mMaxSeekTime before
     * any move was accepted, and it is reported as the start point in statisticTrackUpload.
     */
    private var startTrackTime = 0

    /**
     * End time of the furthest unlocked step's video state, or null for no cap. Drags past it snap
     * back, and fast-forward is clamped to it.
     */
    private var mMaxSeekTime: Int? = null
    /**
     * In locked mode only the lock play button and the lock progress bar are shown. Unlocked mode
     * shows group_progress with the full controls.
     */
    private var isLocked = true

    /**
     * Speed popup, built once on the first speed click and reused afterwards. hideProgressGroup
     * dismisses it.
     */
    private var playbackSpeedDialogView: BasePopupView? = null
    /**
     * Lock guide popup. Its dismiss callback sets it back to null, and hideProgressGroup dismisses
     * it.
     */
    private var videoControlLockGuideView: CustomPopup? = null

    private var mContainer: ConstraintLayout? = null
    private var groupControl: Group? = null
    private var group_progress: Group? = null
    private var group_seek: Group? = null
    private var mVideoProgress: SeekBar? = null
    private var mVideoLockProgress: SeekBar? = null
    private var mLockPlayButton: ImageView? = null
    private var mPlayButton: ImageView? = null
    private var mIvVideoControlLock: ImageView? = null
    private var mIvBack: View? = null
    private var mTotalTime: TextView? = null
    private var mDisplayTime: TextView? = null
    private var mNemoIconView: ImageView? = null

    private var mKeyPointContainer: ConstraintLayout? = null
    /**
     * Key-point video states filled by parsePointList. initKeyPointData rebuilds the list from
     * scratch.
     */
    private val mKeyPointList = mutableListOf<VideoState>()

    private var mRewind: ImageView? = null
    private var mFastForward: ImageView? = null
    private var mPlaySpeed: TextView? = null
    private var csg: CSGestureView? = null

    /**
     * Callbacks that receive every status code passed through onVideoStateChange, after the view
     * has done its own handling.
     */
    private val mListenerStatus = mutableListOf<((Int) -> Unit)>()

    private var mStepCardContainer: LinearLayout? = null

    override val mLayer: CourseLayers
        get() = CourseLayers.USER_CONTROLLER_LAYER

    /**
     * Created in onInit from the parser. It is null until then, so every call made through it does
     * nothing before init.
     */
    internal var iVideoStepHelper: IVideoStepHelper? = null


    /**
     * Null when the current step is not an IVideoStep, so every seek or toggle made through it is
     * skipped for other step types.
     */
    fun getIVideoStep() = mCurrentStep as? IVideoStep

    /**
     * Repeating tick: updates the bars from the player's position, then reposts itself 300 later
     * until stopProgress removes it.
     */
    private val changeProgress = object : Runnable {
        override fun run() {
            setProgress()
            postDelayed(this, 300)
        }
    }

    /**
     * Auto-hide task scheduled by reloadCountDown.
     */
    private val visibleProgress = Runnable { hideProgressGroup() }

    /**
     * Removes any pending tick first, so only one changeProgress chain exists at a time. The time
     * argument delays only the first tick; seeking code passes 10000 so the player's position does
     * not overwrite the bar mid-jump.
     */
    fun startProgress(time: Long = 0) {
        stopProgress()
        postDelayed(changeProgress, time)
    }

    fun stopProgress() {
        removeCallbacks(changeProgress)
    }

    fun isLockedModel() = isLocked

    fun getProgress() = mVideoProgress?.progress ?: 0

    /**
     * Updates the flag and the visible control set without restarting the hide countdown.
     */
    fun setLockedModel(flag: Boolean) {
        isLocked = flag
        refreshLockButtonState(flag)
    }

    /**
     * Cancels the previous countdown, so the controls hide 3000 after the last call by default.
     */
    fun reloadCountDown(time: Long = 3000) {
        stopCountDownVisible()
        postDelayed(visibleProgress, time)
    }

    /**
     * Reflects only groupControl, not the visibility of this view itself.
     */
    fun isControlShowing() = groupControl?.visibility == VISIBLE


    fun stopCountDownVisible() {
        removeCallbacks(visibleProgress)
    }

    /**
     * Hides every control group and dismisses both popups but leaves this view visible.
     * hideFullView hides the view as well.
     */
    fun hideProgressGroup() {
        groupControl?.visibility = GONE
        group_progress?.visibility = GONE
        mLockPlayButton?.visibility = GONE
        mVideoLockProgress?.visibility = GONE
        mNemoIconView?.visibility = GONE
        group_seek?.visibility = GONE
        videoControlLockGuideView?.dismiss()
        playbackSpeedDialogView?.dismiss()
    }

    /**
     * Shows the controls that match the lock mode and restarts the tick.
     */
    fun showProgressGroup() {
        Log.d(TAG, "showProgressGroup: ")
        groupControl?.visibility = VISIBLE
        group_progress?.visibility = if (isLocked) GONE else VISIBLE
        mLockPlayButton?.visibility = if (isLocked) VISIBLE else GONE
        mVideoLockProgress?.visibility = if (isLocked) VISIBLE else GONE
        // canShowCreationIcon requires isControlShowing, which holds here because groupControl was
        // just made visible.
        mNemoIconView?.visibility = if (canShowCreationIcon()) VISIBLE else GONE
        group_seek?.visibility = GONE
        startProgress()
        if (mCurrentStep !is IVideoStep) {
            // Progress cannot be read unless the step is an IVideoStep, so a custom log records
            // the step's type and id instead.
            CMLog.createCustomLog()
                .addIndex("currentStepType", "${mCurrentStep?.getCurrentStepData()?.type}")
                .addIndex("currentStepId", "${mCurrentStep?.getCurrentStepData()?.id}")
                .commitLogAndException("新进度条", "显示进度时,data为空")
        }
        showVideoControlLockGuideIfNeeded()
    }

    /**
     * Once the flag is stored in CuKV, later calls return at once.
     */
    private fun showVideoControlLockGuideIfNeeded() {
        if (CuKV.get().getBoolean("showVideoControlLockGuide", false)) {
            return
        }

        val dialogView = LockGuidePopupView(context)
        // Returns without storing the flag while this view is not visible, so the guide is tried
        // again on a later showProgressGroup.
        if (visibility != View.VISIBLE) {
            return
        }
        // Anchored at the lock icon with no shadow background, and configured for click- and
        // touch-through.
        videoControlLockGuideView =
            CvPopup.with(this.context).config(
                PopupOptions().atView(mIvVideoControlLock)
                    .customAnimator(EmptyAnimator(dialogView, 200))
                    .hasShadowBg(false)
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .isClickThrough(true)
                    .isTouchThrough(true)
                    .setOnDismissCallback { videoControlLockGuideView = null }
            ).asCustom(dialogView).show()

        // The flag is written after show() is called, so the guide is offered at most once after a
        // successful visible check.
        CuKV.get().putBoolean("showVideoControlLockGuide", true)
    }

    /**
     * Makes the layer and gesture view visible, or does nothing if the layer is already visible.
     * It does not change the control groups.
     */
    fun showFullView() {
        if (isVisible) {
            return
        }
        visibility = VISIBLE
        toggleGesture(true)
    }

    /**
     * Removes the cards, then restarts the hide countdown so the controls stay for another 3000
     * after the cards go.
     */
    private val stepDisappearRunnable = Runnable {
        mStepCardContainer?.visibility = GONE
        mStepCardContainer?.removeAllViews()
        reloadCountDown()
    }

    /**
     * 最多显示2个step卡片数据
     */
    internal fun createStepCard(vs: VideoState, clickView: View) {
        // Collects the tapped state plus any extra step-card videos it carries.
        val items = mutableListOf<VideoState>()
        items.add(vs)
        vs.extraStepCardVideos?.forEach {
            items.add(it)
        }

        if (items.size > 1) {
            // Sorts ascending by helper priority, so take(2) keeps the lowest values. With a null
            // helper every key is null, and the stable sort keeps the original order.
            items.sortBy { iVideoStepHelper?.getStepCardPriority(it) }
        }
        val displayItems = items.take(2)
        // Positions the container for the number of cards actually shown, at most 2.
        handleStepCardPosition(clickView, displayItems.size)

        mStepCardContainer?.removeAllViews()
        // Cancels the disappear task of a previous card set, so the new cards get the full 2000.
        mStepCardContainer?.removeCallbacks(stepDisappearRunnable)

        displayItems.forEachIndexed { index, item ->
            val layoutParams = LayoutParams(
                dimen(cn.melberix.cv.imview.R.dimen.dp_120), //cardWidth
                dimen(cn.melberix.cv.imview.R.dimen.dp_95) // cardHeight
            )
            // Margin only between cards: with 2 cards, only the first gets marginEnd dp_4.
            if (index != displayItems.size - 1) {
                layoutParams.marginEnd = dimen(R.dimen.dp_4)
            }
            val view = createCardView(context, index, item, iVideoStepHelper)
            view.setOnClickListener {
                val data = it.tag as VideoState
                // A card for the current step seeks inside the running video without switching
                // steps.
                val isSameStep = currentVideoState?.stepId == data.stepId
                var reportParams: HashMap<String, String>? = null
                if (isSameStep) {
                    // Child states either jump to their segment or seek to their end time
                    // converted to step-local time.
                    if (data.isChildState) {
                        if (data.isStepVideo) {
                            (getIVideoStep() as? IInteractStepVideo)?.seekToStepVideo(data.segmentId)
                        } else {
                            // For example, if the step starts at 60000 and the child ends at
                            // 75000, the seek goes to 15000.
                            val targetTime = data.endTime - (currentVideoState?.startTime ?: 0)
                            getIVideoStep()?.seekToTime(targetTime.toLong())
                        }
                    } else {
                        // A non-child card for the current step seeks back to the step's start.
                        getIVideoStep()?.seekToTime(0)
                    }
                } else {
                    // A card for another step looks up that step's full video state, so its end
                    // time can be converted to that step's local time.
                    val jumpVideoState = allStepVideoState?.find { item2 ->
                        item2.stepId == data.stepId
                    }
                    if (data.isChildState) {
                        if (data.isStepVideo) {
                            // Only step-video children store a segment jump, tagged "stepVideo".
                            cIVideoControlState?.saveJumpInfo(
                                "stepVideo",
                                data.segmentId
                            )
                        }

                        // Example: target step starts at 120000 and the child ends at 130000,
                        // giving 10000. If the state is missing, its start counts as 0.
                        val targetTime = data.endTime - (jumpVideoState?.startTime ?: 0)
                        jumpVideoState?.currentTime = targetTime
                        saveJumpStepTime(
                            targetTime.toLong(),
                            data.stepId
                        )
                    } else {
                        // Whole-step cards clear any saved jump progress for that step instead of
                        // saving one.
                        cIVideoControlState?.clearJumpStepJumpProgress(
                            courseLinkAnchor,
                            data.stepId
                        )
                    }

                    // Marks the target step data as reached from a card, with the id of the step
                    // the tap came from, before switching.
                    parser?.stepFinder?.getStepData(data.stepId)?.apply {
                        isFromCardClick = true
                        clickCardStepId = mCurrentStep?.getCurrentStepData()?.id
                    }
                    // Only the cross-step path switches steps and reports the click.
                    iVideoStepHelper?.goStep(
                        mCurrentStep,
                        data.stepId,
                        true,
                        this
                    )
                    reportParams = iVideoStepHelper?.getReportParams(
                        mCurrentStep?.getCurrentStepData()
                    )
                    SensorsCustomReport370.clickCourseCard(reportParams, data)
                    reportClickKeyCardPoint(context, reportParams, data)
                }
                // Any card tap cancels the timer and hides the cards at once, which also restarts
                // the hide countdown.
                mStepCardContainer?.removeCallbacks(stepDisappearRunnable)
                stepDisappearRunnable.run()
            }

            mStepCardContainer?.addView(view, layoutParams)
        }

        mStepCardContainer?.visibility = VISIBLE
        // Cards vanish 2000 later unless tapped or replaced.
        mStepCardContainer?.postDelayed(stepDisappearRunnable, 2000)
    }

    /**
     * The lock icon is selected when unlocked. The seek group is always hidden here.
     */
    private fun refreshLockButtonState(locked: Boolean) {
        mIvVideoControlLock?.isSelected = !locked
        group_progress?.visibility = if (locked) GONE else VISIBLE
        mLockPlayButton?.visibility = if (locked) VISIBLE else GONE
        mVideoLockProgress?.visibility = if (locked) VISIBLE else GONE
        group_seek?.visibility = View.GONE
    }

    /**
     * Hides the layer, controls and gesture view and cancels the auto-hide. The progress tick
     * keeps running.
     */
    fun hideFullView() {
        visibility = GONE
        hideProgressGroup()
        toggleGesture(false)
        stopCountDownVisible()
    }

    /**
     * Null is ignored. No duplicate check is made, so a listener added twice is called twice.
     */
    fun addStatusListener(function: ((Int) -> Unit)?) {
        if (function != null) {
            mListenerStatus.add(function)
        }
    }

    /**
     * Called from onVideoStateChange with the raw status code, in registration order.
     */
    fun notifyStatusChange(state: Int) {
        mListenerStatus.forEach {
            it(state)
        }
    }

    /**
     * Actions this component handles in onReceiver. A new list is built on each access.
     */
    override val actions: MutableList<CourseAction> get() {
        return arrayListOf(
            CourseAction.ON_STEP_SWITCH,
            CourseAction.BEFORE_STEP_SHOW_IN_FRONT,
            CourseAction.BEFORE_STEP_HIDE,
            CourseAction.SHOW_REWARD,
            CourseAction.VIDEO_STOP_PLAY,
            CourseAction.VIDEO_RESUME_PLAY
        )
    }

    /**
     * Clears old marker views and data first, so repeated calls do not duplicate markers.
     */
    private fun initKeyPointData() {
        mKeyPointContainer?.removeAllViews()
        mKeyPointList.clear()
        // Markers are placed against totalVideoTime, so this must run after onInit sets it.
        allStepVideoState?.let { parsePointList(it, mKeyPointList) }
        mKeyPointList.forEachIndexed { index, videoState ->
            addPointView(mKeyPointContainer, index, videoState, totalVideoTime)?.let { view ->
                // 点击关键点弹出对应的step卡片
                view.click(1000) {
                    (view.tag as? VideoState)?.let { vs -> createStepCard(vs, view) }
                }
            }
        }
    }

    fun toggleGesture(isShow: Boolean) {
        csg?.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * Removes the tick and the auto-hide task.
     */
    override fun onUninstall() {
        super.onUninstall()
        stopProgress()
        stopCountDownVisible()
    }

    /**
     * Reads step-local time and step total, then handleSetProgress maps them onto the course
     * timeline.
     */
    private fun setProgress() {
        val data = mCurrentStep
        // Steps that are not IVideoStep leave the bars unchanged.
        if (data is IVideoStep) {
            val time = data.getCurrentTime()?.toInt() ?: 0
            val unitTime = data.getTotalTime()?.toInt() ?: 0
            cIVideoControlState?.let {
                if (lastTime != time) {
                    lastTime = time
                }
            }
            handleSetProgress(unitTime, time)
        }
    }

    /**
     * 控制条显隐状态改变
     */
    fun onVisibleChange(data: IVideoControlStatus, show: Boolean) {
        // Both visibility and state callbacks are ignored unless they come from the status bound
        // in updateCurrentControlState.
        if (cIVideoControlState != data) {
            return
        }
        if (show) {
            showFullView()
        } else {
            hideFullView()
        }
    }

    /**
     * 视频状态改变
     */
    fun onVideoStateChange(data: IVideoControlStatus) {
        if (cIVideoControlState != data) {
            return
        }
        // Both play buttons are deselected first; only status 3 selects them again.
        mPlayButton?.isSelected = false
        mLockPlayButton?.isSelected = false
        when (data.currentStatus) {
            // Status 0 sets both bars to the current state's end time. Without a current state it
            // returns before the listeners are notified.
            0 -> {
                currentVideoState?.apply {
                    mVideoProgress?.progress = endTime
                    mVideoLockProgress?.progress = endTime
                } ?: return
            }

            // Status 2 hides the whole layer.
            2 -> {
                hideFullView()
            }

            // Status 3 selects the play buttons and restarts the tick after 500.
            3 -> {
                mPlayButton?.isSelected = true
                mLockPlayButton?.isSelected = true
                startProgress(500)
            }

            // Status 4 stores the bar's progress as the current state's currentTime.
            4 -> {
                currentVideoState?.currentTime = mVideoProgress?.progress ?: 0

            }

            // Status 5 asks the helper to move on from the current step.
            5 -> {
                iVideoStepHelper?.goNextStep(mCurrentStep)
            }
        }
        // Listeners hear every status except a 0 that returned early.
        notifyStatusChange(data.currentStatus)
    }

    /**
     * Takes the link's current step and unbinds the old status. A status is bound and a matching
     * video state found only when the step is an IVideoStep; otherwise both stay null.
     */
    private fun updateCurrentControlState() {
        mCurrentStep = courseLinkAnchor?.currentStep
        resetCurrentVideoState()
        // The video state is matched by the step data's id.
        if (mCurrentStep is IVideoStep) {
            cIVideoControlState = (mCurrentStep as? IVideoStep)?.getCurVideoStatus()
            cIVideoControlState?.bindControlView(this)
            currentVideoState = allStepVideoState?.find { item ->
                item.stepId == mCurrentStep?.getCurrentStepData()?.id
            }
        }
    }

    /**
     * The old status is made non-operable before it is dropped.
     */
    fun resetCurrentVideoState() {
        cIVideoControlState?.setCanOperation(false)
        cIVideoControlState = null
        currentVideoState = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInit() {
        // Order matters: views first, then parser data, speed button, bar limits, markers that
        // need totalVideoTime, the gesture binding and the helper, and finally the tick.
        super.onInit()
        View.inflate(context, R.layout.layout_mult_step_vod_control_view, this)
        mContainer = findViewById(R.id.control_view)
        mIvBack = findViewById(R.id.cmplayer_back)
        csg = findViewById(R.id.csg)
        groupControl = findViewById(R.id.group_control)
        group_progress = findViewById(R.id.group_progress)
        group_seek = findViewById(R.id.group_seek)
        mVideoProgress = findViewById(R.id.cmplayer_seekBar)
        mLockPlayButton = findViewById(R.id.iv_lock_play)
        mVideoLockProgress = findViewById(R.id.sb_lock_progress)
        mTotalTime = findViewById(R.id.cmplayer_total_time)
        mDisplayTime = findViewById(R.id.cmplayer_curr_time)
        mPlayButton = findViewById(R.id.cmplayer_iv_play)
        mNemoIconView = findViewById(R.id.go_nemo_iv)
        mKeyPointContainer = findViewById(R.id.key_point_container)
        mStepCardContainer = findViewById(R.id.step_card_container)
        mRewind = findViewById(R.id.control_play_rewind)
        mFastForward = findViewById(R.id.control_play_fast_forward)
        mPlaySpeed = findViewById(R.id.control_play_speed)
        mIvVideoControlLock = findViewById(R.id.iv_video_control_lock)

        mPlaySpeed?.setOnClickListener(this)
        mFastForward?.setOnClickListener(this)
        mIvBack?.setOnClickListener(this)
        mRewind?.setOnClickListener(this)
        mNemoIconView?.setOnClickListener(this)
        mPlayButton?.setOnClickListener(this)
        mLockPlayButton?.click {
            togglePlay()
            reloadCountDown()
        }

        // Consuming every touch makes the lock progress bar display-only.
        mVideoLockProgress?.setOnTouchListener { _, _ -> true }

        // Toggles the lock, refreshes the controls, restarts the countdown and reports the new
        // lock state.
        mIvVideoControlLock?.click {
            isLocked = !isLocked
            refreshLockButtonState(isLocked)
            reloadCountDown()
            SensorsCustomReport.reportCourseVideoLock(iVideoStepHelper?.getReportParams(mCurrentStep?.getCurrentStepData()), isLocked)
        }

        mVideoProgress?.setOnSeekBarChangeListener(this)
        // Scales the thumb to a dp_28 square only when it is a BitmapDrawable; other drawables are
        // left as they are.
        val sb = mVideoProgress?.thumb as? BitmapDrawable
        sb?.bitmap?.let {
            val bm = Bitmap.createScaledBitmap(
                it,
                dimen(cn.melberix.cv.imview.R.dimen.dp_28),
                dimen(cn.melberix.cv.imview.R.dimen.dp_28),
                true
            )
            mVideoProgress?.thumb = BitmapDrawable(resources, bm)
        }
        // On API 22 and below both bars use WRAP_CONTENT height.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mVideoProgress?.layoutParams?.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            mVideoLockProgress?.layoutParams?.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        }

        // The parser and states come from courseLinkAnchor, so it must be set before onInit.
        parser = courseLinkAnchor?.parser
        allStepVideoState = parser?.normalVideoStates

        courseLinkAnchor?.apply {
            if (!supportMultipleSpeed) {
                // A Group sets the visibility of its referenced views, so the speed id is removed;
                // otherwise showing group_progress would show the hidden speed button again.
                group_progress?.referencedIds = group_progress?.referencedIds?.filter {
                    it != mPlaySpeed?.id
                }?.toIntArray()
                mPlaySpeed?.visibility = GONE
            } else {
                mPlaySpeed?.visibility = VISIBLE
            }
        }

        // The first state's totalTime is used as the length of the whole course timeline.
        totalVideoTime = allStepVideoState?.getOrNull(0)?.totalTime ?: 100
        totalTimeStr = PlayerUtils.stringForTime(totalVideoTime.toLong())
        mVideoProgress?.max = totalVideoTime
        mVideoLockProgress?.max = totalVideoTime
        mDisplayTime?.text = "00:00"

        mTotalTime?.text = totalTimeStr
        // iVideoStepHelper is still null here, so marker icons are first set by
        // checkKeyPointLockStatus, and click handlers read the helper only when tapped.
        initKeyPointData()
        csg?.bindControlView(this@CSVideoControlViewV2)
        // Created after the markers are built; later calls through the helper need this line to
        // have run.
        iVideoStepHelper = IVideoStepHelper(parser)
        startProgress()
    }

    @SuppressLint("SetTextI18n")
    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        when (action) {
            // Rebinds to the new step but keeps it non-operable until BEFORE_STEP_SHOW_IN_FRONT.
            CourseAction.ON_STEP_SWITCH -> {
                updateCurrentControlState()
                // Runs after the rebind, so it applies to the newly bound status.
                cIVideoControlState?.setCanOperation(false)
            }

            CourseAction.BEFORE_STEP_HIDE -> {
                Log.d(TAG, "onReceiver: BEFORE_STEP_HIDE")
                hideFullView()
                cIVideoControlState?.setCanOperation(false)
            }

            // Rebinds, refreshes the markers, creation icon and seek cap, then enables operation.
            CourseAction.BEFORE_STEP_SHOW_IN_FRONT -> {
                Log.d(TAG, "onReceiver: BEFORE_STEP_SHOW_IN_FRONT")
                updateCurrentControlState()
                checkKeyPointLockStatus()
                cIVideoControlState?.setCanOperation(true)
                // The layer is shown only when the status reports no error and allows showing on
                // step show; a null status hides it.
                if (cIVideoControlState?.isNotErrorState() == true && cIVideoControlState?.isAllowShowWhenStepShowInFont() == true) {
                    showFullView()
                } else {
                    hideFullView()
                }
                // While already playing, the play buttons are selected again and the tick restarts
                // after 500.
                if (cIVideoControlState?.isPlaying() == true) {
                    mPlayButton?.isSelected = true
                    mLockPlayButton?.isSelected = true
                    startProgress(500)
                }
            }

            CourseAction.SHOW_REWARD -> {
                hideFullView()
            }

            // togglePlay toggles, so it is called only while playing; the controls are hidden
            // either way.
            CourseAction.VIDEO_STOP_PLAY -> {
                if (cIVideoControlState?.isPlaying() == true) {
                    togglePlay()
                }
                hideProgressGroup()
            }

            // Only acts when not playing. It then starts playback, shows the controls and restarts
            // the countdown.
            CourseAction.VIDEO_RESUME_PLAY -> {
                if (cIVideoControlState?.isPlaying() != true) {
                    togglePlay()
                    showProgressGroup()
                    reloadCountDown()
                }
            }

            else -> {

            }
        }
    }


    /**
     * 是否显示 前往创作 图标
     */
    private fun canShowCreationIcon() =
        !TextUtils.isEmpty(mNextCreationId) && isControlShowing() && !isCppCourse()

    /**
     * Refreshes the parser's lock state first, so maxUnlockStepId is current.
     */
    private fun updateMaxSeekTime() {
        parser?.updateMaxLockStepId()
        // Null when there is no unlocked id or no state matches it, which lifts the cap.
        mMaxSeekTime = parser?.maxUnlockStepId?.let { maxId ->
            allStepVideoState?.find { it.stepId == maxId }?.endTime
        }
    }

    /**
     * Besides returning the id, this swaps the creation icon to match the next creation step's
     * type.
     */
    private fun getNextCreationID(): String {
        val stepId = mCurrentStep?.getCurrentStepData()?.id
        val step = parser?.stepFinder?.getNextCreationStepData(stepId)
        // The icon changes only when a step exists and the helper reports not live; a null helper
        // skips it.
        if (step != null && iVideoStepHelper?.isLive() == false) {
            // 根据下一个创作步骤的类型切换图标
            when (step.type) {
                6 -> mNemoIconView?.setImageResource(R.drawable.icon_cs_go_nemo_immediate)
                15 -> mNemoIconView?.setImageResource(R.drawable.icon_cs_go_robot_immediate)
                else -> mNemoIconView?.setImageResource(R.drawable.icon_cs_go_python_immediate)
            }
        }
        // No next creation step gives a blank id.
        return step?.id.orEmpty()
    }

    /**
     * Only user drags are handled. Progress set from code calls back with fromUser false and
     * returns here.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }
        // Pushes the next tick 10000 away, so the player does not move the bar during the drag.
        startProgress(10000)
        mMaxSeekTime?.let {
            // Past the cap: snaps back and shows a toast. Example: cap 300000, accepted 250000,
            // drag to 320000 gives a bar at 300000 while mTrackingTime stays 250000.
            if (progress > it) {
                // 禁止后续交互式课件
                if (mTrackingTime >= 0) {
                    seekBar?.progress = it
                } else {
                    seekBar?.progress = startTrackTime
                }
                // The toast text depends on whether an unanswered question step comes before the
                // creation step.
                if (hasUnansweredQuestionsBeforeCreationStep()) {
                    toastNormalLong(string(R.string.cs_video_step_card_unlock_tip_qa))
                } else {
                    toastNormalLong(string(R.string.cs_video_step_card_unlock_tip))
                }

                SensorsCustomReport370.toastCourseBlock(iVideoStepHelper?.getReportParams(mCurrentStep?.getCurrentStepData()))
                return
            }
        }
        // Only moves within the cap are recorded.
        mTrackingTime = progress
        // The time text updates only for values within 0..totalVideoTime.
        if (progress in 0..totalVideoTime) {
            mDisplayTime?.text = PlayerUtils.stringForTime(progress.toLong())
        }
    }

    /**
     * Resets the accepted move, records the start point and holds the tick and the auto-hide while
     * dragging.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        mIsDragging = true
        mTrackingTime = -1
        startProgress(10000)
        startTrackTime = seekBar?.progress ?: 0
        stopCountDownVisible()
    }

    /**
     * Jumps only when an accepted move differs from the start. It uses the bar's current progress,
     * which may be the snapped cap, with source 2.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Otherwise ticking resumes at once and no jump or report is made.
        if (mTrackingTime != -1 && mTrackingTime != startTrackTime) {
            jump2position(seekBar?.progress, 2)
        } else {
            startProgress()
        }
        mIsDragging = false
        reloadCountDown()
    }

    /**
     * 统一处理所有跳转逻辑
     * @param data: 当前进度点
     */
    fun jump2position(data: Int?, source: Int) {
        // Without a current state the range is the whole timeline, from 0 to totalVideoTime.
        val startTime = currentVideoState?.startTime ?: 0
        val endTime = currentVideoState?.endTime ?: totalVideoTime
        val stepId = currentVideoState?.stepId
        var success = false
        var isProgramStep = false
        val position = data ?: 0

        // Inside the current step: the bars move and the player seeks to the local offset. For a
        // step spanning 60000..120000, position 90000 seeks to 30000.
        if (position in startTime..endTime) {
            mVideoProgress?.progress = position
            mVideoLockProgress?.progress = position
            getIVideoStep()?.seekToTime((position - startTime).toLong())
            // Position 0 also sends the course to the first step.
            if (position == 0) {
                parser?.stepFinder?.firstStepData?.let {
                    iVideoStepHelper?.goStep(
                        mCurrentStep,
                        it.id,
                        false,
                        this
                    )
                }
            }

            // Reports the seek from the drag start to the new position within the same step.
            statisticTrackUpload(
                context,
                iVideoStepHelper?.getReportParams(
                    mCurrentStep?.getCurrentStepData()
                ),
                startTrackTime,
                position,
                stepId.orEmpty()
            )

            success = true
        } else {
            // Finds the first state whose range contains the position, so a shared boundary
            // resolves to the earlier step. If none matches, nothing moves.
            val jumpVideoState = allStepVideoState?.firstOrNull {
                position in it.startTime..it.endTime
            }
            // The bars are moved to the target before the unlock check.
            jumpVideoState?.stepId?.let { stepId2 ->
                mVideoProgress?.progress = position
                mVideoLockProgress?.progress = position
                statisticTrackUpload(
                    context,
                    iVideoStepHelper?.getReportParams(
                        mCurrentStep?.getCurrentStepData()
                    ),
                    startTrackTime,
                    position,
                    stepId.orEmpty(),
                    stepId2
                )
                jumpVideoState.apply {
                    // An unlocked target stores its time, saves the local offset and clears
                    // currentVideoState before switching. The next ON_STEP_SWITCH or
                    // BEFORE_STEP_SHOW_IN_FRONT rebinds it.
                    if (iVideoStepHelper?.isStepUnlock(stepId2) == true) {
                        currentTime = position
                        saveJumpStepTime(
                            data?.let { (it - this.startTime).toLong() },
                            stepId2
                        )
                        currentVideoState = null
                        iVideoStepHelper?.goStep(
                            mCurrentStep,
                            stepId2,
                            false,
                            this@CSVideoControlViewV2
                        )
                        checkKeyPointLockStatus()
                        success = true
                    } else {
                        // A locked target is only classified for the report. The player seeks to
                        // the end of the current step and a toast is shown.
                        isProgramStep = parser?.stepFinder?.let { finder ->
                            finder.isProgramTypeStep(finder.getStepData(stepId2))
                        } ?: false
                        // endTime - startTime is the current step's local end; with no current
                        // state it is totalVideoTime.
                        getIVideoStep()?.seekToTime((endTime - startTime).toLong())
                        toastNormalLong(string(R.string.cs_video_step_card_unlock_tip))
                        SensorsCustomReport370.toastCourseBlock(iVideoStepHelper?.getReportParams(mCurrentStep?.getCurrentStepData()))
                    }
                }
            }
        }
        // Sent on every call, whether the jump succeeded or not. The length is reported divided by
        // 1000; source is 1 from the buttons and 2 from a drag.
        SensorsCustomReport370.lessonProgressChange(iVideoStepHelper?.getReportParams(mCurrentStep?.getCurrentStepData()), totalVideoTime / 1000, source, if (isProgramStep) 1 else 0)
        // Holds the next tick for 10000 after every jump.
        startProgress(10000)
    }

    /**
     * Delegates to the bound status; it does nothing when no status is bound.
     */
    fun saveJumpStepTime(progress: Long?, jumpStepId: String?) {
        cIVideoControlState?.saveOrClearJumpStepJumpProgress(
            courseLinkAnchor,
            progress,
            jumpStepId
        )
    }

    /**
     * Does nothing when the current step is not an IVideoStep.
     */
    fun togglePlay() {
        getIVideoStep()?.togglePlay()
    }

    /**
     * Sets each marker's background from the helper's lock-dependent icon, then refreshes the
     * creation icon and the seek cap.
     */
    fun checkKeyPointLockStatus() {
        mKeyPointContainer?.children?.forEach {
            val vs = it.tag as? VideoState
            if (vs != null) {
                iVideoStepHelper?.let { helper ->
                    it.setBackgroundResource(helper.getPointIconRes(vs))
                }
            }
        }
        // Must run before the visibility line below, which reads mNextCreationId.
        mNextCreationId = getNextCreationID()
        mNemoIconView?.visibility = if (canShowCreationIcon()) VISIBLE else GONE
        // Called after both the key-point refresh and a successful cross-step jump, so the cap
        // follows newly unlocked steps.
        updateMaxSeekTime()
    }

    /**
     * Handles the buttons registered in onInit; the lock play button and lock icon use their own
     * click handlers.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cmplayer_back -> {
                getIVideoStep()?.clickBackIcon()
            }

            R.id.cmplayer_iv_play -> {
                togglePlay()
                reloadCountDown()
            }

            R.id.control_play_fast_forward -> {
                // Ignored while a drag or another jump is in progress.
                if (mIsDragging) {
                    return
                }
                startProgress(10000)
                reloadCountDown()
                mIsDragging = true
                val curTime = mVideoProgress?.progress ?: 0
                // Forward 15 * 1000, clamped to the cap or the timeline end. Example: at 290000
                // with cap 300000 the jump goes to 300000.
                val targetTime = curTime + 15 * 1000
                jump2position(Math.min(targetTime, mMaxSeekTime ?: totalVideoTime), 1)
                mIsDragging = false
            }

            R.id.control_play_rewind -> {
                if (mIsDragging) {
                    return
                }
                startProgress(10000)
                reloadCountDown()
                mIsDragging = true
                val curTime = mVideoProgress?.progress ?: 0
                val targetTime = curTime - 15 * 1000
                // Rewind 15 * 1000, floored at 0. Landing on 0 inside the current range also goes
                // to the first step.
                jump2position(Math.max(targetTime, 0), 1)
                mIsDragging = false
            }

            R.id.control_play_speed -> {
                // Built once. Choosing a rate sets it on the link and the step and reports its
                // label from speedList.
                if (playbackSpeedDialogView == null) {
                    val dialog = PlaySpeedDialog(context) { rate ->
                        courseLinkAnchor?.playSpeed = rate
                        getIVideoStep()?.setPlaySpeed(rate)
                        SensorsCustomReport.reportCourseVideoSpeed(iVideoStepHelper?.getReportParams(mCurrentStep?.getCurrentStepData()), speedList[rate])
                    }
                    playbackSpeedDialogView = XPopup.Builder(context)
                        .atView(mPlaySpeed)
                        .customAnimator(com.lxj.xpopup.animator.EmptyAnimator(dialog, 200))
                        .isViewMode(false)
                        .hasShadowBg(false)
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                        .setPopupCallback(object : SimpleCallback() {
                            // Restarts the hide countdown when the popup opens.
                            override fun onShow(view: BasePopupView?) {
                                reloadCountDown()
                            }

                            override fun onDismiss(view: BasePopupView?) = Unit
                        })
                        .asCustom(dialog)
                }

                // Reuses the same popup on later clicks.
                playbackSpeedDialogView?.show()
            }

            R.id.go_nemo_iv -> {
                // getNextCreationID runs twice here, and each call also resets the icon image.
                parser?.stepFinder?.getStepData(getNextCreationID())?.apply {
                    isFromCardClick = true
                    clickCardStepId = mCurrentStep?.getCurrentStepData()?.id
                }
                // The switch goes through the current step, not through iVideoStepHelper.
                mCurrentStep?.goStep(getNextCreationID())
                SensorsCustomReport370.clickCreationIcon(mCurrentStep?.getReportParams())
            }
        }
    }

    /**
     * Labels used only for speed reports; a rate not listed gives null.
     */
    private val speedList = mapOf(
        0.75f to "0.75X",
        1f to "1X",
        1.25f to "1.25X",
        1.5f to "1.5X",
        2f to "2X"
    )

    /**
     * Maps step-local time to the timeline. Example: a step starting at 60000 with position 5000
     * gives 65000.
     */
    private fun handleSetProgress(total: Int, position: Int) {
        // Despite its name, this value is the global position on the timeline.
        val startTime = (currentVideoState?.startTime?.toLong() ?: 0L) + position
        mVideoProgress?.apply vs@{
            // This return leaves handleSetProgress itself, not only the apply block.
            if (position < 0) {
                // 位置无效时不更新进度
                return
            }
            // A total of 0 or less disables the bar.
            if (total > 0) {
                this.isEnabled = true
                val progress: Int = startTime.toInt()
                // Bars update only while the bound status reports isProgressIng.
                if (cIVideoControlState?.isProgressIng == true) {
                    this.progress = progress
                    mVideoLockProgress?.progress = progress
                    // currentTime and the time text update only within 0..totalVideoTime.
                    if (startTime in 0..totalVideoTime) {
                        currentVideoState?.currentTime = progress
                        val endTimeStr = PlayerUtils.stringForTime(startTime)
                        mDisplayTime?.text = endTimeStr
                    }
                }
            } else {
                this.isEnabled = false
            }
        }
    }

    /**
     * Centres the card container on the tapped marker, clamping it to the edges.
     */
    private fun handleStepCardPosition(imageView: View, itemSize: Int) {
        // x is the marker centre, taking the marker as dp_28 wide.
        val x = imageView.x + dimen(cn.melberix.cv.imview.R.dimen.dp_28) / 2
        val set = ConstraintSet()
        set.clone(mContainer)
        // Example, reading each dimension resource as its number of pixels: 2 cards give 2*120+4 =
        // 244, so the half width is 122.
        val cardContainerWidth =
            itemSize * dimen(cn.melberix.cv.imview.R.dimen.dp_120) + (itemSize - 1) * dimen(R.dimen.dp_4)
        val halfCardWidth = (cardContainerWidth / 2).toFloat()

        // With x at 100, leftMargin is -22 and the bias becomes 0, aligning the container to the
        // left.
        val leftMargin = x - halfCardWidth
        // Uses the seek bar width, or the screen width minus 2*dp_16 when there is no bar.
        val rightMargin =
            (mVideoProgress?.width
                ?: (ScreenUtils.getScreenWidth() - dimen(cn.melberix.cv.imview.R.dimen.dp_16) * 2)) - x - halfCardWidth

        mStepCardContainer?.let {
            // Overflow on the left wins over overflow on the right.
            if (leftMargin < 0) {
                set.setHorizontalBias(it.id, 0f)
            } else if (rightMargin < 0) {
                set.setHorizontalBias(it.id, 1f)
            } else {
                // Example: bar width 1000 and x 500 give margins 378 and 378, so the bias is 0.5.
                set.setHorizontalBias(it.id, leftMargin / (rightMargin + leftMargin))
            }
        }
        // Applies the new bias to the cloned constraints of mContainer.
        set.applyTo(mContainer)
    }

    /**
     * Timeline position of the main bar, or null before onInit.
     */
    fun getCurrentStepProgress() = mVideoProgress?.progress

    /**
     * "#.##" drops trailing zeros: 1.0f gives "1X" and 1.25f gives "1.25X".
     */
    fun setSpeedText(rate: Float) {
        val rateStr = DecimalFormat("#.##").format(rate) + "X"
        mPlaySpeed?.text = rateStr
    }

    /**
     * 判断前往创作前面是否存在未完成的答题步骤
     */
    private fun hasUnansweredQuestionsBeforeCreationStep(): Boolean {
        // Checked only when isCppCourse holds.
        if (!isCppCourse()) return false

        val finder = parser?.stepFinder ?: return false
        val questionAnswerStep = finder.firstIncompleteQuestionAnswerStep
        val cppStep = finder.firstIncompleteCppStep

        // A missing step yields no index, and -1 counts as absent.
        val questionAnswerStepIndex = finder.findIndexByStepId(questionAnswerStep?.id ?: "")
        val cppStepIndex = finder.findIndexByStepId(cppStep?.id ?: "")

        // True when an incomplete question step exists and no incomplete cpp step exists, or the
        // question comes first. Example: indices 3 and 7 give true; 8 and 7 give false.
        return (questionAnswerStepIndex != -1 && cppStepIndex == -1) ||
                (questionAnswerStepIndex != -1 && questionAnswerStepIndex < cppStepIndex)
    }

    /**
     * True only when the static course's editorType is 8; a null anywhere gives false.
     */
    private fun isCppCourse(): Boolean {
        val courseDetail = parser?.courseDetailLink
        val staticCourse = courseDetail?.staticCourse
        return staticCourse?.editorType == 8
    }

    /**
     * The component's view is this layout itself.
     */
    override val view: View get() = this
}
