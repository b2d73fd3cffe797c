/*
 * Holds the label text, stacked one character per line, and its top margin.
 */
package com.melberix.lunar.bean

data class ScrollMoreViewConfig(
    var title: String = "左\n滑\n更\n多",
    var marginTop: Int = 0
)
