// Stand-in (host that can't run here: the ad SDK): an ad slot view. It keeps its config and the ads
// bound to it; no ad server answers here, so it draws nothing of its own.
package com.melberix.cmadview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class RealAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var config: CmAdViewConfig? = null
        private set
    val adList = mutableListOf<CmAdData>()

    fun bindCmAdViewConfig(config: CmAdViewConfig): RealAdView = apply { this.config = config }

    fun bindAdData(list: List<CmAdData>?) {
        adList.clear()
        list?.let { adList.addAll(it) }
    }

    fun bindAdData(data: CmAdData?) = bindAdData(listOfNotNull(data))
}
