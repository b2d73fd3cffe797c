/*
 * Full-screen sheet for sharing a work's assist code through up to three channels.
 * VCSAdapterManager.needShow, given each row's channel number, decides whether that row is shown
 * or removed from the layout. Tapping a row dismisses the sheet and then hands the code, the
 * AssistApiStore and the work id to VCSAssistCodeHelper.onShareEvent with that same channel
 * number. Tapping v_outer only dismisses.
 */
package com.dranorel.creativecenter.vcs.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.utils.share.VCSAdapterManager
import com.dranorel.creativecenter.vcs.api.AssistApiStore
import com.dranorel.creativecenter.vcs.utils.VCSAssistCodeHelper
import com.dranorel.creativestore.CreativeStoreUtils
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * @PackAge: com.dranorel.creativecenter.vcs.pop
 *
 */
@SuppressLint("ViewConstructor")
class ShareAssistCodePop(val ctx: Context, val workId: String, val assistCode: String, val mApiStore: AssistApiStore)
    : FullScreenPopupView(ctx) {

    override fun getImplLayoutId(): Int {
        return if (CreativeStoreUtils.getInstance().ispad) {
            R.layout.robotcreative_pop_share_assist_code_pad
        } else {
            R.layout.robotcreative_pop_share_assist_code
        }
    }


    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.v_outer).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // share channels: 0 = copy, 1 = WeChat, 2 = QQ
        findViewById<View>(R.id.cl_key).apply{
            // GONE rather than INVISIBLE lets the remaining rows close up. A gone row receives no
            // taps even though its listener is attached.
            visibility = if (VCSAdapterManager.needShow(0)) View.VISIBLE else View.GONE
        }.setOnClickListener {
            dismiss()
            // The sheet is dismissed before the share call, so the share flow starts with the
            // sheet already closing.
            VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, workId, 0)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Rows are wired in the order copy, QQ, WeChat. Each row still passes its own channel
        // number, so this row gives 2 to both needShow and onShareEvent.
        findViewById<View>(R.id.cl_qq).apply{
            visibility = if (VCSAdapterManager.needShow(2)) View.VISIBLE else View.GONE
        }.setOnClickListener {
            dismiss()
            VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, workId, 2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(R.id.cl_wx).apply{
            visibility = if (VCSAdapterManager.needShow(1)) View.VISIBLE else View.GONE
        }.setOnClickListener {
            dismiss()
            VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, workId, 1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
