/*
 * Translates between Agora engine integer codes and types and this SDK's enums and stats bean. The
 * Int extension functions read incoming codes: each listed value is mapped, and any other value
 * goes to an UNKNOWN, DEFAULT or null result. The to-Agora functions take SDK enums through
 * exhaustive when expressions, so a new enum constant fails compilation until it gets a branch.
 * All functions are stateless, except that agoraConvertToRTCStats needs the caller to keep the
 * previous stats sample and pass the sampling interval.
 */
package com.melberix.rtcsdk.utils

import com.melberix.rtcsdk.bean.RTCStats
import com.melberix.rtcsdk.enums.AudioRoute
import com.melberix.rtcsdk.enums.OfflineReason
import com.melberix.rtcsdk.enums.RTCError
import com.melberix.rtcsdk.enums.RTCLogLevel
import com.melberix.rtcsdk.enums.RTCNetworkQuality
import com.melberix.rtcsdk.enums.RTCRoleType
import com.melberix.rtcsdk.enums.RTCScene
import com.melberix.rtcsdk.enums.RemoteChangeReason
import com.melberix.rtcsdk.enums.RemoteState
import com.melberix.rtcsdk.enums.VideoMirrorType
import com.melberix.rtcsdk.enums.VideoOrientation
import com.melberix.rtcsdk.enums.VideoRenderType
import com.melberix.rtcsdk.enums.WeakNetworkPriority
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.video.VideoEncoderConfiguration

/**
 * Several codes share a route: 0 and 2 both give HEADSET_WIRED, and 3 and 4 both give
 * SPEAKERPHONE; -1 and every unlisted code give DEFAULT.
 */
fun Int.agoraAudioRouteToAudioRoute () = when (this) {
    0 -> AudioRoute.HEADSET_WIRED
    1 -> AudioRoute.EARPIECE
    2 -> AudioRoute.HEADSET_WIRED
    3 -> AudioRoute.SPEAKERPHONE
    4 -> AudioRoute.SPEAKERPHONE
    5 -> AudioRoute.HEADSET_BLUETOOTH
    -1 -> AudioRoute.DEFAULT
    else -> AudioRoute.DEFAULT
}

/**
 * 将Agora远端音频状态转换
 */
fun Int.agoraConvertToRemoteAudioState() : RemoteState {
    // Codes 0 to 4 map one to one, and any other value, negatives included, yields UNKNOWN; the
    // video variant below uses the same table.
    return when (this) {
        0 -> RemoteState.STOPPED
        1 -> RemoteState.LOADING
        2 -> RemoteState.PLAYING
        3 -> RemoteState.FROZEN
        4 -> RemoteState.FAILED
        else -> RemoteState.UNKNOWN
    }
}

/**
 * 将Agora远端音频状态原因转换
 */
fun Int.agoraConvertToRemoteAudioChangeReason() : RemoteChangeReason {
    // Only 0 and 3 to 6 keep a distinct reason; 1, 2, 7 and any other code all become UNKNOWN, so
    // callers cannot tell them apart.
    return when (this) {
        0 -> RemoteChangeReason.INTERNAL
        1 -> RemoteChangeReason.UNKNOWN
        2 -> RemoteChangeReason.UNKNOWN
        3 -> RemoteChangeReason.LOCAL_MUTED
        4 -> RemoteChangeReason.LOCAL_UNMUTED
        5 -> RemoteChangeReason.REMOTE_MUTED
        6 -> RemoteChangeReason.REMOTE_UNMUTED
        7 -> RemoteChangeReason.UNKNOWN
        else -> RemoteChangeReason.UNKNOWN
    }
}

/**
 * 将Agora远端视频状态转换
 */
fun Int.agoraConvertToRemoteVideoState() : RemoteState {
    return when (this) {
        0 -> RemoteState.STOPPED
        1 -> RemoteState.LOADING
        2 -> RemoteState.PLAYING
        3 -> RemoteState.FROZEN
        4 -> RemoteState.FAILED
        else -> RemoteState.UNKNOWN
    }
}

