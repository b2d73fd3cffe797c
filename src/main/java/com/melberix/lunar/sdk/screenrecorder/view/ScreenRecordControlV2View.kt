/*
 * A preview control panel for a recorded video, built on ScreenRecordControlView with its own
 * layout. It adds a replay button that replays and then notifies an optional callback. Once
 * playback has completed, it restarts playback before seeking. It records the last positive
 * progress position, so getVideoMaxDurationSecondV2 reports a value only after progress has been
 * seen.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.melberix.mediaplayer.core.player.CMVideoView
import com.melberix.interact_video.utils.click
import com.melberix.lunarb2c.R

internal class ScreenRecordControlV2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, firstStartPlay: Boolean = false) : ScreenRecordControlView(context, attrs, defStyleAttr) {
    override val layoutId: Int
        get() = R.layout.screen_record_preview_control_v2_view

    /**
     * Stays null until setProgress sees a position above 0; only whether it is null is read.
     */
    private var duration: Int? = null
    private var onReplayCallback: (() -> Unit)? = null

    init {
        setFirstStartPlay(firstStartPlay)
        // 重播按钮：重播后通知回调
        findViewById<View>(R.id.cmplayer_iv_replay)?.click {
            mControlWrapper?.replay(true)
            onReplayCallback?.invoke()
        }
    }

    fun setOnReplayCallback(callback: () -> Unit) {
        // Replaces any earlier callback; the button calls it after asking the player to replay.
        onReplayCallback = callback
    }

    // 播放完成状态下先重新播放, 再跳转
    override fun seekTo(p: Long) {
        if (currentPlayState == CMVideoView.STATE_PLAYBACK_COMPLETED) {
            // The seek follows the replay so that it applies to the restarted video.
            mControlWrapper?.replay(true)
            mControlWrapper?.seekTo(p)
        } else {
            super.seekTo(p)
        }
    }

    override fun setProgress(position: Int, total: Int) {
        super.setProgress(position, total)
        // A position of 0 is ignored. For example, setProgress(0, 5000) leaves duration null,
        // while setProgress(1200, 5000) sets it to 1200.
        if (position > 0) {
            duration = position
        }
    }

    fun getVideoMaxDurationSecondV2(): Int? {
        // Returns the parent's videoMaxDurationSecond, not the stored position.
        return if (duration == null) null else videoMaxDurationSecond
    }
}
