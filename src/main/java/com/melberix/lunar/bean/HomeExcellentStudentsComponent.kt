/*
 * Wraps an ExcellentStudents value as a UI component, passing its type, which defaults to
 * homeExcellentStudent, to CommonUiComponent.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

data class HomeExcellentStudentsComponent(
        val type: String = "homeExcellentStudent",
        val studentList: ExcellentStudents) : CommonUiComponent(type)
