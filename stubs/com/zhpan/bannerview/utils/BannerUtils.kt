// Replacement (working) of BannerViewPager 3.x's BannerUtils (see BannerViewPager).
package com.zhpan.bannerview.utils

object BannerUtils {
    /** The item a looping page shows: its position modulo the number of items. */
    @JvmStatic
    fun getRealPosition(position: Int, pageSize: Int) = if (pageSize == 0) 0 else position % pageSize
}
