/*
 * Styles a text span in a single resource color. When clicked, it opens its URL with goWeb before
 * sending a view-click event to the Sensors Data tracker.
 */
package com.melberix.lunar.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.melberix.lunar.goWeb
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class UserAgreementSpan(
    private val userAgreementUrl: String,
    private val activity: AccountLoginActivity
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(activity, R.color._FF444466)
    }

    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        // The URL opens from the clicked view's context; the held activity is used only to resolve
        // the color.
        goWeb(widget.context, userAgreementUrl)
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }

}
