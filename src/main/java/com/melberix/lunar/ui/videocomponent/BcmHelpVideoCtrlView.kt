/*
 * Implements a player control component with a seek bar, current and total time labels and a
 * play/pause button. The controller calls attach first, then reports playback state through
 * onPlayStateChanged and periodic positions through setProgress. User drags go through the SeekBar
 * callbacks: while dragging, progress updates and auto-hide are paused, and on release the player
 * seeks to the new position. The furthest position reached by dragging is tracked, so
 * maxViewPercent can report it as a fraction of the duration.
 */
package com.melberix.lunar.ui.videocomponent

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import cn.melberix.mediaplayer.core.controller.ControlWrapper
import cn.melberix.mediaplayer.core.controller.IControlComponent
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.core.util.PlayerUtils

import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R

/**
 * 视频控制器-问题视频控制条
 */
class BcmHelpVideoCtrlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent, SeekBar.OnSeekBarChangeListener,
    View.OnClickListener {
    /**
     * Set by attach; every read of player state and every player command goes through it, so they
     * do nothing until attach has run.
     */
    private var mControlWrapper: ControlWrapper? = null

    private var mBottomContainer: View? = null
    private var mVideoProgress: SeekBar? = null
    private var mCurrentTime: TextView? = null
    private var mDurationTime: TextView? = null
    private var mPlayButton: ImageView? = null

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, setProgress
     * ignores updates so the thumb is not moved under the user's finger.
     */
    private var mIsDragging = false
    /**
     * The largest position, in the same units as duration, reached by a user drag; it only grows.
     */
    private var mMaxPosition = 0
    private var mIsShowBottomProgress = true
    /**
     * Makes the first PLAYING state toggle the controller's visibility exactly once.
     */
    private var isFirstStartPlay = true
    /**
     * Starts at 1 and is only replaced by a positive duration, so maxViewPercent never divides by
     * zero.
     */
    private var mDuration = 1

    interface IPlayClickListener {
        fun togglePlay(isPlaying: Boolean)
    }

    /**
     * Told the result of each play-button toggle.
     */
    var iPlayClickListener: IPlayClickListener? = null

    init {
        val root =
            LayoutInflater.from(context).inflate(R.layout.bcm_help_video_ctrl_view, this)
        // inflate with this as the parent returns this view, so the whole component starts hidden
        // until onPlayStateChanged shows it on PLAYING.
        root.visibility = View.GONE
        mBottomContainer = findViewById(R.id.cmplayer_bottom_container)
        mVideoProgress = findViewById(R.id.cmplayer_seekBar)
        mVideoProgress?.setOnSeekBarChangeListener(this)
        mCurrentTime = findViewById(R.id.cmplayer_curr_time)
        mDurationTime = findViewById(R.id.cmplayer_total_time)
        mPlayButton = findViewById(R.id.cmplayer_iv_play)
        mPlayButton?.setOnClickListener(this)

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mVideoProgress?.layoutParams?.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        // Only the bottom container follows the controller's show and hide; the component's own
        // visibility is left to onPlayStateChanged.
        mBottomContainer?.run {
            if (isVisible) {
                if (anim != null) {
                    this.startAnimation(anim)
                }
                this.visibility = View.VISIBLE
            } else {
                if (anim != null) this.startAnimation(anim)
                this.visibility = View.GONE
            }
        }
    }

    // playState 为播放器的状态码
    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            CMVideoView.STATE_ERROR, CMVideoView.STATE_PREPARING, CMVideoView.STATE_PREPARED,
            CMVideoView.STATE_START_ABORT -> visibility = View.GONE

            CMVideoView.STATE_IDLE, CMVideoView.STATE_PLAYBACK_COMPLETED -> {
                visibility = View.GONE
                mVideoProgress?.progress = 0
                mVideoProgress?.secondaryProgress = 0
            }

            // The bottom container is shown only if the controller is currently showing; on the
            // first PLAYING, toggleShowState flips that once, and then progress polling starts.
            CMVideoView.STATE_PLAYING -> {
                mPlayButton?.isSelected = true
                val controlWrapper = mControlWrapper
                if (mBottomContainer != null) mBottomContainer?.visibility =
                    if (mIsShowBottomProgress && controlWrapper != null && controlWrapper.isShowing) VISIBLE else GONE
                if (isFirstStartPlay) {
                    controlWrapper?.toggleShowState()
                    isFirstStartPlay = false
                }
                visibility = View.VISIBLE
                controlWrapper?.startProgress()
            }

            CMVideoView.STATE_PAUSED -> mPlayButton?.isSelected = false

            // While buffering, the button shows whether the wrapper still reports playing; with no
            // wrapper it shows paused.
            CMVideoView.STATE_BUFFERING, CMVideoView.STATE_BUFFERED -> mPlayButton?.run {
                isSelected = mControlWrapper?.isPlaying ?: false
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) { }

    override fun setProgress(duration: Int, position: Int) {
        if (mIsDragging) {
            return
        }
        if (duration > 0) {
            mDuration = duration
        }
        if (mVideoProgress == null) return
        if (duration > 0) {
            mVideoProgress?.run {
                isEnabled = true
                // Example with a seek-bar max of 1000: position 30000 of duration 120000 gives
                // 30000/120000*1000 = 250. A duration of zero or less disables the seek bar
                // instead.
                progress = (position * 1.0f / duration * max).toInt()
            }
        } else {
            mVideoProgress?.isEnabled = false
        }
        mControlWrapper?.let { controlWrapper ->
            val percent = controlWrapper.bufferedPercentage
            if (percent >= 95) { //解决缓冲进度不能100%问题
                mVideoProgress?.secondaryProgress = mVideoProgress?.max ?: 0
            } else {
                // Otherwise the 0 to 100 percentage is multiplied by ten, so 40 becomes 400.
                mVideoProgress?.secondaryProgress = percent * 10
            }
            mCurrentTime?.text = PlayerUtils.stringForTime(position)
            val formatter = string(R.string.bcm_duration)
            mDurationTime?.text = String.format(formatter, PlayerUtils.stringForTime(duration))
        }
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        // Locking hides the bottom container and unlocking shows it, with no animation.
        onVisibilityChanged(!isLocked, null)
    }

    override fun isShowBackButton(showBackButton: Boolean) { }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Changes made by setProgress are skipped; only user drags update the label and the
        // maximum position.
        if (!fromUser) {
            return
        }
        val videoProgress = mVideoProgress ?: return
        mControlWrapper?.run {
            // Example: duration 200000 with progress 500 of max 1000 gives 100000; mMaxPosition
            // keeps the larger of this and its earlier value.
            val newPosition = duration * progress / videoProgress.max
            mMaxPosition = newPosition.takeIf { it > mMaxPosition }?.toInt() ?: mMaxPosition
            mCurrentTime?.text = PlayerUtils.stringForTime(newPosition)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        mIsDragging = true
        // Stopping progress and fade-out keeps the controller visible and stops its updates from
        // overwriting the drag.
        mControlWrapper?.run {
            stopProgress()
            stopFadeOut()
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar == null) return
        val videoProgress = mVideoProgress ?: return
        mControlWrapper?.run {
            // Seeks using the same formula as onProgressChanged, then clears the drag flag before
            // restarting progress updates and the fade-out timer.
            val newPosition = duration * seekBar.progress / videoProgress.max
            seekTo(newPosition)
            mIsDragging = false
            startProgress()
            startFadeOut()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cmplayer_iv_play -> mControlWrapper?.run {
                // The toggle result goes to the listener and decides whether the resume or the
                // pause callback runs.
                val togglePlay: Boolean = this.togglePlay()
                iPlayClickListener?.togglePlay(togglePlay)
                mOnVideoPlayControlListener?.run {
                    if (togglePlay) {
                        onResumePlay(true)
                    } else {
                        onPausePlay(true)
                    }
                }
            }

            R.id.cmplayer_fullscreen -> {
                toggleFullScreen()
            }

            else -> {}
        }
    }

    /**
     * The furthest dragged-to position divided by the last positive duration; for example, 60000 /
     * 120000 gives 0.5.
     */
    val maxViewPercent: Float
        get() = mMaxPosition * 1.0f / mDuration * 1.0f

    fun toggleFullScreen() {
        // The activity is found from the view's context because the fullscreen toggle needs it.
        val activity = PlayerUtils.scanForActivity(context)
        mControlWrapper?.toggleFullScreen(activity)
    }
}
