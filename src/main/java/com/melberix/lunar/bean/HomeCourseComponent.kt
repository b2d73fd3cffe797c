package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * desc: 精品课程组件
 */
data class HomeCourseComponent(
    val type: String,
    var homeCourseList: MutableList<HomeCourseListItem>? = null
) :
    CommonUiComponent(type)
