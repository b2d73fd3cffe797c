/*
 * Runs one video step of a course inside a host that preloads, shows, hides and reloads steps
 * through the BaseCourseStepFragment callbacks. The video view is built once on first access: a
 * controller, error, complete, prepare and delegate control components, and a play-time tracker.
 * Preload starts the stream muted, and the first info event with code 3 pauses it, restores volume
 * and resumes only if the step is in front. Saved progress is read through locatePlayProgress to
 * resume mid-video. Player states are mirrored into an IVideoControlStatus that other code reads
 * through getCurVideoStatus. Progress past 75% reports the step as unlocked once per load.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.listener.IGoBackListener
import cn.melberix.mediaplayer.listener.OnVideoPlayControlListener
import cn.melberix.mediaplayer.listener.SimpleVideoPlayListener
import cn.melberix.mediaplayer.ui.StandardVideoController
import cn.melberix.mediaplayer.ui.component.CompleteView
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.ui.component.PrepareView

import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.BaseCourseStepFragment
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStepHelper
import com.melberix.lunar.coursemodule.im.ImViewEvent
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.CSDialogHelper
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.coursemodule.video.IVideoControlStatus
import com.melberix.lunar.coursemodule.video.IVideoStep
import com.melberix.lunar.coursemodule.view.ActualTimeControlComonent
import com.melberix.lunar.coursemodule.view.DelegateControlView
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.AESUtils
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.getActivityFromContext
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastNormal
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CSNormalVideoStepFragmentV2 : BaseCourseStepFragment(), IGoBackListener, IVideoStep,
    IMDataAwareStep by IMDataAwareStepHelper() {
    /**
     * Shared status object fed by the delegate control view's play-state callbacks and the error
     * view listener; created on first use and returned unchanged by getCurVideoStatus.
     */
    private val currentVideoControlStatus: IVideoControlStatus by lazy { IVideoControlStatus.init() }
    private var rootView: View? = null
    private var hasError = false
    /**
     * Wall-clock time in ms when the step was last brought to front; onBackPress turns the
     * difference into whole seconds.
     */
    private var startTime = 0L
    /**
     * Start offset of this step's segment, copied from the matching VideoState each time saved
     * progress is found.
     */
    private var startTimeMill = 0L
    /**
     * Guards the 75% unlock report so it fires once; reload clears it so a reloaded video can
     * report again.
     */
    private var hasReportComplete = false
    /**
     * Set when playback completes and cleared on each show; when true, onDestroyView skips saving
     * resume progress.
     */
    private var isCompleted = false

    //是否播放状态
    private var lastPlaying = false
    /**
     * Snapshot of this step's VideoState taken in onStepShowInFront; setProgress reads its time
     * range, so it is null until the step has been shown.
     */
    private var stepVideoState: VideoState? = null

    //当前是否正在展示该step
    private var hasShowStep = false
    /**
     * Makes onDestroyView release the player and save progress at most once.
     */
    private var isRelease = false
    //是否至少展示过一次
    private var hasShowStepAtLeastOnce = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain R.id.root and R.id.video_player; videoView looks the player up
        // from rootView, so it has to be read only after this inflate.
        rootView = inflater.inflate(R.layout.cs_fragment_normal_video_step, container, false)
        root = rootView?.findViewById(R.id.root)
        return rootView
    }

    /**
     * Loads the step's video URL into the player. With useHttps false (preload) it starts muted
     * and the first-frame handler later restores volume; with true (reload) it calls replay(false)
     * and leaves volume to the same handler.
     */
    private fun initVideo(useHttps: Boolean = false) {
        mControlView?.onInit(getCourseAnchor(), this)
        // Forces landscape on the host activity every time the video is (re)initialised.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val videoUrl = getCurrentStepData()?.videoDetail?.run {
            //秘钥加密
            if (encryptUrl == true) {
                val aesInfo = SettingConfigHelper.currentSetting.aesInfo
                // Encrypted URLs are decrypted with the key and IV from the current settings; a
                // missing IV becomes an empty string.
                AESUtils.decrypt(url, aesInfo?.key, aesInfo?.iv ?: "")
            } else {
                url
            }
        }

        // A null or empty URL, including a failed decryption that yields one, is logged with the
        // step's video detail and the step is skipped.
        if (videoUrl.isNullOrEmpty()) {
            CMLog.createCustomLog()
                .addIndex("videoDetail", GsonUtil.parseGson(getCurrentStepData()?.videoDetail))
                .commitLogAndException(TAG, "步骤视频URL为空")
            goNextStep()
            return
        }

        //定位续播进度
        val skipPositionWhenPlay: Long = locatePlayProgress()
        videoView?.apply {
            skipPositionWhenPlay(skipPositionWhenPlay)
            setUrl(videoUrl)
            try {
                if (useHttps) {
                    replay(false)
                } else {
                    start()
                    setVolume(0F, 0F)
                }
            } catch (e: Exception) {
            }
        }
        setPlaySpeed(getCourseAnchor()?.playSpeed ?: 1F)
        if (!NetUtils.isNetworkAvailable(context)) {
            // With no network the player is pushed straight into its error path, which the error
            // view reports through loadResourceOccursException.
            videoView?.onError(-1)
        }

        CMLog.createCustomLog()
            .addIndex("videoDetail", GsonUtil.parseGson(getCurrentStepData()?.videoDetail))
            .addIndex("event", "开始加载video").commitLog(TAG)
    }

    override fun interruptReload(callback: () -> Unit): Boolean = super.interruptReload(callback)

    override fun reload(step: NormalDetailStep?) {
        super.reload(step)
        hasReportComplete = false
        firstLaunch = true
        initVideo(true)
    }

    @SuppressLint("CheckResult")
    private fun initCloseReminder() {
        val spUtil = SPUtil.getInstance(SPUtil.NAME_COURSE)
        var keyDistance = spUtil.getBoolean("keyDistance", false)
    }

    /**
     * Returns the offset in ms to resume from within this step's segment, clamped to the segment.
     * Example: startTime 10000, endTime 70000, saved "25000" gives min(70000, 35000) = 35000, so
     * 25000; saved "90000" gives min(70000, 100000) = 70000, so 60000. An unparsable string counts
     * as 0. The entry is removed after reading, so a second call returns 0 unless progress is
     * saved again.
     */
    private fun locatePlayProgress(): Long {
        val progress = getProgressMgr()?.getNormalVideoProgress(
            getParser()?.currentLinkId,
            getCurrentStepData()?.id
        )
        val revision: Long
        log("locatePlayProgress->currentStepData.id=${getCurrentStepData()?.id}-progress=$progress")
        if (progress != null) {
            val last = progress.toLongOrNull() ?: 0L
            val videoState = getCurrentVideoState()
            startTimeMill = videoState?.startTime?.toLong() ?: 0L
            val endTime = videoState?.endTime?.toLong() ?: 0L
            val revisionEndTime = min(endTime, startTimeMill + last)
            MLog.i(TAG, "normal video jump start = ${startTimeMill} progress= $revisionEndTime, end =$endTime")
            revision = max(revisionEndTime - startTimeMill, 0L)
            MLog.i(TAG, "skipPositionWhenPlay = $revision")
            getProgressMgr()?.removeNormalVideoProgress(
                getParser()?.currentLinkId,
                getCurrentStepData()?.id ?: ""
            )
        } else {
            revision = 0L
        }
        return revision
    }


    /**
     * Finds the parser's VideoState whose stepId matches the current step; null if the parser or a
     * match is missing.
     */
    fun getCurrentVideoState(): VideoState? {
        return getParser()?.normalVideoStates?.find {
            it.stepId == getCurrentStepData()?.id
        }
    }

    override fun onStepResourcePreload() {
        super.onStepResourcePreload()
        initVideo()
    }

    /**
     * Resets per-show state, then picks a start point from how the step was entered. Each entry
     * flag is cleared once read so it applies to one show only. Look-back resumes saved progress
     * only on the first show. Card clicks and ordered back-navigation restart from 0 only when
     * already shown before. Otherwise a finished link restarts from 0 and clears play-time
     * tracking, else saved progress is resumed.
     */
    override fun onStepShowInFront() {
        super.onStepShowInFront()
        isCompleted = false
        hasShowStep = true
        stepVideoState = getCurrentVideoState()
        startTime = System.currentTimeMillis()
        CMToolsHelper.stopGuideBgm()
        // Below Android M, a visible error view is hidden and the video replayed; hasError makes
        // the first-frame handler call start again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && errorView.visibility == View.VISIBLE) {
            errorView.visibility = View.GONE
            videoView?.replay(true)
            hasError = true
        } else {
            // Play state 5 leads to a full replay instead of resume.
            if (videoView?.getCurrentPlayState() == 5) {
                videoView?.replay(true)
            } else {
                videoView?.resume()
            }

            if (getCurrentStepData()?.isFromLookBack == true) {
                getCurrentStepData()?.isFromLookBack = false
                if (!hasShowStepAtLeastOnce) {
                    val locatePlayProgress = locatePlayProgress()
                    if (locatePlayProgress != 0L) {
                        videoView?.seekTo(locatePlayProgress)
                    }
                }
            } else if (getCurrentStepData()?.isFromCardClick == true) {
                getCurrentStepData()?.isFromCardClick = false
                if (hasShowStepAtLeastOnce) {
                    videoView?.seekTo(0L)
                }
            } else if (getCurrentStepData()?.isFromPreviousStepByOrder == true) {
                getCurrentStepData()?.isFromPreviousStepByOrder = false
                if (hasShowStepAtLeastOnce) {
                    videoView?.seekTo(0L)
                }
            } else {
                val videoState = stepVideoState
                if (videoState?.isLinkOver == true) {
                    videoState.isLinkOver = false
                    actualTimeControlComonent.clear()
                    videoView?.seekTo(0L)

                } else {
                    val locatePlayProgress = locatePlayProgress()
                    if (locatePlayProgress != 0L) {
                        videoView?.seekTo(locatePlayProgress)
                    }
                }
            }
        }
        initCloseReminder()
        // Registered on every show but only if not already registered; onStepHide and onDestroy
        // unregister.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        resumeVideoTypeControlView()
        setPlaySpeed(getCourseAnchor()?.playSpeed ?: 1F)
        // Set after the entry-source checks above, which depend on its previous value.
        hasShowStepAtLeastOnce = true
        getCourseAnchor()?.getActionMgr()
            ?.dispatcher(
                CourseAction.VIDEO_STEP_SHOW_IM,
                ImViewEvent(isImEnable(), false, 0, false, false, 1)
            )
        // IM online notice goes out 500 ms after show and only if IM is enabled; runCatching
        // swallows any failure from it.
        root?.postDelayed({
            runCatching {
                if (isImEnable()) {
                    CvIMManager.sendIMOnline()
                }
            }
        }, 500)
    }

    override fun onStepHide() {
        super.onStepHide()
        unregisterEventBus()
    }

    override fun onResume() {
        super.onResume()
        // lastPlaying is captured in onPause, so a video that was paused before the activity
        // paused stays paused.
        if (isStepShowInFront() && lastPlaying) {
            videoView?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isStepShowInFront()) {
            lastPlaying = videoView?.isPlaying() ?: false
            videoView?.pause()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun isNeedQuitBtn(): Boolean {
        return getParser()?.isLiveMode ?: false
    }


    //只释放一次
    override fun onDestroyView() {
        if (!isRelease) {
            isRelease = true
            if (!isCompleted && !(getCourseAnchor()?.isLinkFinished
                    ?: true) && hasShowStepAtLeastOnce
            ) {
                currentVideoControlStatus.saveOrClearJumpStepJumpProgress(
                    getCourseAnchor(),
                    mControlView?.getCurrentPosition(),
                    getCurrentStepData()?.id
                )

            }
            videoView?.release()
        }
        super.onDestroyView()
    }

    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        hasShowStep = false
        // A step the host may preload is only paused so it can be shown again without reloading;
        // otherwise the player is released.
        if (canPreload()) {
            videoView?.pause()
        } else {
            videoView?.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        videoView?.release()
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Live mode asks for confirmation; otherwise leave time is reported in whole seconds, e.g.
     * 95400 ms gives 95, along with play-time data, then the link is finished.
     */
    override fun onBackPress(ctx: Activity) {
        if (getParser()?.isLiveMode == true) {
            CSDialogHelper.showExitDialog(ctx)
        } else {
            CmHelper.sendCourseLeaveStep(
                requireContext(),
                (System.currentTimeMillis() - startTime) / 1000,
                getReportParams(),
                getActualPlayTime()
            )
            finishLink()
        }
    }

    override fun resumeVideoTypeControlView() {
        super.resumeVideoTypeControlView()
        mControlView?.startFadeOut()
    }

    /**
     * Builds a new CoursePlayLength from the tracker's duration and accumulated play length on
     * every call.
     */
    override fun getActualPlayTime(): CoursePlayLength? {
        return CoursePlayLength(
            actualTimeControlComonent.getDuration(),
            actualTimeControlComonent.actualTimeLength,
            actualTimeControlComonent
        )
    }

    /**
     * Returns -1 while the step is not in front so callers can tell a hidden step from position 0.
     */
    override fun getCurrentTime(): Long? =
        if (!hasShowStep) {
            -1L
        } else {
            mControlView?.getCurrentPosition()
        }

    override fun getTotalTime(): Long? {
        return mControlView?.getDuration()
    }

    /**
     * A paused video is toggled back to playing before the seek.
     */
    override fun seekToTime(time: Long) {
        if (videoView?.isPause() == true) {
            togglePlay()
        }
        mControlView?.seekTo(time)
    }

    override fun getCurVideoStatus(): IVideoControlStatus {
        return currentVideoControlStatus
    }

    override fun togglePlay() {
        mControlView?.togglePlay()
    }

    override fun clickBackIcon() {

        if (getParser()?.isLiveMode == true) {
            context.getActivityFromContext()?.run {
                CSDialogHelper.showExitDialog(this)
            }
        } else {
            finishLink()
        }
    }

    override fun setPlaySpeed(speed: Float) {
        videoView?.setSpeed(speed)
    }

    /**
     * IM counts as enabled only when the dynamic course turns it on and isCppEditor is false; a
     * missing parser or course gives false.
     */
    private fun isImEnable(): Boolean {
        return (getParser()?.dynamicCourse?.im?.imEnabled == true) && !isCppEditor()
    }


    private fun isCppEditor(): Boolean = getParser()?.staticCourse?.editorType == 8

    /**
     * Pushes the unread count to the controller through the action manager, then reports IM
     * exposure.
     */
    override fun onUnreadCountChange(msgCount: Int, isFristUnReadMsg: Boolean) {
        //更新控制器未读消息数量
        getCourseAnchor()?.getActionMgr()
            ?.dispatcher(CourseAction.VIDEO_STEP_CHANGE_IM_UN_READ_MSG_COUNT, msgCount)
        reportImExposure()
    }

    /**
     * Captures the current video frame synchronously, hands it to result before reporting, and
     * also returns it; null when the player is missing or the capture fails, which is reported as
     * an unsuccessful screenshot. showLoading and view are not used here.
     */
    override fun screenShot(
        view: View?,
        showLoading: Boolean?,
        result: (bitmap: Bitmap?) -> Unit
    ): Bitmap? {
        val teacherInfo = CvIMManager.teacherInfo
        val doScreenShot: Bitmap? = videoView?.doScreenShot()
        result.invoke(doScreenShot)
        SensorsCustomReport.reportIMScreenShot(
            getReportParams(),
            teacherInfo?.classId?.toString(),
            teacherInfo?.className,
            doScreenShot != null
        )
        return doScreenShot
    }

    /**
     * Returning true here and in handPreBtnSelf tells the host this step handles its own next and
     * previous buttons.
     */
    override fun handNextBtnSelf(): Boolean = true

    override fun handPreBtnSelf(): Boolean {
        return true
    }

    override fun isReloadEnable(): Boolean = false


    /*************************************视频播放相关***************************************************/
    private var root: ConstraintLayout? = null

    /**
     * Error overlay added to the controller; entering the error state sends the step down the
     * resource-load failure path.
     */
    private val errorView: ErrorView by lazy {
        object : ErrorView(context) {
            override fun onPlayStateChanged(playState: Int) {
                super.onPlayStateChanged(playState)
                if (playState == CMVideoView.STATE_ERROR) {
                    //走错误的上报流程
                    loadResourceOccursException()
                }
            }
        }
    }
    /**
     * Control layer that turns player state and progress into course status updates; null if read
     * before a context is available.
     */
    private val mControlView: DelegateControlView? by lazy {
        context?.let { context ->
            object : DelegateControlView(context) {
                override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
                    super.onVisibilityChanged(isVisible, anim)
                    // Mirrors the control view's visibility into containVisible.
                    this@CSNormalVideoStepFragmentV2.containVisible = isVisible
                }

                override fun onPlayStateChanged(playState: Int) {
                    super.onPlayStateChanged(playState)
                    when(playState){
                        CMVideoView.STATE_IDLE -> {
                            currentVideoControlStatus.onInit()
                        }
                        CMVideoView.STATE_ERROR ->{
                            // On error the player factory is refreshed before the status is told,
                            // so a later replay uses a fresh factory.
                            videoView?.refreshPlayerFactory()
                            currentVideoControlStatus.onError()
                        }
                        CMVideoView.STATE_PREPARING, CMVideoView.STATE_PREPARED, CMVideoView.STATE_BUFFERING,
                        CMVideoView.STATE_BUFFERED, CMVideoView.STATE_START_ABORT -> {
                            currentVideoControlStatus.onPrepare()
                        }
                        CMVideoView.STATE_PLAYING -> {
                            currentVideoControlStatus.onPlaying()
                        }
                        CMVideoView.STATE_PAUSED -> {
                            currentVideoControlStatus.onPause()
                        }
                        CMVideoView.STATE_PLAYBACK_COMPLETED -> {
                            isCompleted = true
                            // Completion reports the step to the anchor as finished, separately
                            // from the 75% unlock report in setProgress.
                            getCourseAnchor()?.reportStep(this@CSNormalVideoStepFragmentV2, true)
                            currentVideoControlStatus.onComplete()
                        }
                    }
                }

                // Unlocks the step once playback reaches 75% of the segment. Example: startTime 0,
                // endTime 100000, current 76000 gives 0.76 rounded to two places, which passes. A
                // zero-length segment gives 0 and never unlocks.
                override fun setProgress(duration: Int, position: Int) {
                    super.setProgress(duration, position)
                    stepVideoState?.run {
                        val currentTime = getCurrentTime() ?: 0
                        // Inside run, startTime and endTime are the VideoState's, not the
                        // fragment's own startTime.
                        val classTime = (endTime - startTime).toFloat()
                        val realPercent = if (classTime != 0F) {
                            ((currentTime / classTime) * 100).roundToInt() / 100F
                        } else {
                            0F
                        }

                        if (realPercent >= 0.75F) {
                            if (!hasReportComplete) {
                                MLog.d(TAG, "普通视频已看到 75% 上报完课")
                                reportStepUnlock(this@CSNormalVideoStepFragmentV2, false)
                                hasReportComplete = true
                            }
                        }
                    }

                }

            }
        }
    }
    private val actualTimeControlComonent: ActualTimeControlComonent by lazy {
        ActualTimeControlComonent()
    }
    /**
     * True until the first frame after a load; reload sets it back so the mute, pause and resume
     * sequence runs again.
     */
    private var firstLaunch = true

    /**
     * Built on first access from the inflated rootView, so it must not be read before
     * onCreateView. Wires all control components and listeners into the player once.
     */
    val videoView: CMVideoView? by lazy {
        rootView?.findViewById<CMVideoView>(R.id.video_player)?.also { videoPlayer ->
            val complete = object : CompleteView(videoPlayer.context) {
                override fun onPlayStateChanged(playState: Int) {
                    // The base complete handling runs only on the last step; the live-mode toast
                    // below runs for any step.
                    if (isLastStep()) {
                        super.onPlayStateChanged(playState)
                    }
                    if (playState == CMVideoView.STATE_PLAYBACK_COMPLETED) {
                        if (getParser()?.isLiveMode == true) {
                            toastNormal(R.string.live_video_play_complete)
                        }
                    }
                }

                override fun onClick(v: View?) {
                    //点击重播事件特殊处理
                    if (v?.id == R.id.cmplayer_iv_replay) {
                        // Replay jumps to the course's first step rather than replaying this
                        // video; a missing id becomes an empty string.
                        val id = getParser()?.stepFinder?.firstStepData?.id ?: ""
                        goStep(id)
                    } else {
                        super.onClick(v)
                    }
                }
            }

            val controller = object : StandardVideoController(videoPlayer.context) {
                override fun onLockStateChanged(isLocked: Boolean) {

                }

                //不做刘海屏适配
                override fun hasCutout(): Boolean {
                    return false
                }
            }.also {
                /**
                 * 设置双击播放方法
                 */
                it.setUserHandlerListener { _ ->
                    //更新UI
                    currentVideoControlStatus.onViewVisibleChanged(true)
                    CMLog.createCustomLog().commitLogAndException("VideoStep","触发了用户双击视频暂停逻辑")
                }
            }

            controller.setOnVideoPlayControlListener(object : OnVideoPlayControlListener {


                // Both pause and resume are reported through the same call, told apart by the
                // final boolean.
                override fun onPausePlay(transferFromUser: Boolean) {
                    //视频暂停/播放成功上报
                    controller.context?.run {
                        CmHelper.sendCSNormalVideoPlayPause(this, getReportParams(), false)
                    }
                }

                override fun onResumePlay(transferFromUser: Boolean) {
                    //视频暂停/播放成功上报
                    controller.context?.run {
                        CmHelper.sendCSNormalVideoPlayPause(this, getReportParams(), true)
                    }
                }

                override fun slideTo75Percent() {
                    Log.d(TAG, "slideTo75Percent: ")
                }


            })

            // Components are added in this order; mControlView may be null here if no context was
            // available when it was first read.
            controller.addControlComponent(
                errorView,
                complete,
                PrepareView(controller.context).apply { isShowBackButton(false) },
                mControlView
            )
            if (getParser()?.isLiveMode == true) {
            }
            // Play-time tracker attached to the controller so it can follow playback; it supplies
            // the values for getActualPlayTime.
            controller.addControlComponent(actualTimeControlComonent)
            /**
             * 是否可以滑动调整位置
             */
            controller.setCanChangePosition(true)
            controller.setEnableInNormal(true)
            videoPlayer.setVideoController(controller)
            // Error view showing hides the status view; the refresh button shows it again.
            errorView.setOnErrorViewShowListener(object : ErrorView.OnErrorViewShowListener {
                override fun onErrorViewShow() {
                    currentVideoControlStatus.onViewVisibleChanged(false)
                }

                override fun onRefreshBtnClick() {
                    currentVideoControlStatus.onViewVisibleChanged(true)
                }
            })
            videoPlayer.setOnVideoPlayerListener(object : SimpleVideoPlayListener() {
                override fun onInfo(what: Int, extra: Int) {
                    // Only info code 3 is handled; the first one after a load finishes the muted
                    // preload, and hasError triggers one extra start.
                    if (what == 3) {
                        if (firstLaunch) {
                            firstLaunch = false
                            //预加载时静音播放，首次出画面后暂停并恢复音量
                            videoPlayer.pause()
                            videoPlayer.setVolume(1.0F, 1.0F)
                            if (isStepShowInFront()) {
                                videoPlayer.resume()
                            }
                            // Signals to the base class that the step's resource loaded, once per
                            // load.
                            loadResourceSuccess()
                        }
                        if (hasError) {
                            hasError = false
                            videoPlayer.start()
                        }
                    }
                }
            })
        }
    }

    /**
     * Set from the control view's visibility callbacks.
     */
    private var containVisible = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(ev: HomeEV) {

    }

    companion object {
        private const val TAG = "NormalVideoStepFragment"
    }

}
