/*
 * User record whose fields all default, with userId "-1" and every count or time zero.
 */
package com.melberix.lunar.sourcespace.bean

data class User(
    val userId: String = "-1",
    val avatarUrl: String = "",
    val nickname: String = "",
    val sort: Int = 0,
    val likes: Long = 0,//点赞数
    val attendanceTime: Long = 0,//出勤时间
    val workTime: Long = 0,//上课时间
)
