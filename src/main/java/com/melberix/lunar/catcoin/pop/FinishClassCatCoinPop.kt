/*
 * Shows a coin reward that plays once and then closes itself with no user input. On content setup,
 * the coin count is written into the layout. The background and the count fade in over 200 ms
 * while the Lottie view plays. At 1850 ms both fade out, and the end of that fade-out runs the
 * optional callback and then dismisses the popup.
 */
package com.melberix.lunar.catcoin.pop

import android.content.Context
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.R.id
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class FinishClassCatCoinPop(
    context: Context,
    val coinNum: Int,
    val callback: (() -> Unit)?
) : BaseCatCoinPop(context) {

    /**
     * The end listener on this fade-out is what closes the popup, so the callback always runs
     * before dismiss(); fillAfter keeps the views at alpha 0 until then.
     */
    val dismissAnimation by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = 200
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationRepeat(animation: Animation?) = Unit

                override fun onAnimationStart(animation: Animation?) = Unit

                override fun onAnimationEnd(animation: Animation?) {
                    callback?.invoke()
                    dismiss()
                }
            })
        }
    }

    val appearAnimation by lazy {
        AlphaAnimation(0f, 1f).apply {
            duration = 200
            fillAfter = true
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_finish_class
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // The count gets a plus sign, e.g. coinNum 30 is shown as "+30".
        findViewById<FontTextView>(R.id.coin_num).text = "+$coinNum"
        findViewById<ConstraintLayout>(R.id.background_view).startAnimation(appearAnimation)
        findViewById<FontTextView>(R.id.coin_num).startAnimation(appearAnimation)
        findViewById<LottieAnimationView>(R.id.bg_view).playAnimation()
        // Timeline: the fade-in ends at 200 ms, the fade-out starts at 1850 ms, and the popup
        // closes at about 2050 ms.
        findViewById<FontTextView>(R.id.coin_num).postDelayed({
            findViewById<FontTextView>(R.id.coin_num).startAnimation(dismissAnimation)
        }, 1850)
        findViewById<ConstraintLayout>(R.id.background_view).postDelayed({
            findViewById<ConstraintLayout>(R.id.background_view).startAnimation(dismissAnimation)
        }, 1850)
    }
}
