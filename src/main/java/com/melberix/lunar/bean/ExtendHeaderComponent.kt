package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 扩展页头部。
 */
data class ExtendHeaderComponent(
    val type: String = ComponentType.EXTEND_HEADER,
    var title: String? = null
) : CommonUiComponent(type)
