package com.melberix.lunar.bean

/**
 * 首页“班主任心语”中的一条。
 */
data class TeacherWordsItem(
    val id: String? = null,
    val title: String? = null,
    val name: String? = null,
    val imgUrl: String? = null,
    val router: String? = null
)
