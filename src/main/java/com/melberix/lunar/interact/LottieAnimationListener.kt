/*
 * Hides the fragment's Lottie view once its animation ends. Start, cancel and repeat are ignored,
 * so a cancelled animation leaves the view visible.
 */
package com.melberix.lunar.interact

import android.animation.Animator
import android.view.View

class LottieAnimationListener(private val interactFragment: InteractFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        interactFragment.lottieAnimationView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

}
