package com.melberix.lunar.bean

/**
 * 旧课程详情的整体数据：课程、学员、星星数、资源与环节列表；appVersion 为课程要求的最低版本。
 */
data class CourseOverall(
    val courseName: String = "",
    val previewUrl: String = "",
    val avatarUrl: String = "",
    val nickname: String = "",
    val completeCourse: Boolean = false,
    val starNum: Int = 0,
    val appVersion: String? = null,
    val resourceList: List<Resource> = emptyList(),
    val linkList: List<Link>? = null
)
