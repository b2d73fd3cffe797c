/*
 * Response wrapper with a nested Data holder; every field is nullable and defaults to null.
 */
package com.melberix.lunar.bean

/**
 * 文本敏感词检查结果。data.checkResult 非 0 即视为含敏感信息。
 */
data class AIChatMsgCheckResponse(
    val success: Boolean? = null,
    val data: Data? = null
) {
    data class Data(val checkResult: Int? = null)
}
