/*
 * Provides a top drop-down panel with quit, previous-step and next-step buttons over a dimmed
 * background. The first layout pass records the panel's height, moves the panel up by that amount,
 * makes the background transparent and sets the whole view GONE. show() and dismiss() then animate
 * between that hidden state and the resting position. Each button starts dismiss(), hides the soft
 * keyboard and then calls the listener passed to setViewClickListener. show() should follow the
 * first layout, because until then the stored height is 0 and the panel slides by nothing.
 */
package com.melberix.lunar.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewQuestionanswerBinding
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuKeyboardUtils

/**
 * 答题 顶部弹窗View
 */
class QuestionAnswerTopPopupView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * ConstraintLayout and are reached through the binding.
     */
    private val mDataBinding =
        DataBindingUtil.inflate<ViewQuestionanswerBinding>(
            LayoutInflater.from(context),
            R.layout.view_questionanswer,
            this,
            true
        )

    /**
     * Null until setViewClickListener is called; until then, button taps still close the panel but
     * notify nobody.
     */
    private var clickListener: QuestionAnswerClickListener? = null
    private var originalTopBgHeight: Int = 0 // 布局未展开时的原始高度

    init {
        // Measures only after the panel has been laid out, since measuredHeight is 0 before then.
        mDataBinding?.clTopPopupView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once, so later layout passes do not reset the offset or hide the view
                // again after show() has run.
                mDataBinding.clTopPopupView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                originalTopBgHeight = mDataBinding.clTopPopupView.measuredHeight
                // Moving up by exactly its own height, for example 240 px, puts the panel's bottom
                // edge at this view's top, fully out of sight.
                mDataBinding.clTopPopupView.translationY = -originalTopBgHeight.toFloat()
                mDataBinding.vQuitBg.alpha = 0f
                visibility = View.GONE
            }
        })

        mDataBinding.tvQuit.dismissClick {
            clickListener?.clickQuit()
        }
        // With an empty action, a tap on the dim background only closes the panel and hides the
        // keyboard, with no listener callback.
        mDataBinding.vQuitBg.dismissClick {  }
        mDataBinding.tvPrestep.dismissClick {
            clickListener?.clickPreStep()
        }
        mDataBinding.tvNextstep.dismissClick {
            clickListener?.clickNextStep()
        }
    }

    /**
     * 按键点击
     */
    private fun <T : View> T.dismissClick(function: T.() -> Unit): T {
        // The panel starts closing and the keyboard goes away before the listener runs, so each
        // action button also acts as a close button.
        click {
            dismiss()
            CuKeyboardUtils.hideSoftInput(this)
            function(this)
        }
        return this
    }

    /**
     * 点击监听
     */
    fun setViewClickListener(listener: QuestionAnswerClickListener) {
        clickListener = listener
    }

    /**
     * 上一步显示隐藏
     */
    fun setPrestepVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button gives up its space in the
        // ConstraintLayout.
        mDataBinding?.tvPrestep?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 下一步显示隐藏
     */
    fun setNextstepVisibility(isVisible: Boolean) {
        mDataBinding?.tvNextstep?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 显示
     */
    fun show() {
        if (mDataBinding == null) return

        // Slides from the offset recorded at first layout down to zero; because both animators
        // play together in one 300 ms set, the panel and the background fade move in step.
        val transHolder = PropertyValuesHolder.ofFloat("translationY", -originalTopBgHeight.toFloat(), 0f)
        val transAnimator = ObjectAnimator.ofPropertyValuesHolder(mDataBinding.clTopPopupView, transHolder)
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(mDataBinding.vQuitBg, alphaHolder)

        val animatorSet = AnimatorSet()
        // Made visible when the animation starts rather than when it ends, so the slide can be
        // seen from its first frame.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                visibility = View.VISIBLE
            }
        })

        animatorSet.duration = 300
        animatorSet.playTogether(transAnimator, alphaAnimator)
        animatorSet.start()
    }

    /**
     * 收起
     */
    fun dismiss() {
        if (mDataBinding == null) return

        // Reverses show(): moves back up by the stored height while the background fades out.
        val transHolder = PropertyValuesHolder.ofFloat("translationY", 0f, -originalTopBgHeight.toFloat())
        val transAnimator = ObjectAnimator.ofPropertyValuesHolder(mDataBinding.clTopPopupView, transHolder)
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(mDataBinding.vQuitBg, alphaHolder)

        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // Set GONE only after the slide finishes, so the panel stays visible while it moves
            // away, and once hidden it no longer receives touches.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
            }
        })

        animatorSet.duration = 300
        animatorSet.playTogether(transAnimator, alphaAnimator)
        animatorSet.start()
    }

    /**
     * Callbacks for the three action buttons; each one is called after the panel has started
     * closing.
     */
    interface QuestionAnswerClickListener {
        fun clickNextStep()
        fun clickPreStep()
        fun clickQuit()
    }
}
