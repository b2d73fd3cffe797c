package cn.melberix.cv.imview.entity.msg

/**
 * 违规提醒：violationInfo 原样交给通话模块
 */
data class ViolationMessage(
    val violationInfo: Any? = null
)
