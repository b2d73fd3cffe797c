/*
 * Shows a full-screen loading transition for a live session: the whole view fades and scales in,
 * then two side images slide apart while the logo shrinks and the prompt fades. onAttachedToWindow
 * inflates and binds the children, sizes the side images from the screen width and builds every
 * animator set, so enter() depends on the view having been attached first. enter() also posts a
 * 1800 ms timeout that calls exit(). If the enter animation is still running, that exit is
 * deferred through waitEnterAnimEnd and started from the enter set's end listener. Detaching
 * cancels the animations and recycles any held bitmaps.
 */
package com.melberix.lunar.livemodule.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.coursemodule.data.isAnimShowVersion
import com.melberix.lunar.coursemodule.utils.getMaxScreenSize
import com.melberix.lunar.coursemodule.view.EaseCubicInterpolator
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

/**
 * <pre>
 *     desc   : 课程直播页面 loading UI
 * </pre>
 */
class LiveTransitionView : ConstraintLayout {
  private lateinit var ivLeft: ImageView
  private lateinit var ivRight: ImageView
  private lateinit var ivRightCircleElement: ImageView
  private lateinit var lavLogo: LottieAnimationView
  private lateinit var tvLoading: FontTextView

  /**
   * These lateinit sets are built by initAnim during attach, so any use before the first attach
   * throws.
   */
  private lateinit var mEnterAnimSet: AnimatorSet
  private lateinit var mExitAnimSet: AnimatorSet
  private lateinit var mExitLogoAnimSet: AnimatorSet

  private var leftBitmap: Bitmap? = null
  private var rightBitmap: Bitmap? = null

  private var mScreenWidth = 0f
  private var mLeftOffset = 0f
  private var mRightOffset = 0f
  /**
   * Set from enter() until the enter set ends, and again from exit() until the exit set ends;
   * enter() does nothing while it is true.
   */
  private var isAnimating = false
  /**
   * Set by exit() when it is called during the enter animation, then cleared and acted on in the
   * enter set's end listener.
   */
  private var waitEnterAnimEnd = false

  private val interpolatorEnter by lazy { EaseCubicInterpolator(0.00f, 0.00f, 0.20f, 1.00f) }
  private val interpolatorExit by lazy { EaseCubicInterpolator(0.52f, 0.00f, 0.74f, 0.00f) }
  private val interpolatorLottieEnter by lazy { EaseCubicInterpolator(0.32f, 1.41f, 0.64f, 1.00f) }
  private val interpolatorLottieExit by lazy { EaseCubicInterpolator(0.54f, 0.00f, 1.00f, 0.63f) }
  private val linearInterpolator by lazy { LinearInterpolator() }

  /**
   * 超时兜底退出转场
   */
  private val mTimeoutRunnable = Runnable { exit() }

  constructor(context: Context) : super(context)

  private fun initAnim() {
    initEnterAnim()
    initExitAnim()
    // The Lottie asset is loaded here only when isAnimShowVersion() returns true.
    if (isAnimShowVersion()) {
      lavLogo.setAnimation("lottie/loading.json")
    }
  }

