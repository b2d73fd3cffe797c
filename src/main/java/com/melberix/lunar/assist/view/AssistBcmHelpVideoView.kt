/*
 * Video counterpart of the assist help banner: it swaps in its own layout for the base video popup
 * and, once the base content is set up, resizes the assist control on tablets and makes a tap on
 * it dismiss the popup.
 */
package com.melberix.lunar.assist.view

import android.content.Context
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.assist_bcm_help_video_view.*

class AssistBcmHelpVideoView(context: Context) : BcmHelpVideoView(context) {

    override fun initPopupContent() {
        super.initPopupContent()
        // Same tablet sizing as the banner: a dp_80 square button and dp_80 horizontal background
        // margins.
        if (ScreenUtils.isPad(context)){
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
        return R.layout.assist_bcm_help_video_view
    }
}
