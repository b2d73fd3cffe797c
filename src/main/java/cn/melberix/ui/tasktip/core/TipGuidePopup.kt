/*
 * Shows a positioned guide bubble with the given text, mirrored horizontally unless it sits to the
 * right of the tips button. It closes after three seconds when autoDismiss is set, and otherwise
 * on a tap.
 */
package cn.melberix.ui.tasktip.core

import android.annotation.SuppressLint
import android.content.Context
import cn.melberix.cv.popup.core.PositionPopupView
import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.bean.BubbleLocationByTipsBtn
import cn.melberix.ui.tasktip.databinding.TtPopupTipGuideBinding

class TipGuidePopup @SuppressLint("ViewConstructor") constructor(
    context: Context,
    private val tipText: String?,
    private val autoDismiss: Boolean,
    // 气泡位置
    private val bubbleLocation: BubbleLocationByTipsBtn
) : PositionPopupView(context) {

    override fun getImplLayoutId() = R.layout.tt_popup_tip_guide

    override fun onCreate() {
        super.onCreate()
        val binding = TtPopupTipGuideBinding.bind(popupImplView)
        binding.tv.text = tipText
        // Any location other than RIGHT flips the background with scaleX -1 so it points the other
        // way.
        if (bubbleLocation == BubbleLocationByTipsBtn.RIGHT) {
            binding.bubbleBg.scaleX = 1f
        } else {
            binding.bubbleBg.scaleX = -1f
        }
        if (autoDismiss) {
            // Posts a dismiss to run after 3000 ms.
            handler.postDelayed({
                dismiss()
            }, 3000)
        } else {
            binding.root.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun beforeDismiss() {
        super.beforeDismiss()
        if (autoDismiss) {
            // Clears everything pending on this handler, so the delayed dismiss cannot fire after
            // an earlier dismissal.
            handler.removeCallbacksAndMessages(null)
        }
    }

}
