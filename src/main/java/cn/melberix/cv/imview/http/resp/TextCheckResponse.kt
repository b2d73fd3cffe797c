package cn.melberix.cv.imview.http.resp

/**
 * proposeText 为审核后的文本，敏感内容已被替换
 */
data class TextCheckResponse(
    val proposeText: String? = null
)
