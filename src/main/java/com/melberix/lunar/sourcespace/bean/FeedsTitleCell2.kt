package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * 源码频道标题卡片（全部 / 我的频道切换）
 */
class FeedsTitleCell2(
    type: String = "container-oneColumn",
    items: List<BaseCellItem>? = null,
    style: BaseCellStyle? = null
) : BaseCell2(type, items, style)
