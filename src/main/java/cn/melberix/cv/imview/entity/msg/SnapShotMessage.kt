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
  sender: String? = null,
  receiver: String? = null,
  time: Long? = IMTimeHelper.getRealTime(),
  val isSend: Boolean? = true,
  sendStatus: SendStatus = SendStatus.SUCCESS,
  extra: String? = null,
  tag: String? = null
) : SendMessage(
  MessageType.SNAP_SHOT, id, sender = sender, receiver = receiver, time = time, ackStatus = sendStatus, extra = extra, tag = tag
) {
  override fun isSendMode(): Boolean? = isSend

  override fun getValue(): Any {
    return snapShotInfo ?: ""
  }

  override fun toString(): String {
    // The info is serialized with Gson rather than using its own toString.
    return "SnapShotMessage(snapShotInfo=${GsonUtils.toJson(snapShotInfo)})"
  }
}
