/*
 * Runs a pulsing "breathing" scale animation on a view and stops it again. A weak map holds at
 * most one animator per view. Starting cancels any earlier animator first, then scales both axes
 * from 1 to the given factor and back without end. Stopping removes and cancels the animator and
 * resets the scale.
 */
package com.melberix.lunar.util

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import java.util.WeakHashMap

class AnimHelper {

    private val viewAnimators = WeakHashMap<View, ObjectAnimator>()
    fun startBreathingAnim(view: View, scale: Float, duration: Long) {
        // 停止旧动画
        stopBreathingAnim(view)

        // 创建新动画
        val anim = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("scaleX", 1.0f, scale),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, scale)
        ).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            // With REVERSE and INFINITE, one pass grows and the next shrinks; for example, a
            // duration of 600 gives a 1.2-second full breath.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }

        viewAnimators[view] = anim
        anim.start()
    }


    fun stopBreathingAnim(view: View) {
        viewAnimators.remove(view)?.cancel()
        // Cancelling leaves the view at whatever scale it had reached, so the scale is reset to 1
        // explicitly.
        view.scaleX = 1f
        view.scaleY = 1f
    }
}
