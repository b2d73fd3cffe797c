package com.melberix.rtcsdk.bean

/**
 * 屏幕共享采集参数
 *
 * @property bitrate 码率，-100 表示使用 SDK 默认值
 * @property videoWidth 视频宽度
 * @property videoHeight 视频高度
 * @property videoFps 视频帧率
 */
data class RTCCaptureParams(
    val bitrate: Int = -100,
    val videoWidth: Int? = null,
    val videoHeight: Int? = null,
    val videoFps: Int? = null
)
