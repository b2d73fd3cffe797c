package cn.melberix.cv.imview.entity.msg

/**
 * 老师发起的截屏请求
 */
data class SnapShotInfo(
    val requestId: String? = null,
    val status: Int? = null,
    val url: String? = null
)
