package com.melberix.lunar.sourcespace.bean

/**
 * A selector style whose column defaults to 6 and whose cols list starts as a single 23.
 */
data class SsSelectorCellStyle(
    val column: Int = 6,
    val cols: MutableList<Int> = mutableListOf(23)
):BaseCellStyle()
