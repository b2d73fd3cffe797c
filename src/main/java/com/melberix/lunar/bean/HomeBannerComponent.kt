/*
 * Carries a NewBanner list as a CommonUiComponent; unless given, homeBannerId comes from
 * System.nanoTime() at construction.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

data class HomeBannerComponent(
    val type: String,
    var compIndex: Int = 0,
    val homeBannerId: Long = System.nanoTime(),
    var homeBannerList: List<NewBanner>? = null
) : CommonUiComponent(type)
