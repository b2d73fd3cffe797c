/*
 * Mutable play-time tracking record for interactive courses, filled field by field after
 * construction. Ids and time start at 0, flags at false and text fields at an empty string;
 * step_id and lesson_type are non-null, and the other text fields accept null.
 */
package com.melberix.lunar.bean

/**
 * @Description 互动课播放时长埋点，比 CoursePlayTimeBean 多了小节与故事信息
 */
class InteractCoursePlayTimeBean {
    var time = 0L
    var user_id = 0L
    var term_id = 0L
    var course_id = 0L
    var course_name: String? = ""
    var term_name: String? = ""
    var package_id = 0L
    var package_name: String? = ""
    var course_length: String? = ""
    var section_time: String? = ""
    var play_time: String? = ""
    var link_id = 0L
    var link_name: String? = ""
    var step_id = ""
    var element = 0
    var is_complete = false
    var section_id: String? = ""
    var story_name: String? = ""
    var tool_type = 0
    var is_last = false
    var lesson_type = ""
}
