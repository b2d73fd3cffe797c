package com.melberix.boxtool.config

/**
 * 初始化 Box 的数据：作品 id 与 WebView 追加的 UA
 */
data class BoxInitData(val workId: String? = null, val userAgent: String? = null)
