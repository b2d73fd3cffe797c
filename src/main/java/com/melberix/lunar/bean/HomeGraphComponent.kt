/*
 * UI component pairing a list of Graph entries with a title and tips; homeGraphList has no
 * default, so callers must always pass it, though it may be null.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

data class HomeGraphComponent(
        val type: String,
        var compIndex: Int = 0,
        var title: String = "",
        var titleTips: String = "",
        var homeGraphList: List<Graph>?) : CommonUiComponent(type)
