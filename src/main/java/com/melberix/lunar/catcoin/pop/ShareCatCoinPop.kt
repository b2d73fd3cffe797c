/*
 * Shows a coin reward for sharing that plays once and closes itself. Content setup writes the
 * count, then fades the background and the count in over 200 ms while the Lottie view plays. At
 * 1850 ms both fade out, and the end of that fade-out runs the optional callback and then
 * dismisses the popup.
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

class ShareCatCoinPop(
    context: Context,
    val coinNum: Int,
    val callback: (() -> Unit)?
) :
    BaseCatCoinPop(context) {

    /**
     * Both views share this fade-out, and its end listener is the only path here that closes the
     * popup; fillAfter holds them at alpha 0 until then.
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
        return R.layout.dialog_cat_coin_share
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // For example, coinNum 50 is shown as "+50".
        findViewById<FontTextView>(R.id.coin_num).text = "+$coinNum"
        findViewById<ConstraintLayout>(R.id.background_view).startAnimation(appearAnimation)
        findViewById<FontTextView>(R.id.coin_num).startAnimation(appearAnimation)
        findViewById<LottieAnimationView>(R.id.bg_view).playAnimation()
        // The 1850 ms delay leaves the count visible well after the 200 ms fade-in, and the popup
        // is gone about 2050 ms after setup.
        findViewById<FontTextView>(R.id.coin_num).postDelayed(
            {
                findViewById<FontTextView>(R.id.coin_num).startAnimation(
                    dismissAnimation
                )
            },
            1850
        )
        findViewById<ConstraintLayout>(R.id.background_view).postDelayed({
            findViewById<ConstraintLayout>(R.id.background_view).startAnimation(
                dismissAnimation
            )
        }, 1850)
    }
}
