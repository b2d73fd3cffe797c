/*
 * Reports an online status in a STATUS message. The value is the status field of the given
 * OnlineStatus, and the send mode is always null.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.OnlineStatus

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

/**
 * No termId is taken, so none is passed on to Message.
 */
class StatusMessage(
  id: String = UUID.randomUUID().toString(),
  private val status: OnlineStatus,
  fromId: String? = null,
  targetId: String? = null,
  sentTime: Long? = IMTimeHelper.getRealTime()
) : Message(MessageType.STATUS, id, fromId, targetId, sentTime) {
  override fun isSendMode(): Boolean? {
    return null
  }

  /**
   * status is non-null, so the value needs no empty fallback.
   */
  override fun getValue(): Any = status.status

}
