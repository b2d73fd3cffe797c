/*
 * Reports whether a content detail maps to a provider type, treating -1 from the conversion as
 * unsupported.
 */
package com.melberix.zhongcao.adapter.feeds

import com.melberix.zhongcao.bean.feeds.FeedsContentDetail

object FeedsProviderMultiEntity {

    fun isSupport(contentDetail: FeedsContentDetail): Boolean {
        return convertFeedsProviderTypeByContentType(contentDetail) != -1
    }

}
