/*
 * Drives the recommend feed list. It registers one item provider per row layout, then gives each
 * row a view type based on the runtime class of its data item. For a list item, the first element
 * decides the type. For a single bean, its class decides, and content details are routed through
 * convertFeedsProviderTypeByContentType. Each number returned must equal some provider's
 * itemViewType for that row to bind with its layout.
 */
package com.melberix.zhongcao.adapter.feeds

import com.melberix.zhongcao.adapter.feeds.provider.FeedsBannerProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsContentImgAdProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsContentImgProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsContentProductProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsContentVideoProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsContentWordProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsCourseAndCheckInProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsCourseProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsFreeCourseProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsNewContentProvider
import com.melberix.zhongcao.adapter.feeds.provider.FeedsUndefineProvider
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.bean.feeds.FeedsCourseBean
import com.melberix.zhongcao.bean.feeds.FeedsFreeCourseBean
import com.melberix.zhongcao.bean.feeds.FeedsNewContent
import com.melberix.zhongcao.exposure.ExposureConfig
import com.melberix.zhongcao.helper.Platform
import com.melberix.zhongcao.helper.ZcHelper

class ZhongCaoFeedsAdapter(list: MutableList<Any>? = null) : ExposureProviderAdapter<Any>(list) {

    /**
     * Providers are registered before any binding happens. Their itemViewType values pair with the
     * numbers below, for example banner provider 1 and image-ad provider 101.
     */
    init {
        addItemProvider(FeedsNewContentProvider())
        addItemProvider(FeedsBannerProvider())
        addItemProvider(FeedsCourseProvider())
        addItemProvider(FeedsFreeCourseProvider())
        addItemProvider(FeedsContentImgProvider())
        addItemProvider(FeedsContentVideoProvider())
        addItemProvider(FeedsContentProductProvider())
        addItemProvider(FeedsContentWordProvider())
        addItemProvider(FeedsCourseAndCheckInProvider())
        addItemProvider(FeedsUndefineProvider())

        addItemProvider(FeedsContentImgAdProvider())
    }

    override fun getItemType(data: List<Any>, position: Int): Int {
        // Out-of-range positions are returned unchanged as the type
        if (position < 0 || position >= data.size) return position
        val item = data[position]
        // A list item is a grouped row typed by its first element, so an empty list yields -1.
        return if (item is List<*>) {
            when (item.firstOrNull()) {
                is FeedsBanner -> 1
                is FeedsFreeCourseBean -> when (ZcHelper.platform) {
                    // On MelbeRix free-course lists, and courses below, fall to -1 and are not
                    // shown with their own layout.
                    Platform.MelbeRix -> -1
                    // The platform when has no else, so every Platform value must appear in it and
                    // each platform picks its own type.
                    Platform.LunarB2c -> 7
                }
                else -> -1
            }
        } else when (item) {
            is FeedsCourseBean -> when (ZcHelper.platform) {
                // On MelbeRix a single course bean also falls to -1.
                Platform.MelbeRix -> -1
                Platform.LunarB2c -> 2
            }
            is AttendanceBean -> 8
            is FeedsNewContent -> 9
            is FeedsContentDetail -> convertFeedsProviderTypeByContentType(item)
            else -> -1
        }
    }

    /**
     * Exposure events from this adapter are tagged with the recommend list type.
     */
    override fun currentListType() = ExposureConfig.RECOMMEND_TYPE
}
