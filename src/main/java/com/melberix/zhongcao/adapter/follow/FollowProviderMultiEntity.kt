/*
 * Tells whether a content detail maps to a known follow provider type, meaning any result other
 * than -1.
 */
package com.melberix.zhongcao.adapter.follow

import com.melberix.zhongcao.bean.feeds.FeedsContentDetail

object FollowProviderMultiEntity {

    fun isSupport(contentDetail: FeedsContentDetail): Boolean {
        return convertFollowProviderTypeByContentType(contentDetail) != -1
    }
}
