package com.melberix.lunar.sourcespace.bean

import cn.melberix.cv.imview.R
import com.melberix.lunar.util.dimen

/**
 * 资源空间 feeds流
 *
 * @property offset Int
 */
data class SsFeedsItemCellStyle (
    val offset: Int = R.dimen.dp_18.dimen()
): BaseCellStyle()
