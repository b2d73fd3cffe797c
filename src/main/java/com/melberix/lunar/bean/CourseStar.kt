package com.melberix.lunar.bean

/**
 * 用户在课程中获得的星星数。
 */
data class CourseStar(val starNum: Int = 0)
