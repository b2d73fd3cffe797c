/*
 * Exo-based player whose renderers come from an FFmpeg renderers factory with decoder fallback
 * enabled, set before the base class initializes the player.
 */
package com.melberix.lunar.util.exo

import android.content.Context

import cn.melberix.mediaplayer.core.player.FfmpegRenderersFactory

import com.melberix.videoplayer.exo.ExoMediaPlayer

/**
 * 使用ffmpeg解码的exo播放器
 *
 * @param context
 */

class ExoFfmpegMediaPlayer(context: Context) : ExoMediaPlayer(context) {

    override fun initPlayer() {
        setRenderersFactory(FfmpegRenderersFactory(mAppContext).setEnableDecoderFallback(true))
        super.initPlayer()
    }
}
