/*
 * Course context for IM, where only serviceExpired stays mutable.
 */
package cn.melberix.cv.imview.data

data class IMCourseInfo(
    val userId: String? = null,
    val courseId: String? = null,
    val termId: String? = null,
    var serviceExpired: Boolean = false
)
