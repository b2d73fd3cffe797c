/*
 * Open base class holding a cell's type string, an optional item list and an optional style.
 */
package com.melberix.lunar.bean

import com.melberix.lunar.sourcespace.bean.BaseCellItem
import com.melberix.lunar.sourcespace.bean.BaseCellStyle

open class BaseCell2(
    val type: String = "",
    val items: List<BaseCellItem>? = null,
    val style: BaseCellStyle? = null
)
