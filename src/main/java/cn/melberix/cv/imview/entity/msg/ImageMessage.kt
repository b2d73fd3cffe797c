/*
 * Represents an image message by its url and format, with the type fixed to IMAGE and the shared
 * send fields passed to SendMessage by name. getMessageCheck returns an ImageMessageCheck bound to
 * this instance.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.listener.messagecheck.ImageMessageCheck
import com.melberix.im.utils.IMTimeHelper
import java.util.UUID

class ImageMessage(
    id: String = UUID.randomUUID().toString(),
    var url: String? = null,
    var format: String? = null,
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime(),
    val isSend: Boolean? = true,
    sendStatus: SendStatus = SendStatus.SUCCESS,
    historyId: String? = null,
    termId: String? = null
) :
    SendMessage(
        type = MessageType.IMAGE,
        id = id,
        fromId = fromId,
        targetId = targetId,
        sentTime = sentTime,
        termId = termId,
        sendStatus = sendStatus,
        historyId = historyId
    ) {
    /**
     * This is not a constructor parameter, so it starts as null on each new instance and has to be
     * set afterwards.
     */
    var studentScreenShotSessionId: String? = null

    /**
     * A null url yields an empty string, so this never returns null.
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
