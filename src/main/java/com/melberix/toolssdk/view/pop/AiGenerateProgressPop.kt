/*
 * Shows a full-screen popup with a percentage label and a cancel button. setProgress has no effect
 * until initPopupContent has found the label. Cancel calls btnClickListener if one is set, then
 * dismisses the popup and logs the click. generateXPop builds the popup through XPopup with no
 * animation, and neither a back press nor a touch outside can dismiss it.
 */
package com.melberix.toolssdk.view.pop

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.melberix.toolssdk.R
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation
import com.nemo.commonui.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AiGenerateProgressPop(context: Context) : FullScreenPopupView(context) {


    private var progressTextView: TextView? = null

    override fun getImplLayoutId(): Int {
        return R.layout.toolsdk_layout_pop_ai_generate_progress
    }

    override fun initPopupContent() {
        super.initPopupContent()
        progressTextView = findViewById(R.id.tv_progress)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            btnClickListener?.onCancel()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    var btnClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onCancel()
    }

    @SuppressLint("SetTextI18n")
    fun setProgress(progress: Int) {
        progressTextView?.let {
            // A value of 42 shows as "42%", and the value is not clamped to any range.
            it.text = "${progress}%"
        }
    }

    companion object {
        fun generateXPop(context: Context): AiGenerateProgressPop {
            return XPopup.Builder(context)
                .popupAnimation(PopupAnimation.NoAnimation)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(AiGenerateProgressPop(context)) as AiGenerateProgressPop
        }
    }
}
