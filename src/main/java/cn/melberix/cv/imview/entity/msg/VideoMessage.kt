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
    from: String? = null,
    to: String? = null,
    time: Long? = IMTimeHelper.getRealTime(),
    val isSend: Boolean? = true,
    sendStatus: SendStatus = SendStatus.SUCCESS,
    group: String? = null,
    extra: String? = null,
    var isPlaying: Boolean = false,
    var isClick: Boolean? = true
) : SendMessage(MessageType.VIDEO, id, from, to, time, extra, sendStatus, group) {
    override fun getValue(): Any? {
        // Returns the VideoInfo object, or an empty string when it is absent, so callers must
        // check the type before use.
        return videoInfo ?: ""
    }

    override fun isSendMode(): Boolean? {
        return isSend
    }

    override fun getMessageCheck(): VideoMessageCheck {
        return VideoMessageCheck(this)
    }

    override fun toString(): String {
        // Leaves out the id and send fields and shows only the video and its playback state.
        return "VideoMessage(videoInfo=$videoInfo, isPlaying=$isPlaying, isClick=$isClick)"
    }
}
