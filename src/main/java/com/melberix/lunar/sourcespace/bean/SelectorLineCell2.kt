package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * 筛选行卡片
 *
 * @property type String
 * @property list List<BaseCellItem>?
 * @constructor
 */
class SelectorLineCell2(
    type:String = "container-oneColumn",
    items:List<BaseCellItem>? = null,
):BaseCell2(type,items)
