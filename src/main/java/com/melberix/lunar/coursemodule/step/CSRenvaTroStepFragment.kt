/*
 * Hosts an interactive video step in a course. It loads the video into an IVPlayer in advance,
 * resumes from saved progress, reports the step as unlocked, and shows completion or error
 * overlays. `onStepResourcePreload` starts loading with `iVPlayerListener`, and that listener's
 * `onStateChanged` drives everything after. "readied" ends preload mode and pauses playback if the
 * step is off screen. "playing" starts a once-a-second poll that reports the unlock at 75%, and
 * "ended" moves on to the next step. `onStepShowInFront` picks a seek position from how the step
 * was entered and runs any error that was deferred. `onDestroy` saves the playback position unless
 * playback ended or failed.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.courseAnchor
import com.melberix.lunar.coursemodule.progressMgr
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.BaseCourseStepFragment
import com.melberix.lunar.pop.showContentAndOneBtnPop
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.util.toastNormalLong
import com.melberix.lunar.util.sensors.SensorsCustomReport370
import com.melberix.lunarb2c.R
import com.renvatro.comment.model.EventCallback
import com.renvatro.comment.model.PlayerCtrlAction
import com.renvatro.ivplayer.IVPlayer
import com.renvatro.ivplayer.IVPlayerListener
import kotlin.math.roundToInt

class CSRenvaTroStepFragment : BaseCourseStepFragment(), View.OnClickListener {

    companion object {
        private const val TAG = "CSRenvaTroStepFragment"
    }

    /**
     * Last control status reported by the player. The Nemo icon and the back icon are shown only
     * while this is true.
     */
    private var isCtrlVisible: Boolean = false
    /**
     * Set on "ended" or when the error overlay is shown, and reset each time the step comes to the
     * front. While it is true, `onDestroy` does not save progress.
     */
    private var isPlayEnd = false

    /**
     * 该步骤是否已至少展示过一次
     */
    private var hasShowStepAtLeastOnce: Boolean = false

    /**
     * Makes sure the unlock is reported only once per load, both from the 75% poll and for
     * starting that poll. `reload` sets it back to false.
     */
    private var hasReportComplete = false

    /**
     * Set once in `onDestroyView`. After that, the listener's control and state callbacks return
     * without acting on the UI.
     */
    private var isRelease = false
    /**
     * Worked out in `setNemoVisible`. The Nemo icon also needs the controls to be visible before
     * it is shown.
     */
    private var showNemo = false

    /**
     * Holds the handling for an error that arrived while the step was not in front.
     * `onStepShowInFront` runs it and clears it, and `onDestroy` drops it.
     */
    private var onErrorCallback: (() -> Unit)? = null

    /**
     * Uses the main looper, so the poll reads the player on the UI thread.
     */
    private val mRenvaTroProgressHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Position to seek to when the step is shown. It is set only from the saved progress or reset
     * to 0 on replay, never from live playback.
     */
    private var currentProgress = 0L

    private var iconBack: View? = null
    /**
     * Polls the player about once a second until the unlock has been reported.
     */
    private val mRenvaTroProgressRunnable: Runnable by lazy {
        Runnable {
            videoView?.apply {
                // Rounds the percentage to a whole number and then scales it back to a fraction.
                // For example, 7490 of 10000 gives 74.9, which rounds to 75 and becomes 0.75, so
                // the unlock fires.
                val percent = ((currentPosition.toFloat() / duration * 100).roundToInt()) / 100f
                if (percent >= 0.75f && !hasReportComplete) {
                    MLog.d(TAG, "智令视频已看到 75% 上报完课")
                    reportStepUnlock(this@CSRenvaTroStepFragment)
                    hasReportComplete = true
                }
                // After reporting, this clears every callback queued on the handler. Otherwise it
                // schedules itself again.
                if (hasReportComplete) mRenvaTroProgressHandler.removeCallbacksAndMessages(null)
                else mRenvaTroProgressHandler.postDelayed(mRenvaTroProgressRunnable, 1000L)

            }
        }
    }
    private var completeView: View? = null
    /**
     * Set true when the step comes to the front and false before it is hidden.
     */
    private var hasShowStep: Boolean = false

    override fun handPreBtnSelf(): Boolean {
        return true
    }

    override fun handNextBtnSelf(): Boolean {
        return true
    }

    override fun isReloadEnable(): Boolean {
        return false
    }

    fun setHasShowStep(showStep: Boolean) {
        hasShowStep = showStep
    }

    private var videoView: IVPlayer? = null
    private var mNemoIconView: ImageView? = null
    private var mContainer: ConstraintLayout? = null
    /**
     * True until the first "readied" state after a load. While it is true, buffering mutes the
     * player. `reload` sets it back to true.
     */
    private var preloadMode = true
    private var errorView: View? = null
    private var playerListener: IVPlayerListener? = null
    /**
     * Reports the exit with a whole-number percentage, for example 30000 * 100 / 120000 = 25. It
     * sends 0 when the duration is not positive, which avoids dividing by zero.
     */
    private var clickQuitCallBack: (View) -> Unit = { view: View ->
        videoView?.let { videoPlayer ->
            val percent = if (videoPlayer.duration > 0L) videoPlayer.currentPosition * 100 / videoPlayer.duration else 0L
            CmHelper.sendCSRenvaTroExit(videoPlayer.context, reportParams, percent)
        }
    }
    private val iVPlayerListener = object : IVPlayerListener {
        override fun onCustomNotify(msg: String?) {
        }

        // The player sends the control status as the strings "hide" or "visible". Any other value
        // is ignored.
        override fun onPlayerCtrlStatusChanged(value: String?) {
            Log.d(TAG, "onPlayerCtrlStatusChanged: $value")
            if (isRelease) {
                return
            }
            when (value) {
                "hide" -> {
                    isCtrlVisible = false
                    // `isCtrlVisible` was just set to false, so this always hides the icon.
                    mNemoIconView?.visibility = if (showNemo && isCtrlVisible) View.VISIBLE else View.GONE
                    iconBack?.visibility = if (isCtrlVisible) View.VISIBLE else View.GONE
                    if (isStepShowInFront()) {
                        onVideoControlViewVisibilityChanged(isCtrlVisible)
                    }
                }
                "visible" -> {
                    isCtrlVisible = true
                    if (isStepShowInFront()) {
                        // Both branches pass false here, so the base class is never told that the
                        // controls are showing.
                        onVideoControlViewVisibilityChanged(false)
                    }
                    mNemoIconView?.visibility = if (showNemo && isCtrlVisible) View.VISIBLE else View.GONE
                    // The back icon depends only on live mode in this branch. A null parser also
                    // hides it.
                    iconBack?.visibility = if (parser?.isLiveMode == false) View.VISIBLE else View.GONE
                }
            }
        }

        override fun onViewClick(viewName: String?) {

        }

        override fun onEventCallback(event: EventCallback?) {

        }

        // Forwards seek and control actions to the stats helper. Duration and position fall back
        // to 1 when there is no player.
        override fun onPlayerCtrlActionCallback(action: PlayerCtrlAction?) {
            action?.let {
                context?.let { ctx ->
                    CmHelper.sendCSRenvaTroControl(ctx, reportParams,
                            action.act_type.toString(), action.start_point, action.end_point,
                            videoView?.duration ?: 1L,
                            videoView?.currentPosition ?: 1L)
                }
            }
        }

        override fun onStateChanged(state: String?) {
            MLog.e(TAG, "onStateChanged = $state step_fragment isRelease =$isRelease")

            if (isRelease) {
                return
            }
            when (state) {
                "readied" -> {
                    // Auto-play is on, so a step loaded off screen starts playing. It is paused
                    // here on the first "readied" only.
                    if (preloadMode) {
                        preloadMode = false
                        if (!isStepShowInFront()) {
                            videoView?.pause()
                        }
                        loadResourceSuccess()
                        mNemoIconView?.visibility = View.GONE
                        iconBack?.visibility = View.GONE
                    }
                }
                "playing" -> {
                    // Restores the volume that buffering muted during preload.
                    videoView?.setVolume(1f)
                    if (!hasReportComplete) {
                        // Removes any queued poll before posting a new one, so repeated "playing"
                        // events do not stack pollers.
                        mRenvaTroProgressHandler.removeCallbacks(mRenvaTroProgressRunnable)
                        mRenvaTroProgressHandler.postDelayed(mRenvaTroProgressRunnable, 1000L)
                    }
                }
                "paused" -> {
                    val b = isLastStep()
                    // The poll is stopped on pause only for the last step. On other steps it keeps
                    // running while paused.
                    if (b) {
                        mRenvaTroProgressHandler.removeCallbacksAndMessages(null)
                    }
                }
                "ended" -> {
                    isPlayEnd = true
                    // The completion overlay appears only on the last step outside live mode. The
                    // unlock is reported here even if the 75% poll already reported it.
                    if (isLastStep() && parser?.isLiveMode == false) {
                        showCompleteUi()
                    }
                    reportStepUnlock(this@CSRenvaTroStepFragment)
                    goNextStep()
                    if (parser?.isLiveMode == true) toastNormal(R.string.live_video_play_complete)
                    // Clears the stored position so the next visit does not resume from the end.
                    getProgressMgr()?.removeNormalVideoProgress(parser?.currentLinkId, currentStepData?.id ?: "")
                }
                "buffering" -> {
                    if (preloadMode) {
                        videoView?.setVolume(0f)
                    }
                }
                "error" -> {
                    showErrorUi()
                }
            }
            // Every state other than "error" takes the error overlay out of the container.
            // `showErrorUi` adds it back if it has no parent.
            if (state != "error") {
                mContainer?.removeView(errorView)
            }
        }

        override fun onError(error: String?) {
            MLog.e(TAG, "onError = $error isRelease =$isRelease")
            // The failure is logged even after release, before the early return below.
            CMLog.createCustomLog()
                .addIndex("renvaTroDetail", GsonUtil.parseGson(currentStepData?.renvaTroDetail))
                .addIndex("errorType", error ?: "")
                .commitLogAndException(TAG, "智令视频播放失败")

            if (isRelease) {
                return
            }
            context?.let { CmHelper.sendCSRenvaTroError(it, reportParams, error.toString()) }
            error?.let {
                MLog.e(TAG, "ctrl_video onError = $it")
                // An error that arrives while the step is off screen is kept in `onErrorCallback`
                // until the step is shown.
                if (isStepShowInFront()) {
                    handleErrorInfo(it)
                } else {
                    onErrorCallback = {
                        handleErrorInfo(it)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.cs_fragment_ctrl_video_step, container, false)
        initView(rootView)
        return rootView
    }

    private fun initView(view: View) {
        videoView = view.findViewById<IVPlayer>(R.id.iv_Player)
        mNemoIconView = view.findViewById<ImageView>(R.id.go_nemo_iv)
        iconBack = view.findViewById(R.id.cmplayer_back)
        iconBack?.setOnClickListener(this)
        iconBack?.visibility = View.GONE
        mContainer = view.findViewById<ConstraintLayout>(R.id.root)
        mNemoIconView?.let { it.setOnClickListener(this) }
    }

    override fun isNeedQuitBtn(): Boolean {
        return parser?.isLiveMode ?: false
    }

    override fun getClickQuitCallBack(): ((View) -> Unit)? {
        return clickQuitCallBack
    }

    /**
     * Runs before the step is shown. A missing material URL skips straight to the next step.
     */
    override fun onStepResourcePreload() {
        super.onStepResourcePreload()
        val configUrl = currentStepData?.renvaTroDetail?.materialUrl
        if (configUrl == null) {
            goNextStep()
            MLog.w(TAG, "renvaTroDetail or configUrl is Null")
            return
        }

        videoView?.enablePlayerCtrl(true)
        videoView?.setPlayerCtrlTheme("tanyue")
        playerListener = iVPlayerListener
        videoView?.loadIVideo(configUrl, iVPlayerListener)
        videoView?.setAutoPlay(true)
        // The stored progress is read once and then deleted, so it is only used for this load.
        val linkId = parser?.currentLinkId
        val normalVideoProgress = getProgressMgr()?.getNormalVideoProgress(linkId, currentStepData?.id)
        if (null != normalVideoProgress) {
            // A saved value that is not a number becomes 0.
            currentProgress = normalVideoProgress.toLongOrNull() ?: 0

            getProgressMgr()?.removeNormalVideoProgress(linkId, currentStepData?.id)
        }
        // Playback starts now. The first "readied" pauses it if the step is not in front.
        videoView?.play()
        CMLog.createCustomLog()
            .addIndex("renvaTroDetail", GsonUtil.parseGson(currentStepData?.renvaTroDetail))
            .addIndex("event", "加载智令视频")
            .commitLog(TAG)
    }


    override fun interruptReload(recoveryCallback: (() -> Unit)): Boolean {
        return super.interruptReload(recoveryCallback)
    }

    override fun reload(data: NormalDetailStep?) {
        super.reload(data)
        // Resets both flags before loading again, so the 75% report and the muted preload happen
        // again.
        hasReportComplete = false
        preloadMode = true
        onStepResourcePreload()
    }

    override fun onStepShowInFront() {
        super.onStepShowInFront()
        setHasShowStep(true)
        context ?: kotlin.run {
            MLog.e(TAG, "renvatro context is null")
            return
        }
        keepScreenWake()
        isPlayEnd = false
        // A finished video restarts from 0 and hides the completion overlay.
        if (videoView?.status == "ended") {
            currentProgress = 0
            completeView?.visibility = View.GONE
        }

        // On a look-back entry, the saved position is used only on the first show.
        if (currentStepData?.isFromLookBack() == true) {
            currentStepData?.setFromLookBack(false)
            if (!hasShowStepAtLeastOnce) {
                videoView?.seekTo(Math.max(0L, currentProgress))
            }
        } else if (currentStepData?.isFromCardClick() == true) {
            currentStepData?.setFromCardClick(false)
            if (hasShowStepAtLeastOnce) {
                videoView?.seekTo(0)
            }
        } else if (currentStepData?.isFromPreviousStepByOrder() == true) {
            currentStepData?.setFromPreviousStepByOrder(false)
            if (hasShowStepAtLeastOnce) {
                videoView?.seekTo(0)
            }
        } else {
            // Any other entry seeks to `currentProgress`. That is the restored value, or 0 after a
            // replay.
            videoView?.seekTo(Math.max(0L, currentProgress))
        }
        setNemoVisible()
        MLog.d(TAG, "onStepShowInFront")
        videoView?.play()
        // The pending error is cleared before it is run, so it cannot run twice.
        val pendingError = onErrorCallback
        onErrorCallback = null
        pendingError?.invoke()
        onVideoControlViewVisibilityChanged(false)
        mNemoIconView?.visibility = if (showNemo && isCtrlVisible) View.VISIBLE else View.GONE
        iconBack?.visibility = if (isCtrlVisible) View.VISIBLE else View.GONE
        // Set last, so the entry checks above still see whether this is the first show.
        hasShowStepAtLeastOnce = true
    }

    override fun onResume() {
        super.onResume()
        if (isStepShowInFront()) {
            videoView?.play()
        }
    }

    override fun onPause() {
        super.onPause()
        MLog.d(TAG, "onPause")
        // Pauses only when this step is the one on screen and actually playing.
        if (isStepShowInFront()) {
            if (videoView?.isPlaying == true) {
                videoView?.pause()
            }
        }
    }

    override fun onDestroyView() {
        // The guard makes the handler cleanup run only once.
        if (!isRelease) {
            isRelease = true
            mRenvaTroProgressHandler.removeCallbacksAndMessages(null)
            playerListener = null
        }
        super.onDestroyView()
    }

    /**
     * The completion overlay is inflated and added once, then reused by toggling its visibility.
     */
    private fun showCompleteUi() {
        errorView?.visibility = View.GONE
        if (completeView == null) {
            val viewRoot =
                    LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_complete_view, mContainer, false)
            viewRoot.apply {
                findViewById<View>(cn.melberix.cv.imview.R.id.stop_fullscreen).setOnClickListener {
                    finishLink()
                }
                findViewById<View>(R.id.cmplayer_iv_replay).setOnClickListener {
                    // Replay jumps to the link's first step, or to an empty key if there is none.
                    val stepKey = parser?.stepFinder?.firstStepData?.id ?: ""
                    goStep(stepKey)
                }
            }
            completeView = viewRoot
            mContainer?.addView(completeView)
        }
        completeView?.visibility = View.VISIBLE
    }

    private fun showErrorUi() {
        // Marking playback as ended stops `onDestroy` from saving a position for a failed video.
        isPlayEnd = true
        completeView?.visibility = View.GONE
        if (errorView == null) {
            val viewRoot =
                    LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_error_view, mContainer, false)
            viewRoot.apply {
                findViewById<View>(cn.melberix.cv.imview.R.id.stop_fullscreen).setOnClickListener {
                    finishLink()
                }
                findViewById<View>(R.id.cmplayer_status_btn).setOnClickListener {
                    // Retry reloads the same step by its id.
                    val stepKey = currentStepData?.id ?: ""
                    goStep(stepKey)
                }
            }
            errorView = viewRoot
            mContainer?.addView(errorView)
        } else if (errorView?.parent == null) {
            mContainer?.addView(errorView)
        }
        errorView?.visibility = View.VISIBLE
    }

    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        setHasShowStep(false)
        // Steps that can preload keep their player and only pause it. Otherwise the player is
        // released.
        if (canPreload()) {
            if (videoView?.isPlaying == true) {
                videoView?.pause()
            }
        } else {
            videoView?.release()
        }
    }

    override fun onDestroy() {
        // 视频已结束不保存时间
        if (!isPlayEnd && hasShowStepAtLeastOnce) {
            if (courseAnchor?.isLinkFinished == false) {
                saveProgressTime()
            }
        }
        MLog.d(TAG, "onDestroy")
        onErrorCallback = null
        playerListener = null
        videoView?.release()
        super.onDestroy()
    }

    private fun saveProgressTime() {
        // `let` is called without a safe call, so a missing player passes a null position to the
        // progress manager.
        videoView?.currentPosition.let {
            MLog.d(TAG, "exit save progress time = $it")
            getProgressMgr()?.saveNormalVideoProgress(parser?.currentLinkId, it, currentStepData?.id)
        }
    }

    private fun setNemoVisible() {
        parser?.stepFinder?.findIndexByStepId(currentStepData?.id)
        val relationStepData = parser?.stepFinder?.getNextCreationStepData(currentStepData?.id)
        val hasProgramStep = relationStepData != null

        // The icon image comes from the next creation step's type: 6, 15 or any other. It is set
        // only outside live mode.
        if (relationStepData != null && parser?.isLiveMode == false) {
            when (relationStepData.type) {
                6 -> {
                    mNemoIconView?.setImageResource(R.drawable.icon_cs_go_nemo_immediate)
                }
                15 -> {
                    mNemoIconView?.setImageResource(R.drawable.icon_cs_go_robot_immediate)
                }
                else -> {
                    mNemoIconView?.setImageResource(R.drawable.icon_cs_go_python_immediate)
                }
            }
        }

        // The icon needs a next creation step and `isToNemo` equal to 1. This part does not check
        // live mode.
        showNemo = hasProgramStep && currentStepData?.renvaTroDetail?.isToNemo == 1
        mNemoIconView?.visibility = if (showNemo) {
            View.VISIBLE
        } else {
            View.GONE
        }
        MLog.d(TAG, "unlock status nemo icon status hasProgramStep = $hasProgramStep showNemo $showNemo")
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun keepScreenWake() {

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.go_nemo_iv -> {
                SensorsCustomReport370.clickCreationIcon(reportParams)
                CmHelper.sendCSClickGotoNemo(context, reportParams)
                val relationStepId =
                        parser?.stepFinder?.getRelationStepData(currentStepData)?.id ?: ""
                // `goStep` returning false means the related step could not be opened, so the
                // unlock tip is shown.
                if (!goStep(relationStepId)) {
                    toastNormalLong(string(R.string.cs_video_step_card_unlock_tip))
                }
            }
            R.id.cmplayer_back -> {
                val percent = videoView?.let { videoPlayer ->
                    if (videoPlayer.currentPosition != 0L) {
                        videoPlayer.currentPosition * 100 / videoPlayer.duration
                    } else {
                        videoPlayer.currentPosition
                    }
                }
                CmHelper.sendCSRenvaTroExit(context, reportParams, percent ?: 0L)
                // Closes the whole activity, not just this step.
                requireActivity().finish()
            }
        }
    }

    internal fun handleErrorInfo(it: String) {
        // Only "api_nonsupport" does extra work, showing a dialog. Every code, listed or not, ends
        // in the error overlay.
        when (it) {
            "api_nonsupport" -> {
                showNoSupportDialog()
            }
            "project_not_exist",
            "get_config_failed",
            "iv_loading_failed",
            "project_is_takedown",
            "play_error",
            -> {
            }
        }
        showErrorUi()
    }

    private fun showNoSupportDialog() {
        // The dialog has one button that finishes the link and no close button.
        context?.let { showContentAndOneBtnPop(it, string(R.string.cs_course_play_system_version_low),
                string(R.string.confirm_ok),
                { finishLink() },
                showClose = false
        ) }
    }
}
