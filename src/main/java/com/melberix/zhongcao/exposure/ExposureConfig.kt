/*
 * Names the three scrolled-list exposure types, decides which types are deduplicated daily, and
 * maps an adapter's list type to its page title.
 */
package com.melberix.zhongcao.exposure

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.melberix.zhongcao.adapter.feeds.ExposureProviderAdapter

object ExposureConfig {

    //发现列表 滚动曝光
    val RECOMMEND_TYPE = "ZC_RECOMMEND_CONTENT"

    //关注列表 滚动曝光
    val FOLLOW_TYPE = "ZC_FOLLOW_CONTENT"

    //城市列表 滚动曝光
    val CITY_TYPE = "ZC_CITY_CONTENT"

    /**
     * Returns false only for types in ExposureCacheHelper's limit list; while that list is null,
     * every type is cached.
     */
    fun needCache(type: String) = ExposureCacheHelper.getLimitExposures()?.contains(type) != true


    fun getPageTitle(adapter: BaseProviderMultiAdapter<*>?): String{
        val type = (adapter as? ExposureProviderAdapter)?.currentListType()
        return when (type) {
            RECOMMEND_TYPE -> "发现"
            FOLLOW_TYPE -> "关注"
            CITY_TYPE -> "城市"
            else -> "发现"
        }
    }




}
