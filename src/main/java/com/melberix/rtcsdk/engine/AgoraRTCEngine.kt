/*
 * Wraps the Agora RtcEngine behind BaseRTCEngine. initEngine creates one engine whose event
 * handler calls back into this class. doJoinRoom sets the channel and audio profiles, joins a
 * channel and starts a timeout timer. Every engine call goes through handleActionResultCode, which
 * logs with this engine's message prefix and runs optional before and onComplete hooks. Remote
 * video availability is tracked per uid on the main looper by combining state changes, mute flags,
 * first-decode events and render stats, with an 8-second frozen timeout checked against a per-uid
 * version counter. leaveRoom and destroyEngine both clear channel media state first; destroyEngine
 * then posts the final leave and RtcEngine.destroy to the main thread.
 */
package com.melberix.rtcsdk.engine

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import com.melberix.rtcsdk.bean.RTCCaptureParams
import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.bean.RTCJoinRoomParams
import com.melberix.rtcsdk.bean.RTCTokenParams
import com.melberix.rtcsdk.enums.ConnectionChangeReason
import com.melberix.rtcsdk.enums.ConnectionState
import com.melberix.rtcsdk.enums.RTCEngineType
import com.melberix.rtcsdk.enums.RTCRoleType
import com.melberix.rtcsdk.enums.RTCScene
import com.melberix.rtcsdk.log.RTCLog
import com.melberix.rtcsdk.strategy.scene.IAgoraSceneFeature
import com.melberix.rtcsdk.utils.AgoraCapturedAudioFrameRecorder
import com.melberix.rtcsdk.utils.agoraHandleActionResultCode
import com.melberix.rtcsdk.utils.rtcSceneToAgoraScene
import com.melberix.rtcsdk.utils.toAgoraLogLevel
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.RtcEngineConfig
import io.agora.rtc.ScreenCaptureParameters
import io.agora.rtc.models.ChannelMediaOptions
import io.agora.rtc.screencapture.ScreenShareClient
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds at most one RtcEngine in mRtcEngine. The field stays null until initEngine succeeds and is
 * set back to null only inside destroyEngine's main-thread post. Each handleActionResultCode call
 * receives the field as it is at that moment.
 */
