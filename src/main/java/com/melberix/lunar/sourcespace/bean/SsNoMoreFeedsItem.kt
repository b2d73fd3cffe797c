package com.melberix.lunar.sourcespace.bean

import cn.melberix.cv.imview.R
import com.melberix.lunar.util.dimen

/**
 * 没有更多内容结构体
 *
 * @property contentPos Int
 * @property height Int
 * @constructor
 */
class SsNoMoreFeedsItem(
    type:String = "typeNoMoreFeeds",
    var height:Int = R.dimen.dp_268.dimen(),
    var contentPos:Int = com.melberix.lunarb2c.R.dimen.dp_50.dimen()
):BaseCellItem(type)
