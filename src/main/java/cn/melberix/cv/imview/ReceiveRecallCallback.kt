/*
 * Applies a recall to the message cache after the same term filter used for incoming messages;
 * recalling an audio message that is playing stops playback first.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.msg.AudioMessage

object ReceiveRecallCallback : (Message) -> Unit {
    override fun invoke(message: Message) {
        if (message.type != MessageType.STATUS && message.termId != CvIMManager.courseInfo?.termId) {
            return
        }
        when (message.type) {
            MessageType.AUDIO -> {
                if (message is AudioMessage && message.isPlaying) {
                    CvIMManager.stopAudio()
                }
            }
            else -> {}
        }
        CvIMManager.messageCache?.recallMessage(message)
    }
}
