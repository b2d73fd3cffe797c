/*
 * Represents a text chat message built on SendMessage with type TEXT. The defaults give it a
 * random UUID id, a send time read from IMTimeHelper when the object is constructed, and SUCCESS
 * status.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.listener.messagecheck.TextMessageCheck

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class TextMessage(
    id: String = UUID.randomUUID().toString(),
    var text: String? = null,
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime(),
    val isSend: Boolean? = true,
    sendStatus: SendStatus = SendStatus.SUCCESS,
    historyId: String? = null,
    termId: String? = null,
    val taskFlowTrigger: Int? = null
) : SendMessage(MessageType.TEXT, id, fromId, targetId, sentTime, termId, sendStatus, historyId) {
    /**
     * Null text is reported as an empty string, so this value is never null.
     */
    override fun getValue(): Any? {
        return text ?: ""
    }

    override fun isSendMode(): Boolean? {
        return isSend
    }

    /**
     * A new TextMessageCheck wrapping this message is built on every call.
     */
    override fun getMessageCheck(): TextMessageCheck {
        return TextMessageCheck(this)
    }

    override fun toString(): String {
        return "TextMessage(text=$text)"
    }
}
