/*
 * Shows a full-screen popup for music generation in which only the close icon is wired. A tap on
 * the icon dismisses the popup first, then calls the given listener with the icon view, and then
 * reports the click to analytics.
 */
package com.melberix.toolssdk.view.pop

import android.content.Context
import android.view.View
import com.melberix.toolssdk.R
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class GeneratingMusicLFullScreenPop(context: Context, private val closeCLickListener: View.OnClickListener) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.toolsdk_layout_pop_generate_music
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.iv_close_page).setOnClickListener {
            dismiss()
            closeCLickListener.onClick(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }
}
