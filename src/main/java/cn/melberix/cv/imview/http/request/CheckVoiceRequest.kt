package cn.melberix.cv.imview.http.request

/**
 * Voice check body with the recording's url; neither field may be null.
 */
data class CheckVoiceRequest(
    val url: String,
    val text: String// 语音格式
)
