/*
 * Represents a video chat message built on SendMessage with type VIDEO. It carries a VideoInfo
 * plus mutable playback state, where isPlaying starts false and isClick starts true. Its defaults
 * match TextMessage: a random UUID id, the current real time and SUCCESS status.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.VideoInfo
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.listener.messagecheck.VideoMessageCheck

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class VideoMessage(
    id: String = UUID.randomUUID().toString(),
    val videoInfo: VideoInfo?,
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime(),
    val isSend: Boolean? = true,
    sendStatus: SendStatus = SendStatus.SUCCESS,
    historyId: String? = null,
    termId: String? = null,
    var isPlaying: Boolean = false,
    var isClick: Boolean? = true
) : SendMessage(MessageType.VIDEO, id, fromId, targetId, sentTime, termId, sendStatus, historyId) {
    /**
     * The value is the VideoInfo object, or an empty string when it is null, so callers must check
     * the runtime type.
     */
    override fun getValue(): Any? {
        return videoInfo ?: ""
    }

    override fun isSendMode(): Boolean? {
        return isSend
    }

    override fun getMessageCheck(): VideoMessageCheck {
        return VideoMessageCheck(this)
    }

    override fun toString(): String {
        return "VideoMessage(videoInfo=$videoInfo, isPlaying=$isPlaying, isClick=$isClick)"
    }
}
