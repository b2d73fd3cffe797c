/*
 * Holds the mixed item list of the city feed and maps each item to a provider type, relying on
 * ExposureProviderAdapter for exposure reporting under the city list key. Item types are checked
 * in order: first a List, whose first element decides the type, then course, attendance,
 * new-content and content-detail beans. A content detail takes its type from its content type.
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

class CityFeedsAdapter(list: MutableList<Any>? = null) :
    ExposureProviderAdapter<Any>(list) {

    /**
     * The adapter checks its item types against these providers, so a type value returned by
     * getItemType has to match one of the registered providers.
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
        // An out-of-range position returns the position itself. For example, position 5 with 3
        // items gives 5, and position -1 gives -1.
        if (position < 0 || position >= data.size) {
            return position
        }
        val item = data[position]
        // A nested list is typed by its first element: banners give 1 and free courses give 7. An
        // empty list, or one holding anything else, gives -1.
        if (item is List<*>) {
            item.firstOrNull()?.let { itemTwo ->
                if (itemTwo is FeedsBanner) {
                    return 1
                } else if (itemTwo is FeedsFreeCourseBean) {
                    return 7
                }
            }
            return -1
        } else if (item is FeedsCourseBean) {
            return 2
        } else if (item is AttendanceBean) {
            return 8
        } else if (item is FeedsNewContent) {
            return 9
        } else if (item is FeedsContentDetail) {
            // The type comes from the detail's content type, so it can be -1 when the content type
            // is not supported.
            return convertFeedsProviderTypeByContentType(item)
        }
        return -1
    }

    /**
     * This key keeps the city feed's exposure cache apart from the caches of other list types.
     */
    override fun currentListType(): String {
        return ExposureConfig.CITY_TYPE
    }

}
