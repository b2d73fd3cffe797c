package com.melberix.zhongcao.bean.feeds

/**
 * {
"enabled": true,
"index": 0,
"title": "生成视频"
}
 */
data class AiTabConfig(
    val enabled: Boolean? = null,
    val index: Int? = null,
    val title: String? = null
)
