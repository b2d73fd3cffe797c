package com.melberix.rtcsdk.enums

/** 视频渲染模式：填充或适应 */
enum class VideoRenderType { RENDER_MODE_FILL, RENDER_MODE_FIT }
