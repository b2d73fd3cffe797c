package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 分享作品页的数据：学员与点评、作品预览、积木与角色数、课程定位；sharePage 为分享入口（1 环节、2 学习报告、0 其他）。
 */
data class CourseAtta(
    var avatar_url: String? = "",
    var comment: String? = "",
    var course_name: String? = "",
    var nickname: String? = "",
    var share_url: String? = "",
    var star_count: Long = 0,
    var work_preview: String? = "",
    var total_blocks: Int = 0,
    var total_roles: Int = 0,
    var courseId: Long = 0,
    var packageId: Long? = 0,
    var packageName: String? = "",
    var term_id: Long = 0,
    var sharePage: Int = 0
) : Serializable
