package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 扩展页轮播图组件。
 */
data class ExtendBannerComponent(
    val type: String = ComponentType.EXTEND_BANNER,
    var extendBannerList: List<ExtendBannerItem>? = null
) : CommonUiComponent(type)
