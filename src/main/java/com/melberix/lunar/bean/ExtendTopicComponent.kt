package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 扩展页专题（固定一行）组件。
 */
data class ExtendTopicComponent(
    val type: String = ComponentType.EXTEND_FIXED_ONE,
    var firstTitle: String? = null,
    var secondTitle: String? = null,
    var resourceUrl: String? = null,
    var router: String? = null,
    var statId: String? = null,
    var statTitle: String? = null,
    var statSubTitle: String? = null,
    var statType: String? = null,
    var statOrder: String? = null,
    var statPicUrl: String? = null,
    var statUrl: String? = null,
    var statPageVersion: String? = null
) : CommonUiComponent(type)
