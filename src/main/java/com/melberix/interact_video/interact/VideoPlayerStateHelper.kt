package com.melberix.interact_video.interact

import cn.melberix.mediaplayer.core.player.CMVideoView
import com.melberix.interact_video.lunar.component.SimpleControlComponent

/**
 * 播放器状态组件：每次播放状态变化时告诉监听者视频是否正在播放
 */
class VideoPlayerStateHelper(private val listener: IPlayStateListener) : SimpleControlComponent() {

    interface IPlayStateListener {
        fun isVideoPlaying(videoLinkIsShowing: Boolean)
    }

    /**
     * Any state other than STATE_PLAYING reports false, so paused, completed and error states all
     * read as not playing.
     */
    override fun onPlayStateChanged(playState: Int) {
        listener.isVideoPlaying(playState == CMVideoView.STATE_PLAYING)
    }
}
