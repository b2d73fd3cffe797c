package com.melberix.lunar.dialog.pop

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
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.coursemodule.data.isAnimShowVersion
import com.melberix.lunar.coursemodule.utils.getMaxScreenSize
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.coursemodule.view.EaseCubicInterpolator
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

/**
 * Overlay that slides two images in from opposite edges, then scales in a Lottie logo while a
 * prompt fades in. exit runs the exit animator sets and hides the view when they finish.
 * Construction inflates the layout and calls onInit, which sizes the images before building the
 * enter animators.
 */
class CreationLoadingView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet?,
                                                    defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private var ivLeft: ImageView? = null
    private var ivRight: ImageView? = null
    private var ivRightCircleElement: ImageView? = null
    private var lavLogo: LottieAnimationView? = null
    private var tvLoading: FontTextView? = null

    /**
     * Largest screen dimension from getMaxScreenSize, in pixels; it sets how far the right image
     * travels.
     */
    private var mScreenWidth: Float = 0.0f
    /**
     * Widths given to the left and right images; they also set how far off screen each image
     * starts.
     */
    private var mLeftOffset: Float = 0.0f
    private var mRightOffset: Float = 0.0f
    private var mEnterAnimSet: AnimatorSet? = null
    private var mEnterLogoAnimSet: AnimatorSet? = null
    private var mExitAnimSet: AnimatorSet? = null
    private var mExitLogoAnimSet: AnimatorSet? = null
    /**
     * While true, exit only sets waitEnterAnimEnd and returns instead of starting the exit
     * animators; mExitAnimListener clears it.
     */
    private var isAnimating = false
    private var waitEnterAnimEnd = false

    private val interpolatorEnter by lazy { EaseCubicInterpolator(0.14f, 1f, 0.34f, 1f) }
    private val interpolatorExit by lazy { EaseCubicInterpolator(0.52f, 0.0f, 0.74f, 0f) }
    private val interpolatorLottieEnter by lazy { EaseCubicInterpolator(0.32f, 1.41f, 0.64f, 1f) }
    private val interpolatorLottieExit by lazy { EaseCubicInterpolator(0.54f, 0.0f, 1f, 0.63f) }

    /**
     * exit removes any pending post of this runnable before animating, so a queued timeout cannot
     * run exit a second time.
     */
    private val mTimeoutRunnable = Runnable {
        exit()
    }
    private var mShowEndSeq = -1


    init {
        // With attachToRoot true the inflated children are added to this layout and the returned
        // view is this layout, so onInit looks them up inside it.
        val view = LayoutInflater.from(context).inflate(R.layout.cs_view_creation_loading, this, true)
        onInit(view)
    }


    /**
     * onInit calls this only after computing the offsets, because initEnterAnim copies
     * mLeftOffset, mRightOffset and mScreenWidth into fixed start values.
     */
    private fun initAnim() {
        initEnterAnim()
        preloadLottie()
    }

    private fun preloadLottie() {
        // The Lottie asset is loaded only when isAnimShowVersion returns true.
        if (isAnimShowVersion()) {
            lavLogo?.setAnimation("lottie/loading.json")
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun initEnterAnim() {
        // isLandscape returns true, so the translationX branch is taken. With mLeftOffset 778 the
        // left image moves from -778 to 0, starting one full width off the left edge.
        val valuesHolderLeft = if (isLandscape()) {
            PropertyValuesHolder.ofFloat("translationX", -mLeftOffset, 0f)
        } else {
            PropertyValuesHolder.ofFloat("translationY", -mLeftOffset, 0f)
        }
        val animLeft = ObjectAnimator.ofPropertyValuesHolder(ivLeft, valuesHolderLeft).apply {
            interpolator = interpolatorEnter
        }

        // The right image starts beyond the screen by screen width plus its own width, e.g. 1000 +
        // 712 = 1712, and slides to 0.
        val valuesHolderRight = if (isLandscape()) {
            PropertyValuesHolder.ofFloat("translationX", mScreenWidth + mRightOffset, 0f)
        } else {
            PropertyValuesHolder.ofFloat("translationY", mScreenWidth + mRightOffset, 0f)
        }
        val animRight = ObjectAnimator.ofPropertyValuesHolder(ivRight, valuesHolderRight).apply {
            interpolator = interpolatorEnter
            // Copies each frame's translation onto the circle element so it moves in step with the
            // right image.
            addUpdateListener {
                if (isLandscape()) {
                    ivRightCircleElement?.translationX = it.animatedValue.toString().toFloat()
                } else {
                    ivRightCircleElement?.translationY = it.animatedValue.toString().toFloat()
                }
            }
        }

        // A duration set on the AnimatorSet overrides each child's duration, so both slides run
        // together for 700 ms.
        mEnterAnimSet = AnimatorSet().apply {
            duration = 700
        }
        mEnterAnimSet?.play(animLeft)?.with(animRight)

        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val logoAnim = ObjectAnimator.ofPropertyValuesHolder(lavLogo, scaleX, scaleY).apply {
            interpolator = interpolatorLottieEnter
        }

        val animAlpha = ObjectAnimator.ofPropertyValuesHolder(tvLoading, PropertyValuesHolder.ofFloat("alpha", 0f, 1f))

        // The logo scale and the prompt fade run together for 300 ms, starting 200 ms after this
        // set starts.
        mEnterLogoAnimSet = AnimatorSet().apply {
            duration = 300
        }
        mEnterLogoAnimSet?.startDelay = 200

        mEnterLogoAnimSet?.play(logoAnim)?.with(animAlpha)
        // Lottie playback resumes only after the logo has fully scaled in.
        mEnterLogoAnimSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                lavLogo?.resumeAnimation()
            }
        })

    }

    /**
     * If an animation is marked as running, the request is only recorded in waitEnterAnimEnd.
     * Otherwise it cancels the timeout, marks animating, and starts both exit sets; the listener
     * attached here hides the view when the exit set ends.
     */
    private fun exit() {
        if (isAnimating) {
            waitEnterAnimEnd = true
            return
        }
        removeCallbacks(mTimeoutRunnable)
        isAnimating = true
        mExitLogoAnimSet?.start()
        mExitAnimSet?.addListener(mExitAnimListener)
        mExitAnimSet?.start()
    }

    /**
     * Setting visibility to GONE goes through the setVisibility override, which pauses the logo as
     * well.
     */
    private val mExitAnimListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            log("exit animation end")
            visibility = View.GONE
            isAnimating = false
            lavLogo?.pauseAnimation()

        }
    }


    fun onInit(view: View) {
        setBackgroundColor(context.resources.getColor(android.R.color.transparent))
        ivLeft = view.findViewById(R.id.iv_loading_left)
        ivRight = view.findViewById(R.id.iv_loading_right)
        ivRightCircleElement = view.findViewById(R.id.iv_loading_circle_element)
        lavLogo = view.findViewById(R.id.iv_loading_logo)
        tvLoading = view.findViewById(R.id.tv_loading_prompt)
        // This branch rotates both drawables' bitmaps by 90 degrees for a vertical slide; the cast
        // throws if a drawable is not a BitmapDrawable.
        if (!isLandscape()) {
            val matrix = Matrix()
            matrix.setRotate(90f)
            val bmpRight = (ContextCompat.getDrawable(context, R.drawable.cs_ic_transition_right) as BitmapDrawable).bitmap
            if (bmpRight != null && !bmpRight.isRecycled) {
                val bitmapRight = Bitmap.createBitmap(bmpRight, 0, 0, bmpRight.width, bmpRight.height, matrix, true)
                ivRight?.setImageBitmap(bitmapRight)
            }
            val bmpLeft = (ContextCompat.getDrawable(context, R.drawable.cs_ic_transition_left) as BitmapDrawable).bitmap
            if (bmpLeft != null && !bmpLeft.isRecycled) {
                val bitmapLeft = Bitmap.createBitmap(bmpLeft, 0, 0, bmpLeft.width, bmpLeft.height, matrix, true)
                ivLeft?.setImageBitmap(bitmapLeft)
            }
        } else {
            ivLeft?.setImageResource(R.drawable.cs_ic_transition_left)
            ivRight?.setImageResource(R.drawable.cs_ic_transition_right)
        }

        val maxScreenSize = getMaxScreenSize(context)
        mScreenWidth = maxScreenSize.toFloat()

        // Example: with maxScreenSize 1000, mLeftOffset = 707.6462 * 1.1 ≈ 778.41, and toInt
        // truncates the width to 778.
        var proportional = 0.7076462f
        mLeftOffset = mScreenWidth * proportional
        mLeftOffset += mLeftOffset * 0.1f
        ivLeft?.layoutParams?.width = mLeftOffset.toInt()

        // Example: 1000 * 0.64767617 ≈ 647.68, times 1.1 ≈ 712.44, giving a width of 712.
        proportional = 0.64767617f
        mRightOffset = mScreenWidth * proportional
        mRightOffset += mRightOffset * 0.1f
        ivRight?.layoutParams?.width = mRightOffset.toInt()

        initAnim()
        // An empty listener makes the view clickable, so touches are consumed and do not reach
        // views beneath it.
        setOnClickListener { }
    }


    /**
     * Ties Lottie playback to visibility: GONE pauses it, while VISIBLE or INVISIBLE resumes it.
     * The null-safe call covers any call made before onInit assigns lavLogo.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            lavLogo?.pauseAnimation()
        } else {
            lavLogo?.resumeAnimation()
        }
    }

    // The view is always laid out as landscape
    private fun isLandscape(): Boolean {
        return true
    }

}
