/*
 * Passes a clicked video, as a ClickVideoEvent, to the host to play.
 */
package cn.melberix.cv.imview.listener

import cn.melberix.cv.imview.entity.event.ClickVideoEvent

/**
 * 回调外部SDK处理video播放
 */
interface IMVideoClickListener {
    fun playVideo(event: ClickVideoEvent)
}
