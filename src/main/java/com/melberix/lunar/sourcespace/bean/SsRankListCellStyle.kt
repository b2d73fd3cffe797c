package com.melberix.lunar.sourcespace.bean

import android.view.ViewGroup

/**
 * 榜单卡片样式
 *
 * @param pageWidth Int
 * @param pageHeight Int
 * @param hasIndicator Boolean
 * @param hGap Int
 * @param margin List<Int>
 * @param scrollMarginLeft Int
 * @param scrollMarginRight Int
 * @param pageRatio String
 * @constructor
 */
data class SsRankListCellStyle(
    val pageWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val pageHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val hasIndicator: Boolean = false,
    val hGap: Int = 18,
    val margin: List<Int> = listOf(0,0,16,0),
    val scrollMarginLeft: Int = 18,
    val scrollMarginRight: Int = 18,
    val pageRatio:String = "0.76"
) : BaseCellStyle()
