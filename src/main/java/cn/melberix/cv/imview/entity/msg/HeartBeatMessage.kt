/*
 * Sends an online status as a heartbeat message. getValue exposes status.status, and isSendMode
 * returns null because the message has no send or receive direction.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.OnlineStatus
import com.melberix.im.utils.IMTimeHelper
import java.util.UUID

class HeartBeatMessage(
    id: String = UUID.randomUUID().toString(),
    private val status: OnlineStatus,
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime()
) : Message(MessageType.HEARTBEAT, id, fromId, targetId, sentTime) {
    override fun getValue(): Any {
        return status.status
    }

    override fun isSendMode(): Boolean? {
        return null
    }
}
