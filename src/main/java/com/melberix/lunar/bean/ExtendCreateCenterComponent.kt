package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 扩展页创作中心组件。
 */
data class ExtendCreateCenterComponent(
    val type: String = ComponentType.EXTEND_CREATE_CENTER,
    var title: String? = null,
    var moreUrl: String? = null,
    var createCenterList: List<ExtendCreateCenterItem>? = null,
    var statBlockId: String? = null,
    var statOrder: String? = null,
    var statPageVersion: String? = null
) : CommonUiComponent(type)
