/*
 * Shows a full-screen loading popup with a fixed message. generateXPop builds it with no
 * animation, and neither a back press nor a touch outside can dismiss it, so the caller has to
 * close it.
 */
package com.melberix.toolssdk.view.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melberix.toolssdk.R
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CommonLoadingPop(context: Context, val content:String) : FullScreenPopupView(context) {


    override fun getImplLayoutId(): Int {
        return R.layout.toolsdk_layout_toast_dialog
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // This listener only reports to analytics, but it makes the background consume taps.
        findViewById<View>(R.id.background).setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The message is set once here from the constructor value.
        findViewById<TextView>(R.id.content).run { text = content }
    }

    companion object {
        fun generateXPop(context: Context, content:String): CommonLoadingPop {
            return XPopup.Builder(context)
                .popupAnimation(PopupAnimation.NoAnimation)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(CommonLoadingPop(context,content)) as CommonLoadingPop
        }
    }
}