class AgoraRTCEngine(
    application: Application,
    engineConfig: RTCEngineConfig,
    rtcLog: RTCLog?
) : BaseRTCEngine(application, engineConfig, rtcLog) {
    override val engineName: String = RTCEngineType.Agora.typeName
    private var mRtcEngine: RtcEngine? = null
    /**
     * Return code of the most recent joinChannel call, starting at 0. doJoinRoom's before hook
     * also passes it as the code to onConnectionStateChanged, so that report carries whatever
     * value was stored last.
     */
    private var joinRoomCode: Int = 0

    /**
     * Written only by destroyEngine, to true. Volatile so other threads see the write without
     * locking.
     */
    @Volatile
    private var engineDestroyed = false

    /**
     * The pending join timeout. startJoinChannelTimer sets it and removeJoinChannelTimer cancels
     * and clears it. Because it is internal, other code in the module can reach it as well.
     */
    internal var joinChannelTimer: Timer? = null

    /**
     * Cleared to null by cleanupChannelMediaState. Volatile because it is read and written across
     * threads without a lock.
     */
    @Volatile
    internal var lastStatistics: IRtcEngineEventHandler.RtcStats? = null

    /**
     * Reset to false by closeLocalVideo and cleanupChannelMediaState. Nothing in this class sets
     * it to true.
     */
    @Volatile
    internal var localVideoFrameReady = false

    /**
     * Starts true and flips on each switchCamera whose onComplete runs. It is never read back from
     * the engine, so it stays right only if the camera starts on the front.
     */
    private var frontCameraActive = true
    /**
     * Keyed by the Agora int uid. This class never writes this map or remoteAudioEnabledMap; it
     * only clears them, in cleanupChannelMediaState.
     */
    internal val remoteVideoEnabledMap = SparseArray<Boolean>()
    /**
     * The last availability value emitted per uid. updateRemoteVideoAvailableInternal compares
     * against it so an unchanged value is not emitted again.
     */
    private val remoteVideoAvailableMap = SparseArray<Boolean>()
    /**
     * True once a frame is known to be decoded or rendered. It is cleared on stopped or failed
     * states, on mute and on a frozen timeout, and is passed to the policy as availableOnState2.
     */
    private val remoteVideoDecodedMap = SparseArray<Boolean>()
    /**
     * Set by the mute callback. A true value makes the policy force the uid to unavailable and
     * makes the decode and stats paths ignore that uid.
     */
    private val remoteVideoMutedMap = SparseArray<Boolean>()
    /**
     * The last raw remote video state per uid. It is null until the first state change, and
     * handleFirstRemoteVideoDecodedForAvailable treats null as "report available directly".
     */
    private val remoteVideoCurrentStateMap = SparseArray<Int>()
    /**
     * Bound to the main looper. runRemoteVideoAvailableAction posts availability work here, and
     * the frozen timeouts are scheduled here.
     */
    private val remoteVideoFrozenTimeoutHandler = Handler(Looper.getMainLooper())
    /**
     * At most one pending frozen-timeout runnable per uid.
     * handleRemoteVideoStateChangedForAvailable cancels the old one before scheduling a new one.
     */
    private val remoteVideoFrozenTimeoutMap = SparseArray<Runnable>()
    /**
     * A per-uid counter bumped on every state change. A frozen timeout acts only if the counter
     * still equals the version it was scheduled with.
     */
    private val remoteVideoStateVersionMap = SparseArray<Int>()
    internal val remoteAudioEnabledMap = SparseArray<Boolean>()
    private val localSnapshotHandler = Handler(Looper.getMainLooper())
    /**
     * A single worker thread, so submitted tasks run one at a time in order. destroyEngine shuts
     * it down, and any task submitted after that is rejected.
     */
    private val localSnapshotDecodeExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val localSnapshotRequestTracker = AgoraLocalSnapshotRequestTracker<Any>()
    private val localSnapshotChannelState = AgoraLocalSnapshotChannelState()
    /**
     * Keyed by a Long request key. destroyEngine removes every stored runnable from
     * localSnapshotHandler and then empties the map.
     */
    private val localSnapshotTimeouts = ConcurrentHashMap<Long, Runnable>()
    internal val capturedAudioFrameRecorder = AgoraCapturedAudioFrameRecorder()

    // 延后初始化
    private val mSSClient: ScreenShareClient by lazy {
        ScreenShareClient.getInstance()
    }

    /**
     * The handler reads and writes the engine's state directly. It is created lazily on first use,
     * inside initEngine.
     */
    private val mRtcEngineEventHandler: IRtcEngineEventHandler by lazy {
        AgoraRTCEngineEventHandler(this)
    }

    /**
     * Returns at once if an engine already exists, so repeated calls keep the first configuration.
     * If create throws, the error is only logged and mRtcEngine stays null. Later
     * handleActionResultCode calls then receive a null engine, and initEngine can be called again
     * to retry.
     */
    override fun initEngine() {
        if (mRtcEngine != null) {
            return
        }

        try {
            mRtcEngine = RtcEngine.create(
                RtcEngineConfig().also {
                    it.mContext = mApplication
                    it.mAppId = mEngineConfig.appId
                    it.mEventHandler = mRtcEngineEventHandler
                    // 日志等级
                    it.mLogConfig = RtcEngineConfig.LogConfig().also { it2 ->
                        it2.level = toAgoraLogLevel(mEngineConfig.logLevel)
                    }
                }
            ).also {
                it.setDefaultAudioRoutetoSpeakerphone(true)
                // Asks for volume reports every 500 ms with a smoothing factor of 3 and without
                // local voice activity detection.
                it.enableAudioVolumeIndication(500, 3, false)
            }
        } catch (e: Exception) {
            // 这里不回调给业务层
            mRTCLog?.log(
                mutableMapOf(
                    "message" to logMessage("initEngineError"),
                    "reason" to "$e"
                )
            )
        }
    }

    override fun joinRoom(room: String) {
        doJoinRoom(RTCJoinRoomParams(room))
    }

    /**
     * Cancels any earlier join timer and marks the snapshot channel state as joining before any
     * engine call. The join runs inside handleActionResultCode, and onComplete arms a new timer
     * with params.joinChannelTimeLimit, or 5000 ms when that is null.
     */
    private fun doJoinRoom(params: RTCJoinRoomParams) {
        removeJoinChannelTimer()
        localSnapshotChannelState.beginJoin()

        handleActionResultCode(
            mRtcEngine,
            "joinRoomError",
            before = {
                onConnectionStateChanged(ConnectionState.Failed, ConnectionChangeReason.JoinFailed, joinRoomCode)
            },
            onComplete = {
                startJoinChannelTimer(params.joinChannelTimeLimit)
            }
        ) {
            // Maps the configured scene to an Agora channel profile; this has to be set before
            // joinChannel.
            it.setChannelProfile(rtcSceneToAgoraScene(mEngineConfig.rtcScene))

            /**
             * 音频场景：直播使用 GAME_STREAMING
             * 其他 使用 默认
             */
            it.setAudioProfile(
                Constants.AudioProfile.getValue(Constants.AudioProfile.MUSIC_STANDARD_STEREO),
                Constants.AudioScenario.getValue(
                    when (mEngineConfig.rtcScene) {
                        RTCScene.LIVE -> Constants.AudioScenario.GAME_STREAMING
                        else -> Constants.AudioScenario.DEFAULT
                    }
                )
            )

            // sceneStrategy may be null, in which case no scene-specific setup runs. When present,
            // it receives the same engine field and the join params before the channel is joined.
            sceneStrategy?.configure(mRtcEngine, params)

            val token = mEngineConfig.token
            val channelId = params.room
            val optionalInfo = ""
            // A missing or non-numeric userId becomes 0, which Agora treats as a request for the
            // SDK to assign a uid.
            val uid = mEngineConfig.userId?.toIntOrNull() ?: 0

            // In the LIVE scene the channel is joined without subscribing to any audio or video; it
            // joins as audience there, so it publishes nothing (SDK 3.4.0 has no publish options).
            val autoSubscribe = mEngineConfig.rtcScene != RTCScene.LIVE

            val channelMediaOptions = ChannelMediaOptions().also {
                it.autoSubscribeVideo = autoSubscribe
                it.autoSubscribeAudio = autoSubscribe
            }
            // joinChannel returns 0 on success. completeJoin gets the room and whether the code
            // was 0, and the code is returned so the helper can judge the call.
            joinRoomCode = it.joinChannel(token, channelId, optionalInfo, uid, channelMediaOptions)
            localSnapshotChannelState.completeJoin(params.room, joinRoomCode == 0)
            return@handleActionResultCode joinRoomCode
        }
    }

    /**
     * Runs on the main thread. It tries the scene's primary renderer and falls back to the second
     * type only if the first throws. completion runs only with a created view, and the choice is
     * logged. If both attempts fail, the failure is only logged and completion never runs, so the
     * caller never sets up a canvas.
     */
    private fun createVideoView(
        message: String,
        completion: (view: View) -> Unit
    ) {
        runOnMainThread {
            // creationOrder must return at least two types, because indexes 0 and 1 are read
            // without a size check.
            val rendererOrder = AgoraVideoRendererPolicy.creationOrder(mEngineConfig.rtcScene)
            val primaryType = rendererOrder[0]
            val fallbackType = rendererOrder[1]
            val primaryResult = runCatching { createVideoRendererView(primaryType) }
            // recoverCatching passes a successful primary view through unchanged. Otherwise it
            // attempts the fallback, and an exception there becomes the final failure.
            val fallbackResult = primaryResult.recoverCatching { createVideoRendererView(fallbackType) }

            fallbackResult.onSuccess { view ->
                val rendererType =
                    if (primaryResult.isSuccess) {
                        primaryType
                    } else {
                        fallbackType
                    }
                mRTCLog?.log(
                    mutableMapOf(
                        "message" to logMessage("createVideoRenderer"),
                        "source" to message,
                        "rtcScene" to mEngineConfig.rtcScene.name,
                        "rendererType" to rendererType.logValue,
                        "fallbackUsed" to "${primaryResult.isFailure}",
                        *primaryResult.exceptionOrNull()?.let {
                            arrayOf("primaryRendererError" to "$it")
                        }.orEmpty()
                    )
                )
                completion(view)
            }.onFailure {
                mRTCLog?.log(
                    mutableMapOf(
                        "message" to logMessage(message),
                        "rtcScene" to mEngineConfig.rtcScene.name,
                        "primaryRendererType" to primaryType.logValue,
                        "primaryRendererError" to "${primaryResult.exceptionOrNull() ?: "unknown"}",
                        "fallbackRendererType" to fallbackType.logValue,
                        "fallbackRendererError" to "$it",
                        "reason" to "Both video renderer creation attempts failed"
                    )
                )
            }
        }
    }

    /**
     * SurfaceView rendering is given media-overlay Z order, so it is drawn above another
     * SurfaceView while staying behind the window.
     */
    private fun createVideoRendererView(type: AgoraVideoRendererType): View {
        return when (type) {
            AgoraVideoRendererType.TEXTURE_VIEW -> RtcEngine.CreateTextureView(mApplication)
            AgoraVideoRendererType.SURFACE_VIEW ->
                RtcEngine.CreateRendererView(mApplication).also { surfaceView ->
                    surfaceView.setZOrderMediaOverlay(true)
                }
        }
    }

    /**
     * A null or blank path becomes null, and any other path is made absolute so it matches the
     * tracker's key. Example: a path present with cancelFlag 1 completes that request and does not
     * cancel. A null path with cancelFlag 0 leaves the tracker untouched. The file is considered
     * for deletion only after the tracker is updated.
     */
    internal fun handleLocalVideoSnapshotResult(path: String?, code: Int, extra: Int, cancelFlag: Int) {
        val normalizedPath = path
            ?.takeIf { it.isNotBlank() }
            ?.let { File(it).absolutePath }

        if (normalizedPath != null) {
            localSnapshotRequestTracker.completeByPath(normalizedPath)
        } else if (cancelFlag != 0) {
            localSnapshotRequestTracker.cancel()
        }

        normalizedPath?.let(::deleteLocalVideoSnapshotFileIfOwned)
    }

    /**
     * Deletes only files the policy marks as temporary files under the app cache directory; other
     * paths are left in place. The result of delete is not checked.
     */
    private fun deleteLocalVideoSnapshotFileIfOwned(path: String) {
        if (
            AgoraLocalSnapshotFilePolicy.isOwnedTemporaryFile(
                filePath = path,
                cacheDirectoryPath = mApplication.cacheDir.absolutePath,
            )
        ) {
            File(path).delete()
        }
    }

    internal fun cancelPendingLocalVideoSnapshot(@Suppress("UNUSED_PARAMETER") force: Boolean) {
        localSnapshotRequestTracker.cancel()
    }

    /**
     * A userId that does not parse to an int stops the whole call before video is enabled.
     * enableLocalVideo runs first. Canvas setup for a new view happens later, on the main thread,
     * after createVideoView produces the view. An existing view is bound straight away instead.
     */
    override fun openLocalVideo() {
        val userId = mEngineConfig.userId?.toIntOrNull()
        if (userId == null) {
            mRTCLog?.log(
                mutableMapOf(
                    "message" to logMessage("openLocalVideoError"),
                    "reason" to "userId转换异常"
                )
            )
            return
        }

        handleActionResultCode(
            mRtcEngine,
            "openLocalVideoError",
            onComplete = {
                emitRTCMediaCallback(
                    OpenLocalVideoEmitter(this)
                )
            }
        ) {
            it.enableLocalVideo(true)
            0
        }

        // 设置本地预览视图
        if (mLocalVideoView == null) {
            // 创建 视图
            createVideoView("openLocalVideoError") {
                handleActionResultCode(
                    mRtcEngine,
                    "openLocalVideoError",
                    onComplete = OpenLocalVideoSetup(this, it)
                ) { rtcEngine ->
                    rtcEngine.setupLocalVideo(
                        VideoCanvas(
                            it,
                            Constants.RENDER_MODE_HIDDEN,
                            userId
                        )
                    )
                }
            }
        } else {
            // mLocalVideoView is re-read because it is a var. If it became null after the check,
            // the method returns without binding a canvas.
            val existingView = mLocalVideoView ?: return
            handleActionResultCode(
                mRtcEngine,
                "openLocalVideoError",
                onComplete = {
                    // 已创建 视图
                    emitRTCMediaCallback(
                        OpenLocalExistingViewEmitter(this, existingView)
                    )
                }
            ) {
                it.setupLocalVideo(
                    VideoCanvas(
                        existingView, Constants.RENDER_MODE_HIDDEN, userId
                    )
                )
            }
        }
    }

    /**
     * The view map is keyed by the string userId, while the canvas takes the parsed int uid. A new
     * view goes through OpenRemoteVideoSetup. Reusing an existing view sets the canvas without
     * emitting any callback.
     */
    override fun openRemoteVideo(userId: String) {
        val userIdInt = userId.toIntOrNull() ?: run {
            mRTCLog?.log(
                mutableMapOf(
                    "message" to logMessage("openRemoteVideoError"),
                    "reason" to "userId转换异常"
                )
            )
            return
        }
        val remoteView = mRemoteVideoViewMap[userId]
        // 设置远端视图
        if (remoteView == null) {
            // 创建 视图
            createVideoView("openRemoteVideoError") {
                handleActionResultCode(
                    mRtcEngine,
                    "openRemoteVideoError",
                    onComplete = OpenRemoteVideoSetup(this, userId, it)
                ) { rtcEngine ->
                    rtcEngine.setupRemoteVideo(
                        VideoCanvas(
                            it,
                            Constants.RENDER_MODE_HIDDEN,
                            userIdInt
                        )
                    )
                }
            }
        } else {
            // 已创建 视图
            handleActionResultCode(
                mRtcEngine,
                "openRemoteVideoError"
            ) { rtcEngine ->
                rtcEngine.setupRemoteVideo(
                    VideoCanvas(
                        remoteView,
                        Constants.RENDER_MODE_HIDDEN,
                        userIdInt
                    )
                )
            }
        }
    }

    override fun openRemoteSubVideo(userId: String) {
    }

    /**
     * Clears the frame-ready flag and cancels any pending snapshot before video is disabled, so
     * neither outlives the local camera.
     */
    override fun closeLocalVideo() {
        localVideoFrameReady = false
        cancelPendingLocalVideoSnapshot(true)
        handleActionResultCode(
            mRtcEngine,
            "closeLocalVideoError",
            onComplete = {
                emitRTCMediaCallback(
                    CloseLocalVideoEmitter(this)
                )
            }
        ) {
            it.enableLocalVideo(false)
            0
        }
    }

    /**
     * The recording volume is set on every switch, and its result is ignored; the helper judges
     * only switchCamera's code. The camera flag and the scene strategy's onSwitchCamera are
     * updated only in onComplete.
     */
    override fun switchCamera() {
        handleActionResultCode(
            mRtcEngine,
            "switchCameraError",
            onComplete = {
                frontCameraActive = !frontCameraActive
                (sceneStrategy as? IAgoraSceneFeature)
                    ?.onSwitchCamera(isFrontCamera = frontCameraActive)
            }
        ) {
            it.adjustRecordingSignalVolume(200)
            it.switchCamera()
        }
    }

    override fun openLocalAudio() {
        handleActionResultCode(mRtcEngine, "openLocalAudioError") {
            it.enableLocalAudio(true)
        }
    }

    override fun closeLocalAudio() {
        handleActionResultCode(mRtcEngine, "closeLocalAudioError") {
            it.enableLocalAudio(false)
        }
    }

    // 停止音频播放
    override fun stopLocalAudioEffectFile() {
        // The stopped notification is sent whether or not an effect was playing.
        stopLocalAudioEffectFileInternal()
        notifyRtcAudioEffectPlaybackStopped()
    }

    /**
     * Clears the stored effect path first. A null engine or effect manager skips the stop, and
     * runCatching discards any exception thrown by stopEffect.
     */
    private fun stopLocalAudioEffectFileInternal() {
        deviceDetectEffectFilePath = null

        runCatching {
            val engine = mRtcEngine
            engine?.audioEffectManager?.stopEffect(10086)
        }
    }

    private fun stopCapturedAudioFrameRecordingAsyncInternal() {
    }

    /**
     * Local cleanup runs before leaveChannel. The join timer also calls this method from its own
     * thread; in that case the availability cleanup is posted to the main looper and runs after
     * this method returns.
     */
    override fun leaveRoom() {
        cleanupChannelMediaState(forceSnapshot = true, reason = "leaveRoom")

        cleanupChannelVideoViews()

        handleActionResultCode(mRtcEngine, "leaveRoomError") {
            // 离开房间
            it.leaveChannel()
        }
    }

    /**
     * Defaults to 1280x720 at 10 fps. Example: videoWidth null and videoHeight 1080 gives
     * 1280x1080. A bitrate of -100 leaves the bitrate unset on both the capture and encoder
     * objects. The encoder starts at FRAME_RATE_FPS_10 and is then overwritten with the chosen
     * framerate. The listener is attached before capture starts.
     */
    override fun startScreenCapture(captureParam: RTCCaptureParams, params: RTCTokenParams?) {
        // 初始化 屏幕共享参数
        val screenCaptureParameters = ScreenCaptureParameters()
        val videoCaptureParameters = ScreenCaptureParameters.VideoCaptureParameters()
        videoCaptureParameters.width = captureParam.videoWidth ?: 1280
        videoCaptureParameters.height = captureParam.videoHeight ?: 720
        videoCaptureParameters.framerate = captureParam.videoFps ?: 10
        if (captureParam.bitrate != -100) {
            videoCaptureParameters.bitrate = captureParam.bitrate
        }
        screenCaptureParameters.videoCaptureParameters = videoCaptureParameters
        handleActionResultCode(mRtcEngine, "startScreenCaptureError") {
            mSSClient.setListener(StartScreenCaptureStateListener(this))
            mSSClient.startScreenCapture(
                mApplication,
                mEngineConfig.appId ?: "",
                params?.token ?: "",
                params?.rtcId ?: "",
                params?.uid?.toIntOrNull() ?: 0,
                VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VideoDimensions(
                        videoCaptureParameters.width,
                        videoCaptureParameters.height
                    ),
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10,
                    VideoEncoderConfiguration.STANDARD_BITRATE,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                ).also { config ->
                    config.frameRate = videoCaptureParameters.framerate
                    if (captureParam.bitrate != -100) {
                        config.bitrate = captureParam.bitrate
                    }
                }
            )
            return@handleActionResultCode 0
        }
    }

    override fun muteScreenCapture(muted: Boolean) {
        handleActionResultCode(mRtcEngine, "muteScreenCaptureError") {
            mSSClient.muteScreenCapture(muted)
            0
        }
    }

    /**
     * The listener is detached before stopping, so state changes from the stop are not delivered
     * to the old listener.
     */
    override fun stopScreenCapture() {
        handleActionResultCode(mRtcEngine, "stopScreenCaptureError") {
            mSSClient.setListener(null)
            mSSClient.stopScreenCapture(mApplication)
            0
        }
    }

    /**
     * Anchor maps to broadcaster and every other role maps to audience. The before hook passes
     * roleType and the message to handleRTCRoleSwitchInvokeFailed.
     */
    override fun switchRoleType(roleType: RTCRoleType) {
        handleActionResultCode(
            mRtcEngine,
            "switchRTCLiveRoleTypeError",
            before = {
                handleRTCRoleSwitchInvokeFailed(roleType, "switchRTCLiveRoleTypeError")
            }
        ) {
            it.setClientRole(
                if (roleType == RTCRoleType.Anchor)
                    Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE
            )
        }
    }

    /**
     * Order matters. It sets the flag, clears channel state, drops snapshot timeouts, stops the
     * executor, effects and screen capture, and runs the base teardown. Only then does it post
     * leave, handler removal and RtcEngine.destroy. Because that last step is posted even from the
     * main thread, mRtcEngine stays non-null until the main looper runs it.
     */
    override fun destroyEngine() {
        engineDestroyed = true
        stopCapturedAudioFrameRecordingAsyncInternal()
        cleanupChannelMediaState(forceSnapshot = false, reason = "destroyEngine")
        localSnapshotTimeouts.values.forEach { runnable ->
            localSnapshotHandler.removeCallbacks(runnable)
        }
        localSnapshotTimeouts.clear()
        localSnapshotDecodeExecutor.shutdown()
        stopLocalAudioEffectFile()
        super.destroyEngine()
        stopScreenCapture()

        try {
            Handler(Looper.getMainLooper()).post {
                mRtcEngine?.let {
                    // 离开房间
                    it.leaveChannel()
                    it.removeHandler(mRtcEngineEventHandler)
                }
                mRtcEngine = null
                RtcEngine.destroy()
            }
        } catch (e: Exception) {
            // 这里不回调给业务层
            mRTCLog?.log(
                mutableMapOf(
                    "message" to logMessage("destroyEngineError"),
                    "reason" to "$e"
                )
            )
        }
    }

    /**
     * Resets local frame and stats state, the snapshot channel state, any pending snapshot and the
     * join timer. Frozen timeouts and the availability maps are cleared through
     * runRemoteVideoAvailableAction, so off the main looper they are cleared later than the two
     * enabled maps, which are cleared at once.
     */
    private fun cleanupChannelMediaState(
        forceSnapshot: Boolean,
        reason: String,
    ) {
        localVideoFrameReady = false
        lastStatistics = null
        localSnapshotChannelState.clear()
        cancelPendingLocalVideoSnapshot(forceSnapshot)
        removeJoinChannelTimer()
        cancelAllRemoteVideoFrozenTimeouts(reason)
        remoteVideoEnabledMap.clear()
        remoteAudioEnabledMap.clear()
    }

    /**
     * The base class handles the token first. With forceRenew the room is joined again through
     * doJoinRoom, which makes its own helper call, and this action reports 0. Otherwise the
     * engine's renewToken code is returned for checking.
     */
    override fun renewToken(token: String, forceRenew: Boolean) {
        super.renewToken(token, forceRenew)
        handleActionResultCode(mRtcEngine, "renewTokenError") {
            if (forceRenew) {
                // 重新连房间 进行
                joinRoom(mEngineConfig.room ?: "")
                0
            } else {
                // 不刷新房间 进行 刷新token
                it.renewToken(token)
            }
        }
    }

    /**
     * Engine calls in this class go through here, so each gets this engine's log prefix through
     * logMessage along with the shared result handling.
     */
    private fun handleActionResultCode(
        engine: RtcEngine?,
        msg: String,
        before: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        action: (RtcEngine) -> Int
    ) {
        agoraHandleActionResultCode(
            engine,
            logMessage(msg),
            mRTCLog,
            before,
            onComplete,
            action,
        )
    }

    /**
     * Safe when no timer exists. Timer.cancel discards scheduled tasks but does not stop one that
     * is already running.
     */
    internal fun removeJoinChannelTimer() {
        joinChannelTimer?.cancel()
        joinChannelTimer = null
    }

    /**
     * Each call cancels the previous timer and creates a new Timer thread. Unless
     * removeJoinChannelTimer runs first, after timeLimit (default 5000 ms) the task logs, clears
     * itself, leaves the room and reports Failed with JoinFailed and code 1001. All of this runs
     * on the Timer thread.
     */
    private fun startJoinChannelTimer(timeLimit: Long?) {
        removeJoinChannelTimer()

        joinChannelTimer = Timer().also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    mRTCLog?.log(
                        mutableMapOf(
                            "message" to logMessage("joinChannelFailed"),
                            "reason" to "timeout"
                        )
                    )
                    removeJoinChannelTimer()
                    leaveRoom()
                    onConnectionStateChanged(
                        ConnectionState.Failed,
                        ConnectionChangeReason.JoinFailed,
                        1001
                    )
                }
            }, timeLimit ?: 5000L)
        }
    }

    /**
     * Copies the listed fields into a new RtcStats, so later changes to the passed object do not
     * reach the copy; any field not listed keeps its default value.
     */
    internal fun copy(stats: IRtcEngineEventHandler.RtcStats): IRtcEngineEventHandler.RtcStats {
        return IRtcEngineEventHandler.RtcStats().apply {
            totalDuration = stats.totalDuration
            txBytes = stats.txBytes
            rxBytes = stats.rxBytes
            txAudioBytes = stats.txAudioBytes
            txVideoBytes = stats.txVideoBytes
            rxAudioBytes = stats.rxAudioBytes
            rxVideoBytes = stats.rxVideoBytes
            txKBitRate = stats.txKBitRate
            rxKBitRate = stats.rxKBitRate
            txAudioKBitRate = stats.txAudioKBitRate
            rxAudioKBitRate = stats.rxAudioKBitRate
            txVideoKBitRate = stats.txVideoKBitRate
            rxVideoKBitRate = stats.rxVideoKBitRate
            users = stats.users
            lastmileDelay = stats.lastmileDelay
            txPacketLossRate = stats.txPacketLossRate
            rxPacketLossRate = stats.rxPacketLossRate
            cpuTotalUsage = stats.cpuTotalUsage
            cpuAppUsage = stats.cpuAppUsage
            gatewayRtt = stats.gatewayRtt
            memoryAppUsageRatio = stats.memoryAppUsageRatio
            memoryTotalUsageRatio = stats.memoryTotalUsageRatio
            memoryAppUsageInKbytes = stats.memoryAppUsageInKbytes
        }
    }

    /**
     * Passes the state and the uid's decoded, available and muted flags to the policy. Callers
     * treat a null result as "leave availability unchanged".
     */
    private fun resolveRemoteVideoAvailable(uid: Int, state: Int): Boolean? {
        return AgoraRemoteVideoAvailabilityPolicy.resolve(
            state = state,
            availableOnState2 = remoteVideoDecodedMap[uid] == true,
            availableOnState3 = remoteVideoAvailableMap[uid] == true,
            forceUnavailable = remoteVideoMutedMap[uid] == true,
        )
    }

    private fun updateRemoteVideoAvailableInternal(
        uid: Int,
        available: Boolean
    ) {
        // SparseArray returns null for a missing uid, so the first report always emits. Example:
        // uid 5 never seen with available=false gives null != false, so false is stored and
        // emitted.
        if (remoteVideoAvailableMap[uid] == available) {
            return
        }
        remoteVideoAvailableMap[uid] = available
        emitRTCMediaCallback(
            UpdateRemoteVideoAvailableCallback(uid, available)
        )
    }

    internal fun resetRemoteVideoAvailable(uid: Int) {
        runRemoteVideoAvailableAction {
            resetRemoteVideoAvailableInternal(uid)
        }
    }

    /**
     * Runs the action inline on the main looper and posts it otherwise. Posted actions run in
     * order with the frozen-timeout runnables, so all availability maps are changed on one thread.
     */
    private fun runRemoteVideoAvailableAction(action: () -> Unit) {
        if (Looper.myLooper() == remoteVideoFrozenTimeoutHandler.looper) {
            action()
        } else {
            remoteVideoFrozenTimeoutHandler.post(action)
        }
    }

    /**
     * The version is bumped before anything else, so an older timeout that still fires is ignored.
     * Example: state 3 at version 4 schedules a timeout; the next state change makes the version
     * 5, and the version-4 runnable only logs. States 0 and 4 clear the decoded flag before
     * availability is resolved.
     */
    internal fun handleRemoteVideoStateChangedForAvailable(uid: Int, state: Int) {
        runRemoteVideoAvailableAction {
            val version = nextRemoteVideoStateVersion(uid)
            cancelRemoteVideoFrozenTimeoutInternal(uid, reason = "onRemoteVideoStateChanged")
            remoteVideoCurrentStateMap[uid] = state
            // 0: 已停止，4: 失败
            if (state == 0 || state == 4) {
                remoteVideoDecodedMap[uid] = false
            }
            resolveRemoteVideoAvailable(uid, state)?.let { available ->
                updateRemoteVideoAvailableInternal(uid, available)
            }
            // 3: 卡住
            if (state == 3) {
                scheduleRemoteVideoFrozenTimeout(uid, version)
            }
        }
    }

    /**
     * Muting clears decoded and forces unavailable at once. Unmuting only records the flag;
     * availability returns only through a later state, decode or stats event.
     */
    internal fun handleRemoteVideoMutedForAvailable(uid: Int, muted: Boolean) {
        runRemoteVideoAvailableAction {
            remoteVideoMutedMap[uid] = muted
            if (muted) {
                cancelRemoteVideoFrozenTimeoutInternal(uid, reason = "onUserMuteVideo")
                remoteVideoDecodedMap[uid] = false
                updateRemoteVideoAvailableInternal(uid, available = false)
            }
        }
    }

    /**
     * Ignored while muted. With no state seen yet the uid is reported available directly;
     * otherwise the policy decides with the newly set decoded flag.
     */
    internal fun handleFirstRemoteVideoDecodedForAvailable(uid: Int) {
        runRemoteVideoAvailableAction {
            if (remoteVideoMutedMap[uid] == true) {
                return@runRemoteVideoAvailableAction
            }
            remoteVideoDecodedMap[uid] = true
            val state = remoteVideoCurrentStateMap[uid]
            if (state == null) {
                updateRemoteVideoAvailableInternal(uid, available = true)
            } else {
                resolveRemoteVideoAvailable(uid, state)?.let { available ->
                    updateRemoteVideoAvailableInternal(uid, available)
                }
            }
        }
    }

    /**
     * The frame-rate filter runs on the calling thread, so stats with no renderable frame are
     * never posted. shouldUpdate is read before decoded is set and controls only the recovery log;
     * the update itself is deduplicated by updateRemoteVideoAvailableInternal.
     */
    internal fun handleRemoteVideoStatsForAvailable(uid: Int, rendererOutputFrameRate: Int) {
        if (!AgoraRemoteVideoAvailabilityPolicy.hasRenderableFrame(rendererOutputFrameRate)) {
            return
        }
        runRemoteVideoAvailableAction remoteVideoStatsAction@{
            if (remoteVideoMutedMap[uid] == true) {
                return@remoteVideoStatsAction
            }
            val state = remoteVideoCurrentStateMap[uid]
            if (!AgoraRemoteVideoAvailabilityPolicy.canConfirmAvailableFromRenderedFrame(state)) {
                return@remoteVideoStatsAction
            }
            val shouldUpdate = remoteVideoDecodedMap[uid] != true
            remoteVideoDecodedMap[uid] = true
            updateRemoteVideoAvailableInternal(uid, available = true)
            if (shouldUpdate) {
                mRTCLog?.log(
                    mutableMapOf(
                        "message" to logMessage("remoteVideoRenderRecovered"),
                        "userId" to uid.toString(),
                        "state" to state?.toString(),
                        "rendererOutputFrameRate" to rendererOutputFrameRate.toString(),
                    )
                )
            }
        }
    }

    /**
     * Counts from 1: a uid never seen gets 1, and then 2, 3 and so on.
     */
    private fun nextRemoteVideoStateVersion(uid: Int): Int {
        val version = (remoteVideoStateVersionMap[uid] ?: 0) + 1
        remoteVideoStateVersionMap[uid] = version
        return version
    }

    /**
     * Logs only when a pending runnable existed; it leaves the version counter as it is.
     */
    private fun cancelRemoteVideoFrozenTimeoutInternal(uid: Int, reason: String) {
        remoteVideoFrozenTimeoutMap[uid]?.let { runnable ->
            remoteVideoFrozenTimeoutHandler.removeCallbacks(runnable)
            remoteVideoFrozenTimeoutMap.delete(uid)
            mRTCLog?.log(
                mutableMapOf(
                    "message" to logMessage("cancelRemoteVideoFrozenTimeout"),
                    "userId" to uid.toString(),
                    "reason" to reason,
                )
            )
        }
    }

    /**
     * Removes every pending runnable and clears all availability state, including the version
     * counters.
     */
    private fun cancelAllRemoteVideoFrozenTimeouts(reason: String) {
        runRemoteVideoAvailableAction {
            for (i in 0 until remoteVideoFrozenTimeoutMap.size()) {
                remoteVideoFrozenTimeoutHandler.removeCallbacks(
                    remoteVideoFrozenTimeoutMap.valueAt(i)
                )
            }
            remoteVideoFrozenTimeoutMap.clear()
            remoteVideoStateVersionMap.clear()
            remoteVideoAvailableMap.clear()
            remoteVideoDecodedMap.clear()
            remoteVideoMutedMap.clear()
            remoteVideoCurrentStateMap.clear()
            mRTCLog?.log(
                mutableMapOf(
                    "message" to logMessage("cancelAllRemoteVideoFrozenTimeouts"),
                    "reason" to reason,
                )
            )
        }
    }

    /**
     * The runnable acts only if no newer state change has arrived during the 8000 ms delay. When
     * it acts it drops its map entry, clears decoded and emits unavailable; otherwise it only
     * logs. It runs on the main looper, like the other availability work.
     */
    private fun scheduleRemoteVideoFrozenTimeout(uid: Int, version: Int) {
        val action = Runnable {
            val latestVersion = remoteVideoStateVersionMap[uid]
            if (latestVersion == version) {
                remoteVideoFrozenTimeoutMap.delete(uid)
                remoteVideoDecodedMap[uid] = false
                mRTCLog?.log(
                    mutableMapOf(
                        "message" to logMessage("remoteVideoFrozenTimeout"),
                        "userId" to uid.toString(),
                        "version" to version.toString(),
                        "action" to "clearDecodedAndUpdateAvailable(false)",
                    )
                )
                updateRemoteVideoAvailableInternal(uid, available = false)
            } else {
                mRTCLog?.log(
                    mutableMapOf(
                        "message" to logMessage("ignoreRemoteVideoFrozenTimeout"),
                        "userId" to uid.toString(),
                        "version" to version.toString(),
                        "latestVersion" to latestVersion?.toString(),
                    )
                )
            }
        }
        remoteVideoFrozenTimeoutMap.put(uid, action)
        mRTCLog?.log(
            mutableMapOf(
                "message" to logMessage("scheduleRemoteVideoFrozenTimeout"),
                "userId" to uid.toString(),
                "version" to version.toString(),
                "delayMs" to "8000",
            )
        )
        remoteVideoFrozenTimeoutHandler.postDelayed(
            action,
            8000L
        )
    }

    /**
     * Emits a reset only if the uid was last reported available. The version counter is kept, so
     * versions keep increasing for a uid that returns.
     */
    private fun resetRemoteVideoAvailableInternal(uid: Int) {
        cancelRemoteVideoFrozenTimeoutInternal(uid, reason = "resetRemoteVideoAvailable")
        if (remoteVideoAvailableMap[uid] == true) {
            emitRTCMediaCallback(
                ResetRemoteVideoAvailableCallback(uid)
            )
        }
        remoteVideoAvailableMap.delete(uid)
        remoteVideoDecodedMap.delete(uid)
        remoteVideoMutedMap.delete(uid)
        remoteVideoCurrentStateMap.delete(uid)
    }

    /**
     * Emits the room callback first and logs afterwards; reason and code may be null.
     */
    internal fun onConnectionStateChanged(
        state: ConnectionState,
        reason: ConnectionChangeReason? = null,
        code: Int?
    ) {
        emitRTCRoomCallback(
            ConnectionStateEmitter(code, state, reason)
        )
        mRTCLog?.log(
            mutableMapOf(
                "message" to logMessage("onConnectionStateChanged"),
                "state" to "$state",
                "reason" to "$reason",
                "code" to code?.toString()
            )
        )
    }

    companion object {
        /**
         * Runs inline on the main thread and posts otherwise; it uses no instance state.
         */
        private fun runOnMainThread(action: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action()
            } else {
                Handler(Looper.getMainLooper()).post(action)
            }
        }
    }
}
