package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * 空列表占位卡片
 */
class NullListViewCell2(
    type: String = "container-oneColumn",
    items: List<BaseCellItem>? = null
) : BaseCell2(type, items)
