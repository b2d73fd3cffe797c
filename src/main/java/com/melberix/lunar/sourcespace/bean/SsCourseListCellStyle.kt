package com.melberix.lunar.sourcespace.bean

import cn.melberix.cv.imview.R
import com.melberix.lunar.util.dimen

/**
 * 课程列表卡片样式
 *
 * @param offset Int
 */
data class SsCourseListCellStyle(
    val offset: Int = R.dimen.dp_16.dimen()
) : BaseCellStyle()
