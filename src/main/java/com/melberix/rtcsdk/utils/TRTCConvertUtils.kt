/*
 * Translates between this SDK's own enums and values and the integer constants and objects of the
 * Tencent TRTC SDK, in both directions, through stateless top-level functions. Most of them are
 * one-to-one `when` tables. The exhaustive ones fail to compile if a new enum constant is added
 * without a mapping, while the Int-based ones send unknown codes to a default or null. Video
 * resolution conversion uses `resolutionMap` and `supportedAspectRatios` together: it tries an
 * exact lookup first, then the nearest aspect ratio, then the nearest size. Bandwidth in the stats
 * conversion needs the caller to keep the previous snapshot and pass the reporting interval.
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
import com.melberix.rtcsdk.enums.VideoMirrorType
import com.melberix.rtcsdk.enums.VideoOrientation
import com.melberix.rtcsdk.enums.VideoRenderType
import com.melberix.rtcsdk.enums.WeakNetworkPriority
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCStatistics
import kotlin.math.abs

/**
 * Ratios the resolution fallback snaps to. Each one must match at least one `resolutionMap` key
 * under the cross-multiplication test, or the candidate filter comes back empty and 640x360 is
 * returned.
 */
private val supportedAspectRatios = listOf(1 to 1, 4 to 3, 16 to 9)

/**
 * 定义一个分辨率映射表，Map 的键是一个 Pair<Int, Int>, 值是一个 Int。
 * - 键 (Key): 一个表示像素尺寸的二元组 Pair，格式为 (宽, 高)。
 * - 值 (Value): 对应的腾讯 TRTC TRTCVideoResolution 常量值。
 */
private val resolutionMap: Map<Pair<Int, Int>, Int> by lazy {
    // Built once, on first access. Keys are exact (width, height) pairs, all square or landscape,
    // so a portrait request such as (360, 640) never matches exactly and goes through the ratio
    // fallback.
    mapOf(
        (120 to 120) to 1, // VideoResolution_120_120
        (160 to 160) to 3, // VideoResolution_160_160
        (270 to 270) to 5, // VideoResolution_270_270
        (480 to 480) to 7, // VideoResolution_480_480
        (160 to 120) to 50, // VideoResolution_160_120
        (240 to 180) to 52, // VideoResolution_240_180
        (280 to 210) to 54, // VideoResolution_280_210
        (320 to 240) to 56, // VideoResolution_320_240
        (400 to 300) to 58, // VideoResolution_400_300
        (480 to 360) to 60, // VideoResolution_480_360
        (640 to 480) to 62, // VideoResolution_640_480
        (960 to 720) to 64, // VideoResolution_960_720
        (160 to 90) to 100, // VideoResolution_160_90
        (256 to 144) to 102, // VideoResolution_256_144
        (320 to 180) to 104, // VideoResolution_320_180
        (480 to 270) to 106, // VideoResolution_480_270
        (640 to 360) to 108, // VideoResolution_640_360
        (960 to 540) to 110, // VideoResolution_960_540
        (1280 to 720) to 112, // VideoResolution_1280_720
        (1920 to 1080) to 114 // VideoResolution_1920_1080
    )
}


/**
 * 扩展函数，用于将腾讯的音频路由 Int 值转换为 RTCAudioRoute 枚举。
 * 0：扬声器；1：听筒；2：有线耳机；3：蓝牙耳机。
 */
fun Int.tencentAudioRouteToAudioRoute(): AudioRoute {
    // Any value outside 0..3, negatives included, becomes DEFAULT rather than an error.
    return when (this) {
        0 -> AudioRoute.SPEAKERPHONE
        1 -> AudioRoute.EARPIECE
        2 -> AudioRoute.HEADSET_WIRED
        3 -> AudioRoute.HEADSET_BLUETOOTH
        else -> AudioRoute.DEFAULT
    }
}

/**
 * 函数，用于将 RTCScene 枚举转换为腾讯的场景整数。
 */
