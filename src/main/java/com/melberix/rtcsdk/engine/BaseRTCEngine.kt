/*
 * Serves as the shared base for RTC engines, fanning callbacks out to one settable listener plus a
 * list of subscribers per category, and tracking role switches, video views and audio level feeds.
 * Role changes follow a locked state machine: a completed switch updates the current role, clears
 * the in-flight target and then starts any queued target that differs from the result. Recording
 * and effect-playback levels come from two self-rescheduling runnables on the main looper that
 * emit about every 150 ms while their active flags stay true. destroyEngine clears listeners and
 * views, stops both feeds and tears down the scene strategy.
 */
package com.melberix.rtcsdk.engine

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.bean.RTCMediaParams
import com.melberix.rtcsdk.bean.RTCVolumeInfo
import com.melberix.rtcsdk.enums.RTCRoleType
import com.melberix.rtcsdk.enums.RTCScene
import com.melberix.rtcsdk.factory.RTCSceneFactory
import com.melberix.rtcsdk.listener.RTCAudioEffectPlaybackListener
import com.melberix.rtcsdk.listener.RTCAudioRecordingListener
import com.melberix.rtcsdk.listener.RTCMediaListener
import com.melberix.rtcsdk.listener.RTCNetworkListener
import com.melberix.rtcsdk.listener.RTCRoomListener
import com.melberix.rtcsdk.listener.RTCSpecialListener
import com.melberix.rtcsdk.log.RTCLog
import com.melberix.rtcsdk.strategy.scene.RTCSceneStrategy
import com.melberix.rtcsdk.utils.RTCAudioEffectWaveLevelEstimator
import com.melberix.rtcsdk.utils.RTCRecordingWaveLevel
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * 引擎基类：统一维护订阅监听、角色状态、用户视频视图与场景策略。
 */
