package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * 源码频道动态卡片，一列排布
 */
class FeedsCell2(
    type: String = "container-oneColumn",
    items: List<BaseCellItem>? = null,
    cellStyle: BaseCellStyle? = null
) : BaseCell2(type, items, cellStyle)
