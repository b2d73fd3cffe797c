package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * 课程列表卡片
 *
 * @property type String
 * @property list List<BaseCellItem>?
 * @property style SsCourseListCellStyle?
 * @constructor
 */
class SsCourseListCell2(
    type: String = "container-sticky",
    items: List<BaseCellItem>? = null,
    style: SsCourseListCellStyle? = null
) : BaseCell2(type, items, style)
