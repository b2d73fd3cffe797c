/*
 * Shows a full-screen two-button confirm dialog. The title, body and button labels come from the
 * constructor and are written into the views in onCreate. Taps on confirm and cancel go to
 * listener, if one is set, and are reported to analytics. Neither button dismisses the popup, so
 * the listener or the caller has to close it.
 */
package com.melberix.toolssdk.view.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melberix.toolssdk.R
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CommonConfirmPop(
    context: Context, private val title: String?,
    private val content: String?,
    private val cancelStr: String,
    private val confirmStr: String
) :
    FullScreenPopupView(context) {

    private var confirmTextView: TextView? = null
    private var cancelTextView: TextView? = null

    /**
     * The listener is read when a button is tapped, so it can be assigned after the popup is
     * shown.
     */
    var listener: ButtonClickListener? = null

    override fun getImplLayoutId() = R.layout.toolsdk_layout_pop_common_confirm
    override fun onCreate() {
        super.onCreate()

        confirmTextView = findViewById(R.id.tv_confirm)
        cancelTextView = findViewById(R.id.tv_cancel)

        val titleTextView = findViewById<TextView>(R.id.tv_title)
        val contentTextView = findViewById<TextView>(R.id.tv_content)
        confirmTextView?.run { text = confirmStr }
        cancelTextView?.run { text = cancelStr }
        // A null title or content sets null text, which leaves that view empty.
        titleTextView.text = title
        contentTextView.text = content

        confirmTextView?.setOnClickListener { view: View? ->
            listener?.onConfirmClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        cancelTextView?.setOnClickListener { view: View? ->
            listener?.onCancelClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }


    interface ButtonClickListener {

        fun onConfirmClick()

        fun onCancelClick()
    }
}
