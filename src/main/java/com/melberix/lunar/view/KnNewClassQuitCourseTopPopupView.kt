/*
 * Quit-course panel that slides down from the top over a dimmed background and forwards button
 * taps to a `KnQuitCallback`. Constructor flags pick the optional buttons, and afterwards only the
 * submit label and share visibility can change. The first layout pass measures the panel and parks
 * it above its own top edge, hidden. `show` and `dismiss` then animate over that distance for 300
 * ms.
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
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewKnNewClassQuitCourseBinding

/**
 * @Description 从顶部弹出的退出课程弹窗
 * 点击背景关闭
 */
class KnNewClassQuitCourseTopPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private var isSupportEngineCourse: Boolean = false,
    private val needShowPreviousStep: Boolean = false,
    private val needShowSubmitWorkBtn: Boolean = true,
    private var showShare: Boolean = true,
    private val showFeedback: Boolean = false
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each method receives the tapped view. Only the quit button also dismisses the panel; the
     * other buttons leave it open.
     */
    interface KnQuitCallback {

        /**
         * 退出课程
         */
        fun knQuit(v: View)

        /**
         * 下一步
         */
        fun knNext(v: View)

        /**
         * 提交作品
         */
        fun knQuitSubmit(v: View)

        /**
         * 上一步
         */
        fun knPrevious(v: View)

        /**
         * 分享作品
         */
        fun knQuitShare(v: View)

        /**
         * 重做
         */
        fun knQuitRedo(view: View)

        /**
         * 反馈
         */
        fun knFeedback(view: View)
    }

    private val binding =
        ViewKnNewClassQuitCourseBinding.inflate(LayoutInflater.from(context), this)

    var knClickCallback: KnQuitCallback? = null

    /**
     * Slide distance for `show` and `dismiss`. It stays 0 until the first global layout, so
     * calling `show` before that pass does not slide.
     */
    private var originalTopBgHeight = 0

    init {
        binding.vQuitBg.setOnClickListener { dismiss() }
        binding.clTopPopupView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the hidden start state is
                // applied once and later relayouts do not hide a shown panel.
                binding.clTopPopupView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                originalTopBgHeight = binding.clTopPopupView.measuredHeight
                // Example: a measured height of 240 px gives `translationY` -240, and `show`
                // animates that back to 0.
                binding.clTopPopupView.translationY = -originalTopBgHeight.toFloat()
                binding.vQuitBg.alpha = 0f
                visibility = View.GONE
            }
        })
        // The hide animation starts before the host is told to quit.
        binding.stvQuit.click { dismiss();knClickCallback?.knQuit(it) }
        binding.stvPrevious.click { knClickCallback?.knPrevious(it) }
        binding.run {
            stvPrevious.visibility = if (needShowPreviousStep) View.VISIBLE else View.GONE
        }
        binding.stvNext.click { knClickCallback?.knNext(it) }
        binding.stvQuitSubmit.text = if (isSupportEngineCourse) {
            "提交程序"
        } else {
            "提交作品"
        }
        binding.stvQuitSubmit.click { knClickCallback?.knQuitSubmit(it) }
        binding.stvQuitShare.visibility = if (showShare) View.VISIBLE else View.GONE
        binding.stvQuitShare.click { knClickCallback?.knQuitShare(it) }
        binding.stvQuitRedo.click { knClickCallback?.knQuitRedo(it) }
        binding.stvFeedback.visibility = if (showFeedback) View.VISIBLE else View.GONE
        binding.stvFeedback.click { knClickCallback?.knFeedback(it) }
        binding.stvQuitSubmit.visibility =
            if (!needShowSubmitWorkBtn) View.GONE else View.VISIBLE
    }

    fun setSupportEngineCourse(isSupportEngineCourse: Boolean) {
        this.isSupportEngineCourse = isSupportEngineCourse
        binding.stvQuitSubmit.text = if (isSupportEngineCourse) {
            "提交程序"
        } else {
            "提交作品"
        }
    }

    /**
     * `needShowPreviousStep`, `needShowSubmitWorkBtn` and `showFeedback` are vals, so their
     * buttons keep their construction-time visibility.
     */
    fun getNeedShowPreviousStep() = needShowPreviousStep

    fun getNeedShowSubmitWorkBtn() = needShowSubmitWorkBtn

    fun getShowShare() = showShare

    fun setShowShare(showShare: Boolean) {
        this.showShare = showShare
        binding.stvQuitShare.visibility = if (showShare) View.VISIBLE else View.GONE
    }

    fun getShowFeedback() = showFeedback

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The host must set the callback again if this view is reattached.
        knClickCallback = null
    }

    /**
     * Lint cannot check property names given as strings; "translationY" and "alpha" map to View
     * setters at runtime.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun dismiss() {
        // Hiding always starts from the fully shown values, translation 0 and alpha 1.
        val hideTopView = PropertyValuesHolder.ofFloat(
            "translationY",
            0f,
            -originalTopBgHeight.toFloat()
        ).let {
            ObjectAnimator.ofPropertyValuesHolder(binding.clTopPopupView, it)
        }
        val hideBg = PropertyValuesHolder.ofFloat(
            "alpha",
            1f, 0f
        ).let {
            ObjectAnimator.ofPropertyValuesHolder(binding.vQuitBg, it)
        }
        val animatorSet = AnimatorSet()
        animatorSet.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The view is set to GONE only after the slide-out has been drawn.
                    visibility = View.GONE
                }
            }
        )
        animatorSet.duration = 300
        animatorSet.playTogether(hideTopView, hideBg)
        animatorSet.start()
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun show() {
        val showTopView =
            PropertyValuesHolder.ofFloat(
                "translationY",
                -originalTopBgHeight.toFloat(),
                0f
            )
                .let {
                    ObjectAnimator.ofPropertyValuesHolder(binding.clTopPopupView, it)
                }
        val showBg =
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
                .let {
                    ObjectAnimator.ofPropertyValuesHolder(binding.vQuitBg, it)
                }
        val animatorSet = AnimatorSet()
        animatorSet.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // The view is GONE after the first layout, so it must become visible as the
                    // slide-in begins.
                    visibility = View.VISIBLE
                }
            }
        )
        animatorSet.duration = 300
        animatorSet.playTogether(showTopView, showBg)
        animatorSet.start()
    }
}
