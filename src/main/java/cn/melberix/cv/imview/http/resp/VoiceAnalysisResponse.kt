package cn.melberix.cv.imview.http.resp

/**
 * result：1 识别成功，2 没有识别出文字，其他为失败
 */
data class VoiceAnalysisResponse(
    val result: Int? = null,
    val text: String? = null
)
