/*
 * Single-method callback that takes a bound holder, its item, its position and an end flag.
 */
package com.melberix.zhongcao.adapter.feeds.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder

interface IParentExposureListener {
    fun parentExposure(holder: BaseViewHolder, item: Any, position: Int, end: Boolean)
}
