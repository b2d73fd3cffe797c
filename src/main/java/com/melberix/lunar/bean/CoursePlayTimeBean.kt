/*
 * Mutable payload with snake_case property names and a default on every field: 0, an empty string
 * or false.
 */
package com.melberix.lunar.bean

/**
 * @Description 课程播放时长埋点（tz_play_time / rc_play_time）
 */
class CoursePlayTimeBean {
    var time = 0L // 本次播放时长（秒）
    var user_id = 0L
    var term_id = 0L
    var course_id = 0L
    var course_name: String? = ""
    var term_name: String? = ""
    /**
     * package_id is a nullable String while the other ids are Long.
     */
    var package_id: String? = ""
    var package_name: String? = ""
    var course_length = "" // 课程总时长
    var link_id = 0L
    var link_name = ""
    var step_id = ""
    var play_time = "" // 当前播放进度
    var element = 0 // 操作元素，见 OperationTimeBean
    var is_complete = false
    var lesson_type = ""
    var tool_type = 0
}
