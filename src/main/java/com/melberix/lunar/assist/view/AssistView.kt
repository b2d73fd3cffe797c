/*
 * Shows the assist character either as a Lottie animation or as a static status picture. changeImg
 * records a status code and switches which of the two views is visible. startLottie plays only
 * while that status is 2 or lower, so a status picture set by changeImg is not replaced by a later
 * play request.
 */
package com.melberix.lunar.assist.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.componentbase.tools.invisible
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunarb2c.R

class AssistView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    i: Int = 0,
) : FrameLayout(context, attributeSet, i), IAssistPopInterface {

    /**
     * Last code passed to changeImg; it starts at 0, so animation is allowed before any call, and
     * codes above 2 block startLottie.
     */
    var status = 0
    private val lottieEndListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
        }
    }
    /**
     * The layout is inflated straight into this frame, and the Lottie view uses a software layer
     * from construction on.
     */
    init {
        inflate(context, R.layout.layout_assist_view, this)
        findViewById<LottieAnimationView>(R.id.lottie).setLayerType(
            View.LAYER_TYPE_SOFTWARE,
            null
        )
    }

    fun startLottie() {
        // For example, after changeImg(4) status is 4 and this returns with the picture still
        // showing; after changeImg(1) the animation plays.
        if (status > 2) {
            return
        }
        findViewById<ImageView>(R.id.image).invisible()
        findViewById<LottieAnimationView>(R.id.lottie).visible()
        findViewById<LottieAnimationView>(R.id.lottie).playAnimation()
        // The same listener is attached once, however often this passes the status check.
        findViewById<LottieAnimationView>(R.id.lottie).removeAnimatorListener(lottieEndListener)
        findViewById<LottieAnimationView>(R.id.lottie).addAnimatorListener(lottieEndListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun initView() {
    }

    override fun onViewShow() {
    }

    override fun onViewLoactionChange(type: Int) {
    }

    /**
     * Status is stored before the switch, so a code with no branch, such as 7, changes no views
     * yet still stops startLottie.
     */
    fun changeImg(type: Int) {
        status = type
        when (type) {
            // Codes 0 to 2 show the animation view without playing it; the image is hidden but
            // preloaded with the create picture.
            0, 1, 2 -> {
                findViewById<LottieAnimationView>(R.id.lottie).visible()
                findViewById<ImageView>(R.id.image).invisible()
                findViewById<ImageView>(R.id.image).setImageResource(R.drawable.bg_create_assist)
            }
            // Codes 3 to 6 each set one result picture, show it and hide the animation.
            3 -> {
                findViewById<ImageView>(R.id.image).setImageResource(R.drawable.bg_assist_lack_block)
                findViewById<ImageView>(R.id.image).visible()
                findViewById<LottieAnimationView>(R.id.lottie).invisible()
            }
            4 -> {
                findViewById<ImageView>(R.id.image).setImageResource(R.drawable.bg_assist_redundant_block)
                findViewById<ImageView>(R.id.image).visible()
                findViewById<LottieAnimationView>(R.id.lottie).invisible()
            }
            5 -> {
                findViewById<ImageView>(R.id.image).setImageResource(R.drawable.bg_assist_order_error)
                findViewById<ImageView>(R.id.image).visible()
                findViewById<LottieAnimationView>(R.id.lottie).invisible()
            }
            6 -> {
                findViewById<ImageView>(R.id.image).setImageResource(R.drawable.bg_assist_finish_check)
                findViewById<ImageView>(R.id.image).visible()
                findViewById<LottieAnimationView>(R.id.lottie).invisible()
            }
        }
    }
}