fun rtcSceneToTencentScene(rtcScene: RTCScene): Int {
    // The mapping is exhaustive over RTCScene, so adding a scene forces a new branch here and in
    // `getTencentLiveRoleByRTCScene`.
    return when (rtcScene) {
        RTCScene.VIDEO_CALL -> TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL
        RTCScene.LIVE -> TRTCCloudDef.TRTC_APP_SCENE_LIVE
        RTCScene.VOICE_CALL -> TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL
    }
}

/**
 * 函数，用于将 RTCScene 枚举转换为腾讯的角色整数。
 */
fun getTencentLiveRoleByRTCScene(rtcScene: RTCScene): Int {
    // The role comes from the scene alone: only LIVE joins as audience, and both call scenes join
    // as anchor. This is separate from `toTencentRoleType`, which maps an explicit role.
    return when (rtcScene) {
        RTCScene.VIDEO_CALL -> TRTCCloudDef.TRTCRoleAnchor
        RTCScene.LIVE -> TRTCCloudDef.TRTCRoleAudience
        RTCScene.VOICE_CALL -> TRTCCloudDef.TRTCRoleAnchor
    }
}

/**
 * 扩展函数，用于将腾讯TRTCQuality转化为Rtc库的TrtcQuality
 * 返回值为 网络质量。取值为0：未定义；1：当前网络非常好；2：当前网络比较好；3：当前网络一般；
 * 4：当前网络较差；5：当前网络极差；6：当前网络已断开
 */
