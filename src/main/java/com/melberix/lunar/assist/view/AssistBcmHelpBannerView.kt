/*
 * Customizes the base help banner popup: it supplies its own layout, and after the base setup
 * enlarges the assist control on tablets and makes tapping that control close the popup.
 */
package com.melberix.lunar.assist.view

import android.content.Context
import com.melberix.interact_video.utils.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.view.BcmHelpBannerView
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.assist_bcm_help_banner_view.*

class AssistBcmHelpBannerView(context: Context, delay: Int) :
    BcmHelpBannerView(context, delay) {

    override fun initPopupContent() {
        super.initPopupContent()
        // On a pad the assist button becomes a dp_80 square and the background view gets dp_80
        // left and right margins; phones keep the values from the layout.
        if (ScreenUtils.isPad(context)) {
            val layoutParams = assist.layoutParams
            layoutParams.height = dimen(R.dimen.dp_80)
            layoutParams.width = dimen(R.dimen.dp_80)
            view_bg.margin(dimen(R.dimen.dp_80), 0, dimen(R.dimen.dp_80), 0)
        }
        assist.click {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.assist_bcm_help_banner_view
    }
}
