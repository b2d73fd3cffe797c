package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 扩展页尾部。
 */
data class ExtendFooterComponent(
    val type: String = ComponentType.EXTEND_FOOTER
) : CommonUiComponent(type)
