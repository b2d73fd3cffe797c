/*
 * Full-screen share sheet for an assist code that picks a pad or phone layout, then shows one row
 * per share channel that VCSAdapterManager.needShow allows. Tapping a row dismisses the popup
 * first, then passes the code, workId and mApiStore to VCSAssistCodeHelper.onShareEvent with that
 * row's channel number. Tapping the outer view only dismisses.
 */
package com.melberix.creativecenter.vcs.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.melberix.creativecenter.R
import com.melberix.creativecenter.utils.share.VCSAdapterManager
import com.melberix.creativecenter.vcs.api.AssistApiStore
import com.melberix.creativecenter.vcs.utils.VCSAssistCodeHelper
import com.dranorel.creativestore.CreativeStoreUtils
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * ViewConstructor is suppressed because the constructor takes extra arguments, so this view can
 * only be created in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ShareAssistCodePop(
    val ctx: Context,
    val workId: String,
    val assistCode: String,
    val mApiStore: AssistApiStore
) : FullScreenPopupView(ctx) {

    override fun getImplLayoutId(): Int {
        return if (CreativeStoreUtils.getInstance().ispad) R.layout.creative_pop_share_assist_code_pad
        else R.layout.creative_pop_share_assist_code
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.v_outer).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Share channels: 0 = key, 1 = WeChat, 2 = QQ
        findViewById<View>(R.id.cl_key).apply {
            // Hidden rows use GONE and take no space. Within each row the same channel number goes
            // to needShow and onShareEvent.
            visibility = if (VCSAdapterManager.needShow(0)) VISIBLE else GONE
            setOnClickListener {
                dismiss()
                VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, workId, 0)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        // The QQ row uses channel 2 and the WeChat row below uses 1, matching the mapping above
        // although the rows are wired in a different order.
        findViewById<View>(R.id.cl_qq).apply {
            visibility = if (VCSAdapterManager.needShow(2)) VISIBLE else GONE
            setOnClickListener {
                dismiss()
                VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, workId, 2)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        findViewById<View>(R.id.cl_wx).apply {
            visibility = if (VCSAdapterManager.needShow(1)) VISIBLE else GONE
            setOnClickListener {
                dismiss()
                VCSAssistCodeHelper.onShareEvent(assistCode, mApiStore, workId, 1)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

    }

}
