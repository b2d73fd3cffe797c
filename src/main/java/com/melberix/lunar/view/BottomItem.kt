/*
 * A bottom-bar tab that shows a static gray icon while idle and a Lottie animation with a title
 * while chosen. chooseItem hides the gray icon, shows the Lottie view and lifts it 10 px with an
 * overshoot while the Lottie animation plays; unChooseItem hides the Lottie view and settles the
 * gray icon back down. Each animator set is built on first use, kept in a field and restarted on
 * later calls. The setters fill in the title, icons, Lottie asset and id.
 */
package com.melberix.lunar.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunarb2c.R

class BottomItem(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    private var ivGray: ImageView
    private var lottie: LottieAnimationView
    private var tv_tab: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_bottom_bar, this, true)
        ivGray = findViewById(R.id.iv_gray)
        lottie = findViewById(R.id.lottie)
        tv_tab = findViewById(R.id.tv_tab)
        // Turned off so the overshoot in scale and translation can draw children beyond their
        // normal bounds.
        clipChildren = false
    }

    fun setItemId(@IdRes id: Int) {
        // The id goes to the Lottie child, not to this layout, so an id lookup finds the Lottie
        // view.
        lottie.id = id
    }

    fun setTitle(str: String) {
        tv_tab.text = str
    }

    fun setSelIcon(@DrawableRes icon: Int) {
    }

    fun setGrayIcon(@DrawableRes icon: Int) {
        ivGray.setImageResource(icon)
    }

    fun setUnSelIcon(@DrawableRes icon: Int) {
        // Writes the same ImageView as setGrayIcon, so whichever of the two runs last decides the
        // icon.
        ivGray.setImageResource(icon)
    }

    fun setLottiePath(path: String) {
        lottie.setAnimation(path)
    }

    fun chooseItem() {
        // The gray icon's scale and offset are set while it is hidden; the stop animator later
        // overwrites them with its own start values of 1.2 and -10.
        ivGray.visibility = View.INVISIBLE
        ivGray.scaleX = 1.6f
        ivGray.scaleY = 1.6f
        ivGray.translationY = -10f
        lottie.visibility = View.VISIBLE
        // The set is built once and reused; starting it again replays it from its start values.
        if (mLottieAnim != null) {
            mLottieAnim!!.start()
        } else {
            mLottieAnim = createLottieAnim(lottie)
            mLottieAnim!!.start()
        }
    }

    var mLottieAnim: AnimatorSet? = null
    var mGrayDownAnim: AnimatorSet? = null

    fun unChooseItem() {
        lottie.visibility = View.INVISIBLE
        // Puts the hidden Lottie view back at rest.
        lottie.translationY = 0f
        ivGray.visibility = View.VISIBLE
        if (mGrayDownAnim != null) {
            mGrayDownAnim!!.start()
        } else {
            mGrayDownAnim = createStopAnim(ivGray)
            mGrayDownAnim!!.start()
        }
    }

    /**
     * Scales both axes from 1.2 to 1.0 and moves translationY from -10 to 0 together over 300 ms;
     * tension 4 in the overshoot interpolator makes the icon pass its resting point and spring
     * back.
     */
    private fun createStopAnim(view: View): AnimatorSet {
        val set = AnimatorSet()
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.2F, 1.0F).setDuration(300)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.2F, 1.0F).setDuration(300)
        val translation = ObjectAnimator.ofFloat(view, "translationY", -10f, 0f).setDuration(300)
        set.play(scaleX).with(scaleY).with(translation)
        set.interpolator = OvershootInterpolator(4F)
        return set
    }

    /**
     * Lifts the view from 0 to -10 over 300 ms; the listener starts Lottie playback each time the
     * set starts, so the lift and the animation begin together.
     */
    private fun createLottieAnim(view: LottieAnimationView): AnimatorSet {
        val set = AnimatorSet()
        val translation = ObjectAnimator.ofFloat(view, "translationY", 0f, -10f).setDuration(300)
        set.play(translation)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                view.playAnimation()
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        set.interpolator = OvershootInterpolator(4F)
        return set
    }

}
