package cn.melberix.cv.imview.entity

/**
 * 通话消息内容，字段与通话模块发出的信令一致
 */
data class CallInfo(
    val rtcId: String? = null,
    val status: Int? = null,
    val caller: String? = null,
    val callee: String? = null,
    val duration: Long? = null
)
