/*
 * Shows a full-screen popup after a photo recognition fails. It offers retake and close, and a
 * link to the posture guide when the guide group is visible. Callers pass the title, image and
 * guide visibility through setView before the popup is built, because initPopupContent copies them
 * into the views only once. The guide group's visibility also picks which analytics events the
 * buttons send: "null" events when it is visible, "overtime" events otherwise.
 */
package com.melberix.lunar.photocoding

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.melberix.lunar.R
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.FontTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * 拍照编程的异常响应弹窗
 * */
class ExceptionPopView(context: Context, val callBack: () -> Unit) : FullScreenPopupView(context) {
    /**
     * These three fields stay null until setView is called, and null leaves the layout's own
     * content in that view.
     */
    var imageId: Int? = null
    var toGuideVisable: Int? = null
    var title: String? = null

    override fun getImplLayoutId(): Int = com.melberix.lunarb2c.R.layout.pop_timeout

    override fun initPopupContent() {
        super.initPopupContent()
        // On tablets the hint image moves upward. A vertical bias of 0.3 places it 30% of the way
        // down its constrained space instead of the default centre.
        if (ScreenUtils.isPad(context)) {
            val params = findViewById<ImageView>(R.id.hint_img).layoutParams as ConstraintLayout.LayoutParams
            params.verticalBias = 0.3F
            findViewById<ImageView>(R.id.hint_img).layoutParams = params
        }
        // The callback runs before the analytics event is sent and before dismiss().
        findViewById<FontTextView>(R.id.retake_photo).setOnClickListener {
            callBack.invoke()
            // For example, setView(..., View.VISIBLE) makes this branch send
            // identification_null_remake, while GONE or INVISIBLE sends
            // identification_overtime_remake.
            if (findViewById<Group>(R.id.to_guide).visibility == View.VISIBLE) {
                CmHelper.sendPhotoCodingClick(
                    context, "identification_null_remake"
                )
            } else {
                CmHelper.sendPhotoCodingClick(
                    context, "identification_overtime_remake"
                )
            }
            dismiss()
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            if (findViewById<Group>(R.id.to_guide).visibility == View.VISIBLE) {
                CmHelper.sendPhotoCodingClick(
                    context, "identification_null_close"
                )
            } else {
                CmHelper.sendPhotoCodingClick(
                    context, "identification_overtime_close"
                )
            }
            dismiss()
        }

        findViewById<FontTextView>(R.id.to_guide_tx).setOnClickListener {
            // Opens the guide on top of this popup without dismissing it. Back presses and outside
            // touches are ignored, so only the guide's close button removes it.
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .hasStatusBar(false).hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(GuidePopView(context)).show()
            CmHelper.sendPhotoCodingClick(
                context, "identification_null_check"
            )
        }

        // Each value is applied only when setView supplied it, after the listeners are attached.
        toGuideVisable?.let { findViewById<Group>(R.id.to_guide).visibility = it }
        title?.let { findViewById<FontTextView>(R.id.hint_text).text = it }
        imageId?.let { findViewById<ImageView>(R.id.hint_img).setImageResource(it) }
    }

    /**
     * Returns this popup for chaining. It must be called before the popup is shown, since the
     * values are read only in initPopupContent.
     */
    fun setView(title: String, imageId: Int, toGuideVisable: Int) = apply {
        this.toGuideVisable = toGuideVisable
        this.title = title
        this.imageId = imageId
    }

}
