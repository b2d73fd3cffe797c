/*
 * Helpers that classify feed banners from the type that convertFeedsBannerTypeByContentType gives.
 */
package com.melberix.zhongcao.adapter.feeds

import com.melberix.zhongcao.bean.feeds.FeedsBanner

object FeedsBannerMultiEntity {

    /**
     * 内容类型为2或3时按视频处理
     */
    fun isVideoType(contentTypeBean: Int?): Boolean {
        // A null type gives false. For example, 3 gives true and 1 gives false.
        return contentTypeBean?.let { contentType ->
            contentType == 2 || contentType == 3
        } ?: false
    }

    fun isSupport(feedsBanner: FeedsBanner): Boolean {
        // A result of -1 from the conversion means the banner has no type that can be shown.
        return convertFeedsBannerTypeByContentType(feedsBanner) != -1
    }

}
