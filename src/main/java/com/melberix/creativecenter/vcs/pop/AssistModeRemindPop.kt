/*
 * Full-screen reminder popup that picks a pad or phone layout and dismisses on any tap of its root
 * view. It also stores a shared-preference flag marking the reminder as shown.
 */
package com.melberix.creativecenter.vcs.pop

import android.content.Context
import android.view.View
import com.melberix.creativecenter.R
import com.melberix.creativecenter.utils.CreativeSprefUtil
import com.dranorel.creativestore.CreativeStoreUtils
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AssistModeRemindPop(ctx: Context) : FullScreenPopupView(ctx) {

    override fun getImplLayoutId(): Int {
        return if (CreativeStoreUtils.getInstance().ispad) R.layout.creative_pop_assist_mode_remind_pad
        else R.layout.creative_pop_assist_mode_remind
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.cl_root).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The flag is written as soon as content is initialised, not on dismissal, so it is set
        // even if the user never taps.
        CreativeSprefUtil.putValue("KEY_HAS_SHOW_ASSIST_REMIND", true)
    }

}
