/*
 * Full-screen popup that shows a reward type name and a "+N" coin count with a Lottie animation,
 * then closes itself. onCreate fills both text views and fades them in over 200 ms. It starts the
 * Lottie animation and schedules a 200 ms fade-out for each text view after 1850 ms. The
 * fade-out's end listener runs dismissCallback and then dismisses the popup, so the callback fires
 * from the animation rather than from the caller.
 */
package com.melberix.lunar.catcoin.v2.pop

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AlphaAnimation

import cn.melberix.cv.popup.impl.FullScreenPopupView

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.R
import com.melberix.lunar.view.FontTextView

class CatCoinAnimPopView(
    context: Context,
    private val rewardTypeName: String?,
    private val coinNum: Int?,
    val dismissCallback: (() -> Unit)?
) : FullScreenPopupView(context) {

    /**
     * Built lazily and shared by both text views. fillAfter keeps them transparent once the fade
     * ends, and the end listener invokes the callback before dismiss().
     */
    private val dismissAnimation: AlphaAnimation by lazy {
        AlphaAnimation(1.0f, 0.0f).apply {
            duration = 200L
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    dismissCallback?.invoke()
                    dismiss()
                }

                override fun onAnimationStart(animation: Animation?) {}

            })
        }
    }

    private val appearAnimation: AlphaAnimation by lazy {
        AlphaAnimation(0.0f, 1.0f).apply {
            duration = 200L
            fillAfter = true
        }
    }

    override fun onCreate() {
        super.onCreate()
        // A null coinNum leaves nothing to show, so the popup dismisses at once and returns before
        // any view setup or animation.
        coinNum ?: let {
            dismiss()
            return
        }
        findViewById<FontTextView>(R.id.tv_reward_type).text = rewardTypeName ?: ""
        // For example, a coinNum of 5 renders as "+5".
        findViewById<FontTextView>(R.id.tv_coin_num).text = "+${coinNum}"
        findViewById<FontTextView>(R.id.tv_reward_type).startAnimation(appearAnimation)
        findViewById<FontTextView>(R.id.tv_coin_num).startAnimation(appearAnimation)
        findViewById<LottieAnimationView>(R.id.lav_lottie_anim).playAnimation()
        // The fade-out starts 1850 ms after onCreate, so with its 200 ms duration the text is gone
        // about 2050 ms after the popup opens.
        findViewById<FontTextView>(R.id.tv_reward_type).postDelayed({
            findViewById<FontTextView>(R.id.tv_reward_type).startAnimation(dismissAnimation)
        }, 1850L)
        findViewById<FontTextView>(R.id.tv_coin_num).postDelayed({
            findViewById<FontTextView>(R.id.tv_coin_num).startAnimation(dismissAnimation)
        }, 1850L)
    }

    override fun getImplLayoutId(): Int {
        return com.melberix.lunarb2c.R.layout.pop_cat_coin_anim_view
    }
}