fun Int.convertTencentNetworkQuality(): RTCNetworkQuality {
    // 0 and any value above 6 or below 1 fall through to UNKNOWN.
    return when (this) {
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
 * 扩展函数，用于将腾讯的错误码转换为 RTCError 枚举。
 *
 */
fun Int.convertTencentError(): RTCError {
    // Several TRTC codes collapse into one value (-3308, -3307 and -6 all become TIMEOUT), so the
    // original code cannot be recovered afterwards. Unlisted codes give UNKNOWN_ERROR, which is
    // kept apart from -1's GENERAL_ERROR.
    return when (this) {
        -5 -> RTCError.INVALID_LICENSE
        -3319 -> RTCError.INVALID_USER_ID
        -3301 -> RTCError.JOIN_ROOM_FAILED
        -3317 -> RTCError.INVALID_APP_ID
        -1308 -> RTCError.SCREEN_CAPTURE_START_FAIL
        -1309 -> RTCError.SCREEN_CAPTURE_UNSUPPORTED
        -7001 -> RTCError.SCREEN_CAPTURE_STOPPED
        -3308,
        -3307,
        -6 -> RTCError.TIMEOUT

        -3320 -> RTCError.INVALID_TOKEN
        -102016 -> RTCError.SCREEN_SHARE_OCCUPIED_BY_OTHER
        -102015 -> RTCError.SCREEN_SHARE_NOT_AUTHORIZED
        -3 -> RTCError.PERMISSION_DENIED
        -2 -> RTCError.INVALID_PARAMETER
        -4 -> RTCError.NOT_SUPPORTED

        -1 -> RTCError.GENERAL_ERROR

        // 0 明确映射到 RTCError.SUCCESS
        0 -> RTCError.SUCCESS

        // 其他所有未处理的值，明确地指定为 UNKNOWN_ERROR
        else -> RTCError.UNKNOWN_ERROR
    }
}

/**
 * 函数：将腾讯的 TRTCStatistics 转换为你的 RTCStats
 * 它的返回值类型明确指定为 `RTCStats`。
 */
fun tencentConvertToRTCStats(
    stats: TRTCStatistics,
    lastTRTCStats: TRTCStatistics?,
    statsIntervalSeconds: Int
): RTCStats {
    // Rate is the change in a cumulative counter divided by the interval, using integer division.
    // For example, 150000 sent now, 100000 last time, and an interval of 2 give 25000. With no
    // previous snapshot, the whole counter is divided. A counter that went down yields 0, not a
    // negative rate. `statsIntervalSeconds` must be positive, because 0 throws
    // ArithmeticException.
    val uplinkBps =
        (stats.sendBytes - (lastTRTCStats?.sendBytes ?: 0L)).coerceAtLeast(0L) / statsIntervalSeconds
    val downlinkBps =
        (stats.receiveBytes - (lastTRTCStats?.receiveBytes ?: 0L)).coerceAtLeast(0L) / statsIntervalSeconds

    // The first seven arguments are positional, so their order must follow the RTCStats
    // constructor's parameter order.
    return RTCStats(
        stats.rtt.toInt(), stats.upLoss.toInt(), stats.downLoss.toInt(),
        stats.sendBytes.toLong(), stats.receiveBytes.toLong(),
        stats.appCpu.toDouble(), stats.systemCpu.toDouble(),
        sendBytesPerSecond = uplinkBps, receiveBytesPerSecond = downlinkBps
    )
}

/**
 * 扩展函数，用于将腾讯TRTCOfflineReason转化为Rtc库OfflineReason
 * 离开原因。取值为0，用户主动离开；1，用户超时退出；2，被踢下线；3，用户切换为观众
 */
fun Int.tencentConvertOfflineReason(): OfflineReason? {
    // Unknown reasons return null instead of a default, so callers must handle the null case.
    return when (this) {
        0 -> OfflineReason.QUIT
        1 -> OfflineReason.TIMEOUT_DROP
        2 -> OfflineReason.KICK_OFF
        3 -> OfflineReason.BECOME_AUDIENCE
        else -> null
    }
}

/**
 * 函数，将宽高比数据转化为TRTCVideoResolution
 */
fun toTencentResolution(videoResolution: Pair<Int, Int>): Int {
    // 1. 优先进行精确匹配
    resolutionMap[videoResolution]?.let { return it }

    // --- 2. 如果精确匹配失败，启动你的兜底逻辑 ---

    val requestedWidth = videoResolution.first
    // Reached only when the exact pair is not in `resolutionMap`. Zero or negative sizes are
    // rejected next, which also keeps the division below from dividing by zero.
    val requestedHeight = videoResolution.second

    // 检查输入是否有效
    if (requestedWidth <= 0 || requestedHeight <= 0) {
        // 如果输入无效，返回默认的 640x360
        return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360
    }

    // 3. 计算请求的宽高比
    val requestedRatio = requestedWidth.toDouble() / requestedHeight

    // 4. 找出比例相似度最高的标准宽高比
    val closestRatioPair = supportedAspectRatios.minByOrNull { (ratioW, ratioH) ->
        val ratio = ratioW.toDouble() / ratioH
        // The ratio is picked by the smallest absolute difference. On a tie, `minByOrNull` keeps
        // the earlier entry in `supportedAspectRatios`.
        abs(requestedRatio - ratio)
    } ?: return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360 // 理论上不会发生

    // 5. 在同一个比例下，找到绝对数值最接近的分辨率
    return resolutionMap.entries
        // 5.1 筛选出：比例与最接近的比例相同的所有分辨率
        .filter { (key, _) ->
            val (mapW, mapH) = key
            // Integer cross-multiplication checks that the key has exactly the chosen ratio, with
            // no floating-point rounding. For example, 1280x720 against 16:9 gives 1280*9 = 11520
            // = 720*16.
            mapW * closestRatioPair.second == mapH * closestRatioPair.first
        }
        // 5.2 在这些候选者中，找到与请求的绝对分辨率“距离”最近的一个
        .minByOrNull { (key, _) ->
            val (mapW, mapH) = key
            val dWidth = (mapW - requestedWidth).toLong()
            val dHeight = (mapH - requestedHeight).toLong()
            // Squared Euclidean distance, computed in Long so that large inputs cannot overflow
            // Int. Skipping the square root keeps the ordering unchanged. For (360, 640), the
            // ratio 0.5625 is nearest 1:1. Among the squares, 480x480 scores 120²+160² = 40000,
            // beating 270x270 at 145000, so 7 is returned. Ties go to the earlier key in `mapOf`
            // insertion order.
            dWidth * dWidth + dHeight * dHeight
        }
        // 5.3 获取其对应的枚举值。
        //    使用 ?.value 获取 entry 的值，如果中间任何一步失败 (得到 null)，
        //    则使用 ?: 提供一个安全的、最终的兜底值。
        ?.value ?: TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360
}

/**
 * 函数，将 VideoOrientation 枚举转换为腾讯TRTCDef.TRTCVideoEncParam 中定义的方向常量。
 *
 * 此函数用于确保传递给底层云服务的摄像头方向参数符合其规范。
 */
fun toTencentVideoOrientation(videoOrientation: VideoOrientation): Int {
    // The orientation is a separate constant from the resolution value above.
    return when (videoOrientation) {
        VideoOrientation.PORTRAIT ->
            TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT

        VideoOrientation.LANDSCAPE ->
            TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
    }
}


/**
 * 函数，将 WeakNetworkPriority 枚举转换为腾讯TRTCDef.TRTCVideoEncParam 中定义的视频qos常量。
 *
 * 此函数用于确保传递给底层云服务的视频qos参数符合其规范。
 */
fun toTencentQosPreference(weakNetworkPriority: WeakNetworkPriority): Int {
    // PRIORITY_FRAME_RATE maps to SMOOTH and PRIORITY_CLEAR maps to CLEAR.
    return when (weakNetworkPriority) {
        WeakNetworkPriority.PRIORITY_FRAME_RATE ->
            TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH

        WeakNetworkPriority.PRIORITY_CLEAR ->
            TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR
    }
}

/**
 *
 * 函数，将 VideoRenderType 枚举转换为腾讯TRTCDef的视频画面渲染模式常量。
 */
fun toTencentVideoRenderType(type: VideoRenderType): Int {
    // Exhaustive over VideoRenderType, so the function has no fallback value.
    return when (type) {
        VideoRenderType.RENDER_MODE_FIT ->
            TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT

        VideoRenderType.RENDER_MODE_FILL ->
            TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL
    }
}

fun toTencentVideoMirrorType(type: VideoMirrorType): Int {
    // Each of the three mirror options maps to its TRTC constant one to one.
    return when (type) {
        VideoMirrorType.MIRROR_TYPE_AUTO ->
            TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO

        VideoMirrorType.MIRROR_TYPE_ENABLE ->
            TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE


        VideoMirrorType.MIRROR_TYPE_DISABLE ->
            TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE


    }
}


fun toTencentLogLevel(logLevel: RTCLogLevel): Int {
    // NONE maps to TRTC's NULL level. RTCLogLevel has no branch below INFO here, so an added level
    // must be mapped before this compiles.
    return when (logLevel) {
        RTCLogLevel.INFO -> TRTCCloudDef.TRTC_LOG_LEVEL_INFO
        RTCLogLevel.WARN -> TRTCCloudDef.TRTC_LOG_LEVEL_WARN
        RTCLogLevel.ERROR -> TRTCCloudDef.TRTC_LOG_LEVEL_ERROR
        RTCLogLevel.FATAL -> TRTCCloudDef.TRTC_LOG_LEVEL_FATAL
        RTCLogLevel.NONE -> TRTCCloudDef.TRTC_LOG_LEVEL_NULL
    }
}

/**
 * 扩展函数：将你的 RTCRoleType 枚举转换为腾讯 TRTC 的角色常量。
 */
fun RTCRoleType.toTencentRoleType(): Int {
    // Maps an explicitly chosen role. This is unlike `getTencentLiveRoleByRTCScene`, which derives
    // the role from the scene.
    return when (this) {
        RTCRoleType.Anchor -> TRTCCloudDef.TRTCRoleAnchor
        RTCRoleType.Audience -> TRTCCloudDef.TRTCRoleAudience
    }
}
