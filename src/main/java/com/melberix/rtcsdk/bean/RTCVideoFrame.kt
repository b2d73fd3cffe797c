package com.melberix.rtcsdk.bean

/**
 * 视频流数据帧信息
 *
 * @property userId 用户 ID 或 Uid
 * @property width 视频帧宽度
 * @property height 视频帧高度
 */
data class RTCVideoFrame(
    val userId: String?,
    val width: Int,
    val height: Int
)
