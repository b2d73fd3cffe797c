package com.melberix.lunar.bean

/**
 * 图形化课程
 */
class GraphCourseBean (
    var strategyUrl: String = "",
    var rewardIntroUrl: String = "",
    var items: List<CourseItem>?,
) : NoProguard
