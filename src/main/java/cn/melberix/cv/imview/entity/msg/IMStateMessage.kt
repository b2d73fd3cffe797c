/*
 * Carries an IM state code as a message with a random id and no sender, target or time. The code
 * can be changed later.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import java.util.UUID

class IMStateMessage(
    var imState: Int,
) : Message(MessageType.IM_STATE, UUID.randomUUID().toString(), null, null, null) {
    override fun getValue(): Any {
        return imState
    }

    override fun isSendMode(): Boolean? {
        return null
    }
}
