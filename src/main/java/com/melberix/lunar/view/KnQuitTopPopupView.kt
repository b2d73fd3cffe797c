/*
 * Shows a panel that slides down from the top over a grey backdrop, with quit, feedback and an
 * optional share option, and reports the chosen option through KnClickCallback. The constructor
 * inflates the layout, wires the clicks, and waits for the first layout pass to record the panel
 * height. At that point it moves the panel above its resting place, makes the backdrop transparent
 * and hides the whole view. show() and dismiss() then run opposite 300 ms animations over that
 * height, sliding the panel and fading the backdrop together. If show() runs before that first
 * layout, the height is still 0 and the panel appears without sliding.
 */
package com.melberix.lunar.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunarb2c.R

class KnQuitTopPopupView : ConstraintLayout {

    private var llQuit: LinearLayout? = null
    private var llFeedback: LinearLayout? = null

    /**
     * Receives the tapped view. If it is null, taps only close the popup.
     */
    var knClickCallback: KnClickCallback? = null
    /**
     * Both animations move between 0 and minus this value, so it stays 0 until the first layout
     * has been measured.
     */
    private var originalTopBgHeight = 0

    private var topBgView: View? = null
    private var bgView: View? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_kn_quit, this, true)
        llQuit = findViewById(R.id.ll_quit)
        llFeedback = findViewById(R.id.ll_feedback)
        // Each option starts the close animation before notifying the callback, so the callback
        // runs while the popup is still sliding out.
        llQuit?.click {
            dismiss()
            knClickCallback?.knQuit(it)
        }

        llFeedback?.click {
            dismiss()
            knClickCallback?.knFeedback(it)
        }
        // The share view may be absent from the layout; in that case no share handler is attached.
        findViewById<View>(R.id.v_quit_share)?.let {
            it.click {
                dismiss()
                knClickCallback?.knShare(it)
            }
        }

        bgView = findViewById(R.id.v_quit_grey_bg)
        // Tapping the backdrop closes the popup without calling the callback.
        bgView?.setOnClickListener {
            dismiss()
        }
        topBgView = findViewById(R.id.v_top_popup_view)
        topBgView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener at once means the hidden state is applied only after
                    // the first layout, not re-applied on every later relayout.
                    topBgView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // Falls back to 1 only when topBgView is null.
                    originalTopBgHeight = topBgView?.measuredHeight ?: 1
                    topBgView?.translationY = -originalTopBgHeight.toFloat()
                    bgView?.alpha = 0f
                    // The view is collapsed only after measuring, because a view that is GONE is
                    // never laid out.
                    setVisibility(View.GONE)
                }
            })
    }

    /**
     * Does nothing when the layout lacks the top panel. Otherwise it plays the show() animation in
     * reverse and leaves the view GONE at the end.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun dismiss() {
        if (topBgView == null) {
            return
        }
        // For example, with a panel height of 240 px the panel moves from 0 to -240 while the
        // backdrop alpha goes from 1 to 0.
        val translateHolder =
            PropertyValuesHolder.ofFloat("translationY", 0f, -originalTopBgHeight.toFloat())
        val translationAnimator =
            ObjectAnimator.ofPropertyValuesHolder(topBgView, translateHolder)

        val alphaHolder =
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val alphaAnimator =
            ObjectAnimator.ofPropertyValuesHolder(bgView, alphaHolder)


        val set = AnimatorSet()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The option views are hidden as soon as sliding starts, so they cannot be tapped
                // again during the animation.
                llQuit?.setVisibility(View.GONE)
                findViewById<View>(R.id.v_quit_share)?.setVisibility(View.GONE)
                findViewById<ImageView>(R.id.iv_quit_share_icon)?.setVisibility(View.GONE)
                findViewById<FontTextView>(R.id.tv_quit_share_content)?.setVisibility(View.GONE)
                llFeedback?.setVisibility(View.GONE)
            }

            override fun onAnimationEnd(animation: Animator) {
                setVisibility(View.GONE)
            }
        })
        set.duration = 300
        set.playTogether(translationAnimator, alphaAnimator)
        set.start()
    }

    /**
     * The view is made visible when the animation starts. The option views reappear only after the
     * panel has settled at translationY 0.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun show() {
        if (topBgView == null) {
            return
        }
        val translateHolder =
            PropertyValuesHolder.ofFloat("translationY", -originalTopBgHeight.toFloat(), 0f)
        val translationAnimator =
            ObjectAnimator.ofPropertyValuesHolder(topBgView, translateHolder)

        val alphaHolder =
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val alphaAnimator =
            ObjectAnimator.ofPropertyValuesHolder(bgView, alphaHolder)


        val set = AnimatorSet()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                setVisibility(View.VISIBLE)
            }

            override fun onAnimationEnd(animation: Animator) {
                llQuit?.setVisibility(View.VISIBLE)
                findViewById<View>(R.id.v_quit_share)?.setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.iv_quit_share_icon)?.setVisibility(View.VISIBLE)
                findViewById<FontTextView>(R.id.tv_quit_share_content)?.setVisibility(View.VISIBLE)
                llFeedback?.setVisibility(View.VISIBLE)
            }
        })

        set.duration = 300
        set.playTogether(translationAnimator, alphaAnimator)
        set.start()
    }

    /**
     * Every method receives the view that was tapped, after dismiss() has already started.
     */
    interface KnClickCallback {
        fun knQuit(view: View)
        fun knFeedback(view: View)
        fun knShare(view: View)
    }

}
