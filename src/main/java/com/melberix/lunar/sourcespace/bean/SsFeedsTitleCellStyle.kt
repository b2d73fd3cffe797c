/*
 * A cell style holding one offset, which defaults to the dp_14 dimension.
 */
package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R

data class SsFeedsTitleCellStyle(
    val offset:Int = R.dimen.dp_14.dimen()
):BaseCellStyle()
