package com.melberix.boxtool.config

/**
 * 初始化 Box 的数据：作品 id、WebView 追加的 UA 与用户 token
 */
data class BoxInitData(val workId: String? = null, val userAgent: String? = null, val token: String? = null)
