package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 首页合作伙伴组件。
 */
data class HomePartnersComponent(
    val type: String = ComponentType.HOME_PARTNERS,
    val partners: Partners = Partners()
) : CommonUiComponent(type)
