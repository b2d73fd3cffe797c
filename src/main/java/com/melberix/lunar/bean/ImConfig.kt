package com.melberix.lunar.bean

/**
 * 设置接口下发的 IM 配置：视频时长、数量与截屏频率限制，以及 IM 服务地址。
 */
data class ImConfig(
    val imVideoDuration: Int? = null,
    val imVideoCheckLimit: Int? = null,
    val stuScreenCaptureFreqLimitInSec: Int? = null,
    val restHost: String? = null,
    val appHost: String? = null,
    val appPort: Int? = null
)
