/*
 * Home page head-teacher words block. words defaults to an empty Words, so callers always get a
 * non-null holder, though its teacherWordsItems list may still be null.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 首页“班主任心语”组件。
 */
data class HomeTeacherSayingComponent(
    val type: String = ComponentType.HOME_TEACHER_SAYING,
    val words: Words = Words()
) : CommonUiComponent(type) {
    data class Words(
        val title: String? = null,
        val moreUrl: String? = null,
        val teacherWordsItems: List<TeacherWordsItem>? = null
    )
}
