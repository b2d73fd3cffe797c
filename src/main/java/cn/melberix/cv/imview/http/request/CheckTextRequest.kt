package cn.melberix.cv.imview.http.request

/**
 * Body for a text check; the text itself is allowed to be null.
 */
data class CheckTextRequest(
    val text: String?
)
