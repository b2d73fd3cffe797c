/*
 * Subclasses supply the url and cover, and both mutable fields start null until playback stores a
 * position and a frame.
 */
package cn.melberix.ui.tasktip.bean

import android.graphics.Bitmap

/**
 * 可播放的视频素材：地址、封面，以及上次播放的进度和画面（只在内存中保存）
 */
abstract class VideoInfo {
    abstract val videoUrl: String?
    abstract val videoCoverUrl: String?

    @Transient
    var lastPlayTimePoint: Long? = null

    @Transient
    var lastPlayFrameScreen: Bitmap? = null
}
