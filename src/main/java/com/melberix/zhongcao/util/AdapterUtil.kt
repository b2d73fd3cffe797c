/*
 * Turns an adapter position into a 1-based index, skipping leading items of view type 1 or 2.
 */
package com.melberix.zhongcao.util

import com.chad.library.adapter.base.provider.BaseItemProvider
import kotlin.math.max

/**
 * 获取投稿正文的真实索引值
 */
fun BaseItemProvider<*>.getFeedsContentRealPosition(position: Int): Int {
    var realPosition = position
    try {
        getAdapter()?.let {
            if (it.getItemViewType(0) == 1) {
                realPosition -= 1
            }
            if (it.getItemViewType(1) == 2) {
                realPosition -= 1
            }
        }
    } catch (e: Throwable) {
        // 异常时按已计算的位置返回
    }
    // Position 5 with types 1 then 2 becomes 3 and is returned as 4; the result is at least 1.
    return max(realPosition, 0) + 1
}
