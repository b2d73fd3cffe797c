/*
 * Holds three nullable strings; none has a default, so callers must pass each, even if null.
 */
package cn.melberix.cv.imview.http.request

data class VoiceAnalysisRequest(
    val msgId: String?, //消息id
    val content: String?,//语音转文字内容
    val id: String?//语音链接
)
