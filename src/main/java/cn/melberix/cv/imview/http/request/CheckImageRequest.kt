package cn.melberix.cv.imview.http.request

/**
 * Image check body with the uploaded file's url; neither field may be null.
 */
data class CheckImageRequest(
    val url: String,
    val text: String// 图片格式
)
