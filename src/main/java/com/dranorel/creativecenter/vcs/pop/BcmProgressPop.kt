/*
 * Full-screen popup that shows one message and one button, using a pad or phone layout chosen by
 * isPad. Text given to setupTxt is stored first and pushed to the views whenever they exist, so it
 * may be called before or after the popup content is built. Each click also goes to the Sensors
 * Data auto-track helper after the listener has been told.
 */
package com.dranorel.creativecenter.vcs.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.vcs.listener.IBcmProgressPopListener
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 作品上传、下载、同步时的进度提示：一行说明与一个按钮（取消、重试），右上角关闭。
 * 按钮与关闭都把当前按钮文字交给监听。
 */
class BcmProgressPop(ctx: Context, private val isPad: Boolean, private val mListener: IBcmProgressPopListener) :
    FullScreenPopupView(ctx) {
    /**
     * Kept in fields so text set before the views exist is applied once initPopupContent runs.
     */
    private var remindStr = ""
    private var btnStr = ""

    override fun getImplLayoutId(): Int =
        if (isPad) R.layout.robotcreative_pop_bcm_progress_pad else R.layout.robotcreative_pop_bcm_progress

    override fun initPopupContent() {
        super.initPopupContent()
        // The button leaves dismissal to the listener; only the close icon dismisses the popup
        // itself.
        findViewById<View>(R.id.tv_btn).setOnClickListener {
            mListener.onClick(this, btnStr)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<View>(R.id.iv_close).setOnClickListener {
            // Dismisses before notifying, so the listener is called while the popup is already
            // closing.
            dismiss()
            mListener.onClose(btnStr)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        showTxt()
    }

    fun setupTxt(remindStr: String, btnStr: String) {
        this.remindStr = remindStr
        this.btnStr = btnStr
        showTxt()
    }

    private fun showTxt() {
        // The nullable lookups make this a no-op before the content view is inflated, and
        // initPopupContent calls it again afterwards.
        findViewById<TextView?>(R.id.tv_content)?.text = remindStr
        findViewById<TextView?>(R.id.tv_btn)?.text = btnStr
    }
}
