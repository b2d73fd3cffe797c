/*
 * Slides a title-bar container down into place and back out, fading it and an inner view along the
 * way. start() and close() each build a one-off AnimatorSet over the container's x/y position and
 * both views' alpha. Both methods disable the switch view while their set runs and re-enable it at
 * the end. close() leaves the views GONE and start() makes them VISIBLE again.
 */
package com.melberix.lunar.view.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Path
import android.view.View

class TitleBarAnimatorController(private val container: View?, private val insideView: View?, private val switch: View) {

    /**
     * Read once, on first use, from the container's measured height. If that first read happens
     * before layout, the cached value is 0 and neither path moves vertically.
     */
    private val offsetY by lazy {
        (container?.measuredHeight ?: 0) * 1.0f
    }

    fun start() {
        // The path runs from (0, -offsetY) to (0, 0), e.g. offsetY 120 moves y from -120 to 0. Its
        // control points are in pixels, so they barely bend the line and only shape the timing.
        val aInit = Path()
        aInit.moveTo(0f, -offsetY)

        aInit.cubicTo(0f, 0f, 0.2f, 1f, 0f, 0f)
        // The two-property ofFloat drives the view's absolute x and y from the path, so x is
        // pinned to 0 within the parent.
        val objectAnimatorIn = ObjectAnimator.ofFloat(container, "x", "y", aInit).apply {
            duration = 300
        }
        val alphaAnimatorIn = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f).apply {
            duration = 200
        }

        // The inner view fades in only after the container is fully opaque, so the whole set lasts
        // 400 ms.
        val alphaAnimatorIn1 = ObjectAnimator.ofFloat(insideView, "alpha", 0f, 1f).apply {
            startDelay = 200
            duration = 200
        }
        // Alphas are zeroed before the views become visible so they do not flash at full opacity
        // on the first frame.
        insideView?.alpha = 0f
        container?.alpha = 0f
        insideView?.visibility = View.VISIBLE
        container?.visibility = View.VISIBLE

        AnimatorSet().apply {
            play(objectAnimatorIn).with(alphaAnimatorIn).with(alphaAnimatorIn1)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    switch.isEnabled = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    switch.isEnabled = true
                    // Forces the final alpha in case the set ends before its last frame is
                    // applied.
                    container?.alpha = 1f
                    insideView?.alpha = 1f
                }
            })
        }.start()
    }

    fun close() {
        val aInit = Path()
        // With no moveTo, the path starts at (0, 0) and ends at (0, -offsetY), reversing start().
        aInit.cubicTo(0.4f, 0f, 1f, 1f, 0f, -offsetY)
        val objectAnimatorOut = ObjectAnimator.ofFloat(container, "x", "y", aInit).apply {
            duration = 250
        }
        val alphaAnimatorOut = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f).apply {
            // The container fades during the last 100 ms of the 250 ms slide, after the inner view
            // has faded out over the first 150 ms.
            startDelay = 150
            duration = 100
        }

        val alphaAnimatorOut1 = ObjectAnimator.ofFloat(insideView, "alpha", 1f, 0f).apply {
            duration = 150
        }
        insideView?.alpha = 1f
        container?.alpha = 1f
        insideView?.visibility = View.VISIBLE
        container?.visibility = View.VISIBLE

        AnimatorSet().apply {
            play(alphaAnimatorOut1).with(alphaAnimatorOut).with(objectAnimatorOut)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    switch.isEnabled = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    switch.isEnabled = true
                    // The container stays at y = -offsetY while hidden, and start() jumps it back
                    // to that point anyway.
                    container?.visibility = View.GONE
                    insideView?.visibility = View.GONE
                }
            })
        }.start()
    }
}
