/*
 * Carries one audio message, which may be null, as an event payload.
 */
package cn.melberix.cv.imview.entity.event

import cn.melberix.cv.imview.entity.msg.AudioMessage

data class ClickAudioEvent(
    val audioMessage: AudioMessage?
)
