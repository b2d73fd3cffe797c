/*
 * Cell style with a four-entry default margin whose last value alone is nonzero.
 */
package com.melberix.lunar.sourcespace.bean

data class SsTitleCellStyle(
    val margin: List<Int> = listOf(0, 0, 0, 10)
) : BaseCellStyle()
