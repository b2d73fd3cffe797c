package cn.melberix.cv.imview.http.request

/**
 * Body that submits a video url to start a check whose result is then polled.
 */
data class CheckVideoStartRequest(
    val url: String
)
