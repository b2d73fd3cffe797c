package com.melberix.lunar.bean

import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent

/**
 * 扩展页动画组件：标题、封面、更多链接与动画列表；stat* 为埋点字段。
 */
data class ExtendCartoonComponent(
    val type: String = ComponentType.EXTEND_CARTOON,
    var firstTitle: String? = null,
    var secondTitle: String? = null,
    var imgUrl: String? = null,
    var moreUrl: String? = null,
    var extendCartoonList: List<ExtendCartoonItem>? = null,
    var statId: String? = null,
    var statTitle: String? = null,
    var statSubTitle: String? = null,
    var statType: String? = null,
    var statOrder: String? = null,
    var statPicUrl: String? = null,
    var statUrl: String? = null,
    var statPageVersion: String? = null
) : CommonUiComponent(type)
