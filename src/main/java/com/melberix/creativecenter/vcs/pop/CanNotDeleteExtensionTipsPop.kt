/*
 * Full-screen tip popup showing caller-supplied message and button text. The button dismisses it
 * unless UiUtil flags the tap as a fast click, which is only tracked.
 */
package com.melberix.creativecenter.vcs.pop

import android.content.Context
import android.widget.TextView
import cn.melberix.android.sketch.utils.UiUtil
import com.melberix.creativecenter.R
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CanNotDeleteExtensionTipsPop(
    val ctx: Context,
    val content: String?,
    val yesBtnStr: String?
) : FullScreenPopupView(ctx) {

    override fun getImplLayoutId(): Int = R.layout.creative_pop_can_not_delete_extension

    override fun initPopupContent() {
        super.initPopupContent()
        // content and yesBtnStr are nullable and go straight into the TextViews, where a null
        // shows as empty text.
        findViewById<TextView>(R.id.content_tv).text = content
        findViewById<TextView>(R.id.tv_confirm).apply {
            text = yesBtnStr
            setOnClickListener {
                if (UiUtil.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return@setOnClickListener
                }
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

}
