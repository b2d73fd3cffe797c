package com.melberix.rtcsdk.bean

import com.melberix.rtcsdk.enums.VideoMirrorType
import com.melberix.rtcsdk.enums.VideoRenderType

/**
 * 媒体参数
 *
 * @property initEnableAudio 进房后是否默认打开本地麦克风
 * @property videoRenderType 视频渲染模式
 * @property videoMirrorType 视频镜像模式
 */
data class RTCMediaParams(
    val initEnableAudio: Boolean = true,
    val videoRenderType: VideoRenderType = VideoRenderType.RENDER_MODE_FILL,
    val videoMirrorType: VideoMirrorType = VideoMirrorType.MIRROR_TYPE_AUTO
)
