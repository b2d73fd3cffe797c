package com.melberix.lunar.bean

/**
 * 语音转文字结果。data.result 为 1 且 text 非空才算成功，3 表示次数用完。
 */
data class AIChatVoiceAnalysisResponse(
    val success: Boolean? = null,
    val data: Data? = null
) {
    data class Data(val result: Int? = null, val text: String? = null)
}
