/*
 * Hides the fragment's Lottie animation view when its animation ends. The start, cancel and repeat
 * callbacks do nothing.
 */
package com.melberix.lunar.coursemodule.step

import android.animation.Animator
import android.view.View

class LottieAnimationListener(private val fragment: CSNemoFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.lottieAnimationView.visibility = View.GONE

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
