package com.melberix.rtcsdk.enums

/** 视频方向 */
enum class VideoOrientation { PORTRAIT, LANDSCAPE }
