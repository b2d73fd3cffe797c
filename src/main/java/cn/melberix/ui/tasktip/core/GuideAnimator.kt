/*
 * Shrinks, fades and slides the popup's target view away over one second with an accelerating
 * curve when it is dismissed. Which way it slides depends on where the bubble sits relative to the
 * tips button.
 */
package cn.melberix.ui.tasktip.core

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.AccelerateInterpolator

import cn.melberix.cv.popup.animator.PopupAnimator
import cn.melberix.ui.tasktip.bean.BubbleLocationByTipsBtn

import com.melberix.utils.util.CuSizeUtils

internal class GuideAnimator(
    private val bubbleLocation: BubbleLocationByTipsBtn
) : PopupAnimator() {
    override fun initAnimator() {}

    override fun animateShow() {}

    override fun animateDismiss() {
        val scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0f)
        val scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0f)
        val alpha = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f)
        // Slide distance of 110dp in pixels. For example, with x at 200 and transX at 330, a RIGHT
        // bubble ends at -130 and any other location ends at 530.
        val transX = CuSizeUtils.dp2px(110f)
        val x = targetView.x
        val animateX = (if (bubbleLocation == BubbleLocationByTipsBtn.RIGHT) {
            x - transX
        } else {
            x + transX
        }).toFloat()
        val translationX = ObjectAnimator.ofFloat(targetView, "translationX", x, animateX)
        val set = AnimatorSet()
        set.interpolator = AccelerateInterpolator()
        set.playTogether(scaleX, scaleY, alpha, translationX)
        set.duration = 1000
        set.start()
    }
}
