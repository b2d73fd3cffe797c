package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 首页体验课组件。
 */
data class HomeInformalCourseComponent(
    val type: String = ComponentType.HOME_INFORMAL_COURSE,
    var compIndex: Int = 0,
    var homeInformalCourseList: List<HomeInformalCourseItem>? = null
) : CommonUiComponent(type)
