/*
 * Shows a success guide animation next to a target area and closes it once the success sound has
 * finished. `show` places the view in a root, offset from a rectangle's center, and starts the
 * audio. Both audio callbacks only set `isPlayComplete`, and the Lottie repeat listener checks
 * that flag at each loop end to stop and dismiss.
 */
package com.melberix.lunar.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.lunarb2c.R

class KnCheckPassGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.pop_kn_check_success_guide_view, this)
        isFocusable = false
        isClickable = false
    }

    var lavGuideView: LottieAnimationView? = null

    init {
        lavGuideView = findViewById(R.id.iv_check_guide)
        lavGuideView?.addAnimatorListener(object : AnimatorListenerAdapter() {

            override fun onAnimationRepeat(animation: Animator) {
                // Stop looping and close once the success audio has finished
                if (isPlayComplete) {
                    lavGuideView?.cancelAnimation()
                    dismiss()
                }
            }
        })
    }

    /**
     * Reset in `show` and `dismiss`, so each showing waits for its own audio completion before the
     * repeat listener closes it.
     */
    private var isPlayComplete = false
    var onDismissCallback: (() -> Unit)? = null

    fun show(root: ViewGroup, rect: Rect) {
        (parent as? ViewGroup)?.removeView(this)
        isPlayComplete = false
        this.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = root.id
            topToTop = root.id
            // Margins are measured from the root's top and start edges. Example: if
            // `rect.centerY()` is 500 and `dp2px(context, 60f)` returns 180, `topMargin` is 320.
            topMargin = rect.centerY() - dp2px(context, 60f)
            leftMargin = rect.centerX() - dp2px(context, 48f)
        }
        root.addView(this)
        SingleAudioPlayer.player.startPlay(R.raw.assist_check_success, {
            isPlayComplete = true
        }, {
            isPlayComplete = true
        })
    }

    fun dismiss() {
        // Only an attached view is removed and reported, so repeated calls invoke
        // `onDismissCallback` once per showing.
        if (parent != null) {
            (parent as? ViewGroup)?.removeView(this)
            onDismissCallback?.invoke()
        }
        isPlayComplete = false
    }

    /**
     * Any motion event, whatever its action, closes the guide while it is on screen.
     */
    fun handActTouchEvent(ev: MotionEvent) {
        if (parent != null && isShown) {
            dismiss()
        }
    }

}
