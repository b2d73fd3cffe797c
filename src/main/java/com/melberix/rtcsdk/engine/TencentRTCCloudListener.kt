/*
 * Turns callbacks from the Tencent TRTC SDK into this engine's own events, logging most of them
 * through the engine's optional logger. Each override first calls the base implementation. It then
 * converts SDK codes into the program's enums or callback objects and passes them to
 * TencentRTCEngine through emitRTCRoomCallback, emitRTCMediaCallback or emitRTCNetworkCallback, or
 * changes connection state through onConnectionStateChanged. The listener keeps no state of its
 * own: it reads and writes engine fields such as lastStatistics, localVideoFrameReady, the
 * screen-capture permission flag and the role-switch roles. Room entry removes the join timer
 * before doing anything else, and errors and capture stops settle a pending screen-capture
 * permission wait before their other reporting.
 */
package com.melberix.rtcsdk.engine

import android.os.Bundle
import com.melberix.rtcsdk.bean.RTCVolumeInfo
import com.melberix.rtcsdk.enums.AudioRoute
import com.melberix.rtcsdk.enums.ConnectionChangeReason
import com.melberix.rtcsdk.enums.ConnectionState
import com.melberix.rtcsdk.enums.RemoteChangeReason
import com.melberix.rtcsdk.enums.RemoteState
import com.melberix.rtcsdk.strategy.scene.ITRTCSceneFeature
import com.melberix.rtcsdk.utils.convertTencentError
import com.melberix.rtcsdk.utils.convertTencentNetworkQuality
import com.melberix.rtcsdk.utils.tencentAudioRouteToAudioRoute
import com.melberix.rtcsdk.utils.tencentConvertOfflineReason
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.tencent.trtc.TRTCStatistics

/**
 * Bound to one engine for its lifetime; every result, log entry and state change goes through that
 * engine.
 */
internal class TencentRTCCloudListener(private val rtcEngine: TencentRTCEngine) : TRTCCloudListener() {

