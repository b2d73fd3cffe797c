/*
 * Follow-feed adapter that picks a provider for each item from its content type. The init block
 * registers four content providers with tab index 1, plus a fallback provider. getItemType sends
 * each FeedsContentDetail through convertFollowProviderTypeByContentType. Any other item, or an
 * unknown content type, yields -1, so the fallback provider draws it.
 */
package com.melberix.zhongcao.adapter.follow

import com.melberix.zhongcao.adapter.feeds.ExposureProviderAdapter
import com.melberix.zhongcao.adapter.feeds.provider.FeedsContentImgProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsContentProductProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsContentVideoProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsContentWordProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsUndefineProvider
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.exposure.ExposureConfig

/**
 * 关注列表数据适配器，按内容类型分发到对应的 provider
 */
class ZhongCaoFollowAdapter(list: MutableList<Any>? = null) :
    ExposureProviderAdapter<Any>(list) {

    init {
        addItemProvider(FeedsContentImgProvider(tabIndex = 1))
        addItemProvider(FeedsContentVideoProvider(tabIndex = 1))
        addItemProvider(FeedsContentProductProvider(tabIndex = 1))
        addItemProvider(FeedsContentWordProvider(tabIndex = 1))
        addItemProvider(FeedsUndefineProvider())
    }

    override fun getItemType(data: List<Any>, position: Int): Int {
        // A position outside the list returns the position itself. Inside the list, contentType 3
        // gives 5, and an item that is not a FeedsContentDetail gives -1.
        if (position in data.indices) {
            // app内容实体
            val contentDetail = (data[position] as? FeedsContentDetail)
            contentDetail?.let {
                return convertFollowProviderTypeByContentType(it)
            }
            return -1
        }
        return position
    }

    /**
     * Returns the follow-list constant to the exposure base adapter.
     */
    override fun currentListType(): String {
        return ExposureConfig.FOLLOW_TYPE
    }
}
