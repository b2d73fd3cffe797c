/*
 * Plays one short raw sound at a time with a MediaPlayer it owns and releases it when playback
 * completes or before the next sound.
 */
package com.melberix.lunar.util

import android.media.MediaPlayer
import androidx.annotation.RawRes
import com.melberix.utils.util.CuUtils

/**
 * 弹窗提示音：播放一段 raw 音频，新的一次会先停掉上一次；release 可重复调用。
 */
class IMPlayTipsSoundHelper {
    private var player: MediaPlayer? = null

    fun playTipSound(@RawRes resId: Int) {
        release()
        // create returns null when it fails, which leaves player null and nothing playing.
        player = MediaPlayer.create(CuUtils.getApp(), resId)?.apply {
            setOnCompletionListener { this@IMPlayTipsSoundHelper.release() }
            start()
        }
    }

    fun release() {
        player?.release()
        player = null
    }
}
