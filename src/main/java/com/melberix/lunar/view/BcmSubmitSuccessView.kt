/*
 * A success popup that plays a Lottie animation when shown and reveals its share and "known"
 * buttons only after the animation finishes. onCreate wires the listeners, onShow starts playback
 * and onDismiss cancels it. A cancelled run fades the animation out and hides both buttons again,
 * so the next show starts from a hidden state. Both buttons dismiss the popup, but only share
 * notifies the callback.
 */
package com.melberix.lunar.view

import android.animation.Animator
import android.content.Context
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.CenterPopupView

class BcmSubmitSuccessView(
    context: Context,
    var callback: BcmSubmitSuccessCallback?
) : CenterPopupView(context),
	View.OnClickListener {

	private var animationView: LottieAnimationView? = null

	override fun onCreate() {
		super.onCreate()
		MLog.d("BcmSubmitSuccess", "onCreate")
		val shareWorks = findViewById<FontTextView>(R.id.bcmSubmitSuccessShareWorks)
		shareWorks.setOnClickListener(this)
		val completeWorks = findViewById<FontTextView>(R.id.bcmSubmitSuccessKnown)
		completeWorks.setOnClickListener(this)
		this.animationView = findViewById<LottieAnimationView>(R.id.bcmSubmitSuccessLottie)
		// Start restores an alpha of 1 that an earlier cancel set to 0. End reveals the buttons,
		// so they cannot be tapped while the animation is still running.
		this.animationView?.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator) {
				animationView?.alpha = 1f
			}

			override fun onAnimationEnd(animation: Animator) {
				shareWorks.visibility = View.VISIBLE
				completeWorks.visibility = View.VISIBLE
			}

			override fun onAnimationCancel(animation: Animator) {
				MLog.d("BcmSubmitSuccess", "onAnimationCancel")
				animationView?.alpha = 0f
				shareWorks.visibility = View.INVISIBLE
				completeWorks.visibility = View.INVISIBLE
			}

			override fun onAnimationRepeat(animation: Animator) {}
		})
	}

	override fun onShow() {
		super.onShow()
		animationView?.playAnimation()
	}

	override fun onDismiss() {
		super.onDismiss()
		// Cancelling goes through onAnimationCancel, which resets the alpha and the button
		// visibility before the popup is shown again.
		animationView?.cancelAnimation()
		animationView?.clearAnimation()
	}

	override fun onDestroy() {
		super.onDestroy()
		this.callback = null
	}

	override fun onClick(view: View?) {
		if (view == null) return
		when (view.id) {
			// "Known" only closes the popup and does not notify the callback.
			R.id.bcmSubmitSuccessKnown -> {
				dismiss()
			}

			R.id.bcmSubmitSuccessShareWorks -> {
				dismiss()
				callback?.bcmShareWorks(view)
			}
		}
	}

	override fun getImplLayoutId(): Int = R.layout.bcm_submit_success_view

	interface BcmSubmitSuccessCallback {
		fun bcmShareWorks(view: View)
	}
}
