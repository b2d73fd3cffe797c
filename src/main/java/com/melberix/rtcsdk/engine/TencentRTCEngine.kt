/*
 * Adapts the shared BaseRTCEngine contract onto the TRTC SDK singleton, which initEngine obtains
 * and wires to the event listener. Most operations pass mTRTCCloud, a log key, an onThrowable
 * callback, an onFinally callback and a block into tencentHandleAction through the handleAction
 * extension. Joining arms a Timer whose expiry, handled on the main thread, leaves the room and
 * reports Failed. Screen capture records timestamps and registers an Activity lifecycle callback
 * so it can measure how long the system permission prompt kept the app paused, then reports that
 * wait once. A device-detect audio effect is tracked through a music observer keyed by ID 10086,
 * and destroyEngine posts SDK teardown to the main thread.
 */
package com.melberix.rtcsdk.engine

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.melberix.rtcsdk.bean.RTCCaptureParams
import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.bean.RTCJoinRoomParams
import com.melberix.rtcsdk.bean.RTCTokenParams
import com.melberix.rtcsdk.enums.ConnectionChangeReason
import com.melberix.rtcsdk.enums.ConnectionState
import com.melberix.rtcsdk.enums.RTCEngineType
import com.melberix.rtcsdk.enums.RTCRoleType
import com.melberix.rtcsdk.log.RTCLog
import com.melberix.rtcsdk.utils.getTencentLiveRoleByRTCScene
import com.melberix.rtcsdk.utils.rtcSceneToTencentScene
import com.melberix.rtcsdk.utils.tencentHandleAction
import com.melberix.rtcsdk.utils.toTencentLogLevel
import com.melberix.rtcsdk.utils.toTencentRoleType
import com.melberix.rtcsdk.utils.toTencentVideoMirrorType
import com.melberix.rtcsdk.utils.toTencentVideoRenderType
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.tencent.trtc.TRTCStatistics
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

/**
 * Holds one TRTCCloud reference and layers join-timeout, screen-share permission timing and
 * device-detect playback state on top of the base engine's callbacks and view maps.
 */
