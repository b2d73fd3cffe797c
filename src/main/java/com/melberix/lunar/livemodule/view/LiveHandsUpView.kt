/*
 * A circular-background Lottie button for raising a hand: a click plays the animation and calls
 * handsUp on every IM callback in LiveManager's set, with repeat clicks throttled.
 */
package com.melberix.lunar.livemodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.livemodule.config.log
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.utils.ViewUtils
import com.melberix.lunarb2c.R

class LiveHandsUpView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    private var ivHandsUp: LottieAnimationView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is inflated here, so until then ivHandsUp is null and callHandsUp does
        // nothing.
        ivHandsUp = View.inflate(context, R.layout.live_hands_up_view, this).findViewById(R.id.lav_live_hands_up)
        ivHandsUp?.setOnClickListener {
            // This check runs before the throttle, so the animation also replays on throttled
            // clicks.
            if (ivHandsUp?.isAnimating == false) {
                ivHandsUp?.playAnimation()
            }
            // ignore repeated clicks within 5 seconds
            if (ViewUtils.preventFastClickView(ivHandsUp, 5000L)) return@setOnClickListener
            log("LiveHandsUpView->onClick")
            LiveManager.imService?.callbackSet?.foreachI {
                it.handsUp()
            }
        }
        setBackgroundResource(R.drawable.live_bg_stream_circle)
    }

    /**
     * Uses performClick so programmatic raises get the same animation and throttling.
     */
    fun callHandsUp() {
        ivHandsUp?.performClick()
    }
}
