package com.melberix.lunar.bean

/**
 * 是否已报名 B2C 课程：result 为 1 表示已报名。
 */
data class IsB2CSignUp(val result: Int = 0)
