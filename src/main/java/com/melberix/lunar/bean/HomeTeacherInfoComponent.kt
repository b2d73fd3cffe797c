/*
 * Home page teacher-strength block. Its type defaults to HOME_TEACHER_INFO, and teacherInfoList
 * defaults to an empty TeacherInfoList, so the holder is never null even when its inner PersonItem
 * list is.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 首页“教研实力”组件：标题、更多链接与老师列表。
 */
data class HomeTeacherInfoComponent(
    val type: String = ComponentType.HOME_TEACHER_INFO,
    val teacherInfoList: TeacherInfoList = TeacherInfoList()
) : CommonUiComponent(type) {
    data class TeacherInfoList(
        val title: String? = null,
        val moreUrl: String? = null,
        val excellentTeachersItems: List<PersonItem>? = null
    )

    data class PersonItem(val name: String? = null, val imgUrl: String? = null, val router: String? = null)
}
