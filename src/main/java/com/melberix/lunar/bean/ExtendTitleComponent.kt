package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 扩展页标题行。
 */
data class ExtendTitleComponent(
    val type: String = ComponentType.EXTEND_TITLE,
    var title: String? = null
) : CommonUiComponent(type)
