/*
 * UI component for graphical course items; unlike the other components here, its list is non-null
 * and has no default.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

data class HomeGraphicalCourseComponent(
        val type: String,
        var compIndex: Int = 0,
        var homeGraphicalCourseList: List<HomeGraphicalCourseItem>) : CommonUiComponent(type)
