/*
 * Maps numeric content types to the item view types the feed adapter dispatches on; unknown types
 * give -1.
 */
package com.melberix.zhongcao.adapter.feeds

import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail

fun convertFeedsBannerTypeByContentType(feedsBanner: FeedsBanner): Int {
    return when (feedsBanner.contentType) {
        1 -> 1
        2 -> 2
        3 -> 3
        4 -> 4
        else -> -1
    }
}

fun convertFeedsProviderTypeByContentType(contentDetail: FeedsContentDetail): Int {
    return when (contentDetail.contentType) {
        // Content types 1 to 4 shift up by two, so type 1 becomes view type 3, while 101 keeps its
        // value.
        1 -> 3
        2 -> 4
        3 -> 5
        4 -> 6
        101 -> 101
        else -> -1
    }
}
