/*
 * A player overlay that stays hidden until playback completes. It then moves in front of its
 * siblings and offers a replay button, and that button calls replayCallback. A null callback makes
 * the button do nothing.
 */
package cn.melberix.ui.tasktip.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

import cn.melberix.ui.tasktip.databinding.TtViewTipVideoCompleteBinding

import com.melberix.mediaplayer.controller.ControlWrapper
import com.melberix.mediaplayer.controller.IControlComponent
import com.melberix.mediaplayer.player.CMVideoView

/**
 * completeView：播放完成时盖在视频上，点击重播
 */
class TipVideoCompleteView(
    context: Context,
    private val replayCallback: (() -> Unit)?
) : FrameLayout(context), IControlComponent {

    private val binding = TtViewTipVideoCompleteBinding.inflate(LayoutInflater.from(context), this)

    init {
        visibility = View.GONE
        // Clickable, so the overlay consumes taps itself instead of letting them reach the video
        // controls beneath.
        isClickable = true
        binding.ivReplay.setOnClickListener { replayCallback?.invoke() }
    }

    override fun attach(controlWrapper: ControlWrapper) {}

    override fun getView(): View = this

    /**
     * Ignores the controller's show and hide, so after completion the overlay stays up until the
     * play state changes.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {
        // 只在播放完成时展示
        if (playState == CMVideoView.STATE_PLAYBACK_COMPLETED) bringToFront()
        // Any state other than completed, such as playing, hides the overlay again.
        visibility = if (playState == CMVideoView.STATE_PLAYBACK_COMPLETED) View.VISIBLE else View.GONE
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(locked: Boolean) {}
}
