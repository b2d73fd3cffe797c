/*
 * UI component for formal course items; it has a mutable compIndex, which defaults to 0, and a
 * mutable list, which defaults to null.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

data class HomeFormalCourseComponent(
        val type: String,
        var compIndex: Int = 0,
        var homeFormalCourseList: List<HomeFormalCourseItem>? = null) : CommonUiComponent(type)
