/*
 * Wraps a SnapShotInfo in a SNAP_SHOT send message. With default arguments it has isSend true and
 * status SUCCESS.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.send.SendMessage

import com.blankj.utilcode.util.GsonUtils
import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class SnapShotMessage(
  id: String = UUID.randomUUID().toString(),
  var snapShotInfo: SnapShotInfo? = null,
  fromId: String? = null,
  targetId: String? = null,
  sentTime: Long? = IMTimeHelper.getRealTime(),
  val isSend: Boolean? = true,
  sendStatus: SendStatus = SendStatus.SUCCESS,
  termId: String? = null,
  historyId: String? = null
) : SendMessage(
  MessageType.SNAP_SHOT, id, fromId = fromId, targetId = targetId, sentTime = sentTime, sendStatus = sendStatus, termId = termId, historyId = historyId
) {
  override fun isSendMode(): Boolean? = isSend

  /**
   * snapShotInfo is mutable, so the value is whatever info is set at call time, or an empty string
   * if none is set.
   */
  override fun getValue(): Any {
    return snapShotInfo ?: ""
  }

  override fun toString(): String {
    // The info is serialized to JSON for the string form.
    return "SnapShotMessage(snapShotInfo=${GsonUtils.toJson(snapShotInfo)})"
  }
}
