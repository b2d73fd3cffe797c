/*
 * Abstract overlay for a quit panel: a subclass supplies the layout, and this class slides the top
 * panel down from above while fading in the backdrop, then reverses this to hide. On attach it
 * inflates the layout and makes backdrop taps call dismiss. It then waits for the first layout to
 * record the panel height and put everything in the hidden state. show and dismiss both use that
 * height, so they animate correctly only after that first layout.
 */
package com.melberix.lunar.dialog.pop

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

abstract class QuitePopView(context: Context) : FrameLayout(context) {

    private var topBgView: View? = null
    /**
     * Measured height of the top panel, used as the off-screen offset. For example, 200 px means
     * translationY runs between -200 and 0.
     */
    private var originalTopBgHeight: Int = 0
    private var bgView: View? = null
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        inflate(context, getLayoutResId(), this)
        bgView = findViewById(R.id.view_bcm_quit_bg)
        bgView?.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        topBgView = findViewById(R.id.cl_bcm_quit_top_bg)
        topBgView?.apply {
            viewTreeObserver?.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // Removed on the first call so later layout passes do not snap a shown panel
                    // back to hidden.
                    this@QuitePopView.topBgView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // Falls back to 1 if the panel reference is gone, which keeps the offset
                    // non-zero.
                    this@QuitePopView.originalTopBgHeight = this@QuitePopView.topBgView?.measuredHeight?:1
                    this@QuitePopView.topBgView?.translationY = -this@QuitePopView.originalTopBgHeight.toFloat()
                    this@QuitePopView.bgView?.alpha =  0f
                    this@QuitePopView.visibility = View.GONE
                }

            })
        }

    }

    abstract fun getLayoutResId(): Int

    @SuppressLint("ObjectAnimatorBinding")
    fun dismiss(){
        // Both animations need the views found in onAttachedToWindow. Before attach, or when the
        // layout has no panel with this id, this call does nothing.
        if (topBgView == null) return
        val topBgHolder = PropertyValuesHolder.ofFloat("translationY", 0f, -originalTopBgHeight.toFloat())
        val topBgObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(topBgView, topBgHolder)

        val bgHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val bgObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(bgView, bgHolder)
        val set = AnimatorSet()
        set.addListener(object :AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Hidden only after the 300 ms slide and fade finish, so the exit animation stays
                // visible.
                this@QuitePopView.visibility = View.GONE
            }
        })
        set.run {
            duration = 300
            playTogether(topBgObjectAnimator,bgObjectAnimator)
        }
        set.start()
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun show(){
        if (topBgView == null) return
        val topBgHolder = PropertyValuesHolder.ofFloat("translationY", -originalTopBgHeight.toFloat(),0f)
        val topBgObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(topBgView, topBgHolder)

        val bgHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val bgObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(bgView, bgHolder)
        val set = AnimatorSet()
        set.addListener(object :AnimatorListenerAdapter(){
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // Made visible as the animation starts, because the view is GONE after the first
                // layout or a dismiss.
                this@QuitePopView.visibility = View.VISIBLE
            }
        })
        set.run {
            duration = 300
            playTogether(topBgObjectAnimator,bgObjectAnimator)
        }
        set.start()
    }

    /**
     * Empty hook that subclasses can override to release their own resources.
     */
    open fun destroy(){

    }
}
