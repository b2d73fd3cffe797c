package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 扩展页源素精灵组件。
 */
data class ExtendSourceElvesComponent(
    val type: String = ComponentType.EXTEND_SOURCE_ELVES,
    var title: String? = null,
    var resourceUrl: String? = null,
    var moreUrl: String? = null
) : CommonUiComponent(type)
