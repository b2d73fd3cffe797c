/*
 * Shows a transparent, arrowless bubble holding "helpful" and "not helpful" buttons. A button
 * press records the choice and marks the close as user-driven before it dismisses. A touch
 * released over attachView also counts as a user-driven close. Every dismiss then reports both
 * values to feedbackCallback.
 */
package cn.melberix.ui.tasktip.core

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import cn.melberix.cv.popup.core.BubbleAttachPopupView
import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.databinding.TtPopupTipFeedbackBinding

/**
 * 提示的反馈内容，那个"有帮助"/"没帮助"
 */
class TipFeedbackPopup @SuppressLint("ViewConstructor") constructor(
    context: Context,
    private val attachView: View?,
    private val feedbackCallback: ((isHelpful: Boolean?, isClickClose: Boolean?) -> Unit)?
) : BubbleAttachPopupView(context) {

    // true:有帮助 false:没帮助
    private var isHelpful: Boolean? = null
    /**
     * Set to true only by a button press or by a touch released inside attachView; any other
     * dismissal reports false.
     */
    private var isClickClose = false
    private lateinit var binding: TtPopupTipFeedbackBinding

    override fun getImplLayoutId() = R.layout.tt_popup_tip_feedback

    override fun onCreate() {
        super.onCreate()
        // Clears the background, shadow and arrow so only the inflated layout is drawn.
        setBubbleBgColor(Color.TRANSPARENT)
            .setBubbleShadowSize(0)
            .setBubbleShadowColor(Color.TRANSPARENT)
            .setArrowWidth(0)
            .setArrowHeight(0)
        binding = TtPopupTipFeedbackBinding.bind(popupImplView).apply {
            vDislike.setOnClickListener {
                isHelpful = false
                isClickClose = true
                dismiss()
            }
            vLike.setOnClickListener {
                isHelpful = true
                isClickClose = true
                dismiss()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            if (isTouchPointInView(attachView, x, y)) {
                isClickClose = true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The callback runs after the base dismiss on every call; isHelpful stays null when neither
     * button was pressed.
     */
    override fun dismiss() {
        super.dismiss()
        feedbackCallback?.invoke(isHelpful, isClickClose)
    }

    /**
     * The bounds are inclusive and use the measured size, e.g. left 100 and width 50 accept x from
     * 100 to 150.
     */
    private fun isTouchPointInView(view: View?, x: Int, y: Int): Boolean {
        if (view == null) {
            return false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left: Int = location[0]
        val top: Int = location[1]
        val right: Int = left + view.measuredWidth
        val bottom: Int = top + view.measuredHeight
        return y in top..bottom && x in left..right
    }

}
