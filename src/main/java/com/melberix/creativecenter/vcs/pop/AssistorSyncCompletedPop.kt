/*
 * Full-screen popup with a single button that dismisses it, ignoring taps that UiUtil reports as
 * fast clicks.
 */
package com.melberix.creativecenter.vcs.pop

import android.content.Context
import android.view.View
import cn.melberix.android.sketch.utils.UiUtil
import com.melberix.creativecenter.R
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AssistorSyncCompletedPop(val ctx: Context) : FullScreenPopupView(ctx) {

    override fun getImplLayoutId(): Int = R.layout.creative_pop_assistor_sync_completed

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.tv_btn).setOnClickListener {
            // A fast click is still sent to analytics but returns before dismiss, so only a spaced
            // tap closes the popup.
            if (UiUtil.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

}
