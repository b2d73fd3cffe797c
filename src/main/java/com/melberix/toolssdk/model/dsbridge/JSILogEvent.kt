/*
 * Describes one log event by name, with an optional outcome, context map and flag.
 */
package com.melberix.toolssdk.model.dsbridge

import kotlin.Pair

data class JSILogEvent(
    val event: String,
    /**
     * 代表是否成功，前者表示是否成功，后者表示失败原因，成功可无需赋值
     */
    val success: Pair<Boolean, String>? = null,
    /**
     * 上下文
     */
    val context: Map<String, Any>? = null,
    /**
     * 打点到阿里云生效
     */
    val enableAli: Boolean = false,
)
