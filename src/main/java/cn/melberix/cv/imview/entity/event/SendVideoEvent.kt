/*
 * Wraps a non-null VideoInfo; its var fields can still change after wrapping.
 */
package cn.melberix.cv.imview.entity.event

import cn.melberix.cv.imview.entity.VideoInfo

data class SendVideoEvent(
    val videoInfo: VideoInfo
)
