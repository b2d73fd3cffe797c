/*
 * Turns an adapter position into a 1-based content position, dropping one slot for each header
 * view type found at the top.
 */
package com.melberix.zhongcao.util

import com.chad.library.adapter.base.provider.BaseItemProvider
import kotlin.math.max

fun BaseItemProvider<*>.getFeedsContentRealPosition(originalPosition: Int): Int {
    var position = originalPosition
    try {
        adapter?.apply {
            getItemViewType(0).takeIf { it == 1 }?.let { position -= 1 }
            getItemViewType(1).takeIf { it == 2 }?.let { position -= 1 }
        }
    } finally {
        // The result is clamped so it is at least 1. For example, position 3 with type 1 at index
        // 0 and type 2 at index 1 gives 3 - 1 - 1 + 1 = 2.
        return 1.plus(max(position, 0))
    }
}
