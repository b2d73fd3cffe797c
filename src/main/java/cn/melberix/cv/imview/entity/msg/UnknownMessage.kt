/*
 * Holds a message of UNKNOWN type whose raw content is exposed as its value, with null shown as an
 * empty string. isSendMode returns null, so it reports no send direction.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class UnknownMessage(
    id: String = UUID.randomUUID().toString(),
    private val content: String?,
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime()
) : Message(MessageType.UNKNOWN, id, fromId, targetId, sentTime) {
    override fun getValue(): Any? {
        return content ?: ""
    }

    override fun isSendMode(): Boolean? {
        return null
    }
}
