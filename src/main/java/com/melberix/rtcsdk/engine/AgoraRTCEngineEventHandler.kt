/*
 * Receives the Agora engine's callbacks and turns each one into work on the owning AgoraRTCEngine.
 * That work is a log entry through its optional mRTCLog, conversion of raw Agora int codes into
 * the SDK's own enums, and an emission on one of its room, network, media or special callback
 * channels. The handler keeps no state of its own. Everything it remembers lives on the engine and
 * is read and written from here: last statistics, the remote audio and video enabled maps, the
 * remote view map, local frame readiness, the join timer and the role-switch atomics. Several
 * callbacks also hand raw values to engine helpers for remote video availability, local snapshots
 * and role switches.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.bean.RTCVolumeInfo
import com.melberix.rtcsdk.enums.AudioRoute
import com.melberix.rtcsdk.enums.ConnectionChangeReason
import com.melberix.rtcsdk.enums.ConnectionState
import com.melberix.rtcsdk.enums.RemoteState
import com.melberix.rtcsdk.utils.agoraAudioRouteToAudioRoute
import com.melberix.rtcsdk.utils.agoraConvertOfflineReason
import com.melberix.rtcsdk.utils.agoraConvertToRTCRoleType
import com.melberix.rtcsdk.utils.agoraConvertToRemoteAudioChangeReason
import com.melberix.rtcsdk.utils.agoraConvertToRemoteAudioState
import com.melberix.rtcsdk.utils.agoraConvertToRemoteVideoChangeReason
import com.melberix.rtcsdk.utils.agoraConvertToRemoteVideoState
import com.melberix.rtcsdk.utils.convertAgoraError

import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler

/**
 * Every override calls the matching super method first and then works only through agoraEngine.
 * The two plain functions near the end are not overrides, so they run only when something calls
 * them directly.
 */
