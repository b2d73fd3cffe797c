package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.listener.messagecheck.ImageMessageCheck
import com.melberix.im.utils.IMTimeHelper
import java.util.UUID

/**
 * Image message. The url and format are mutable, so they can be filled in after construction.
 */
class ImageMessage(
    id: String = UUID.randomUUID().toString(),
    var url: String? = null,
    var format: String? = null,
    sender: String? = null,
    receiver: String? = null,
    timestamp: Long? = IMTimeHelper.getRealTime(),
    val isSend: Boolean? = true,
    sendStatus: SendStatus = SendStatus.SUCCESS,
    tag: String? = null,
    extra: String? = null
) :
    SendMessage(
        type = MessageType.IMAGE,
        id = id,
        sender = sender,
        receiver = receiver,
        timestamp = timestamp,
        extra = extra,
        sendStatus = sendStatus,
        tag = tag
    ) {
    /**
     * Set only after construction and null until then.
     */
    var studentScreenShotSessionId: String? = null

    /**
     * Falls back to an empty string when url is null.
     */
    override fun getValue(): Any {
        return url ?: ""
    }

    override fun isSendMode(): Boolean? {
        return isSend
    }

    override fun getMessageCheck() = ImageMessageCheck(this)
    override fun toString(): String {
        return "ImageMessage(url=$url)"
    }
}