    override fun onEnterRoom(result: Long) {
        // The join timer is removed before logging or branching, on both success and failure, so
        // all later handling runs with the timer already gone.
        rtcEngine.removeJoinChannelTimer()
        super.onEnterRoom(result)
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onEnterRoom"))
                put("result", result.toString())
                // Only a positive result is logged as Success, so a result of 0 is logged as
                // Failed.
                put("status", if (result > 0) "Success" else "Failed")
            }
        )

        // Only a negative result counts as a join failure, and it is passed on as errorCode. For
        // example, -3 gives Failed/JoinFailed with errorCode -3, while 0 or 120 takes the
        // connected branch.
        if (result < 0) {
            rtcEngine.onConnectionStateChanged(
                connectionState = ConnectionState.Failed,
                reason = ConnectionChangeReason.JoinFailed,
                errorCode = result.toInt()
            )
        } else {
            // The order is: local audio check, then the Connected state, then EnterRoomCallback.
            // Listeners of the later two therefore run after the check.
            rtcEngine.checkInitEnableLocalAudio()
            rtcEngine.onConnectionStateChanged(connectionState = ConnectionState.Connected, errorCode = result.toInt())
            rtcEngine.emitRTCRoomCallback(EnterRoomCallback(rtcEngine))
        }
    }

    override fun onTryToReconnect() {
        super.onTryToReconnect()
        // Only the state is changed here, so reason and error code take onConnectionStateChanged's
        // defaults; nothing is logged.
        rtcEngine.onConnectionStateChanged(ConnectionState.Reconnecting)
    }

    override fun onConnectionRecovery() {
        super.onConnectionRecovery()
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onConnectionRecovery"))
                put("roomId", rtcEngine.mEngineConfig.room)
                put("userId", rtcEngine.mEngineConfig.userId)
            }
        )
        // Recovery reports Connected just as entry does, but it emits ConnectionRecoveryCallback
        // instead of EnterRoomCallback and does not rerun checkInitEnableLocalAudio.
        rtcEngine.onConnectionStateChanged(connectionState = ConnectionState.Connected)
        rtcEngine.emitRTCRoomCallback(ConnectionRecoveryCallback(rtcEngine))
    }

    override fun onRemoteUserEnterRoom(userId: String?) {
        super.onRemoteUserEnterRoom(userId)
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onRemoteUserEnterRoom"))
                put("userId", userId)
            }
        )
        // A null userId becomes an empty string, so the callback always receives a non-null id.
        rtcEngine.emitRTCRoomCallback(RemoteUserJoinedCallback(userId.orEmpty()))
    }

    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
        super.onRemoteUserLeaveRoom(userId, reason)
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onRemoteUserLeaveRoom"))
                // toString() logs a null id as the text "null", whereas the join log stores an
                // actual null.
                put("userId", userId.toString())
                put("reason", reason.toString())
            }
        )
        // A callback is emitted only when tencentConvertOfflineReason maps the reason to a
        // non-null value; any other reason is only logged.
        reason.tencentConvertOfflineReason()?.let { leaveReason ->
            rtcEngine.emitRTCRoomCallback(
                RemoteUserOfflineCallback(userId = userId.orEmpty(), reason = leaveReason)
            )
        }
    }

    /**
     * Size changes are only logged; no callback is emitted.
     */
    override fun onUserVideoSizeChanged(userId: String?, streamType: Int, newWidth: Int, newHeight: Int) {
        super.onUserVideoSizeChanged(userId, streamType, newWidth, newHeight)
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onUserVideoSizeChanged"))
                put("userId", userId)
                put("streamType", streamType.toString())
                put("newWidth", newWidth.toString())
                put("newHeight", newHeight.toString())
            }
        )
    }

    override fun onStatistics(statistics: TRTCStatistics?) {
        super.onStatistics(statistics)
        // Null statistics are ignored entirely. lastStatistics is updated only after the
        // statistics callback has been emitted.
        statistics?.let {
            rtcEngine.emitRTCNetworkCallback(TencentRTCEngineStatisticsCallback(it, rtcEngine))
            rtcEngine.lastStatistics=statistics
        }
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("userId", rtcEngine.mEngineConfig.userId)
                put("message", rtcEngine.logMessage("onConnectionLost"))
            }
        )
        rtcEngine.onConnectionStateChanged(connectionState = ConnectionState.Disconnected)
    }

    override fun onNetworkQuality(quality: TRTCCloudDef.TRTCQuality?, list: ArrayList<TRTCCloudDef.TRTCQuality>?) {
        super.onNetworkQuality(quality, list)
        // The local entry is reported with isLocal = true under the configured user id, or an
        // empty id if none is set. If the scene strategy implements ITRTCSceneFeature, it also
        // receives the converted quality and the remote user ids, with null entries turned into
        // empty ids.
        quality?.let {
            callbackNetworkQuality(userId = rtcEngine.mEngineConfig.userId.orEmpty(), isLocal = true, quality = it.quality)
            (rtcEngine.sceneStrategy as? ITRTCSceneFeature)?.onNetworkQuality(
                it.quality.convertTencentNetworkQuality(),
                list?.mapTo(ArrayList(list.size)) { q -> q?.userId.orEmpty() },
            )
        }
        // Each remote entry is reported with isLocal = false, and null entries are skipped. This
        // runs even when the local quality is null.
        list?.forEach {
            it?.let { it1 ->
                callbackNetworkQuality(userId = it1.userId, isLocal = false, quality = it1.quality)
            }
        }
    }

    /**
     * Passes the raw TRTC quality integer unchanged, unlike the scene-strategy path, which
     * converts it first.
     */
    fun callbackNetworkQuality(userId: String, isLocal: Boolean, quality: Int) {
        rtcEngine.emitRTCNetworkCallback(NetworkQualityCallback(userId, isLocal, quality))
    }

    override fun onRemoteAudioStatusUpdated(userId: String?, status: Int, reason: Int, bundle: Bundle?) {
        super.onRemoteAudioStatusUpdated(userId, status, reason, bundle)
        // Status codes outside 0–2 become UNKNOWN. For example, status 2 with reason 6 yields
        // FROZEN and REMOTE_MUTED.
        val state = when(status) {
            0 -> RemoteState.STOPPED
            1 -> RemoteState.PLAYING
            2 -> RemoteState.FROZEN
            else -> RemoteState.UNKNOWN
        }
        // Reason codes 1, 2 and anything above 6 fall through to UNKNOWN.
        val changeReason = when(reason) {
            0 -> RemoteChangeReason.INTERNAL
            3 -> RemoteChangeReason.LOCAL_UNMUTED
            4 -> RemoteChangeReason.LOCAL_MUTED
            5 -> RemoteChangeReason.REMOTE_UNMUTED
            6 -> RemoteChangeReason.REMOTE_MUTED
            else -> RemoteChangeReason.UNKNOWN
        }
        // Emitted before logging, with the userId passed through as is, which may be null.
        rtcEngine.emitRTCMediaCallback(RemoteAudioStatusCallback(userId, state, changeReason))
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onRemoteAudioStatusUpdated"))
                put("userId", userId.toString())
                put("status", status.toString())
                put("reason", reason.toString())
            }
        )
    }

    /**
     * Uses the same mapping as audio. streamType is only logged, so main-stream and sub-stream
     * updates produce identical RemoteVideoStatusCallback objects.
     */
    override fun onRemoteVideoStatusUpdated(userId: String?, streamType: Int, status: Int, reason: Int, bundle: Bundle?) {
        super.onRemoteVideoStatusUpdated(userId, streamType, status, reason, bundle)
        val state = when(status) {
            0 -> RemoteState.STOPPED
            1 -> RemoteState.PLAYING
            2 -> RemoteState.FROZEN
            else -> RemoteState.UNKNOWN
        }
        val changeReason = when(reason) {
            0 -> RemoteChangeReason.INTERNAL
            3 -> RemoteChangeReason.LOCAL_UNMUTED
            4 -> RemoteChangeReason.LOCAL_MUTED
            5 -> RemoteChangeReason.REMOTE_UNMUTED
            6 -> RemoteChangeReason.REMOTE_MUTED
            else -> RemoteChangeReason.UNKNOWN
        }
        rtcEngine.emitRTCMediaCallback(RemoteVideoStatusCallback(userId, state, changeReason))
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onRemoteVideoStatusUpdated"))
                put("userId", userId.toString())
                put("status", status.toString())
                put("reason", reason.toString())
                put("streamType", streamType.toString())
            }
        )
    }

    override fun onAudioRouteChanged(newRoute: Int, oldRoute: Int) {
        super.onAudioRouteChanged(newRoute, oldRoute)
        // Only the new route is converted and emitted. The old route appears in the log only.
        val audioRoute = newRoute.tencentAudioRouteToAudioRoute()
        rtcEngine.emitRTCMediaCallback(AudioRouteChangedCallback(audioRoute))
        // The per-route message is used only for the log entry. Any route outside the four listed
        // gets the default message.
        val routeMessage = when(audioRoute) {
            AudioRoute.EARPIECE -> "切换到听筒"
            AudioRoute.SPEAKERPHONE -> "切换到扬声器"
            AudioRoute.HEADSET_WIRED -> "切换到有限耳机"
            AudioRoute.HEADSET_BLUETOOTH -> "切换到蓝牙耳机"
            else -> "切换到默认音频"
        }
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onAudioRouteChanged"))
                put("newRoute", newRoute.toString())
                put("oldRoute", oldRoute.toString())
                put("route_message", routeMessage)
            }
        )
    }

    override fun onUserVoiceVolume(list: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
        super.onUserVoiceVolume(list, totalVolume)
        // Each volume is divided by 100 and capped at 1, so 45 gives 0.45 and 130 gives 1.0. Null
        // entries and a null list produce no entries.
        val volumeInfoList = mutableListOf<RTCVolumeInfo>().apply {
            list?.forEach {
                it?.let {
                    add(RTCVolumeInfo(userId = it.userId, volume = minOf(it.volume / 100f, 1f)))
                }
            }
        }
        // The media callback receives its own ArrayList copy. dispatchRtcVolumeIndication receives
        // the original list and the total volume, which is scaled and capped the same way.
        rtcEngine.emitRTCMediaCallback(TencentRTCEngineUserVoiceVolumeCallback(ArrayList(volumeInfoList)))
        rtcEngine.dispatchRtcVolumeIndication(volumeInfoList, minOf(totalVolume / 100f, 1f))
    }

    override fun onUserVideoAvailable(userId: String?, available: Boolean) {
        super.onUserVideoAvailable(userId, available)
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onUserVideoAvailable"))
                put("userId", userId.toString())
                put("available", available.toString())
            }
        )
        // The availability callback is always emitted. When video becomes unavailable, a second,
        // separate Unavailable callback follows, so listeners see two events for that case.
        rtcEngine.emitRTCMediaCallback(TencentRTCEngineUserVideoAvailableCallback(userId = userId, available = available))
        if (!available) {
            rtcEngine.emitRTCMediaCallback(TencentRTCEngineUserVideoUnavailableCallback(userId = userId))
        }
    }

    /**
     * Sub-stream availability is only logged.
     */
    override fun onUserSubStreamAvailable(userId: String?, available: Boolean) {
        super.onUserSubStreamAvailable(userId, available)
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onUserSubStreamAvailable"))
                put("userId", userId.toString())
                put("available", available.toString())
            }
        )
    }

    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        super.onUserAudioAvailable(userId, available)
        rtcEngine.emitRTCMediaCallback(TencentRTCEngineUserAudioAvailableCallback(userId = userId, available = available))
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onUserAudioAvailable"))
                put("userId", userId.toString())
                put("available", available.toString())
            }
        )
    }

    override fun onExitRoom(reason: Int) {
        super.onExitRoom(reason)
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onExitRoom"))
                put("reason", reason.toString())
            }
        )
        // Reason 0 emits ExitRoomCallback. Reasons 1 and 2 are reported as a Failed connection,
        // with the reason itself as errorCode. Any other value is only logged.
        when(reason) {
            0 -> {
                rtcEngine.emitRTCRoomCallback(ExitRoomCallback)
            }
            1 -> {
                rtcEngine.onConnectionStateChanged(connectionState = ConnectionState.Failed, reason = ConnectionChangeReason.SameUidLogin, errorCode = reason)
            }
            2 -> {
                rtcEngine.onConnectionStateChanged(connectionState = ConnectionState.Failed, reason = ConnectionChangeReason.RoomDismissed, errorCode = reason)
            }
            else -> {}
        }
    }

    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
        super.onFirstVideoFrame(userId, streamType, width, height)
        // Resolved before logging so the log can record whether this frame belongs to a remote
        // main stream; a non-null result is that user's id.
        val remoteMain = TencentRemoteVideoAvailabilityPolicy.resolveRemoteMainStreamUserId(userId, streamType)
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onFirstVideoFrame"))
                put("userId", userId)
                put("streamType", streamType.toString())
                put("width", width.toString())
                put("height", height.toString())
                put("isRemoteMainStream", (remoteMain != null).toString())
            }
        )
        // An empty userId on the big stream is the local camera's first frame
        if ((userId.isNullOrEmpty()) && streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            // Set before FirstVideoFrameCallback is emitted, so handlers of that callback already
            // see the flag as true.
            rtcEngine.localVideoFrameReady = true
        }
        // FirstVideoFrameCallback is emitted for every first frame, whether local or remote and
        // whatever the stream type. RemoteUserVideoAvailableCallback is added only for a remote
        // main stream.
        rtcEngine.emitRTCMediaCallback(FirstVideoFrameCallback(userId, rtcEngine, width, height))
        remoteMain?.let { uid ->
            rtcEngine.emitRTCMediaCallback(RemoteUserVideoAvailableCallback(uid))
        }
    }

    override fun onError(errCode: Int, errMsg: String?, bundle: Bundle?) {
        super.onError(errCode, errMsg, bundle)
        // A pending screen-capture permission wait is settled as failed, with the SDK message or a
        // fallback built from the code. For example, errCode -7 with no message gives "err_-7".
        if (rtcEngine.tencentScreenCaptureAwaitingSysPermission) {
            rtcEngine.finishTencentWaitingSysIfAwaiting(
                false,
                if (!errMsg.isNullOrEmpty()) errMsg else "err_$errCode",
            )
        }
        // Every error is converted and emitted as ErrorCallback, whether or not a permission wait
        // was pending.
        val rtcError = errCode.convertTencentError()
        rtcEngine.emitRTCRoomCallback(ErrorCallback(rtcError))
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onError"))
                put("errCode", errCode.toString())
                put("errMsg", errMsg.toString())
                put("rtcError", rtcError.toString())
            }
        )
    }

    override fun onWarning(warningCode: Int, warningMsg: String?, bundle: Bundle?) {
        super.onWarning(warningCode, warningMsg, bundle)
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onWarning"))
                put("warningCode", warningCode.toString())
                put("warningMsg", warningMsg.toString())
                // The bundle is formatted through the engine's toLogString and is otherwise
                // unused.
                put("extraInfo", rtcEngine.toLogString(bundle))
            }
        )
    }

    override fun onScreenCaptureStarted() {
        super.onScreenCaptureStarted()
        // Called without checking tencentScreenCaptureAwaitingSysPermission first, unlike the
        // error and stop paths, and reports success with no message.
        rtcEngine.finishTencentWaitingSysIfAwaiting(true, null)
        rtcEngine.emitRTCRoomCallback(ScreenCaptureStartedCallback)
    }

    override fun onScreenCaptureResumed() {
        super.onScreenCaptureResumed()
        rtcEngine.emitRTCRoomCallback(ScreenCaptureResumedCallback)
    }

    override fun onScreenCapturePaused() {
        super.onScreenCapturePaused()
        rtcEngine.emitRTCRoomCallback(ScreenCapturePausedCallback)
    }

    override fun onScreenCaptureStopped(reason: Int) {
        super.onScreenCaptureStopped(reason)
        // A stop that arrives while still waiting for permission counts as a failure; reason 2
        // gives "capture_stopped_2". The Stopped callback is emitted either way.
        if (rtcEngine.tencentScreenCaptureAwaitingSysPermission) {
            rtcEngine.finishTencentWaitingSysIfAwaiting(
                false,
                "capture_stopped_$reason",
            )
        }
        rtcEngine.emitRTCRoomCallback(ScreenCaptureStoppedCallback(reason))
    }

    override fun onSwitchRole(errCode: Int, errMsg: String?) {
        super.onSwitchRole(errCode, errMsg)
        // Only errCode 0 counts as success.
        val success = errCode == 0
        // Roles are read when the callback arrives. The current role is passed as errorRole.
        val from = rtcEngine.mCurrentRole.get()
        // errorMessage is the SDK message if present; otherwise it is a fixed text only in the
        // success-without-target case, and null in every other case. errorCode is always errCode
        // as text, so it is "0" on success.
        val targetRole = rtcEngine.mSwitchingTargetRole.get()
        rtcEngine.mRTCLog?.log(
            LinkedHashMap<String, String?>().apply {
                put("message", rtcEngine.logMessage("onSwitchRole"))
                put("success", success.toString())
                put("errCode", errCode.toString())
                put("errMsg", errMsg.toString())
                put("currentRole", from.name)
                put("switchingTargetRole", targetRole?.name)
                // The pending target role is logged but not passed to handleRTCRoleSwitchResult.
                put("pendingTargetRole", rtcEngine.mPendingTargetRole.get()?.name)
            },
        )
        // A successful switch without a known target role is reported as a failure
        rtcEngine.handleRTCRoleSwitchResult(
            success = success && (targetRole != null),
            errorRole = from,
            targetRole = targetRole,
            errorCode = errCode.toString(),
            errorMessage = errMsg ?: if (success && targetRole == null) "switchingTargetRole is null" else null,
        )
    }
}
