/*
 * Shows a Lottie loading animation with a hint text, choosing a tablet or phone layout at
 * construction. Callers set the hint and animation, then switch it with show and hide, and
 * playback is cancelled when the view leaves the window.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

class EditorCommonLoading @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val lottieAnimation: LottieAnimationView
    private val tvLoadingHint: FontTextView

    /**
     * isPadDevice() picks the layout once, and both layouts must contain lottieAnimation and
     * tvLoadingHint with these ids and types, or the lookups below fail.
     */
    init {
        if (isPadDevice()) {
            LayoutInflater.from(context).inflate(R.layout.editor_common_loading_pad,
                this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.editor_common_loading, this, true)
        }
        lottieAnimation = findViewById(R.id.lottieAnimation)
        tvLoadingHint = findViewById(R.id.tvLoadingHint)
    }

    /**
     * 设置加载提示文本
     */
    fun setHintText(text: String) {
        tvLoadingHint.text = text
    }

    /**
     * 设置加载提示文本
     */
    fun setHintText(@StringRes resId: Int) {
        tvLoadingHint.setText(resId)
    }

    /**
     * 设置动画资源
     */
    fun setAnimation(animationPath: String) {
        lottieAnimation.setAnimation(animationPath)
    }

    /**
     * 显示加载动画
     */
    fun show() {
        visibility = VISIBLE
        // Starts playback only when idle, so calling show twice does not restart the animation.
        if (!lottieAnimation.isAnimating) {
            lottieAnimation.playAnimation()
        }
    }

    /**
     * 隐藏加载动画
     */
    fun hide() {
        visibility = GONE
        // Pauses only a running animation, leaving it ready for the next show.
        if (lottieAnimation.isAnimating) {
            lottieAnimation.pauseAnimation()
        }
    }

    /**
     * 释放动画资源
     */
    fun release() {
        lottieAnimation.cancelAnimation()
    }

    /**
     * Cancels playback once the view is detached, so the animation does not keep running off
     * screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }
}
