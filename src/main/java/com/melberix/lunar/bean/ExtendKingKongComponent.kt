package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 扩展页金刚区组件。
 */
data class ExtendKingKongComponent(
    val type: String = ComponentType.EXTEND_KING_KONG,
    var extendKingKongList: List<ExtendKingKongItem>? = null
) : CommonUiComponent(type)
