/*
 * Wraps one non-null AudioInfo; equality follows that AudioInfo's equality.
 */
package cn.melberix.cv.imview.entity.event

import cn.melberix.cv.imview.entity.AudioInfo

data class SendAudioEvent(
    val audioInfo: AudioInfo
)