/**
 * 将Agora远端视频状态原因转换
 */
fun Int.agoraConvertToRemoteVideoChangeReason() : RemoteChangeReason {
    // Identical to the audio reason table, so here too 1, 2 and 7 collapse to UNKNOWN.
    return when (this) {
        0 -> RemoteChangeReason.INTERNAL
        1 -> RemoteChangeReason.UNKNOWN
        2 -> RemoteChangeReason.UNKNOWN
        3 -> RemoteChangeReason.LOCAL_MUTED
        4 -> RemoteChangeReason.LOCAL_UNMUTED
        5 -> RemoteChangeReason.REMOTE_MUTED
        6 -> RemoteChangeReason.REMOTE_UNMUTED
        7 -> RemoteChangeReason.UNKNOWN
        else -> RemoteChangeReason.UNKNOWN
    }
}

/**
 * 将RTC场景转换为Agora场景
 */
fun rtcSceneToAgoraScene(rtcScene: RTCScene) = when (rtcScene) {
    // VOICE_CALL and VIDEO_CALL both give 0 and only LIVE gives 1, so the returned value cannot
    // distinguish voice calls from video calls.
    RTCScene.VOICE_CALL -> 0
    RTCScene.VIDEO_CALL -> 0
    RTCScene.LIVE -> 1
}

/**
 * 将Agora网络质量转换为RTC网络状态
 */
fun Int.convertAgoraNetworkQuality(): RTCNetworkQuality {
    // 0 and any value outside 1 to 6 give UNKNOWN.
    return when (this) {
        0 -> RTCNetworkQuality.UNKNOWN
        1 -> RTCNetworkQuality.EXCELLENT
        2 -> RTCNetworkQuality.GOOD
        3 -> RTCNetworkQuality.POOR
        4 -> RTCNetworkQuality.BAD
        5 -> RTCNetworkQuality.VERY_BAD
        6 -> RTCNetworkQuality.DISCONNECTED
        else -> RTCNetworkQuality.UNKNOWN
    }
}

/**
 * Null comes back both for 0 and for any unlisted code, so callers see the two cases the same way.
 */
fun Int.agoraConvertOfflineReason(): OfflineReason? = when (this) {
    0 -> null
    1 -> OfflineReason.TIMEOUT_DROP
    2 -> OfflineReason.BECOME_AUDIENCE
    else -> null
}

/**
 * -1 and -2 map to the same screen errors as in convertAgoraScreenShareError; unlisted codes such
 * as 3 give UNKNOWN_ERROR.
 */
fun Int.convertAgoraError(): RTCError {
    return when (this) {
        0 -> RTCError.SUCCESS
        1 -> RTCError.GENERAL_ERROR
        2 -> RTCError.INVALID_PARAMETER
        4 -> RTCError.NOT_SUPPORTED
        5 -> RTCError.PERMISSION_DENIED
        10 -> RTCError.TIMEOUT
        17 -> RTCError.JOIN_ROOM_FAILED
        101 -> RTCError.INVALID_APP_ID
        109 -> RTCError.TOKEN_EXPIRED
        110 -> RTCError.INVALID_TOKEN
        -1 -> RTCError.SCREEN_CAPTURE_UNSUPPORTED
        -2 -> RTCError.SCREEN_SHARE_NOT_AUTHORIZED
        else -> RTCError.UNKNOWN_ERROR
    }
}

/**
 * Every code other than -1 and -2, including -48 and 0, yields SCREEN_CAPTURE_START_FAIL.
 */
fun Int.convertAgoraScreenShareError(): RTCError {
    return when (this) {
        -1 -> RTCError.SCREEN_CAPTURE_UNSUPPORTED
        -2 -> RTCError.SCREEN_SHARE_NOT_AUTHORIZED
        -48 -> RTCError.SCREEN_CAPTURE_START_FAIL
        else -> RTCError.SCREEN_CAPTURE_START_FAIL
    }
}

