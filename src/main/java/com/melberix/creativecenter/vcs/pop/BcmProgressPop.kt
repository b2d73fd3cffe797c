package com.melberix.creativecenter.vcs.pop

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.melberix.creativecenter.R
import com.melberix.creativecenter.vcs.listener.IBcmProgressPopListener
import com.dranorel.creativestore.CreativeStoreUtils
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Progress popup of a work download/upload: a remind text and one button whose text is the state
 * ("取消" or "重试"), handed to the listener on click; the close icon calls onClose and dismisses.
 * With autoDismiss the button also closes the popup, otherwise the listener does.
 */
@SuppressLint("ViewConstructor")
class BcmProgressPop(ctx: Context, private val autoDismiss: Boolean, private val mListener: IBcmProgressPopListener) :
    FullScreenPopupView(ctx) {

    private var remindStr = ""
    private var btnStr = ""

    override fun getImplLayoutId(): Int =
        if (CreativeStoreUtils.getInstance().ispad) R.layout.creative_pop_bcm_progress_pad else R.layout.creative_pop_bcm_progress

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_btn).setOnClickListener {
            if (autoDismiss) dismiss()
            mListener.onClick(this, btnStr)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<android.view.View>(R.id.iv_close).setOnClickListener {
            dismiss()
            mListener.onClose(btnStr)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        setupTxt(remindStr, btnStr)
    }

    fun setupTxt(remindStr: String, btnStr: String) {
        this.remindStr = remindStr
        this.btnStr = btnStr
        findViewById<TextView>(R.id.tv_remind)?.text = remindStr
        findViewById<TextView>(R.id.tv_btn)?.text = btnStr
    }
}
