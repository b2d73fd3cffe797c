/*
 * Acts as the player control overlay for a screen recording preview. It inflates a bottom bar with
 * play/pause, a seek bar, time labels, a thin bottom progress bar, a tip message and a replay
 * button, and it implements IControlComponent so the player's ControlWrapper drives it. Until
 * attach supplies the wrapper, every button and seek action does nothing, because each call goes
 * through mControlWrapper. onPlayStateChanged and onVisibilityChanged choose between the full
 * bottom bar and the thin progress bar, and setProgress pushes position and buffer updates except
 * while the user is dragging. mMaxPosition keeps the farthest position reached or dragged to,
 * which getMaxViewPercent reports against the last positive duration.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.mediaplayer.core.controller.ControlWrapper
import cn.melberix.mediaplayer.core.controller.IControlComponent
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.core.player.VideoViewManager
import cn.melberix.mediaplayer.core.util.PlayerUtils

import com.melberix.interact_video.utils.click
import com.melberix.lunar.util.string
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

open class ScreenRecordControlView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent {
    /**
     * Set by attach. Before that, clicks and seeks are no-ops because every use is null-safe.
     */
    var mControlWrapper: ControlWrapper? = null

    /**
     * Holds the last state passed to onPlayStateChanged. onVisibilityChanged reads it to keep the
     * bar up while paused.
     */
    var currentPlayState = 0

    /** 总时长  */
    private var mDuration = 0

    /** 进度条拖动中, 不更新进度  */
    private var mIsDragging = false

    /** 最大进度  */
    private var mMaxPosition = 0

    /** 控制器显示状态回调  */
    private var onControlViewStateCallback: ((visible: Boolean) -> Unit?)? = null

    /** 是否显示底部进度条  */
    private var mIsShowBottomProgress = true

    /** 是否是第一次开始播放  */
    private var isFirstStartPlay = true

    private var mBottomContainer: ConstraintLayout? = null
    private var mVideoProgress: SeekBar? = null
    private var mPlayButton: ImageView? = null
    private var mCurrTime: FontTextView? = null
    private var mTotalTime: FontTextView? = null
    private var mBottomProgress: ProgressBar? = null
    private var mMessage: FontTextView? = null
    private var mReplay: ImageView? = null

    /**
     * The whole view starts GONE and becomes visible only when the player reports STATE_PLAYING.
     */
    init {
        this@ScreenRecordControlView.visibility = View.GONE
        // layoutId is an open property read during construction, so a subclass override runs
        // before that subclass's own fields are initialized and must not depend on them.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        mBottomContainer = findViewById(R.id.cmplayer_bottom_container)
        mVideoProgress = findViewById(R.id.cmplayer_seekBar)
        mPlayButton = findViewById(R.id.cmplayer_iv_play)
        mCurrTime = findViewById(R.id.cmplayer_curr_time)
        mTotalTime = findViewById(R.id.cmplayer_total_time)
        mBottomProgress = findViewById(R.id.cmplayer_bottom_progress)
        mMessage = findViewById(R.id.cmplayer_tips)
        mReplay = findViewById(R.id.cmplayer_iv_replay)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //5.1 及以下版本进度条高度改为自适应
            mVideoProgress?.let { it.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT }
        }
        //点击播放/暂停
        mPlayButton?.click {
            mControlWrapper?.apply {
                // The Boolean result of togglePlay picks the listener callback: true reports a
                // resume and false reports a pause.
                if (togglePlay()) {
                    mOnVideoPlayControlListener?.onResumePlay(true)
                } else {
                    mOnVideoPlayControlListener?.onPausePlay(true)
                }
            }
        }

        //进度操作
        mVideoProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic updates from setProgress are ignored, so only user drags move the
                // time label and mMaxPosition.
                if (!fromUser) {
                    return
                }
                val progressBar = mVideoProgress ?: return
                val duration = mControlWrapper?.getDuration() ?: 0L
                // Maps seek bar steps to the player's time units. For example, duration 60000 with
                // progress 250 of max 1000 gives 15000.
                val newPosition = duration * progress / progressBar.max
                // A forward drag counts toward the farthest position even before the seek is
                // committed in onStopTrackingTouch.
                if (newPosition > mMaxPosition) {
                    mMaxPosition = newPosition.toInt()
                }
                mCurrTime?.text = PlayerUtils.stringForTime(newPosition)
            }

            // Progress polling and auto-hide are stopped while dragging, so setProgress can't move
            // the thumb and the bar can't fade. onStopTrackingTouch restarts both.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mIsDragging = true
                mControlWrapper?.stopProgress()
                mControlWrapper?.stopFadeOut()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progressBar = mVideoProgress ?: return
                val duration = mControlWrapper?.getDuration() ?: 0L
                val newPosition = duration * seekBar?.progress!! / progressBar.max
                // Goes through the open seekTo, so a subclass can intercept the committed seek.
                this@ScreenRecordControlView.seekTo(newPosition)
                // The flag is cleared only after the seek is issued, and then polling resumes.
                mIsDragging = false
                mControlWrapper?.startProgress()
                mControlWrapper?.startFadeOut()
            }
        })
        //重新播放
        mReplay?.click {
            mControlWrapper?.replay(true)
        }
    }

    /**
     * Subclasses override this to inflate a different layout. It must still contain every id
     * looked up in init, or those fields stay null.
     */
    open val layoutId: Int
        get() = R.layout.screen_record_preview_control_view

    /**
     * Passing true re-arms the first-play handling in the STATE_PLAYING branch.
     */
    fun setFirstStartPlay(isFirstStartPlay: Boolean) {
        this.isFirstStartPlay = isFirstStartPlay
    }

    fun setOnControlViewStateCallback(onControlViewStateCallback: ((visible: Boolean) -> Unit?)?) {
        this.onControlViewStateCallback = onControlViewStateCallback
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun isShowBackButton(isShow: Boolean) {

    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        // While paused and the bottom bar is showing, visibility requests are ignored so the
        // controls stay up.
        if (currentPlayState == CMVideoView.STATE_PAUSED && mBottomContainer?.visibility == VISIBLE) {
            return
        }
        // When mIsShowBottomProgress is set, the full bar and the thin bar swap: showing controls
        // hides the thin bar, and hiding controls fades it in over 300 ms.
        if (isVisible) {
            mBottomContainer?.visibility = VISIBLE
            if (anim != null) {
                mBottomContainer?.startAnimation(anim)
            }
            onControlViewStateCallback?.invoke(true)
            if (mIsShowBottomProgress) {
                mBottomProgress?.visibility = GONE
            }
        } else {
            mBottomContainer?.visibility = GONE
            if (anim != null) {
                mBottomContainer?.startAnimation(anim)
            }
            onControlViewStateCallback?.invoke(false)
            if (mIsShowBottomProgress) {
                mBottomProgress?.visibility = VISIBLE
                val `in` = AlphaAnimation(0f, 1f)
                `in`.duration = 300
                mBottomProgress?.startAnimation(`in`)
            }
            // Hiding the controls also dismisses the tip message.
            if (mMessage?.visibility != GONE) {
                mMessage?.visibility = GONE
            }
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        currentPlayState = playState
        // Replay is hidden on every state change; only STATE_PLAYBACK_COMPLETED shows it again.
        mReplay?.visibility = GONE
        when (playState) {
            CMVideoView.STATE_ERROR, CMVideoView.STATE_PREPARING, CMVideoView.STATE_PREPARED,
            CMVideoView.STATE_START_ABORT -> visibility = GONE
            CMVideoView.STATE_PAUSED -> mPlayButton?.isSelected = false
            CMVideoView.STATE_BUFFERING, CMVideoView.STATE_BUFFERED -> {
                // Buffering doesn't decide play or pause itself. The button mirrors whether the
                // wrapper reports playing, and shows false when no wrapper is attached.
                mPlayButton?.isSelected = mControlWrapper?.isPlaying() ?: false
                mMessage?.visibility = GONE
            }
            CMVideoView.STATE_PLAYING -> {
                mPlayButton?.isSelected = true
                if (mIsShowBottomProgress) {
                    // Whether the wrapper currently shows the controls decides if the full bar or
                    // the thin bar appears when playback starts.
                    if (mControlWrapper?.isShowing() ?: false) {
                        mBottomProgress?.visibility = GONE
                        mBottomContainer?.visibility = VISIBLE
                        onControlViewStateCallback?.invoke(true)
                    } else {
                        mBottomContainer?.visibility = GONE
                        mBottomProgress?.visibility = VISIBLE
                        onControlViewStateCallback?.invoke(false)
                    }
                } else {
                    mBottomContainer?.visibility = GONE
                    onControlViewStateCallback?.invoke(false)
                }
                // 首次播放时切换控制器显示, 移动网络下显示提示
                if (isFirstStartPlay) {
                    mControlWrapper?.toggleShowState()
                    val networkState = PlayerUtils.getNetworkType(context)
                    if (networkState == 4 &&
                        !VideoViewManager.instance().playOnMobileNetwork()
                    ) {
                        mMessage?.visibility = VISIBLE
                        VideoViewManager.instance().setPlayOnMobileNetwork(true)
                    }
                    // Cleared so that later STATE_PLAYING events, after a pause or buffering,
                    // don't repeat the toggle or the tip.
                    isFirstStartPlay = false
                }
                this@ScreenRecordControlView.visibility = VISIBLE
                // Progress polling is restarted on every entry into STATE_PLAYING.
                mControlWrapper?.startProgress()
            }
            CMVideoView.STATE_IDLE, CMVideoView.STATE_PLAYBACK_COMPLETED -> {
                if (playState == CMVideoView.STATE_PLAYBACK_COMPLETED) {
                    mReplay?.visibility = VISIBLE
                }
                mPlayButton?.isSelected = false
                mBottomProgress?.visibility = GONE
                mBottomContainer?.visibility = VISIBLE
                // The bottom bar is visible here, yet the callback still reports false.
                onControlViewStateCallback?.invoke(false)
                // The seek bar is filled to its end in the idle and completed states.
                mVideoProgress?.apply { progress = max }
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun setProgress(duration: Int, position: Int) {
        if (mIsDragging) {
            return
        }
        // A non-positive duration keeps the last known mDuration, so getMaxViewPercent and
        // videoMaxDurationSecond keep their last value.
        if (duration > 0) {
            mDuration = duration
        }
        if (position > mMaxPosition) {
            mMaxPosition = position
        }
        var displayPosition = position
        // Once replay is showing after completion, the labels and bars show the full duration
        // instead of the reported position.
        if (mReplay?.visibility == VISIBLE) {
            displayPosition = duration
        }
        mVideoProgress?.apply {
            if (duration > 0) {
                isEnabled = true
                // Scales the position to the seek bar's max, and the thin bar takes the same step
                // value. For example, 15000 of 60000 with max 1000 gives 250.
                val pos = (displayPosition * 1.0 / duration * max).toInt()
                progress = pos
                mBottomProgress?.progress = pos
            } else {
                isEnabled = false
            }
            //视频缓冲百分比
            val percent = mControlWrapper?.getBufferedPercentage() ?: 0
            // Below 95, the percent is multiplied by ten, so it fills proportionally only when the
            // bars' max is 1000 (40 gives 400). At 95 or above, both bars are filled to their own
            // max.
            if (percent >= 95) { //缓冲达到 95% 及以上时视为缓冲完成
                secondaryProgress = max
                mBottomProgress?.secondaryProgress = mBottomProgress?.max ?: 0
            } else {
                secondaryProgress = percent * 10
                mBottomProgress?.secondaryProgress = percent * 10
            }
        }
        mTotalTime?.text =
            String.format(string(R.string.bcm_duration), PlayerUtils.stringForTime(duration.toLong()))
        mCurrTime?.text = PlayerUtils.stringForTime(displayPosition.toLong())
    }

    /**
     * 锁定状态发生变化
     */
    override fun onLockStateChanged(isLocked: Boolean) {
        // Locking hides the controls and unlocking shows them, with no animation. The paused early
        // return in onVisibilityChanged still applies.
        onVisibilityChanged(!isLocked, null)
    }

    fun getMaxViewPercent(): Float {
        // Divides the farthest position by the last positive duration: 45000 of 60000 gives 0.75.
        // Before any positive duration arrives, the float division yields NaN or Infinity rather
        // than throwing.
        return mMaxPosition.toFloat() / mDuration
    }

    val videoMaxDurationSecond: Int
        get() = if (mDuration == 0) 0 else (mDuration * 1.0f / 1000 + 0.5f).toInt()

    /**
     * An open hook for the committed seek. The default forwards to the wrapper and does nothing
     * when none is attached.
     */
    open fun seekTo(pos: Long) {
        mControlWrapper?.seekTo(pos)
    }
}
