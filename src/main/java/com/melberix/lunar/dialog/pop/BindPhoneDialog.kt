/*
 * Centered popup prompting the user to bind a phone: the bind button starts binding through
 * goBindWithUri and then closes, and the close icon only dismisses.
 */
package com.melberix.lunar.dialog.pop

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.melberix.lunar.goBindWithUri
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.text.SimpleDateFormat
import java.util.Date

class BindPhoneDialog(context: Context) : CenterPopupView(context) {
    
    override fun onCreate() {
        super.onCreate()
        // Button ids come from com.melberix.lunar.R while the layout comes from
        // com.melberix.lunarb2c.R, so bind_phone_dialog must define both ids.
        findViewById<FontTextView>(com.melberix.lunar.R.id.bind_phone_btn).setOnClickListener { view ->
            goBindWithUri(context)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<ImageView>(com.melberix.lunar.R.id.close).setOnClickListener { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    private fun getCurrentDate(): String {
        // Formats the current time as year, month and day with Chinese unit characters, month and
        // day padded to two digits, in the default time zone.
        val dataFormat = SimpleDateFormat("yyyy年MM月dd日")
        val date = Date(System.currentTimeMillis())
        return dataFormat.format(date)
    }
    
    override fun onDismiss() {
        super.onDismiss()
    }
    
    override fun getImplLayoutId(): Int = R.layout.bind_phone_dialog
}