  private fun initEnterAnim() {
    val alphaPV = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
    val alphaAnim =
      ObjectAnimator.ofPropertyValuesHolder(this, alphaPV).apply {
        interpolator = interpolatorEnter
      }

    // Scale runs linearly while alpha eases, both over the set's 350 ms, starting at one fifth of
    // full size.
    val scaleXPV = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1f)
    val scaleYPV = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1f)
    val scaleAnim =
      ObjectAnimator.ofPropertyValuesHolder(this, scaleXPV, scaleYPV).apply {
        interpolator = linearInterpolator
      }

    mEnterAnimSet = AnimatorSet()
    mEnterAnimSet.apply {
      duration = 350
      playTogether(alphaAnim, scaleAnim)
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          // The logo animation resumes only once the view is fully shown; the exit set pauses it
          // again.
          lavLogo.resumeAnimation()
          isAnimating = false
          // 在入场动画结束后调用exit()
          if (waitEnterAnimEnd) {
            // The flag is cleared and isAnimating is already false, so this exit() starts the exit
            // sets instead of deferring again.
            waitEnterAnimEnd = false
            exit()
          }
        }
      })
    }
  }

  private fun initExitAnim() {
    // mLeftOffset is also the left image's width, so this moves the image fully past the left
    // edge; the offsets must be computed before initAnim runs.
    val animLeft = PropertyValuesHolder.ofFloat("translationX", 0f, -mLeftOffset)
    val animLeftSet =
      ObjectAnimator.ofPropertyValuesHolder(ivLeft, animLeft).apply {
        interpolator = interpolatorExit
        duration = 700
      }

    // For a screen width of 1000, the right offset is 712.44, so ivRight ends at translationX
    // 1712.44, clear of the right edge.
    val animRight = PropertyValuesHolder.ofFloat("translationX", 0f, mScreenWidth + mRightOffset)
    val animRightSet =
      ObjectAnimator.ofPropertyValuesHolder(ivRight, animRight).apply {
        interpolator = interpolatorExit
        duration = 700
      }

    animRightSet.addUpdateListener {
      // 设置transitionCircleElement跟着ivRight一起滑动
      ivRightCircleElement.translationX = it.animatedValue.toString().toFloat()
    }

    mExitAnimSet = AnimatorSet()
    mExitAnimSet.play(animLeftSet).with(animRightSet)
    mExitAnimSet.addListener(
      object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          // Hidden once the slide finishes; reset() makes it visible again on the next enter().
          visibility = View.GONE
          isAnimating = false
          lavLogo.pauseAnimation()
        }
      }
    )

    val animLottieLogoScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f)
    val animLottieLogoScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
    val animLottieLogoSet =
      ObjectAnimator.ofPropertyValuesHolder(lavLogo, animLottieLogoScaleX, animLottieLogoScaleY)
        .apply {
          interpolator = interpolatorLottieExit
          duration = 200
        }

    val animLottieLoadingPV = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
    // No duration is set here, so the ObjectAnimator default of 300 ms applies.
    val animLottieLoadingSet = ObjectAnimator.ofPropertyValuesHolder(tvLoading, animLottieLoadingPV)

    mExitLogoAnimSet = AnimatorSet()
    // This set has no listener; the end of the exit is tracked only by the 700 ms mExitAnimSet.
    mExitLogoAnimSet.play(animLottieLogoSet).with(animLottieLoadingSet)
  }

  fun enter() {
    if (isAnimating) return
    isAnimating = true
    // Restores the start values so a second enter after an exit begins from a clean state; alpha 0
    // avoids a full-opacity frame before the fade starts.
    reset()
    mEnterAnimSet.start()
    // Removing the callback before posting leaves at most one pending timeout.
    removeCallbacks(mTimeoutRunnable)
    postDelayed(mTimeoutRunnable, 1800L)
  }

  private fun exit() {
    // While any animation runs, exit only records the request and returns.
    if (isAnimating) {
      waitEnterAnimEnd = true
      return
    }
    // Drops the pending timeout so the exit does not run a second time when it is reached through
    // the enter listener.
    removeCallbacks(mTimeoutRunnable)
    isAnimating = true
    mExitLogoAnimSet.start()
    mExitAnimSet.start()
  }

  private fun reset() {
    ivLeft.translationX = 0f
    ivRight.translationX = 0f
    ivRightCircleElement.translationX = 0f

    alpha = 0f

    lavLogo.scaleX = 1f
    lavLogo.scaleY = 1f

    tvLoading.alpha = 1f

    visibility = View.VISIBLE
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The layout is inflated only on the first attach, but the children are rebound and the
    // animators rebuilt on every attach.
    if (!::ivLeft.isInitialized) {
      inflate(context, R.layout.cs_view_transition, this)
    }
    setBackgroundColor(context.resources.getColor(android.R.color.transparent))

    // 绑定 view
    ivLeft = findViewById(R.id.iv_transition_left)
    ivRight = findViewById(R.id.iv_transition_right)
    ivRightCircleElement = findViewById(R.id.iv_transition_circle_element)
    lavLogo = findViewById(R.id.iv_transition_logo)
    tvLoading = findViewById(R.id.tv_transition_prompt)
    tvLoading.text = context.getString(R.string.teacher_prepare_share_screen)

    // Example: for a width of 1000, the left offset is 707.65 plus 10%, which is 778.41, giving a
    // width of 778. The right offset is 647.68 plus 10%, which is 712.44, giving a width of 712.
    mScreenWidth = getMaxScreenSize(context).toFloat()
    mLeftOffset = 0.7076462F * mScreenWidth
    mLeftOffset += 0.1F * mLeftOffset
    ivLeft.layoutParams.width = mLeftOffset.toInt()

    mRightOffset = 0.64767617F * mScreenWidth
    mRightOffset += 0.1F * mRightOffset
    ivRight.layoutParams.width = mRightOffset.toInt()

    initAnim()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    removeCallbacks(mTimeoutRunnable)

    if (::lavLogo.isInitialized) {
      lavLogo.cancelAnimation()
      lavLogo.clearAnimation()
    }
    // Cancelling a running set also fires its end listener, so cancelling the exit set hides the
    // view and clears isAnimating.
    mEnterAnimSet.cancel()
    mExitAnimSet.cancel()
    mExitLogoAnimSet.cancel()

    recycleBitmap(leftBitmap)
    leftBitmap = null
    recycleBitmap(rightBitmap)
    rightBitmap = null
  }

  /**
   * Skips null bitmaps and bitmaps that are already recycled.
   */
  private fun recycleBitmap(bp: Bitmap?) {
    if (bp != null && !bp.isRecycled) {
      bp.recycle()
    }
  }
}
