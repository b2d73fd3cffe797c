package com.melberix.lunar.sourcespace.bean

/**
 * 空列表占位，title 为占位文案
 */
class NullListViewItem(
    type: String = CellType.TYPE_NULLLIST_VIEW,
    val title: String = ""
) : BaseCellItem(type)
