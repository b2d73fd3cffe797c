// Stand-in (host that can't run here: the ad SDK and its ad server). It keeps the image loader and the
// statistics callback the app installs and serves no ads, so nothing is ever shown or reported.
package com.melberix.cmadview

import android.content.Context
import android.widget.ImageView
import com.melberix.cmadview.config.DataStatisticsType

object CmAdView {
    var imgLoader: ((String?, ImageView, Int, Int) -> Unit)? = null
        private set
    var dataStatistics: ((String?, MutableList<MutableMap<String, Any>>?, DataStatisticsType) -> Unit)? = null
        private set

    /** loader(url, view, radius, height): radius > 0 asks for rounded corners. */
    fun initImgLoad(context: Context?, loader: (String?, ImageView, Int, Int) -> Unit) {
        imgLoader = loader
    }

    /** callback(event, ad maps, type), called for each batch of ad events. */
    fun initDataStatistics(callback: (String?, MutableList<MutableMap<String, Any>>?, DataStatisticsType) -> Unit) {
        dataStatistics = callback
    }

    fun builder(context: Context?, userId: String?, location: String?, ignoreClosedAds: Boolean = false) =
        CmAdViewConfig.Builder(context, userId, location, ignoreClosedAds)

    /** The link an ad's click leads to. */
    fun getAdAction(data: CmAdData?): String? = data?.jumpUrl ?: data?.m007?.jumpUrl
}
