/*
 * Shows a full-screen overlay transition: two image panels slide in from opposite edges while a
 * Lottie logo scales up and a prompt fades in, and the reverse plays on hide. onInit inflates a
 * landscape or portrait layout, sizes the panels from the largest screen dimension, then builds
 * four animator sets whose start and end values are fixed at that moment. SHOW_TRANSITION and
 * HIDE_TRANSITION arrive through onReceiver and go to enter and exit. isAnimating,
 * waitEnterAnimEnd and mShowEndSeq let a hide that arrives during entry wait until the current
 * entry finishes. Completion is reported back with ON_TRANSITION_SHOW_END and
 * ON_TRANSITION_HIDE_END.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.parser
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.data.isAnimShowVersion
import com.melberix.lunar.coursemodule.utils.maxScreenSize
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.coursemodule.view.EaseCubicInterpolator
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class CSShowTransitionView(context: Context) : ConstraintLayout(context), ICourseComponent {
    override var courseLinkAnchor: ICourseLink? = null

    private var ivLeft: ImageView? = null
    private var ivRight: ImageView? = null
    private var ivRightCircleElement: ImageView? = null
    private var lavLogo: LottieAnimationView? = null
    private var tvLoading: FontTextView? = null

    private var mScreenWidth = 0f
    private var mLeftOffset = 0f
    private var mRightOffset = 0f

    /**
     * Entry and exit each use two sets: one slides the panels, the other animates the logo and the
     * prompt text.
     */
    private var mEnterAnimSet: AnimatorSet? = null
    private var mEnterLogoAnimSet: AnimatorSet? = null
    private var mExitAnimSet: AnimatorSet? = null
    private var mExitLogoAnimSet: AnimatorSet? = null

    /**
     * True from the start of an entry or exit until its end listener runs; exit checks it to
     * decide whether to defer.
     */
    private var isAnimating = false
    /**
     * Set when exit is called during an entry, so that EnterAnimListener calls exit once the entry
     * ends.
     */
    private var waitEnterAnimEnd = false

    private val interpolatorEnter by lazy {
        EaseCubicInterpolator(0.14f, 1f, 0.34f, 1f)
    }
    private val interpolatorExit by lazy {
        EaseCubicInterpolator(0.52f, 0f, 0.74f, 0f)
    }
    private val interpolatorLottieEnter by lazy {
        EaseCubicInterpolator(0.32f, 1.41f, 0.64f, 1f)
    }
    private val interpolatorLottieExit by lazy {
        EaseCubicInterpolator(0.54f, 0f, 1f, 0.63f)
    }

    /**
     * Set by onReceiver after enter has run, so it affects only the next SHOW_TRANSITION.
     */
    private var isLastOnlyShowAction = false
    /**
     * Forces the hide if no HIDE_TRANSITION arrives within the delay posted in onReceiver.
     */
    private val mTimeoutRunnable = Runnable {
        exit()
    }

    /**
     * Must run after the offsets are computed in onInit, because the property holders capture
     * mLeftOffset, mRightOffset and mScreenWidth when they are built.
     */
    private fun initAnim() {
        initEnterAnim()
        initExitAnim()
        preloadLottie()
    }

    private fun preloadLottie() {
        // The logo animation is loaded only when isAnimShowVersion is true; otherwise lavLogo
        // keeps whatever the layout gave it.
        if (isAnimShowVersion()) {
            lavLogo?.setAnimation("lottie/loading.json")
        }
    }

    /**
     * 转场动画，入场动画
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun initEnterAnim() {
        // The left panel's start value, -mLeftOffset, matches what reset sets, so the first frame
        // does not jump.
        val leftPropertyValuesHolder =
            if (isLandscape()) PropertyValuesHolder.ofFloat(
                "translationX", -mLeftOffset, 0f
            ) else PropertyValuesHolder.ofFloat("translationY", -mLeftOffset, 0f)
        val leftAnim =
            ObjectAnimator.ofPropertyValuesHolder(ivLeft, leftPropertyValuesHolder)
        leftAnim.interpolator = interpolatorEnter

        val rightPropertyValuesHolder =
            if (isLandscape()) PropertyValuesHolder.ofFloat(
                "translationX", mScreenWidth + mRightOffset, 0f
            ) else PropertyValuesHolder.ofFloat("translationY", mScreenWidth + mRightOffset, 0f)

        val rightAnim = ObjectAnimator.ofPropertyValuesHolder(ivRight, rightPropertyValuesHolder)
        rightAnim.interpolator = interpolatorEnter
        // The circle element has no animator of its own; it copies the right panel's current
        // translation, so both move as one.
        rightAnim.addUpdateListener { animation ->
            if (isLandscape()) {
                ivRightCircleElement?.translationX = animation.animatedValue.toString().toFloat()
            } else {
                ivRightCircleElement?.translationY = animation.animatedValue.toString().toFloat()
            }
        }

        mEnterAnimSet = AnimatorSet().apply {
            duration = 700
        }

        mEnterAnimSet?.play(leftAnim)?.with(rightAnim)

        val logoScaleXPvh = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val logoScaleYPvh = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val logoAnim =
            ObjectAnimator.ofPropertyValuesHolder(lavLogo, logoScaleXPvh, logoScaleYPvh)
        logoAnim.interpolator = interpolatorLottieEnter

        val alphaPvh = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val promptAnim = ObjectAnimator.ofPropertyValuesHolder(tvLoading, alphaPvh)

        mEnterLogoAnimSet = AnimatorSet().apply {
            duration = 300
        }
        // The logo and prompt begin 200 ms after the panels and run for 300 ms, which ends them at
        // 500 ms of the 700 ms slide.
        mEnterLogoAnimSet?.startDelay = 200
        mEnterLogoAnimSet?.play(logoAnim)?.with(promptAnim)
        mEnterLogoAnimSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The Lottie playback started in enter continues once the logo has scaled to full
                // size.
                lavLogo?.resumeAnimation()
            }
        })
    }

    /**
     * 转场动画，出场动画
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun initExitAnim() {
        val leftPropertyValuesHolder =
            if (isLandscape()) PropertyValuesHolder.ofFloat(
                "translationX", 0f, -mLeftOffset
            ) else PropertyValuesHolder.ofFloat("translationY", 0f, -mLeftOffset)
        val leftAnim =
            ObjectAnimator.ofPropertyValuesHolder(ivLeft, leftPropertyValuesHolder)
        leftAnim.interpolator = interpolatorExit
        // Durations are set on each animator here, because mExitAnimSet has no duration of its
        // own.
        leftAnim.duration = 700

        val rightPropertyValuesHolder =
            if (isLandscape()) PropertyValuesHolder.ofFloat(
                "translationX", 0f, mScreenWidth + mRightOffset
            ) else PropertyValuesHolder.ofFloat("translationY", 0f, mScreenWidth + mRightOffset)
        val rightAnim = ObjectAnimator.ofPropertyValuesHolder(ivRight, rightPropertyValuesHolder)
        rightAnim.interpolator = interpolatorExit
        rightAnim.duration = 700
        rightAnim.addUpdateListener { animation ->
            if (isLandscape()) {
                ivRightCircleElement?.translationX = animation.animatedValue.toString().toFloat()
            } else {
                ivRightCircleElement?.translationY = animation.animatedValue.toString().toFloat()
            }
        }

        mExitAnimSet = AnimatorSet()
        mExitAnimSet?.play(leftAnim)?.with(rightAnim)

        val logoScaleXPvh = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f)
        val logoScaleYPvh = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        val logoAnim =
            ObjectAnimator.ofPropertyValuesHolder(lavLogo, logoScaleXPvh, logoScaleYPvh)
        logoAnim.interpolator = interpolatorLottieExit
        logoAnim.duration = 200

        val alphaPvh = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val promptAnim = ObjectAnimator.ofPropertyValuesHolder(tvLoading, alphaPvh)

        mExitLogoAnimSet = AnimatorSet()
        mExitLogoAnimSet?.play(logoAnim)?.with(promptAnim)
    }

    /**
     * A first step only shows the view and plays the logo, with no slide. A step after an
     * only-show call just reports the show as ended. Any other call resets the panels and runs the
     * entry sets.
     */
    private fun enter(isFirstStep: Boolean, isOnlyShowAction: Boolean) {
        if (isFirstStep) {
            visibility = VISIBLE
            lavLogo?.playAnimation()
            if (!isOnlyShowAction) {
                notifyTransShowEnd()
            }
        } else if (isLastOnlyShowAction) {
            isLastOnlyShowAction = false
            notifyTransShowEnd()
        } else {
            // 入场动画进行中时递增序号，使旧的入场监听不再回调
            mExitAnimSet?.removeAllListeners()
            if (isAnimating) {
                waitEnterAnimEnd = false
                synchronized(this) {
                    // Bumping the sequence number means a listener that is still attached to the
                    // restarted set sees a mismatch and does nothing.
                    mShowEndSeq++
                }
            } else {
                // When idle, old listeners are removed outright, and the new listener receives the
                // current sequence number unchanged.
                mEnterAnimSet?.removeAllListeners()
            }
            isAnimating = true
            // 重置
            reset()
            // 设置动画监听
            mEnterAnimSet?.addListener(EnterAnimListener(mShowEndSeq))
            // 执行动画
            mEnterAnimSet?.start()
            mEnterLogoAnimSet?.start()
        }
    }

    /**
     * Starts at -1 and goes back to -1 after each matched entry end, so after idle entries the
     * listener's seq is -1 as well.
     */
    private var mShowEndSeq = -1
    /**
     * Each listener holds the sequence number from the time it was attached. Only the listener
     * whose number matches mShowEndSeq reports the show as ended and clears the flags.
     */
    private inner class EnterAnimListener(val seq: Int) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            log("enter animation end")
            synchronized(this) {
                if (mShowEndSeq == seq) {
                    log("enter animation end->seq true")
                    // 当前最后一个
                    mShowEndSeq = -1
                    // 动画全部结束
                    notifyTransShowEnd()

                    isAnimating = false
                    // Runs the hide that exit deferred while the entry was playing.
                    if (waitEnterAnimEnd) {
                        waitEnterAnimEnd = false
                        exit()
                    }
                    mEnterAnimSet?.removeAllListeners()
                }
            }
        }
    }

    private fun notifyTransShowEnd() {
        dispatchAction(CourseAction.ON_TRANSITION_SHOW_END)
    }

    private fun exit() {
        // While any transition is playing, the hide is only recorded and returns here. The entry
        // listener later calls exit again.
        if (isAnimating) {
            waitEnterAnimEnd = true
            return
        }

        removeCallbacks(mTimeoutRunnable)

        isAnimating = true

        mExitLogoAnimSet?.start()
        // Removing the listener before adding it again keeps it attached only once across repeated
        // exits.
        mExitAnimSet?.removeListener(mExitAnimListener)
        mExitAnimSet?.addListener(mExitAnimListener)
        mExitAnimSet?.start()
    }

    /**
     * Ends every hide: the view is set to GONE, both flags are cleared and the logo is paused
     * before HIDE_END is dispatched.
     */
    private val mExitAnimListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            log("exit animation end")
            // 退出动画完成后，将当前视图隐藏
            visibility = GONE
            isAnimating = false
            waitEnterAnimEnd = false
            lavLogo?.pauseAnimation()

            dispatchAction(CourseAction.ON_TRANSITION_HIDE_END)
        }
    }

    override val mLayer: CourseLayers
        get() = CourseLayers.STATE_LAYER

    override val actions: List<CourseAction>
        get() = arrayListOf(CourseAction.SHOW_TRANSITION, CourseAction.HIDE_TRANSITION)

    /**
     * Places the panels at the entry start positions and the logo and prompt at their entry start
     * values, then makes the view visible. For example, with mScreenWidth 2000 and mRightOffset
     * about 1424.9, the right panel sits at 3424.9.
     */
    override fun reset() {
        super.reset()
        if (isLandscape()) {
            ivLeft?.translationX = -mLeftOffset
            ivRight?.translationX = mScreenWidth + mRightOffset
            ivRightCircleElement?.translationX = mScreenWidth + mRightOffset
        } else {
            ivLeft?.translationY = -mLeftOffset
            ivRight?.translationY = mScreenWidth + mRightOffset
            ivRightCircleElement?.translationY = mScreenWidth + mRightOffset
        }
        tvLoading?.alpha = 0f
        lavLogo?.scaleX = 0f
        lavLogo?.scaleY = 0f

        visibility = VISIBLE
    }

    override fun onReceiver(action: CourseAction, o: Any?) {
        super.onReceiver(action, o)
        when (action) {
            CourseAction.SHOW_TRANSITION -> {
                val map = o as? Map<String, Any?>
                // A missing map, a missing key or a non-Boolean value gives false for each flag.
                val isFirstStep = map?.get("isFirstStep") as Boolean? ?: false
                val isOnlyShowAction = map?.get("isOnlyShowAction") as Boolean? ?: false
                enter(isFirstStep, isOnlyShowAction)
                if (isOnlyShowAction) {
                    isLastOnlyShowAction = true
                }

                // Only full show actions arm the 10-second timeout; removing the callback first
                // replaces any earlier one.
                if (!isOnlyShowAction) {
                    removeCallbacks(mTimeoutRunnable)
                    postDelayed(mTimeoutRunnable, 10000)
                }
            }
            CourseAction.HIDE_TRANSITION -> {
                exit()
            }
            else -> {}
        }
    }

    override fun onInit() {
        super.onInit()
        val currentView = if (isLandscape()) {
            inflate(context, R.layout.cs_view_transition, this)
        } else {
            inflate(context, R.layout.cs_view_transition_portrait, this)
        }
        // The background is transparent, so only the panels, the logo and the prompt are drawn.
        setBackgroundColor(context.resources.getColor(android.R.color.transparent))
        ivLeft = currentView.findViewById(R.id.iv_transition_left)
        ivRight = currentView.findViewById(R.id.iv_transition_right)
        ivRightCircleElement =
            currentView.findViewById(R.id.iv_transition_circle_element)
        lavLogo = currentView.findViewById(R.id.iv_transition_logo)
        tvLoading = currentView.findViewById(R.id.tv_transition_prompt)

        // In portrait, the panel bitmaps are rotated 90 degrees so they can slide vertically along
        // translationY.
        if (!isLandscape()) {
            val matrix = Matrix()
            matrix.setRotate(90f)
            val drawable = ContextCompat.getDrawable(context, R.drawable.cs_ic_transition_right) as BitmapDrawable
            drawable.bitmap?.let {
                if (!it.isRecycled) {
                    val bitmap = Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
                    ivRight?.setImageBitmap(bitmap)
                }
            }

            val drawable1 = ContextCompat.getDrawable(context, R.drawable.cs_ic_transition_left) as BitmapDrawable
            drawable1.bitmap?.let {
                if (!it.isRecycled) {
                    val bitmap = Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
                    ivLeft?.setImageBitmap(bitmap)
                }
            }
        }else {
            ivLeft?.setImageResource(R.drawable.cs_ic_transition_left)
            ivRight?.setImageResource(R.drawable.cs_ic_transition_right)
        }


        // Panel sizes are based on the larger screen dimension, because slides run along that axis
        // in both orientations.
        mScreenWidth = context.maxScreenSize.toFloat()

        // Each panel is a fixed fraction of the screen plus 10 percent. With a width of 2000, the
        // left panel is 2000 × 0.7076462 = 1415.3, plus 141.5 gives 1556.8, so its width is 1556.
        // The right panel is 1295.4 + 129.5 = 1424.9, so its width is 1424.
        mLeftOffset = mScreenWidth * 0.7076462f
        mLeftOffset += mLeftOffset * 0.1f
        ivLeft?.layoutParams?.width = mLeftOffset.toInt()
        mRightOffset = mScreenWidth * 0.64767617f
        mRightOffset += 0.1f * mRightOffset
        ivRight?.layoutParams?.width = mRightOffset.toInt()
        initAnim()
        // An empty click listener makes the overlay consume taps while it is visible.
        setOnClickListener {
            // 拦截点击，避免传递到下层视图
        }
    }

    private fun isLandscape(): Boolean {
        // Defaults to portrait when no anchor or parser is set; the animations built in onInit
        // keep the orientation seen at that time.
        return courseLinkAnchor?.parser?.isLandscape ?: false
    }

    /**
     * Cancels the timeout, the Lottie playback and all four sets, so no end listener dispatches
     * actions after uninstall.
     */
    override fun onUninstall() {
        super.onUninstall()
        removeCallbacks(mTimeoutRunnable)
        lavLogo?.cancelAnimation()
        lavLogo?.clearAnimation()

        mEnterAnimSet?.cancel()
        mEnterLogoAnimSet?.cancel()
        mExitAnimSet?.cancel()
        mExitLogoAnimSet?.cancel()
    }

    override val view: View get() {
        return this
    }

}
