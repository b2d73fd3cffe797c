/*
 * Describes a list of work items as a component, and passes its type string, "homeWorks" by
 * default, up to CommonUiComponent.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * Each instance built with the default takes System.nanoTime() as its homeWorksId, which the data
 * class then uses in equals and hashCode.
 */
data class HomeWorksComponent(
    val type: String = "homeWorks",
    var compIndex: Int = 0,
    val homeWorksId: Long = System.nanoTime(),
    var title: String? = null,
    val moreUrl: String? = null,
    val tag: String? = null,
    var homeWorkList: List<HomeWorkItem>? = null
) : CommonUiComponent(type)
