/*
 * Mutable progress_bar tracking record filled after construction. package_id is a nullable String
 * here, while the other ids are Long values starting at 0.
 */
package com.melberix.lunar.bean

/**
 * @Description 课程播放进度埋点（progress_bar），play_percent 为 1..100 时才上报
 */
class ProgressBarBean {
    var term_id = 0L
    var term_name: String? = ""
    var course_id = 0L
    var course_name: String? = ""
    var package_id: String? = ""
    var package_name: String? = ""
    var play_percent = 0
    var user_id = 0L
    var element = 0
    var link_id = 0L
    var link_name = ""
    var step_id = ""
}
