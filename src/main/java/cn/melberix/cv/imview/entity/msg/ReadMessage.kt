/*
 * A READ receipt whose value is the id of the message it refers to.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class ReadMessage(
  id: String = UUID.randomUUID().toString(),
  fromId: String? = null,
  targetId: String? = null,
  val targetOriginId: String? = null,
  sentTime: Long? = IMTimeHelper.getRealTime()
) : Message(MessageType.READ, id, fromId, targetId, sentTime) {
  override fun isSendMode(): Boolean? {
    return null
  }

  /**
   * A missing targetOriginId is sent as an empty string, not null.
   */
  override fun getValue(): Any = targetOriginId ?: ""
}
