/*
 * Process-wide mutable values; each reads 0 until some code assigns it.
 */
package com.melberix.lunar.fragment

/**
 * 全局配置：当前课程的课程包、学期与课程类型（直播后续安排链接带上这些参数）。
 */
object GlobalConfig {
    object Course {
        var packageId: Long = 0
        var termId: Long = 0
        var lessonType: Int = 0
    }
}
