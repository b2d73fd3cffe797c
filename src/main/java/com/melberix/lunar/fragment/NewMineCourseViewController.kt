/*
 * Animates a switch between a card and a small target view. collapsedAnim shrinks the card
 * vertically while the target pops in, overshooting to 1.2 before settling at 1; expandAnim
 * shrinks the target and grows the card back. Both share the isAnimating flag, so a call made
 * while an animation runs is dropped. When an animation ends, it runs the callback, hides the
 * outgoing view, clears the flag and notifies iAddTeacherBpListener.
 */
package com.melberix.lunar.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class NewMineCourseViewController(private val target : View) {

    /**
     * Each method corresponds to the end of one animation: the first to collapsedAnim, the second
     * to expandAnim.
     */
    interface IAddTeacherBpListener {
        fun onAddTeacherTopRightTopExposureBp()
        fun onAddTeacherCardExposureBp()
    }


    /**
     * Set when an animation starts and cleared only in onAnimationEnd.
     */
    private var isAnimating = false
    var iAddTeacherBpListener: IAddTeacherBpListener? = null

    /**
     * card 收缩动画
     */
    fun collapsedAnim(card: View, dev: Boolean = false,callback: (() -> Unit)? = null) {
        if (isAnimating) return
        isAnimating = true
        val animatorSet = AnimatorSet()
        // dev divides the 300 ms duration by 100, giving 3 ms.
        val magnification = if (dev) 100L else 1L
        val scaleAnim1 = ObjectAnimator.ofFloat(target, "scaleX", 0f, 1.2f, 1f)
        val scaleAnim2 = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1.2f, 1f)
        val scaleAnim3 = ObjectAnimator.ofFloat(card, "scaleY", 1f, 0f)
        animatorSet.duration = 300 / magnification
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // The target is shown at the start so it is visible while growing; the card is
                // hidden only after the end.
                target.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The callback runs while isAnimating is still true, so calling either animation
                // from inside it is ignored.
                callback?.invoke()
                card.visibility = View.GONE
                isAnimating = false
                iAddTeacherBpListener?.onAddTeacherTopRightTopExposureBp()
            }
        })
        animatorSet.playTogether(scaleAnim1,scaleAnim2,scaleAnim3)
        animatorSet.start()
    }

    /**
     * card 展开动画
     */
    fun expandAnim(card: View, dev: Boolean = false, callback: (()-> Unit)? = null) {
        if (isAnimating) return
        isAnimating = true
        val animatorSet = AnimatorSet()
        val magnification = if (dev) 100L else 1L
        // The reverse of collapsedAnim: the target scales from 1 to 0 while the card's height
        // scales from 0 to 1.
        val scaleAnim1 = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0f)
        val scaleAnim2 = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0f)
        val scaleAnim3 = ObjectAnimator.ofFloat(card, "scaleY", 0f, 1f)
        animatorSet.duration = 300 / magnification
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // The card is shown at the start so its growth is visible.
                card.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                callback?.invoke()
                target.visibility = View.GONE
                isAnimating = false
                // Reported only after the card has fully expanded and the target is hidden.
                iAddTeacherBpListener?.onAddTeacherCardExposureBp()
            }
        })
        animatorSet.playTogether(scaleAnim1,scaleAnim2,scaleAnim3)
        animatorSet.start()
    }
}
