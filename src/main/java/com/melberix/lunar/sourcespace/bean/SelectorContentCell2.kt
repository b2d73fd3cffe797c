package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * 筛选内容卡片
 *
 * @property type String
 * @property list List<BaseCellItem>?
 * @property style SsSelectorCellStyle
 * @constructor
 */
class SelectorContentCell2(
    type:String = "container-flow",
    items:List<BaseCellItem>? = null,
    style:SsSelectorCellStyle = SsSelectorCellStyle(),
):BaseCell2(type,items,style)
