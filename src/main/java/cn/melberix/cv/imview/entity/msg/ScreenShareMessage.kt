package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.ScreenShareInfo

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class ScreenShareMessage(
  id: String = UUID.randomUUID().toString(),
  val info: ScreenShareInfo?,
  sender: String? = null,
  receiver: String? = null,
  time: Long? = IMTimeHelper.getRealTime(),
  val isSend: Boolean? = false,
  tag: String? = null
) : Message(MessageType.SCREEN_SHARE, id, sender = sender, receiver = receiver, time = time, tag = tag) {
  override fun isSendMode(): Boolean? = isSend

  override fun getValue(): Any {
    return info ?: ""
  }

  /**
   * Only info and type are printed. Id, sender and time are left out.
   */
  override fun toString(): String {
    return "ScreenShareMessage(ScreenShareInfo=$info), type=$type"
  }
}
