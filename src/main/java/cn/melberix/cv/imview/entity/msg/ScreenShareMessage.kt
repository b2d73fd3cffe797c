/*
 * Carries a ScreenShareInfo in a SCREEN_SHARE message. It returns the info as its value and
 * reports isSend, false by default, as its send mode.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.ScreenShareInfo

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class ScreenShareMessage(
  id: String = UUID.randomUUID().toString(),
  val info: ScreenShareInfo?,
  fromId: String? = null,
  targetId: String? = null,
  sentTime: Long? = IMTimeHelper.getRealTime(),
  val isSend: Boolean? = false,
  termId: String? = null
) : Message(MessageType.SCREEN_SHARE, id, fromId, targetId, sentTime, termId) {
  override fun isSendMode(): Boolean? = isSend

  /**
   * An absent info gives an empty string value.
   */
  override fun getValue(): Any {
    return info ?: ""
  }

  override fun toString(): String {
    return "ScreenShareMessage(ScreenShareInfo=$info), type=$type"
  }
}