/**
 * Each per-second field is the counter's growth since prevStats divided by interval; for example,
 * txBytes 5000, previous 3000 and interval 2 give 1000. Without prevStats the whole counter
 * counts, and a shrinking counter clamps to 0. Interval must be nonzero because the Long division
 * throws on 0. CPU usages are multiplied by 100, while memory is passed unscaled.
 */
fun agoraConvertToRTCStats(
    stats: IRtcEngineEventHandler.RtcStats,
    prevStats: IRtcEngineEventHandler.RtcStats?,
    interval: Int
) = RTCStats(
        rtt = stats.gatewayRtt,
        uplinkPacketLoss = stats.txPacketLossRate,
        downlinkPacketLoss = stats.rxPacketLossRate,
        sendBytes = stats.txBytes.toLong(),
        receiveBytes = stats.rxBytes.toLong(),
        appCpuUsage = (stats.cpuAppUsage * 100),
        systemCpuUsage = (stats.cpuTotalUsage * 100),
        appMemoryUsage = stats.memoryAppUsageRatio,
        sendBytesPerSecond = ((stats.txBytes.toLong() - (prevStats?.txBytes ?: 0)).coerceAtLeast(0) / interval.toLong()),
        receiveBytesPerSecond = ((stats.rxBytes.toLong() - (prevStats?.rxBytes ?: 0)).coerceAtLeast(0) / interval.toLong())
    )

fun toAgoraVideoOrientation(videoOrientation: VideoOrientation): VideoEncoderConfiguration.ORIENTATION_MODE {
    return when (videoOrientation) {
        VideoOrientation.PORTRAIT -> VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        VideoOrientation.LANDSCAPE -> VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE
    }
}

fun toAgoraDegradationPrefer(weakNetworkPriority: WeakNetworkPriority): VideoEncoderConfiguration.DEGRADATION_PREFERENCE {
    return when (weakNetworkPriority) {
        WeakNetworkPriority.PRIORITY_FRAME_RATE -> VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE
        WeakNetworkPriority.PRIORITY_CLEAR -> VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_QUALITY
    }
}

fun toAgoraVideoRenderType(type: VideoRenderType): Int {
    return when (type) {
        VideoRenderType.RENDER_MODE_FILL -> 1
        VideoRenderType.RENDER_MODE_FIT -> 2
    }
}

fun toAgoraVideoMirrorType(type: VideoMirrorType): Int {
    return when (type) {
        VideoMirrorType.MIRROR_TYPE_AUTO -> 0
        VideoMirrorType.MIRROR_TYPE_ENABLE -> 1
        VideoMirrorType.MIRROR_TYPE_DISABLE -> 2
    }
}

/**
 * Each level is read through Constants.LogLevel.getValue, so the returned ints follow the Agora
 * library's own values.
 */
fun toAgoraLogLevel(logLevel: RTCLogLevel): Int {
    return when(logLevel) {
        RTCLogLevel.NONE -> Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_NONE)
        RTCLogLevel.INFO -> Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_INFO)
        RTCLogLevel.WARN -> Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_WARN)
        RTCLogLevel.ERROR -> Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_ERROR)
        RTCLogLevel.FATAL -> Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_FATAL)
    }
}

fun RTCRoleType.toAgoraRoleType(): Int {
    return when(this) {
        RTCRoleType.Anchor -> Constants.CLIENT_ROLE_BROADCASTER
        RTCRoleType.Audience -> Constants.CLIENT_ROLE_AUDIENCE
    }
}

/**
 * Inverse of toAgoraRoleType; any other role value returns null, which callers must handle.
 */
fun Int.agoraConvertToRTCRoleType(): RTCRoleType? {
    return when (this) {
        Constants.CLIENT_ROLE_BROADCASTER -> RTCRoleType.Anchor
        Constants.CLIENT_ROLE_AUDIENCE -> RTCRoleType.Audience
        else -> null
    }
}
