/*
 * Serializable streaming text-to-speech event with an integer code, an optional body and optional
 * error text. failMessage prefers errorMsg and otherwise maps codes 11 to 14 to fixed Chinese
 * messages.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio

import kotlinx.serialization.Serializable

@Serializable
data class TtsStreamResponse(
    val eventCode: Int,
    val body: TtsStreamBody? = null,
    val errorMsg: String? = null
) {
    companion object {
        const val CHAT_STARTED = 1
        const val CHAT_FINISHED = 2
        const val SENTENCE_START = 3
        const val SENTENCE_RESPONSE = 4
        const val SENTENCE_FINISHED = 5
        const val BAD_REQUEST = 11
        const val ERROR = 12
        const val TIMEOUT = 13
        const val LIMITED = 14
    }

    fun failMessage(): String {
        if (errorMsg != null) return errorMsg
        // Any other code, such as the progress codes 1 to 5, gives an empty string.
        return when (eventCode) {
            BAD_REQUEST -> "参数错误"
            ERROR -> "系统异常"
            TIMEOUT -> "连接/心跳超时"
            LIMITED -> "并发限流"
            else -> ""
        }
    }
}
