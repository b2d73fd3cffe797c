/*
 * Data holder pairing a compIndex and optional title with a nullable, mutable list of
 * HomeBrandItem entries, handing type to CommonUiComponent.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

data class HomeBrandComponent(
    val type: String,
    var compIndex: Int = 0,
    var title: String? = null,
    var homeBrandList: MutableList<HomeBrandItem>? = null
) : CommonUiComponent(type)
