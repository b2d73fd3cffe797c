package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * 置顶卡片
 *
 * @param type String
 * @param list List<BaseCellItem>?
 * @constructor
 */
class SsHeadStickyCell2(
    type: String = "container-sticky",
    items: List<BaseCellItem>? = null
) : BaseCell2(type,items)