class TencentRTCEngine(application: Application, engineConfig: RTCEngineConfig, log: RTCLog?) :
    BaseRTCEngine(application, engineConfig, log) {
    override val engineName: String = RTCEngineType.Tencent.typeName

    /**
     * Null until initEngine succeeds and again after destroyEngine's posted teardown; every
     * handleAction call receives it as is.
     */
    private var mTRTCCloud: TRTCCloud? = null
    /**
     * The single armed join timeout; replacing or clearing it always goes through
     * removeJoinChannelTimer.
     */
    private var joinChannelTimer: Timer? = null

    /**
     * Temporary playback file owned by this engine; deleteCurrentDeviceDetectPlaybackFile deletes
     * it and drops the reference.
     */
    private var currentDeviceDetectPlaybackFile: File? = null

    /**
     * Duration last reported by onPlayProgress; zero means unknown, so
     * readLocalAudioEffectPlaybackProgress falls back to asking the SDK.
     */
    private var deviceDetectEffectDurationMs: Long = 0L

    /**
     * Cleared to null whenever cleanupChannelMediaState runs, so stale figures do not survive a
     * leave or destroy.
     */
    @Volatile
    internal var lastStatistics: TRTCStatistics? = null

    /** 本地视频首帧是否已就绪 */
    @Volatile
    internal var localVideoFrameReady: Boolean = false

    /**
     * 屏幕共享等待系统授权期间，首次收到 Activity onPause 的时间（SystemClock.elapsedRealtime），0 表示尚未记录。
     */
    @Volatile
    private var tencentSysPermissionDialogEnteredAt: Long = 0L

    /** 发起屏幕共享时的 SystemClock.elapsedRealtime()。 */
    @Volatile
    private var tencentScreenCaptureApiInvokedAt: Long = 0L

    /**
     * True from startScreenCapture until the first of finishTencentWaitingSysIfAwaiting or
     * cancelTencentScreenCaptureSysPermissionWatch; both check and clear it, so only one of them
     * ever unregisters or reports.
     */
    @Volatile
    internal var tencentScreenCaptureAwaitingSysPermission = false

    // 设备检测音效播放观察者，音乐 ID 固定为 10086
    private val tencentDeviceDetectMusicObserver = object : TXAudioEffectManager.TXMusicPlayObserver {
        // A successful start notifies only when playback is not already marked active, so a
        // repeated onStart does not report twice; an error code is reported whatever the active
        // state.
        override fun onStart(id: Int, errCode: Int) {
            if (id != 10086) return
            if (errCode == 0) {
                if (!isRtcAudioEffectPlaybackActive) {
                    notifyRtcAudioEffectPlaybackStarted()
                }
            } else notifyRtcAudioEffectPlaybackFailed(errCode, "startPlayMusic onStart error")
        }

        override fun onPlayProgress(id: Int, curPtsMs: Long, durationMs: Long) {
            if (id != 10086) return
            // Non-positive durations are ignored, so an early zero report cannot overwrite a known
            // length.
            if (durationMs > 0L) {
                deviceDetectEffectDurationMs = durationMs
            }
        }

        override fun onComplete(id: Int, status: Int) {
            if (id != 10086) return
            // Once playback is stopped, a late completion or failure for the same ID is dropped
            // instead of being reported.
            if (!isRtcAudioEffectPlaybackActive) return
            if (status == 0) {
                notifyRtcAudioEffectPlaybackCompleted()
            } else {
                notifyRtcAudioEffectPlaybackFailed(status, "startPlayMusic onComplete error")
            }
        }
    }

    private val tencentSysPermissionLifecycleCb = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        // Only the first pause while awaiting is kept; the nonzero check stops later pauses from
        // moving the start of the measured wait.
        override fun onActivityPaused(activity: Activity) {
            if (!tencentScreenCaptureAwaitingSysPermission) return
            if (tencentSysPermissionDialogEnteredAt != 0L) return
            tencentSysPermissionDialogEnteredAt = SystemClock.elapsedRealtime()
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun stopCapturedAudioFrameRecordingAsyncInternal() {}

    /**
     * Returns null when the engine or effect path is gone. Position comes from the SDK clamped to
     * zero, falling back to the base elapsed timer; duration prefers the observer value, then the
     * SDK's file duration, then 30000. Example: SDK position -1 clamps to 0, elapsed gives 1200,
     * both durations are 0, so the result is (1200, 30000).
     */
    override fun readLocalAudioEffectPlaybackProgress(): Pair<Long, Long>? {
        val cloud = mTRTCCloud ?: return null
        val filePath = deviceDetectEffectFilePath ?: return null
        val audioEffectManager = cloud.audioEffectManager
        var positionMs = audioEffectManager.getMusicCurrentPosInMS(10086).coerceAtLeast(0L)
        if (positionMs <= 0L) {
            positionMs = localAudioEffectPlaybackElapsedMs()
        }
        val durationMs = deviceDetectEffectDurationMs.takeIf { it > 0L }
            ?: audioEffectManager.getMusicDurationInMS(filePath).coerceAtLeast(0L)
        return positionMs to (durationMs.takeIf { it > 0L } ?: 30000L)
    }

    /**
     * Adds the stopped notification on top of the internal stop; destroyEngine also goes through
     * here, so destroying always reports a stop.
     */
    override fun stopLocalAudioEffectFile() {
        stopLocalAudioEffectFileInternal()
        notifyRtcAudioEffectPlaybackStopped()
    }

    /**
     * Path and duration are cleared first so progress reads return null at once; runCatching keeps
     * an SDK failure from skipping the file deletion.
     */
    fun stopLocalAudioEffectFileInternal() {
        deviceDetectEffectFilePath = null
        deviceDetectEffectDurationMs = 0L
        runCatching {
            mTRTCCloud?.audioEffectManager?.stopPlayMusic(10086)
        }
        deleteCurrentDeviceDetectPlaybackFile()
    }

    fun deleteCurrentDeviceDetectPlaybackFile() {
        // The delete result is not checked; the reference is dropped either way.
        currentDeviceDetectPlaybackFile?.delete()
        currentDeviceDetectPlaybackFile = null
    }

    /**
     * Shared by leaveRoom and destroyEngine: resets the first-frame flag and statistics, disarms
     * the join timeout and ends any pending permission watch without emitting the waiting
     * callback.
     */
    fun cleanupChannelMediaState() {
        localVideoFrameReady = false
        lastStatistics = null
        removeJoinChannelTimer()
        cancelTencentScreenCaptureSysPermissionWatch()
    }

    fun cancelTencentScreenCaptureSysPermissionWatch() {
        // Returns early when no capture is awaiting permission, so the lifecycle callback is only
        // touched after startScreenCapture registered it.
        if (!tencentScreenCaptureAwaitingSysPermission) return
        tencentScreenCaptureAwaitingSysPermission = false
        tencentSysPermissionDialogEnteredAt = 0L
        tencentScreenCaptureApiInvokedAt = 0L
        val unregister = Runnable {
            try {
                mApplication.unregisterActivityLifecycleCallbacks(tencentSysPermissionLifecycleCb)
            } catch (e: Exception) {
            }
        }
        // The lifecycle callback is registered on the main thread, so it is removed there too:
        // inline when already on main, otherwise posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            unregister.run()
        } else {
            Handler(Looper.getMainLooper()).post(unregister)
        }
    }

    /**
     * Ends the permission wait with the capture outcome and emits ScreenShareWaitingSysCallback on
     * the main thread after unregistering the lifecycle callback.
     */
    fun finishTencentWaitingSysIfAwaiting(compatOk: Boolean, errDetail: String?) {
        if (!tencentScreenCaptureAwaitingSysPermission) return
        tencentScreenCaptureAwaitingSysPermission = false
        val dlgEntry = tencentSysPermissionDialogEnteredAt
        val apiEntry = tencentScreenCaptureApiInvokedAt
        tencentSysPermissionDialogEnteredAt = 0L
        tencentScreenCaptureApiInvokedAt = 0L
        // The wait is measured from the first onPause when one was seen, otherwise from the
        // capture call. Example: call at 10000, pause at 10400, now 13400 gives 3.0 seconds.
        val sysDialogStartMs = (if (dlgEntry > 0L) dlgEntry else apiEntry).coerceAtLeast(0L)
        // max keeps the reported wait at zero or above.
        val waitSec = max(0.0, (SystemClock.elapsedRealtime() - sysDialogStartMs) / 1000.0)
        val unregisterAndNotify = Runnable {
            try {
                mApplication.unregisterActivityLifecycleCallbacks(tencentSysPermissionLifecycleCb)
            } catch (e: Exception) {
            }
            emitRTCRoomCallback(
                ScreenShareWaitingSysCallback(
                    durationSec = waitSec,
                    success = compatOk,
                    errorMsg = errDetail,
                )
            )
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            unregisterAndNotify.run()
        } else {
            Handler(Looper.getMainLooper()).post(unregisterAndNotify)
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one is armed; a null limit defaults to 5000
     * ms.
     */
    fun startJoinChannelTimer(timeLimit: Long?) {
        removeJoinChannelTimer()
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            // This runs on the Timer's own thread and hands the timeout to the main thread. If this
            // timer is still the armed one there, it is cancelled, the room is left, and Failed is
            // reported with code 1001.
            override fun run() {
                Handler(Looper.getMainLooper()).post {
                    // A task posted just before removeJoinChannelTimer cancelled its timer still
                    // reaches the main thread; this identity check drops it, including after a
                    // newer join replaced the timer.
                    if (joinChannelTimer !== timer) return@post
                    mRTCLog?.log(mutableMapOf("message" to logMessage("joinChannelFailed"), "reason" to "timeout"))
                    removeJoinChannelTimer()
                    leaveRoom()
                    onConnectionStateChanged(ConnectionState.Failed, ConnectionChangeReason.JoinFailed, 1001)
                }
            }
        }, timeLimit ?: 5000L)
        joinChannelTimer = timer
    }

    fun removeJoinChannelTimer() {
        joinChannelTimer?.cancel()
        joinChannelTimer = null
    }

    /**
     * Returns early when already initialised, so the listener is added only once. An exception is
     * logged and, if thrown before the assignment finishes, leaves mTRTCCloud null. Volume
     * evaluation is enabled at a 500 ms interval.
     */
    override fun initEngine() {
        if (mTRTCCloud != null) return
        try {
            TRTCCloud.setLogLevel(toTencentLogLevel(mEngineConfig.logLevel))
            mTRTCCloud = TRTCCloud.sharedInstance(mApplication).apply {
                // 按 RTC 场景选择腾讯侧系统音量类型
                deviceManager.setSystemVolumeType(TencentSystemVolumePolicy.resolve(mEngineConfig.rtcScene))
                TRTCCloudDef.TRTCAudioVolumeEvaluateParams().apply {
                    interval = 500
                }.let {
                    enableAudioVolumeEvaluation(true, it)
                }
                addListener(mTRTCCloudListener)
            }
        } catch (e: Exception) {
            mRTCLog?.log(mutableMapOf("message" to logMessage("initEngineError"), "reason" to e.toString()))
        }
    }

    override fun joinRoom(room: String) {
        doJoinRoom(RTCJoinRoomParams(room))
    }

    /**
     * Cancels any running timeout before entering. A throw reports Failed with JoinFailed; the
     * onFinally callback reports Connecting and arms the timeout with the caller's limit.
     */
    fun doJoinRoom(params: RTCJoinRoomParams) {
        removeJoinChannelTimer()
        mTRTCCloud.handleAction("joinRoomError", {
            onConnectionStateChanged(ConnectionState.Failed, ConnectionChangeReason.JoinFailed)
        }, {
            onConnectionStateChanged(ConnectionState.Connecting)
            startJoinChannelTimer(params.joinChannelTimeLimit)
        }) {
            sceneStrategy?.configure(mTRTCCloud, params)
            it.enterRoom(TRTCCloudDef.TRTCParams().apply {
                // An appId that is null or not an integer becomes 0. The role falls back to one
                // derived from the RTC scene when params.role is null.
                sdkAppId = mEngineConfig.appId?.toIntOrNull() ?: 0
                userId = mEngineConfig.userId
                userSig = mEngineConfig.token
                strRoomId = params.room
                role = params.role?.toTencentRoleType() ?: getTencentLiveRoleByRTCScene(mEngineConfig.rtcScene)
            }, rtcSceneToTencentScene(mEngineConfig.rtcScene))
        }
    }

    /**
     * 创建视界图
     */
    fun createVideoView(onError: String, block: (TXCloudVideoView) -> Unit) {
        try {
            block(TXCloudVideoView(mApplication))
        } catch (e: Exception) {
            mRTCLog?.log(mutableMapOf("message" to logMessage(onError), "reason" to e.message))
        }
    }

    /**
     * With no local view yet, render params are applied before LocalPreviewStarter creates one;
     * with an existing view, preview restarts on it. LocalVideoEnabledNotifier is passed as
     * onFinally in both cases.
     */
    override fun openLocalVideo() {
        mTRTCCloud.handleAction("openLocalVideoError", null, {
            emitRTCMediaCallback(LocalVideoEnabledNotifier(this))
        }) {
            val localVideoView = mLocalVideoView
            if (localVideoView == null) {
                applyLocalRenderMirrorParams()
                createVideoView("openLocalVideoError", LocalPreviewStarter(it, this))
            } else {
                // Only TXCloudVideoView is handled; a view of another type starts nothing here.
                when (localVideoView) {
                    is TXCloudVideoView -> {
                        // 按当前摄像头方向在已有视图上启动本地预览，取不到设备管理器时按前置处理
                        val isFrontInput = it.deviceManager?.isFrontCamera ?: true
                        it.startLocalPreview(isFrontInput, localVideoView)
                        emitRTCMediaCallback(LocalPreviewOpenedNotifier(this, localVideoView))
                    }
                }
            }
        }
    }

    /**
     * The first open sets big-stream render params from mEngineConfig.mediaParams and creates a
     * view; later opens only unmute the stream and re-send the existing view.
     */
    override fun openRemoteVideo(userId: String) {
        mTRTCCloud.handleAction("openRemoteVideoError", null, null) {
            val remoteVideoView = mRemoteVideoViewMap[userId]
            if (remoteVideoView == null) {
                it.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, TRTCCloudDef.TRTCRenderParams().apply {
                    fillMode = toTencentVideoRenderType(mEngineConfig.mediaParams.videoRenderType)
                    mirrorType = toTencentVideoMirrorType(mEngineConfig.mediaParams.videoMirrorType)
                })
                createVideoView("openRemoteVideoError", RemoteVideoStarter(it, userId, this))
            } else {
                it.muteRemoteVideoStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false)
                emitRTCMediaCallback(RemoteViewNotifier(userId, remoteVideoView))
            }
        }
    }

    override fun openRemoteSubVideo(userId: String) {
        // Sub-stream views use a prefixed map key, e.g. user "42" maps to "sub_42", so they never
        // collide with the main view; SDK calls still take the raw userId.
        val subUserId = "sub_$userId"
        mTRTCCloud.handleAction("openRemoteSubVideoError", null, null) {
            val remoteVideoView = mRemoteVideoViewMap[subUserId]
            if (remoteVideoView == null) {
                it.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, TRTCCloudDef.TRTCRenderParams().apply {
                    fillMode = toTencentVideoRenderType(mEngineConfig.mediaParams.videoRenderType)
                    mirrorType = toTencentVideoMirrorType(mEngineConfig.mediaParams.videoMirrorType)
                })
                createVideoView("openRemoteSubVideoError", RemoteSubVideoStarter(it, userId, this, subUserId))
            } else {
                // Unlike openRemoteVideo, an existing sub view is only unmuted and no view
                // callback is emitted.
                it.muteRemoteVideoStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, false)
            }
        }
    }

    override fun closeLocalVideo() {
        // Cleared before the SDK call so the flag is already false even if closing throws.
        localVideoFrameReady = false
        mTRTCCloud.handleAction("closeLocalVideoError", null, {
            emitRTCMediaCallback(CloseLocalVideoCallback(this))
        }, LocalVideoCloseHandler())
    }

    override fun switchCamera() {
        // The target camera is the opposite of the current one; a missing deviceManager throws
        // inside the block so handleAction handles it under switchCameraError.
        mTRTCCloud.handleAction("switchCameraError", null, null) {
            val deviceManager = mTRTCCloud?.deviceManager ?: throw NullPointerException("deviceManager is null!!!!")
            mTRTCCloud?.deviceManager?.switchCamera(!deviceManager.isFrontCamera)
        }
    }

    /**
     * Uses runtimeMediaParams, while remote render params come from mEngineConfig.mediaParams.
     */
    fun applyLocalRenderMirrorParams() {
        // 按运行时媒体参数设置本地渲染的填充模式与镜像
        mTRTCCloud?.setLocalRenderParams(TRTCCloudDef.TRTCRenderParams().apply {
            fillMode = toTencentVideoRenderType(runtimeMediaParams.videoRenderType)
            mirrorType = toTencentVideoMirrorType(runtimeMediaParams.videoMirrorType)
        })
    }

    override fun openLocalAudio() {
        mTRTCCloud.handleAction("openLocalAudioError", null, {
            emitRTCMediaCallback(LocalAudioEnabledNotifier(this))
        }, LocalAudioStarter)
    }

    override fun closeLocalAudio() {
        mTRTCCloud.handleAction("closeLocalAudioError", null, {
            emitRTCMediaCallback(CloseLocalAudioCallback(this))
        }, LocalAudioCloseHandler())
    }

    /**
     * Local state and views are cleared before the SDK exit, so they are reset even if
     * LeaveRoomHandler throws; the join timeout also calls this.
     */
    override fun leaveRoom() {
        cleanupChannelMediaState()
        cleanupChannelVideoViews()
        mTRTCCloud.handleAction("leaveRoomError", null, null, LeaveRoomHandler())
    }

    /**
     * Runs on the main thread. Unregistering before registering keeps one registration after
     * repeated starts, and timestamps are reset so the next wait is measured from this call.
     */
    override fun startScreenCapture(captureParam: RTCCaptureParams, params: RTCTokenParams?) {
        val runCapture = Runnable {
            tencentScreenCaptureAwaitingSysPermission = true
            tencentSysPermissionDialogEnteredAt = 0L
            tencentScreenCaptureApiInvokedAt = SystemClock.elapsedRealtime()
            try {
                mApplication.unregisterActivityLifecycleCallbacks(tencentSysPermissionLifecycleCb)
            } catch (e: Exception) {
            }
            try {
                mApplication.registerActivityLifecycleCallbacks(tencentSysPermissionLifecycleCb)
            } catch (e: Exception) {
            }
            mTRTCCloud.handleAction(
                "startScreenCaptureError",
                ScreenCaptureStartWorkCallback(this),
                null,
                ScreenCaptureStartWorkHandler(captureParam),
            )
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runCapture.run()
        } else {
            Handler(Looper.getMainLooper()).post(runCapture)
        }
    }

    override fun muteScreenCapture(mute: Boolean) {
        mTRTCCloud.handleAction("muteScreenCaptureError", null, null, MuteScreenCaptureCallback(mute))
    }

    override fun stopScreenCapture() {
        // Ending the watch first means a stopped capture never emits the waiting callback.
        cancelTencentScreenCaptureSysPermissionWatch()
        mTRTCCloud.handleAction("stopScreenCaptureError", null, null, StopScreenCaptureHandler())
    }

    /**
     * A thrown switch is passed to handleRTCRoleSwitchInvokeFailed with the requested role.
     */
    override fun switchRoleType(roleType: RTCRoleType) {
        mTRTCCloud.handleAction("switchRTCLiveRoleTypeError", {
            handleRTCRoleSwitchInvokeFailed(roleType, "switchRTCLiveRoleTypeError")
        }, null, RoleSwitcher(roleType))
    }

    /**
     * errorCode defaults to 0; a null reason is logged as the text "null".
     */
    fun onConnectionStateChanged(connectionState: ConnectionState, reason: ConnectionChangeReason? = null, errorCode: Int? = 0) {
        mRTCLog?.log(
            mutableMapOf(
                "message" to logMessage("onConnectionStateChanged"),
                "state" to connectionState.toString(),
                "reason" to reason.toString()
            )
        )
        emitRTCRoomCallback(ConnectionStateNotifier(errorCode, connectionState, reason))
    }

    /**
     * Declared on a nullable receiver so call sites pass mTRTCCloud directly; all dispatch goes to
     * tencentHandleAction with this engine's log.
     */
    fun TRTCCloud?.handleAction(
        action: String,
        onThrowable: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null,
        block: (TRTCCloud) -> Unit
    ) = tencentHandleAction(this, action, mRTCLog, onThrowable, onFinally, block)

    /**
     * Local cleanup and the stopped notification run on the caller's thread; SDK teardown is
     * posted to the main thread, where mTRTCCloud is nulled before the shared instance is
     * destroyed. The try surrounds only the post, not the posted block.
     */
    override fun destroyEngine() {
        cleanupChannelMediaState()
        stopLocalAudioEffectFile()
        stopCapturedAudioFrameRecordingAsyncInternal()
        try {
            Handler(Looper.getMainLooper()).post {
                super.destroyEngine()
                mTRTCCloud?.apply {
                    exitRoom()
                    removeListener(mTRTCCloudListener)
                    stopLocalAudio()
                    stopLocalPreview()
                    stopAllRemoteView()
                }
                mTRTCCloud = null
                TRTCCloud.destroySharedInstance()
            }
        } catch (e: Exception) {
            mRTCLog?.log(mutableMapOf("message" to logMessage("destroyEngineError"), "reason" to e.toString()))
        }
    }

    // ======================================== 事件 ====================================

    // SDK 回调由 TencentRTCCloudListener 转成引擎的状态与监听回调
    val mTRTCCloudListener: TRTCCloudListener by lazy { TencentRTCCloudListener(this) }

    /**
     * A null bundle gives null. Only values are joined, in keySet order, e.g. a=1 and b=null give
     * "{1, null}"; any exception becomes "parse_error:" plus its message.
     */
    fun toLogString(bundle: Bundle?): String? {
        bundle ?: return null
        return runCatching {
            bundle.keySet().joinToString(prefix = "{", postfix = "}", transform = { bundle[it]?.toString() ?: "null" })
        }.getOrElse {
            "parse_error:${it.message}"
        }
    }
}
