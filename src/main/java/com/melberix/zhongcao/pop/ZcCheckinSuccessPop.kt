/*
 * Centered popup shown after a check-in. On creation it schedules an automatic close after three
 * seconds and runs a two-stage animation: the background scales up first, then the coin text
 * scales and the success icon fades in together. When the animation ends, taps on the root close
 * the popup and the text shows the coin count. onDestroy clears the pending close so it cannot run
 * after the popup is gone.
 */
package com.melberix.zhongcao.pop

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.melberix.zhongcao.R
import com.melberix.zhongcao.databinding.ZcPopCheckinSuccessBinding
import com.lxj.xpopup.core.CenterPopupView

class ZcCheckinSuccessPop(context: Context, private val coinNum: Int): CenterPopupView(context) {

    private val dismissHandler = Handler(Looper.getMainLooper())

    /**
     * Set only when the whole animation ends; until then, taps on the root are ignored.
     */
    private var animationEnded = false

    private lateinit var binding: ZcPopCheckinSuccessBinding

    override fun onCreate() {
        super.onCreate()
        // Fires 3000 ms after creation whether or not the animation has finished.
        dismissHandler.postDelayed({
            dismiss()
        }, 3000L)

        binding = ZcPopCheckinSuccessBinding.bind(popupImplView)
        binding.root.setOnClickListener {
            if (animationEnded) {
                dismiss()
            }
        }
        val totalAnimation = AnimatorSet()
        val numAnimation = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(binding.tvMiaoCoin, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(binding.ivSuccess, View.ALPHA, 0f, 1f)
            )
            duration = 300
        }
        totalAnimation.apply {
            playSequentially(
                bgAnimation(),
                numAnimation
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    animationEnded = true
                    // For a coinNum of 5 this shows "+5喵币"; the text changes only after the
                    // scale-in has finished.
                    binding.tvMiaoCoin.text = "+${coinNum}喵币"
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
            start()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.zc_pop_checkin_success
    }

    /**
     * Scales the background from zero to full size on both axes. With the default 500 ms plus the
     * 100 ms start delay, the sequential second stage starts about 600 ms in and ends near 900 ms,
     * well before the automatic close.
     */
    private fun bgAnimation(duration: Long = 500L): Animator {
        return ObjectAnimator.ofPropertyValuesHolder(binding.ivBg, PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f))
            .apply {
                this.duration = duration
                startDelay = 100L
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissHandler.removeCallbacksAndMessages(null)
    }
}
