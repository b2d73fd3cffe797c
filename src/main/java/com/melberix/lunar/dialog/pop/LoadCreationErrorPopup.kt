/*
 * Full-screen error page shown when loading fails, with an error message, a back icon and a retry
 * button that is forced visible. Callers change its wording through the two setters once the
 * content has been initialized.
 */
package com.melberix.lunar.dialog.pop

import android.view.View
import android.widget.TextView
import cn.melberix.cv.popup.impl.FullScreenPopupView
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class LoadCreationErrorPopup protected constructor() : FullScreenPopupView(null), View.OnClickListener {
    private var tv: TextView? = null
    private var retryButton: TextView? = null

    override fun getImplLayoutId(): Int {
        return R.layout.load_creation_error;
    }

    override fun initPopupContent() {
        super.initPopupContent();
        findViewById<View>(R.id.iv_loading_back).setOnClickListener(this);
        tv = findViewById(R.id.tv_loading_error);
        retryButton = findViewById(R.id.btn_retry)
        // Made visible here whatever the layout's default visibility is.
        retryButton?.visibility = View.VISIBLE
        retryButton?.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when(v.id) {
            R.id.btn_retry -> {

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Has no effect if called before initPopupContent has found the text view.
     */
    fun setErrorText(text: String) {
        tv?.text = text;
    }
    fun setButtonText(text: String) {
        retryButton?.text = text;
    }
}
