/*
 * Full-screen guide that plays an animation, pads its right edge by paddingSize and closes itself
 * after five seconds. On dismissal the pending auto-close is removed and the shared audio player
 * is stopped.
 */
package com.melberix.lunar.pop

import android.annotation.SuppressLint
import android.content.Context
import cn.melberix.cv.popup.impl.FullScreenPopupView
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.databinding.PopKnPlayerRotateGuideViewBinding
import com.melberix.lunarb2c.R

class KNPlayerRotateGuidePopView(context: Context, val paddingSize: Int) :
    FullScreenPopupView(context) {

    override fun getImplLayoutId() = R.layout.pop_kn_player_rotate_guide_view

    private val binding by lazy { PopKnPlayerRotateGuideViewBinding.bind(popupImplView) }

    private val dismissRun = Runnable { dismiss() }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        binding.lavLottieAnim.playAnimation()
        binding.clParent.setPadding(0, 0, paddingSize, 0)
        handler.postDelayed(dismissRun, 5000L)
    }

    override fun onDismiss() {
        // Removed so that a dismiss before the five seconds are up leaves no delayed dismiss
        // queued on the handler.
        handler.removeCallbacks(dismissRun)
        SingleAudioPlayer.player.stop()
        super.onDismiss()
    }
}
