/*
 * A divider message with no content: a fresh random id, no sender, target or time, and an empty
 * string value.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType

import java.util.UUID

class SegmentLineMessage : Message(MessageType.IM_SEGMENT_LINE, UUID.randomUUID().toString(), null, null, null) {
  override fun isSendMode() = null

  override fun getValue(): Any {
    return ""
  }

}
