/*
 * Holds one decoded chat stream event; every field is nullable and defaults to null, so missing
 * JSON keys decode without failing.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.http

/**
 * 聊天流式响应数据
 */
@kotlinx.serialization.Serializable
data class CONEAIChatStreamData(
    val event: String? = null,
    val isEnd: Boolean? = null,
    val recordId: Int? = null,
    val reply: String? = null,
    val replyId: String? = null,
    val sessionId: String? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null
){
    /**
     * Exact, case-sensitive match; a null event yields false here and in isError.
     */
    fun isMessage(): Boolean {
        return event == "message"
    }

    fun isError(): Boolean {
        return event == "error"
    }
}
