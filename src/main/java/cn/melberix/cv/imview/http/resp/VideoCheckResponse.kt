package cn.melberix.cv.imview.http.resp

/**
 * result：0 审核中，1 通过，2 不通过
 */
data class VideoCheckResponse(
    val result: Int? = null
)