class AgoraRTCEngineEventHandler(private val agoraEngine: AgoraRTCEngine) :
    IRtcEngineEventHandler() {
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onJoinChannelSuccess"),
                "channel" to channel,
                "userId" to "$uid",
                "elapsed" to "$elapsed"
            )
        )
        // The join timer is removed before anything is emitted. A later CONNECTION_STATE_FAILED
        // then finds joinChannelTimer null and is classified by its reason code, instead of being
        // reported as JoinFailed.
        agoraEngine.removeJoinChannelTimer()
        // When the microphone stays closed after joining, the local uid is reported as muted.
        agoraEngine.checkInitEnableLocalAudio(JoinChannelSuccessHandler(agoraEngine, uid))
        // A null channel name becomes an empty string, so the emitter always receives a non-null
        // channel.
        agoraEngine.emitRTCRoomCallback(ConnectSuccessEmitter(channel ?: "", uid))
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onRejoinChannelSuccess(channel, uid, elapsed)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onRejoinChannelSuccess"),
                "channel" to channel,
                "userId" to "$uid",
                "elapsed" to "$elapsed"
            )
        )
        // The special-channel RejoinSignal is emitted before the room-channel reconnect notice, in
        // the order written here.
        agoraEngine.emitRTCSpecialCallback(RejoinSignal)
        agoraEngine.emitRTCRoomCallback(ReconnectSuccessEmitter(channel ?: ""))
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onUserJoined"), "userId" to "$uid"
            )
        )
        agoraEngine.emitRTCRoomCallback(UserJoinedEmitter(uid))
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        super.onTokenPrivilegeWillExpire(token)
        // Credentials are masked in the log. A null or empty token is logged as it is, and any
        // other value is replaced with "***"; for example, "abc123" is logged as "***".
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onTokenPrivilegeWillExpire"),
                // token 属于凭证，日志中不输出明文
                "token" to if (token.isNullOrEmpty()) token else "***"
            )
        )
        agoraEngine.emitRTCSpecialCallback(TokenPrivilegeWillExpireEmitter)
    }

    override fun onRequestToken() {
        super.onRequestToken()
        agoraEngine.mRTCLog?.log(mutableMapOf("message" to agoraEngine.logMessage("onRequestToken")))
        // The callback carries no data, so only the RequestTokenEmitter object goes out on the
        // special channel.
        agoraEngine.emitRTCSpecialCallback(RequestTokenEmitter)
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onUserOffline"),
                "userId" to "$uid",
                "reason" to "$reason"
            )
        )
        
        // 清理对端视频可用性
        agoraEngine.resetRemoteVideoAvailable(uid)
        
        // 设置拉流视图为 null
        agoraEngine.mRemoteVideoViewMap.remove("$uid")
        
        // The availability reset and the removal of the remote view run before the reason is
        // converted. They therefore happen even when agoraConvertOfflineReason returns null, in
        // which case no UserOfflineEmitter is emitted. The view map is keyed by the decimal string
        // of the uid, so uid 1234 removes the entry "1234".
        reason.agoraConvertOfflineReason()?.apply {
            // 用户离开房间的回调
            agoraEngine.emitRTCRoomCallback(UserOfflineEmitter(uid, this@apply))
        }
    }

    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {
        super.onRtcStats(stats)
        // A null stats object does nothing at all: nothing is emitted and lastStatistics keeps its
        // old value. Otherwise the engine's copy of the stats is emitted together with whatever
        // report was stored before, so listeners can compare the two.
        stats?.let { agoraEngine.copy(it) }?.apply {
            val lastStats = agoraEngine.lastStatistics
            agoraEngine.emitRTCNetworkCallback(RtcStatsEmitter(this@apply, lastStats))
            // The new report is stored only after emitting. Storing it first would hand the
            // emitter the same object as both current and previous.
            agoraEngine.lastStatistics = this
        }
    }

    override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {
        super.onRemoteVideoStats(stats)
        // Null stats are ignored, so the availability logic only sees real reports.
        if(stats == null){
            return
        }
        // Only the uid and the renderer output frame rate reach the availability helper. All other
        // fields of the stats are dropped here.
        agoraEngine.handleRemoteVideoStatsForAvailable(stats.uid, stats.rendererOutputFrameRate)
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onConnectionLost"),
            )
        )
        // No ConnectionState is reported from here. State changes arrive separately through
        // onConnectionStateChanged.
        agoraEngine.emitRTCSpecialCallback(ConnectionLostSignal)
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
        // Each known Agora connection state maps to a ConnectionState, and the raw reason is
        // passed along as code. A state value that matches none of the branches produces no call.
        when (state) {
            Constants.CONNECTION_STATE_DISCONNECTED -> {
                agoraEngine.onConnectionStateChanged(
                    ConnectionState.Disconnected,
                    code = reason
                )
            }

            Constants.CONNECTION_STATE_CONNECTING -> {
                agoraEngine.onConnectionStateChanged(
                    ConnectionState.Connecting,
                    code = reason
                )
            }

            Constants.CONNECTION_STATE_CONNECTED -> {
                agoraEngine.onConnectionStateChanged(
                    ConnectionState.Connected,
                    code = reason
                )
            }

            Constants.CONNECTION_STATE_RECONNECTING -> {
                agoraEngine.onConnectionStateChanged(
                    ConnectionState.Reconnecting,
                    code = reason
                )
            }

            // A pending join timer means the failure happened while joining. The timer is cleared
            // and the failure is reported as JoinFailed, whatever the reason code is.
            Constants.CONNECTION_STATE_FAILED -> {
                when {
                    agoraEngine.joinChannelTimer != null -> {
                        agoraEngine.removeJoinChannelTimer()
                        agoraEngine.onConnectionStateChanged(
                            ConnectionState.Failed,
                            ConnectionChangeReason.JoinFailed,
                            reason
                        )
                    }

                    else -> {
                        // Without a pending join, the reason code picks the
                        // ConnectionChangeReason. CONNECTION_CHANGED_JOIN_FAILED gives JoinFailed,
                        // 19 gives SameUidLogin, and any other code gives Failed with no reason
                        // enum. For example, reason 19 is reported as (Failed, SameUidLogin, 19).
                        when (reason) {
                            Constants.CONNECTION_CHANGED_JOIN_FAILED -> {
                                agoraEngine.onConnectionStateChanged(
                                    ConnectionState.Failed,
                                    ConnectionChangeReason.JoinFailed,
                                    reason
                                )
                            }

                            // 同一 uid 在其他设备登录
                            19 -> {
                                agoraEngine.onConnectionStateChanged(
                                    ConnectionState.Failed,
                                    ConnectionChangeReason.SameUidLogin,
                                    reason
                                )
                            }

                            else -> {
                                agoraEngine.onConnectionStateChanged(
                                    ConnectionState.Failed,
                                    code = reason
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        super.onNetworkQuality(uid, txQuality, rxQuality)
        // The emitter converts the raw Agora qualities; uid 0 stands for the local user.
        agoraEngine.emitRTCNetworkCallback(NetworkQualityEmitter(uid, agoraEngine, txQuality, rxQuality))
    }

    override fun onLocalAudioStateChanged(state: Int, error: Int) {
        super.onLocalAudioStateChanged(state, error)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onLocalAudioStateChanged"),
                "state" to "$state",
                "error" to "$error",
            )
        )
        // FAILED and STOPPED both count as capture stopped and emit LocalAudioDisabledEmitter.
        // CAPTURING emits LocalAudioEnabledEmitter. Any other state is only logged.
        when (state) {
            Constants.LOCAL_AUDIO_STREAM_STATE_FAILED, Constants.LOCAL_AUDIO_STREAM_STATE_STOPPED -> {
                //停止采集
                agoraEngine.emitRTCMediaCallback(LocalAudioDisabledEmitter(agoraEngine))
            }

            Constants.LOCAL_AUDIO_STREAM_STATE_CAPTURING -> {
                //开始采集
                agoraEngine.emitRTCMediaCallback(LocalAudioEnabledEmitter(agoraEngine))
            }
        }
    }

    override fun onRemoteAudioStateChanged(
        uid: Int,
        state: Int,
        reason: Int,
        elapsed: Int
    ) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
        // 将 SDK 原始 int 值归一化为 SDK 内部枚举，屏蔽 Agora 内部状态码
        val remoteState = state.agoraConvertToRemoteAudioState()
        // The state-level RemoteAudioStateEmitter below fires on every callback, UNKNOWN included.
        // The boolean emitter further down fires only when the derived enabled flag changes.
        val remoteReason = reason.agoraConvertToRemoteAudioChangeReason()
        // 回调给业务层的始终是归一化后的枚举，而非 Agora 原始 int
        agoraEngine.emitRTCMediaCallback(RemoteAudioStateEmitter(uid, remoteState, remoteReason))
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onRemoteAudioStateChanged"),
                "userId" to "$uid",
                "state" to "$state",
                "audioState" to "$remoteState",
                "reason" to "$reason",
                "audioReason" to "$remoteReason",
            )
        )

        // ── 对端音频流状态通知（归一化后）──
        // 只有当归一化后的状态有意义时才回调，UNKNOWN 表示无需处理的中间态
        if(remoteState != RemoteState.UNKNOWN) {
            // 以归一化后的枚举为准计算是否需要启用：PLAYING 或 LOADING 均对应"对端有音频输出"
            val currentStatus = agoraEngine.remoteAudioEnabledMap[uid]
            // PLAYING and LOADING count as audio present. Every other non-UNKNOWN state counts as
            // absent.
            val platformStatus = remoteState == RemoteState.PLAYING || remoteState == RemoteState.LOADING
            // A uid with no entry reads as null, so its first meaningful state always emits. For
            // example, a first PLAYING compares null with true, stores true and emits. A second
            // PLAYING compares true with true and emits nothing.
            if(currentStatus != platformStatus) {
                agoraEngine.remoteAudioEnabledMap[uid] = platformStatus
                agoraEngine.emitRTCMediaCallback(RemoteAudioStateEmitter(uid, platformStatus))
            }
        }
    }

    override fun onAudioVolumeIndication(
        speakerList: Array<out IRtcEngineEventHandler.AudioVolumeInfo?>?,
        totalVolume: Int
    ) {
        super.onAudioVolumeIndication(speakerList, totalVolume)
        // 先对 Agora 的音量做归一化（0~255 -> 0~1）
        val normalizedTotalVolume = minOf(totalVolume / 255f, 1f)
        val list: MutableList<RTCVolumeInfo> = mutableListOf()
        // A null speakerList leaves the list empty, and that empty list is still emitted and
        // dispatched. Null entries are skipped, and each uid becomes a decimal string.
        speakerList?.forEach {
            if (it != null) {
                list.add(
                    RTCVolumeInfo(
                        it.uid.toString(),
                        minOf(it.volume / 255f, 1f)
                    )
                )
            }
        }
        // The emitter gets a separate ArrayList copy, while dispatchRtcVolumeIndication receives
        // the original mutable list together with the normalized total.
        agoraEngine.emitRTCMediaCallback(AudioVolumeChangedEmitter(ArrayList(list)))
        agoraEngine.capturedAudioFrameRecorder
        agoraEngine.dispatchRtcVolumeIndication(list, normalizedTotalVolume)
    }

    /**
     * Completion is reported only when the sound id matches the RTC effect id and the engine still
     * flags RTC effect playback as active. Finish events for other effect ids, or events arriving
     * after playback was marked inactive, are dropped.
     */
    override fun onAudioEffectFinished(soundId: Int) {
        super.onAudioEffectFinished(soundId)
        // 仅处理 RTC 音效通道（soundId=10086）
        if (soundId != 10086) return
        // 仅在 RTC 音效播放中时通知播放完成
        if (!agoraEngine.isRtcAudioEffectPlaybackActive) return
        agoraEngine.notifyRtcAudioEffectPlaybackCompleted()
    }

    override fun onAudioRouteChanged(routing: Int) {
        super.onAudioRouteChanged(routing)
        // The converted route is emitted to media listeners. The message below only labels the log
        // entry.
        val convertedRoute = routing.agoraAudioRouteToAudioRoute()
        agoraEngine.emitRTCMediaCallback(AudioRouteChangedEmitter(convertedRoute))

        // Any route other than the four listed here, including whatever the converter returns for
        // unmapped Agora values, is logged with the default-audio message.
        val message = when (convertedRoute) {
            AudioRoute.EARPIECE -> "切换到听筒"
            AudioRoute.SPEAKERPHONE -> "切换到扬声器"
            AudioRoute.HEADSET_WIRED -> "切换到有限耳机"
            AudioRoute.HEADSET_BLUETOOTH -> "切换到蓝牙耳机"
            else -> "切换到默认音频"
        }

        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onAudioRouteChanged"),
                "routing" to "$routing",
                "route_message" to message,
            )
        )
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
        super.onLeaveChannel(stats)
        // Leaving clears local frame readiness and cancels any pending local snapshot with true,
        // the same reset done when the camera stops or fails. Both happen before listeners hear
        // about the leave.
        agoraEngine.localVideoFrameReady = false
        agoraEngine.cancelPendingLocalVideoSnapshot(true)
        agoraEngine.emitRTCRoomCallback(LeaveChannelEmitter)
        // Null stats log a null totalDuration, and Gson serialises the null stats object as
        // "null".
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onLeaveChannel"),
                "totalDuration" to stats?.totalDuration?.toString(),
                "stats" to agoraEngine.mGson.toJson(stats)
            )
        )
    }

    override fun onLocalVideoStateChanged(localVideoState: Int, error: Int) {
        super.onLocalVideoStateChanged(localVideoState, error)
        // Only the pairing of the FAILED state with a capture-failure error raises the special
        // LocalVideoStateSignal. A busy device or any other failure is only logged.
        if (localVideoState == Constants.LOCAL_VIDEO_STREAM_STATE_FAILED
            && error == Constants.LOCAL_VIDEO_STREAM_ERROR_CAPTURE_FAILURE
        ) {
            agoraEngine.emitRTCSpecialCallback(LocalVideoStateSignal)
        }

        // 摄像头状态变化映射
        val cameraStateMsg = when (localVideoState) {
            // STOPPED and FAILED both drop frame readiness and cancel a pending snapshot.
            // CAPTURING leaves readiness alone, because onFirstLocalVideoFrame sets it from the
            // frame size. Unmapped states and errors log a null stateMsg.
            Constants.LOCAL_VIDEO_STREAM_STATE_STOPPED -> {
                agoraEngine.localVideoFrameReady = false
                agoraEngine.cancelPendingLocalVideoSnapshot(true)
                "摄像头停止"
            }
            Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING -> "摄像头抓拍中"
            Constants.LOCAL_VIDEO_STREAM_STATE_FAILED -> {
                agoraEngine.localVideoFrameReady = false
                agoraEngine.cancelPendingLocalVideoSnapshot(true)
                when (error) {
                    Constants.LOCAL_VIDEO_STREAM_ERROR_DEVICE_BUSY -> "摄像头被占用"
                    Constants.LOCAL_VIDEO_STREAM_ERROR_CAPTURE_FAILURE -> "摄像头采集失败"
                    else -> null
                }
            }
            else -> null
        }

        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onLocalVideoStateChanged"),
                "localVideoState" to "$localVideoState",
                "error" to "$error",
                "stateMsg" to cameraStateMsg,
            )
        )
    }
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onFirstRemoteVideoDecoded"),
                "userId" to "$uid",
                "width" to "$width",
                "height" to "$height",
                "elapsed" to "$elapsed",
            )
        )
        // The first decoded frame of a remote uid is passed to the engine's video availability
        // tracking, along with stats, state changes and mute events.
        agoraEngine.handleFirstRemoteVideoDecodedForAvailable(uid)
    }

    override fun onRemoteVideoStateChanged(
        userId: Int,
        stateCode: Int,
        reasonCode: Int,
        elapsed: Int
    ) {
        super.onRemoteVideoStateChanged(userId, stateCode, reasonCode, elapsed)
        // 将 SDK 原始 int 值归一化为 SDK 内部枚举，屏蔽 Agora 内部状态码
        val remoteState = stateCode.agoraConvertToRemoteVideoState()
        // As with audio, the state-level emitter fires on every callback. The enabled flag below
        // is emitted only when it changes for this userId.
        val remoteReason = reasonCode.agoraConvertToRemoteVideoChangeReason()
        agoraEngine.emitRTCMediaCallback(RemoteVideoStateEmitter(userId, remoteState, remoteReason))
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onRemoteVideoStateChanged"),
                "userId" to "$userId",
                "state" to "$stateCode",
                "videoState" to "$remoteState",
                "reason" to "$reasonCode",
                "videoReason" to "$remoteReason",
                "elapsed" to "$elapsed",
            )
        )

        // ── 对端视频流状态通知（归一化后）──
        if(remoteState != RemoteState.UNKNOWN) {
            // 以归一化后的枚举为准计算：PLAYING 或 LOADING 均对应"对端有视频输出"
            val currentStatus = agoraEngine.remoteVideoEnabledMap[userId]
            // PLAYING and LOADING mean video present; any other non-UNKNOWN state means absent. A
            // userId not yet in the map reads as null, so its first meaningful state always emits.
            val platformStatus = remoteState == RemoteState.PLAYING || remoteState == RemoteState.LOADING
            if(currentStatus != platformStatus) {
                agoraEngine.remoteVideoEnabledMap[userId] = platformStatus
                agoraEngine.emitRTCMediaCallback(RemoteVideoEnabledEmitter(userId, platformStatus))
            }
        }
        // The availability helper receives the raw Agora stateCode rather than the normalized
        // enum. It runs on every callback, including ones that normalize to UNKNOWN.
        agoraEngine.handleRemoteVideoStateChangedForAvailable(userId, stateCode)
    }

    /**
     * This callback, like onUserEnableVideo, onUserMuteAudio and onVideoSizeChanged, is only
     * logged. None of them emits a callback or touches engine state.
     */
    override fun onUserEnableLocalVideo(uid: Int, enabled: Boolean) {
        super.onUserEnableLocalVideo(uid, enabled)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onUserEnableLocalVideo"),
                "userId" to "$uid",
                "enabled" to "$enabled",
            )
        )
    }

    override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
        super.onUserEnableVideo(uid, enabled)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onUserEnableVideo"),
                "userId" to "$uid",
                "enabled" to "$enabled",
            )
        )
    }

    override fun onUserMuteVideo(uid: Int, muted: Boolean) {
        super.onUserMuteVideo(uid, muted)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onUserMuteVideo"), "userId" to "$uid", "muted" to "$muted"
            )
        )
        // Remote video mute changes feed the availability tracking. The audio counterpart below
        // does not.
        agoraEngine.handleRemoteVideoMutedForAvailable(uid, muted)
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        super.onUserMuteAudio(uid, muted)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onUserMuteAudio"), "userId" to "$uid", "muted" to "$muted"
            )
        )
    }

    override fun onVideoSizeChanged(
        uid: Int,
        width: Int,
        height: Int,
        rotation: Int
    ) {
        super.onVideoSizeChanged(uid, width, height, rotation)
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onVideoSizeChanged"),
                "userId" to "$uid",
                "width" to "$width",
                "height" to "$height",
                "rotation" to "$rotation",
            )
        )
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        super.onClientRoleChanged(oldRole, newRole)
        // The log records the engine's current, switching and pending roles as they stand before
        // handleRTCRoleSwitchResult runs.
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onClientRoleChanged"),
                "oldRole" to "$oldRole",
                "newRole" to "$newRole",
                "currentRole" to agoraEngine.mCurrentRole.get().name,
                "switchingTargetRole" to agoraEngine.mSwitchingTargetRole.get()?.name,
                "pendingTargetRole" to agoraEngine.mPendingTargetRole.get()?.name,
            )
        )
        // Both conversions can return null. Success depends only on the new role converting, and
        // the old role is passed as errorRole. An unrecognised newRole therefore reports failure
        // with the message "newRoleType is null".
        val oldRoleType = oldRole.agoraConvertToRTCRoleType()
        val newRoleType = newRole.agoraConvertToRTCRoleType()
        agoraEngine.handleRTCRoleSwitchResult(
            success = newRoleType != null,
            errorRole = oldRoleType,
            targetRole = newRoleType,
            errorMessage = if (newRoleType == null) "newRoleType is null" else null
        )
    }

    // Not an SDK 3.4.0 callback (it has no role-change failure event).
    fun onClientRoleChangeFailed(reason: Int, currentRole: Int) {
        // Reports a failed switch with the reason as a string error code and the raw currentRole
        // inside the message. No role types are passed to the handler.
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onClientRoleChangeFailed"),
                "reason" to "$reason",
                "currentRole" to "$currentRole",
                "currentRoleType" to agoraEngine.mCurrentRole.get().name,
                "switchingTargetRole" to agoraEngine.mSwitchingTargetRole.get()?.name,
                "pendingTargetRole" to agoraEngine.mPendingTargetRole.get()?.name,
            )
        )
        agoraEngine.handleRTCRoleSwitchResult(
            success = false,
            errorCode = reason.toString(),
            errorMessage = "currentRole=$currentRole"
        )
    }

    override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
        super.onFirstLocalVideoFrame(width, height, elapsed)
        // Readiness requires both dimensions to be positive. For example, a 0x720 frame leaves
        // localVideoFrameReady false.
        agoraEngine.localVideoFrameReady = width > 0 && height > 0
        agoraEngine.emitRTCMediaCallback(FirstLocalVideoFrameEmitter(agoraEngine, width, height))
    }

    // Not an SDK 3.4.0 callback (it has no local snapshot API).
    fun onSnapshotTaken(
        channel: String?,
        uid: Int,
        filePath: String?,
        width: Int,
        height: Int,
        errorCode: Int
    ) {
        // The file path, size and errorCode are forwarded unchanged, and the engine decides
        // success from them. The channel and uid are not passed on.
        agoraEngine.handleLocalVideoSnapshotResult(filePath, width, height, errorCode)
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
        // The remote first frame is only emitted, while the first decoded frame above drives
        // availability tracking.
        agoraEngine.emitRTCMediaCallback(FirstRemoteVideoFrameEmitter(uid, width, height))
    }

    override fun onError(err: Int) {
        super.onError(err)
        // The raw Agora error is converted before it is emitted on the room channel, and the log
        // keeps both the raw and the converted values.
        val rtcError = err.convertAgoraError()
        agoraEngine.emitRTCRoomCallback(RoomErrorEmitter(rtcError))
        agoraEngine.mRTCLog?.log(
            mutableMapOf(
                "message" to agoraEngine.logMessage("onError"), "error" to "$err", "rtcError" to "$rtcError"
            )
        )
    }
}
