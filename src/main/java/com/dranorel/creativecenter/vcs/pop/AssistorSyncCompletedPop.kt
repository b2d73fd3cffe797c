/*
 * Full-screen notice whose tv_btn button dismisses it, with rapid repeat taps ignored.
 */
package com.dranorel.creativecenter.vcs.pop

import android.content.Context
import android.view.View
import cn.melberix.android.sketch.utils.UiUtil
import com.dranorel.creativecenter.R
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AssistorSyncCompletedPop(val ctx: Context) : FullScreenPopupView(ctx) {

    override fun getImplLayoutId(): Int {
        return R.layout.robotcreative_pop_assistor_sync_completed
    }


    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.tv_btn).setOnClickListener {
            // A tap that UiUtil.isFastClick flags is only passed to the analytics helper. The
            // popup stays open, so a quick double tap leads to one dismiss.
            if (UiUtil.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
