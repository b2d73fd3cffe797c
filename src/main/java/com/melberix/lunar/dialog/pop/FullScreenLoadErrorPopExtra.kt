/*
 * Full-screen error popup shown when a work fails to open. It offers back, reset and history
 * actions. `initPopupContent` looks up the views, stores them in fields and routes their clicks to
 * `onClick`, which passes each one to the optional listener and then reports it to analytics. The
 * public setters change the views only after `initPopupContent` has run.
 */
package com.melberix.lunar.dialog.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * With a null listener, clicks only reach the analytics call.
 */
open class FullScreenLoadErrorPopExtra(
    context: Context,
    private val listener: OnErrorActionListener?
) : FullScreenPopupView(context),
    View.OnClickListener {
    /**
     * These stay null until `initPopupContent` runs, so the setters below do nothing when called
     * earlier.
     */
    private var tv: TextView? = null
    private var resetButton: View? = null
    private var historyButton: View? = null
    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.iv_loading_back).setOnClickListener(this)
        tv = findViewById(R.id.tv_loading_error)
        resetButton = findViewById(R.id.btn_reset_bcm)
        // The reset button always starts visible; use `setResetVisibility` afterwards to hide it.
        resetButton?.visibility = View.VISIBLE
        resetButton?.setOnClickListener(this)
        historyButton = findViewById(R.id.btn_history_bcm)
        historyButton?.setOnClickListener(this)
    }

    /**
     * Also replaces the message text: visible history asks the user to reset or restore a
     * historical work, hidden history asks only for a reset. Any text from `setErrorText` is
     * overwritten.
     */
    fun setHistoryVisibility(visibility: Boolean) {
        historyButton?.visibility = if (visibility) View.VISIBLE else View.GONE
        tv?.text =
            if (visibility) "作品打开失败，请重置或恢复历史作品" else "作品打开失败，请重置作品"
    }

    fun setResetVisibility(visibility: Boolean) {
        resetButton?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun setErrorText(text: String) {
        tv?.text = text
    }

    /**
     * Each known view ID maps to one listener method. The tracking call runs for every click,
     * whether or not a listener is set.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_history_bcm -> {
                if (listener != null) {
                    listener.onGetHistoryClick()
                }
            }
            R.id.btn_reset_bcm -> {
                if (listener != null) {
                    listener.onResetClick()
                }
            }
            R.id.iv_loading_back -> {
                if (listener != null) {
                    listener.onBackClick()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.load_bcm_error_with_reset
    }


    /**
     * Callbacks for the three buttons; the popup does not dismiss itself on any of them.
     */
    interface OnErrorActionListener {

        fun onBackClick()

        fun onGetHistoryClick()

        fun onResetClick()
    }
}
