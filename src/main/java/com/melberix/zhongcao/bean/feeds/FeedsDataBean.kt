/*
 * Pairs optional top and content sections of feed data, either possibly null.
 */
package com.melberix.zhongcao.bean.feeds

data class FeedsDataBean(
    val feedsTopData: FeedsTopData?,
    val feedsContentData: FeedsContentData?
)
