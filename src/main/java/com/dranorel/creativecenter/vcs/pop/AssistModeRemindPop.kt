/*
 * Full-screen reminder about assist mode that closes when cl_root is tapped. It records that it
 * has been shown in CreativeSprefUtil under KEY_HAS_SHOW_ASSIST_REMIND while its content is set
 * up.
 */
package com.dranorel.creativecenter.vcs.pop

import android.content.Context
import android.view.View
import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.utils.CreativeSprefUtil
import com.dranorel.creativestore.CreativeStoreUtils
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AssistModeRemindPop(ctx: Context) : FullScreenPopupView(ctx) {
    override fun getImplLayoutId(): Int {
        // Pad devices get their own layout, so both layouts need a cl_root view or the listener
        // setup below fails.
        return if (CreativeStoreUtils.getInstance().ispad) {
            R.layout.robotcreative_pop_assist_mode_remind_pad
        } else {
            R.layout.robotcreative_pop_assist_mode_remind
        }
    }


    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.cl_root).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The flag is written during setup, not on dismissal, so the reminder counts as shown even
        // if it is never tapped.
        CreativeSprefUtil.putValue("KEY_HAS_SHOW_ASSIST_REMIND", true)
    }

}
