package com.melberix.lunar.bean

/**
 * Python 云作品列表中的一个作品；update_time 为秒，homework 表示是课程作业（素材）。
 */
data class Item(
    val work_id: Long = 0,
    val name: String = "",
    val update_time: Long = 0,
    val homework: Boolean = false
)
