package com.melberix.rtcsdk.enums

/** 视频镜像模式 */
enum class VideoMirrorType { MIRROR_TYPE_AUTO, MIRROR_TYPE_ENABLE, MIRROR_TYPE_DISABLE }
