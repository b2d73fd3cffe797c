package com.melberix.lunar.sourcespace.bean

import com.melberix.lunar.bean.BaseCell2

/**
 * 没有更多内容卡片
 *
 * @property type String
 * @property items MutableList<SsNoMoreFeedsItem>?
 * @constructor
 */
class SsNoMoreFeedsCell2(
    type:String = "container-oneColumn",
    items:List<SsNoMoreFeedsItem>? = null,
):BaseCell2(type,items)
