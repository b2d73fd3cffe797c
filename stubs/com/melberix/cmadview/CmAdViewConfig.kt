// Stand-in (host that can't run here: the ad SDK): the settings an ad slot is bound with.
package com.melberix.cmadview

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.melberix.cmadview.config.CmModule7AdViewConfig

typealias AdAction = (CmAdData, HashMap<String, Any>) -> Unit

class CmAdViewConfig(val userid: String?, val location: String?, val ignoreClosedAds: Boolean) {
    var clickAction: AdAction? = null
    var closeAction: AdAction? = null
    var itemDecoration: RecyclerView.ItemDecoration? = null
    var canScrollBySelf = true
    var isPad = false
    val specialConfigs = mutableListOf<CmModule7AdViewConfig>()

    class Builder(private val context: Context?, userid: String?, location: String?, ignoreClosedAds: Boolean) {
        private val config = CmAdViewConfig(userid, location, ignoreClosedAds)
        fun listenAdClickAction(action: AdAction) = apply { config.clickAction = action }
        fun listenAdCloseAction(action: AdAction) = apply { config.closeAction = action }
        fun setItemDecoration(decoration: RecyclerView.ItemDecoration) = apply { config.itemDecoration = decoration }
        fun setAdViewCanScrollBySelf(canScroll: Boolean) = apply { config.canScrollBySelf = canScroll }
        fun isPadDevice(isPad: Boolean) = apply { config.isPad = isPad }
        fun addSpecialConfig(special: CmModule7AdViewConfig) = apply { config.specialConfigs.add(special) }
        fun build(): CmAdViewConfig = config
        fun createAdView(context: Context?): RealAdView? =
            (context ?: this.context)?.let { RealAdView(it).bindCmAdViewConfig(config) }
    }
}
