package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.OnlineStatus

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class StatusMessage(
  id: String = UUID.randomUUID().toString(),
  private val onlineStatus: OnlineStatus,
  sender: String? = null,
  receiver: String? = null,
  time: Long? = IMTimeHelper.getRealTime()
) : Message(
  MessageType.STATUS, id, sender = sender, receiver = receiver, time = time
) {
  override fun isSendMode(): Boolean? {
    return null
  }

  /**
   * onlineStatus is non-null, so the value needs no empty fallback.
   */
  override fun getValue(): Any = onlineStatus.status

}
