// Stand-in (host that can't run here: the ad SDK): the left/right button actions of template-7 ads.
package com.melberix.cmadview.config

import com.melberix.cmadview.AdAction

class CmModule7AdViewConfig {
    var leftClickAction: AdAction? = null
    var rightClickAction: AdAction? = null
    fun listenAdLeftClickAction(action: AdAction) = apply { leftClickAction = action }
    fun listenAdRightClickAction(action: AdAction) = apply { rightClickAction = action }
    fun build() = this
}
