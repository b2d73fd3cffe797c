package com.melberix.lunar.bean

/**
 * 上报用户点开课程 / 环节的行为。
 */
data class UpdateUserClickBehavior(val targetId: Long, val targetType: String)
