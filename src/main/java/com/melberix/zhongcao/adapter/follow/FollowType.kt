/*
 * Maps content types 1 through 4 onto provider view types 3 through 6, and any other value to -1.
 */
package com.melberix.zhongcao.adapter.follow

import com.melberix.zhongcao.bean.feeds.FeedsContentDetail

fun convertFollowProviderTypeByContentType(contentDetail: FeedsContentDetail): Int {
    return when (contentDetail.contentType) {
        1 -> 3
        2 -> 4
        3 -> 5
        4 -> 6
        // 未知类型
        else -> -1
    }
}