abstract class BaseRTCEngine(
    // 应用上下文。
    protected val mApplication: Application,
    // 当前引擎配置。
    internal val mEngineConfig: RTCEngineConfig,
    // 业务日志。
    internal val mRTCLog: RTCLog?
) : IRTCEngine {

    // 当前角色，直播场景默认观众，其他场景默认主播。
    internal val mCurrentRole =
        AtomicReference(if (mEngineConfig.rtcScene == RTCScene.LIVE) RTCRoleType.Audience else RTCRoleType.Anchor)

    // 当前正在切换中的目标角色。
    internal val mSwitchingTargetRole = AtomicReference<RTCRoleType?>(null)

    // 上一次切换后待继续切换的目标角色。
    internal val mPendingTargetRole = AtomicReference<RTCRoleType?>(null)

    /**
     * Guards the combined read-modify-write of mCurrentRole, mSwitchingTargetRole and
     * mPendingTargetRole in handleRTCRoleSwitchResult, so that a callback and a new switch request
     * cannot interleave between those reads and writes.
     */
    private val roleSwitchLock = Any()

    // 单个外部监听。
    private var mRTCRoomListener: RTCRoomListener? = null
    /**
     * Each single-listener slot is replaced by its setter, where null clears it, and is always
     * invoked before the matching subscriber list.
     */
    private var mRTCMediaListener: RTCMediaListener? = null
    private var mRTCNetworkListener: RTCNetworkListener? = null
    private var mRTCSpecialListener: RTCSpecialListener? = null

    // 房间监听集合。
    private val mRTCRoomListeners = CopyOnWriteArrayList<RTCRoomListener>()

    // 媒体监听集合。
    private val mRTCMediaListeners = CopyOnWriteArrayList<RTCMediaListener>()

    // 网络监听集合。
    private val mRTCNetworkListeners = CopyOnWriteArrayList<RTCNetworkListener>()

    // 特殊监听集合。
    private val mRTCSpecialListeners = CopyOnWriteArrayList<RTCSpecialListener>()
    /**
     * Recording and effect-playback events have no single-listener slot and reach only these
     * lists.
     */
    private val mRTCAudioRecordingListeners = CopyOnWriteArrayList<RTCAudioRecordingListener>()
    private val mRTCAudioEffectPlaybackListeners =
        CopyOnWriteArrayList<RTCAudioEffectPlaybackListener>()

    // 运行时媒体参数，默认取初始化配置。
    protected var runtimeMediaParams: RTCMediaParams = mEngineConfig.mediaParams
        /**
         * Subclasses can read the runtime parameters but cannot reassign them.
         */
        private set

    // 本地主视频 View。
    @Volatile
    internal var mLocalVideoView: View? = null

    // 远端视频 View 缓存。
    internal val mRemoteVideoViewMap = ConcurrentHashMap<String, View>()

    /**
     * Built on first use, so engines that never serialise anything do not allocate a Gson
     * instance.
     */
    internal val mGson: Gson by lazy { Gson() }

    /**
     * Cleared by notifyRtcAudioEffectPlaybackStopped, and therefore also by destroyEngine.
     */
    protected var deviceDetectEffectFilePath: String? = null
    /**
     * Keeps the recording runnable looping while true; it also makes a second start a no-op so
     * only one loop is ever queued.
     */
    @Volatile
    private var recordingLevelPumpActive: Boolean = false
    /** 本地录制会话是否进行中。 */
    @Volatile
    protected var isRtcAudioRecordingSessionActive: Boolean = false
        set(value) {
            // Assigning true starts the level pump and assigning false stops it, so subclasses
            // drive the pump only through this property.
            field = value
            if (value) startRtcAudioRecordingLevelPump() else stopRtcAudioRecordingLevelPump()
        }
    /**
     * Written from the volume callback path and read by the pump on the main thread, so it is
     * marked volatile; the pump emits the latest value even if several callbacks arrived between
     * ticks.
     */
    @Volatile
    private var lastRecordingRtcVoiceLevel: Float = 0f
    /** 本地录制会话开始的时间戳，用于计算录制已进行时长。 */
    private var localAudioRecordingAnchorMs: Long = 0L

    /**
     * Plays the same role for the effect runnable that recordingLevelPumpActive plays for the
     * recording runnable.
     */
    @Volatile
    private var effectLevelPumpActive: Boolean = false
    /** 本地音效是否正在播放。 */
    @Volatile
    internal var isRtcAudioEffectPlaybackActive: Boolean = false
        /**
         * Changes only through the notifyRtcAudioEffectPlayback* methods, which keep it in step
         * with the effect pump.
         */
        private set
    /** 本地音效播放开始的时间戳，无播放进度时用于估算波形。 */
    private var localAudioEffectPlaybackAnchorMs: Long = 0L

    /** 缓存的播放音量百分比，默认 100。 */
    @Volatile
    protected var cachedRtcPlaybackVolumePercent: Int = 100

    /**
     * Both handlers post to the main looper, so every level callback reaches listeners on the main
     * thread.
     */
    private val effectLevelHandler = Handler(Looper.getMainLooper())
    private val recordingLevelHandler = Handler(Looper.getMainLooper())

    /**
     * Runs once per tick: it exits if the pump was stopped, turns the cached voice sample and the
     * elapsed session time into a wave level, emits it, and queues itself again after 150 ms.
     */
    private val recordingLevelPumpRunnable = object : Runnable {
        override fun run() {
            if (!recordingLevelPumpActive) return
            val level = RTCRecordingWaveLevel.fromRtcVoiceSample(
                sample = lastRecordingRtcVoiceLevel,
                recordTimeMs = localAudioRecordingElapsedMs(),
            )
            emitRTCAudioRecordingCallback { it.onRecordingAudioLevel(level) }
            recordingLevelHandler.postDelayed(this, 150L)
        }
    }

    /**
     * When the subclass reports no progress, elapsed play time is passed as received with a total
     * of 0, so the estimator works from time alone instead of from a position-to-duration ratio.
     */
    private val effectLevelPumpRunnable = object : Runnable {
        override fun run() {
            if (!effectLevelPumpActive) return
            val progress = readLocalAudioEffectPlaybackProgress()
            val level = if (progress != null) {
                RTCAudioEffectWaveLevelEstimator.levelFromProgress(
                    received = progress.first,
                    total = progress.second,
                )
            } else {
                RTCAudioEffectWaveLevelEstimator.levelFromProgress(
                    received = localAudioEffectPlaybackElapsedMs(),
                    total = 0L,
                )
            }
            // Dispatch drops the level when playback is no longer active, even if this tick was
            // already queued.
            dispatchAudioEffectPlaybackLevel(level)
            effectLevelHandler.postDelayed(this, 150L)
        }
    }

    /**
     * A factory exception yields null rather than propagating. The strategy is created on first
     * access, which can be the onDestroy call in destroyEngine.
     */
    internal val sceneStrategy: RTCSceneStrategy? by lazy {
        runCatching { RTCSceneFactory.createStrategy(mEngineConfig, mRTCLog) }.getOrNull()
    }

    /**
     * Only the single slot is replaced, and the subscriber lists are left unchanged.
     */
    override fun setRoomListener(roomListener: RTCRoomListener?) {
        mRTCRoomListener = roomListener
    }

    override fun setMediaListener(mediaListener: RTCMediaListener?) {
        mRTCMediaListener = mediaListener
    }

    override fun setNetworkListener(networkListener: RTCNetworkListener?) {
        mRTCNetworkListener = networkListener
    }

    override fun setSpecialListener(specialListener: RTCSpecialListener?) {
        mRTCSpecialListener = specialListener
    }

    /**
     * Dispatches to the single listener first, then to the subscribers in insertion order.
     */
    internal fun emitRTCRoomCallback(action: (RTCRoomListener) -> Unit) {
        mRTCRoomListener?.let(action)
        mRTCRoomListeners.emitRTCCallback(action)
    }

    internal fun emitRTCMediaCallback(action: (RTCMediaListener) -> Unit) {
        mRTCMediaListener?.let(action)
        mRTCMediaListeners.emitRTCCallback(action)
    }

    internal fun emitRTCNetworkCallback(action: (RTCNetworkListener) -> Unit) {
        mRTCNetworkListener?.let(action)
        mRTCNetworkListeners.emitRTCCallback(action)
    }

    internal fun emitRTCSpecialCallback(action: (RTCSpecialListener) -> Unit) {
        mRTCSpecialListener?.let(action)
        mRTCSpecialListeners.emitRTCCallback(action)
    }

    /** 依次向集合中的监听派发回调。 */
    private fun <Listener : Any> List<Listener>.emitRTCCallback(action: (Listener) -> Unit) {
        // CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed during
        // dispatch do not affect the current pass. An exception thrown by one listener stops
        // dispatch to the rest.
        forEach(action)
    }

    protected fun emitRTCAudioRecordingCallback(action: (RTCAudioRecordingListener) -> Unit) {
        mRTCAudioRecordingListeners.emitRTCCallback(action)
    }

    protected fun emitRTCAudioEffectPlaybackCallback(action: (RTCAudioEffectPlaybackListener) -> Unit) {
        mRTCAudioEffectPlaybackListeners.emitRTCCallback(action)
    }

    /**
     * 从音量回调中解析本地音量：依次取配置 userId、`0`、空 userId 对应的音量，
     * 再取最高音量，最后回落到传入值；结果限制在 0~1。
     */
    protected fun resolveLocalNormalizedVolume(
        volumeInfos: List<RTCVolumeInfo>,
        recordingMaxVolume: Float?,
    ): Float {
        // An empty configured userId counts as absent, so the match on the configured id is
        // skipped.
        val explicitLocalUserId = mEngineConfig.userId?.takeIf { it.isNotEmpty() }
        // Returns the first non-null candidate. maxOfOrNull is non-null for any non-empty list, so
        // recordingMaxVolume is used only when volumeInfos is empty. For example, with userId "u1"
        // absent from the list and an entry "0" at 0.4, the result is 0.4; with an empty list and
        // a fallback of 1.3, the result is clamped to 1.0; with nothing available, the result is
        // 0f.
        return listOfNotNull(
            explicitLocalUserId?.let { uid -> volumeInfos.find { it.userId == uid }?.volume },
            volumeInfos.find { it.userId == "0" }?.volume,
            volumeInfos.find { it.userId.isNullOrBlank() }?.volume,
            volumeInfos.maxOfOrNull { it.volume },
            recordingMaxVolume,
        ).firstOrNull()?.coerceIn(0f, 1f) ?: 0f
    }

    /** 本地录制会话期间缓存解析后的本地音量。 */
    protected fun dispatchRecordingVolumeFromRtc(volumeInfos: List<RTCVolumeInfo>, recordingMaxVolume: Float?) {
        // Samples arriving outside a recording session are discarded, so they cannot leak into the
        // next session's first ticks.
        if (!isRtcAudioRecordingSessionActive) return
        lastRecordingRtcVoiceLevel = resolveLocalNormalizedVolume(volumeInfos, recordingMaxVolume)
    }

    /**
     * Clamped at zero so that an unset or later anchor cannot produce a negative duration.
     */
    private fun localAudioRecordingElapsedMs(): Long =
        (SystemClock.elapsedRealtime() - localAudioRecordingAnchorMs).coerceAtLeast(0L)

    private fun startRtcAudioRecordingLevelPump() {
        if (recordingLevelPumpActive) return
        recordingLevelPumpActive = true
        // The anchor is reset on every start, so recordTimeMs counts from this session.
        localAudioRecordingAnchorMs = SystemClock.elapsedRealtime()
        // Removing any queued copy before posting guarantees a single runnable chain.
        recordingLevelHandler.removeCallbacks(recordingLevelPumpRunnable)
        recordingLevelHandler.post(recordingLevelPumpRunnable)
    }

    /** 停止约 150ms 一次的录制波形派发。 */
    protected fun stopRtcAudioRecordingLevelPump() {
        recordingLevelPumpActive = false
        recordingLevelHandler.removeCallbacks(recordingLevelPumpRunnable)
        // Resetting the cache makes a new session start from silence instead of from the previous
        // session's last level.
        lastRecordingRtcVoiceLevel = 0f
    }

    /** 开始本地音效播放时重置进度基准。 */
    protected fun markLocalAudioEffectPlaybackProgressAnchor() {
        localAudioEffectPlaybackAnchorMs = SystemClock.elapsedRealtime()
    }

    /**
     * Measures from the last anchor set by markLocalAudioEffectPlaybackProgressAnchor and never
     * goes below 0.
     */
    internal fun localAudioEffectPlaybackElapsedMs(): Long =
        (SystemClock.elapsedRealtime() - localAudioEffectPlaybackAnchorMs).coerceAtLeast(0L)

    /** 子类可返回本地音效播放进度 (positionMs, durationMs)；返回 null 时按已播放时长估算。 */
    protected open fun readLocalAudioEffectPlaybackProgress(): Pair<Long, Long>? = null

    /**
     * Resets the estimator at start (and again at stop) so that state from one playback does not
     * shape the next playback's levels.
     */
    private fun startRtcAudioEffectLevelPump() {
        if (effectLevelPumpActive) return
        effectLevelPumpActive = true
        RTCAudioEffectWaveLevelEstimator.reset()
        effectLevelHandler.removeCallbacks(effectLevelPumpRunnable)
        effectLevelHandler.post(effectLevelPumpRunnable)
    }

    private fun stopRtcAudioEffectLevelPump() {
        effectLevelPumpActive = false
        effectLevelHandler.removeCallbacks(effectLevelPumpRunnable)
        RTCAudioEffectWaveLevelEstimator.reset()
    }

    private fun dispatchAudioEffectPlaybackLevel(level: Float) {
        if (!isRtcAudioEffectPlaybackActive) return
        emitRTCAudioEffectPlaybackCallback {
            // Every emitted level is clamped to 0..1, whatever the estimator returns.
            it.onAudioEffectPlaybackLevel(level.coerceIn(0f, 1f))
        }
    }

    /** 把 RTC 音量回调路由到本地录制音量缓存。 */
    internal fun dispatchRtcVolumeIndication(volumeInfos: List<RTCVolumeInfo>, totalVolume: Float?) {
        // totalVolume becomes the last-resort fallback in resolveLocalNormalizedVolume.
        dispatchRecordingVolumeFromRtc(volumeInfos, totalVolume)
    }

    protected fun notifyRtcAudioRecordingStopped() {
        isRtcAudioRecordingSessionActive = false
        stopRtcAudioRecordingLevelPump()
    }

    /**
     * A repeated start while playback is active is ignored. The flag is set, the time anchor is
     * reset and the pump is started before listeners hear onAudioEffectPlaybackStarted.
     */
    protected fun notifyRtcAudioEffectPlaybackStarted() {
        if (isRtcAudioEffectPlaybackActive) return
        isRtcAudioEffectPlaybackActive = true
        markLocalAudioEffectPlaybackProgressAnchor()
        startRtcAudioEffectLevelPump()
        emitRTCAudioEffectPlaybackCallback { it.onAudioEffectPlaybackStarted() }
    }

    /**
     * Completion and failure both stop the pump and notify listeners. The stopped variant notifies
     * no one and also clears deviceDetectEffectFilePath.
     */
    internal fun notifyRtcAudioEffectPlaybackCompleted() {
        isRtcAudioEffectPlaybackActive = false
        stopRtcAudioEffectLevelPump()
        emitRTCAudioEffectPlaybackCallback { it.onAudioEffectPlaybackCompleted() }
    }

    protected fun notifyRtcAudioEffectPlaybackFailed(errorCode: Int, errorMessage: String?) {
        isRtcAudioEffectPlaybackActive = false
        stopRtcAudioEffectLevelPump()
        emitRTCAudioEffectPlaybackCallback {
            it.onAudioEffectPlaybackFailed(errorCode, errorMessage)
        }
    }

    protected fun notifyRtcAudioEffectPlaybackStopped() {
        isRtcAudioEffectPlaybackActive = false
        stopRtcAudioEffectLevelPump()
        deviceDetectEffectFilePath = null
    }

    /**
     * 根据媒体参数决定是否默认打开本地麦克风。
     */
    fun checkInitEnableLocalAudio(callback: ((initEnableAudio: Boolean) -> Unit)? = null) {
        // Reads the initial mediaParams from the config rather than runtimeMediaParams, and the
        // callback receives that same flag after the microphone has been opened or closed.
        if (mEngineConfig.mediaParams.initEnableAudio) {
            openLocalAudio()
        } else {
            closeLocalAudio()
        }
        callback?.invoke(mEngineConfig.mediaParams.initEnableAudio)
    }

    /**
     * 统一切换回调状态机，保证异步回调不会打乱并发切换顺序。
     */
    internal fun handleRTCRoleSwitchResult(
        success: Boolean,
        errorRole: RTCRoleType? = null,
        targetRole: RTCRoleType? = null,
        errorCode: String? = null,
        errorMessage: String? = null
    ) {
        var oldRole: RTCRoleType? = null
        var newRole: RTCRoleType? = null
        var pendingRole: RTCRoleType? = null
        synchronized(roleSwitchLock) {
            val currentRole = mCurrentRole.get()
            val trackingTargetRole = mSwitchingTargetRole.get()
            val requestedPendingRole = mPendingTargetRole.get()
            // An explicit targetRole wins; otherwise the in-flight target recorded when the switch
            // began is used.
            val completedTargetRole = targetRole ?: trackingTargetRole
            logRoleSwitch(
                action = "switchRTCRoleTypeCallback",
                result = if (success) "success" else "failed",
                requestRole = completedTargetRole,
                currentRole = currentRole,
                switchingTargetRole = trackingTargetRole,
                pendingTargetRole = requestedPendingRole,
                errCode = errorCode,
                errMsg = errorMessage
            )
            if (success && completedTargetRole != null) {
                // On success the reported old role is errorRole when given, else the role held
                // before this update.
                oldRole = errorRole ?: currentRole
                newRole = completedTargetRole
                mCurrentRole.set(completedTargetRole)
            }
            // Both markers are cleared whatever the result, so a failed switch never leaves the
            // machine stuck in a switching state.
            mSwitchingTargetRole.set(null)
            mPendingTargetRole.set(null)
            val finalRole = mCurrentRole.get()
            // For example, with current Audience, switching to Anchor and Audience pending:
            // success makes Anchor current, and the pending Audience differs, so it becomes the
            // new switch. On failure the current role stays Audience and the pending Audience is
            // dropped.
            if (requestedPendingRole != null) {
                if (requestedPendingRole != finalRole) {
                    pendingRole = requestedPendingRole
                    mSwitchingTargetRole.set(requestedPendingRole)
                    logRoleSwitch(
                        action = "switchRTCRoleType",
                        result = "consumePendingRole",
                        requestRole = requestedPendingRole,
                        currentRole = finalRole,
                        switchingTargetRole = requestedPendingRole,
                        pendingTargetRole = null
                    )
                } else {
                    logRoleSwitch(
                        action = "switchRTCRoleType",
                        result = "dropPendingSameCurrentRole",
                        requestRole = requestedPendingRole,
                        currentRole = finalRole,
                        switchingTargetRole = null,
                        pendingTargetRole = null
                    )
                }
            }
        }
        // Copied into vals so they can be smart-cast inside the lambda below.
        val callbackOldRole = oldRole
        val callbackNewRole = newRole
        // Listeners and the follow-up switch run outside the lock, so a callback that requests
        // another switch cannot deadlock on roleSwitchLock.
        if (success && callbackOldRole != null && callbackNewRole != null) {
            emitRTCRoomCallback { it.onRTCSwitchRoleType(callbackOldRole, callbackNewRole) }
        }
        pendingRole?.let { role ->
            try {
                // mSwitchingTargetRole already names this role, so the recursive failure call
                // below resolves against it and clears it if switchRoleType throws synchronously.
                switchRoleType(role)
            } catch (throwable: Exception) {
                handleRTCRoleSwitchResult(
                    success = false,
                    targetRole = role,
                    errorMessage = throwable.toString()
                )
            }
        }
    }

    /**
     * 切入底层同步阶段就抛异常时，表示这次切换连正式回调都不会有，
     * 需要立即走统一失败收敛并允许补偿切换下一条 pending。
     */
    protected fun handleRTCRoleSwitchInvokeFailed(targetRole: RTCRoleType, errorMessage: String?) {
        // Routes a synchronous invoke failure through the same path as an asynchronous failure,
        // which clears the switching state and lets a queued pending role proceed.
        handleRTCRoleSwitchResult(
            success = false,
            targetRole = targetRole,
            errorMessage = errorMessage,
        )
    }

    protected fun logRoleSwitch(
        action: String,
        result: String,
        requestRole: RTCRoleType?,
        currentRole: RTCRoleType?,
        switchingTargetRole: RTCRoleType?,
        pendingTargetRole: RTCRoleType?,
        errCode: String? = null,
        errMsg: String? = null
    ) {
        // Nothing is logged when mRTCLog is null, and null roles are logged as null names.
        mRTCLog?.log(
            mapOf(
                "message" to logMessage(action),
                "action" to result,
                "requestRole" to requestRole?.name,
                "currentRole" to currentRole?.name,
                "switchingTargetRole" to switchingTargetRole?.name,
                "pendingTargetRole" to pendingTargetRole?.name,
                "errCode" to errCode,
                "errMsg" to errMsg
            )
        )
    }

    override fun destroyEngine() {
        // Wrapped so that an exception while stopping the effect does not skip the rest of
        // teardown.
        runCatching { stopLocalAudioEffectFile() }
        cleanupChannelVideoViews()
        mRTCRoomListener = null
        mRTCMediaListener = null
        mRTCNetworkListener = null
        mRTCSpecialListener = null
        mRTCRoomListeners.clear()
        mRTCMediaListeners.clear()
        mRTCNetworkListeners.clear()
        mRTCSpecialListeners.clear()
        mRTCAudioRecordingListeners.clear()
        mRTCAudioEffectPlaybackListeners.clear()
        // Stopping both pumps removes the queued main-looper runnables, so no level ticks fire
        // after destruction.
        notifyRtcAudioRecordingStopped()
        notifyRtcAudioEffectPlaybackStopped()
        sceneStrategy?.onDestroy()
    }

    /**
     * Implementations may throw; handleRTCRoleSwitchResult treats a throw as a failed switch.
     */
    protected abstract fun switchRoleType(role: RTCRoleType)

    /** 清理当前频道持有的视频渲染资源，避免 View 泄漏。 */
    protected fun cleanupChannelVideoViews() {
        // Views are only dropped here, and any detaching from layouts is left to the caller.
        mLocalVideoView = null
        mRemoteVideoViewMap.clear()
    }

    internal fun logMessage(action: String): String {
        // For example, an engineName of "Foo" with the action "switchRTCRoleType" yields
        // "Foo-switchRTCRoleType".
        return "${engineName}-$action"
    }

    protected abstract val engineName: String

    /** 获取远端视频 View 列表。 */
    override fun getRemoteVideoViews(): List<View> {
        // Returns a copy of the map values, so later map changes do not alter the list returned to
        // callers.
        return mRemoteVideoViewMap.values.toList()
    }

    /** 获取本地视频 View。 */
    override fun getLocalVideoView(): View? {
        return mLocalVideoView
    }

    companion object
}
