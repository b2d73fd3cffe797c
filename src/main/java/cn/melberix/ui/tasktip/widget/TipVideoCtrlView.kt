/*
 * A bottom control bar for the tip video, with a play/pause button, a seek bar and the current and
 * total times. It receives its ControlWrapper in attach and uses it to toggle play, seek and start
 * or stop the progress and fade-out timers. The play state decides whether the bar is shown at
 * all, while the controller's visibility shows or hides its inner container. isDragging keeps
 * periodic progress updates from overwriting the thumb while the user drags it.
 */
package cn.melberix.ui.tasktip.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.SeekBar

import cn.melberix.ui.tasktip.databinding.TtViewTipVideoCtrlBinding

import com.melberix.mediaplayer.controller.ControlWrapper
import com.melberix.mediaplayer.controller.IControlComponent
import com.melberix.mediaplayer.player.CMVideoView

/**
 * 底部控制栏：播放/暂停、进度条和时间，随控制器一起显示和隐藏
 */
class TipVideoCtrlView(context: Context) : FrameLayout(context), IControlComponent, SeekBar.OnSeekBarChangeListener {

    private val binding = TtViewTipVideoCtrlBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Null until attach, so button and seek actions before then do nothing.
     */
    private var mControlWrapper: ControlWrapper? = null
    private var isDragging = false

    init {
        visibility = View.GONE
        binding.ivPlay.setOnClickListener { mControlWrapper?.togglePlay() }
        binding.sbSeekBar.setOnSeekBarChangeListener(this)
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        // Only the inner container follows the controller; the outer visibility is governed by the
        // play state.
        binding.clBottomContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onPlayStateChanged(playState: Int) {
        // Idle, preparing, completed, error and aborted start hide the whole bar. Playing shows
        // the bar, marks the button selected and restarts the progress timer. Paused only clears
        // the button's selection, and any other state shows the bar.
        when (playState) {
            CMVideoView.STATE_IDLE, CMVideoView.STATE_PREPARING, CMVideoView.STATE_PLAYBACK_COMPLETED,
            CMVideoView.STATE_ERROR, CMVideoView.STATE_START_ABORT -> visibility = View.GONE
            CMVideoView.STATE_PLAYING -> {
                visibility = View.VISIBLE
                binding.ivPlay.isSelected = true
                mControlWrapper?.startProgress()
            }
            CMVideoView.STATE_PAUSED -> binding.ivPlay.isSelected = false
            else -> visibility = View.VISIBLE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {
        // While the user drags, periodic updates are dropped, so the thumb and the time label stay
        // where the user holds them.
        if (isDragging) return
        // A negative duration becomes a maximum of 0.
        binding.sbSeekBar.max = duration.coerceAtLeast(0)
        binding.sbSeekBar.progress = position
        binding.tvTotalTime.text = formatTime(duration)
        binding.tvCurrTime.text = formatTime(position)
    }

    override fun onLockStateChanged(locked: Boolean) {}

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only drags by the user update the label here; setProgress labels programmatic progress.
        if (fromUser) binding.tvCurrTime.text = formatTime(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // 拖动期间不刷新进度，也不自动隐藏
        isDragging = true
        mControlWrapper?.stopProgress()
        mControlWrapper?.stopFadeOut()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        isDragging = false
        // The seek uses the thumb position, in the same millisecond units that setProgress filled
        // the bar with.
        mControlWrapper?.seekTo(seekBar.progress.toLong())
        mControlWrapper?.startProgress()
        // The fade-out restarts only after the seek, undoing the stopFadeOut in
        // onStartTrackingTouch.
        mControlWrapper?.startFadeOut()
    }

    /** 毫秒转 mm:ss，如 65000 为 01:05 */
    private fun formatTime(ms: Int): String {
        // Negative input counts as 0, and minutes are not capped, so 3,600,000 ms prints 60:00.
        val s = ms.coerceAtLeast(0) / 1000
        return String.format("%02d:%02d", s / 60, s % 60)
    }
}
