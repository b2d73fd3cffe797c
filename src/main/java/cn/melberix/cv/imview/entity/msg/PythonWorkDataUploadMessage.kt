package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class PythonWorkDataUploadMessage(
  id: String = UUID.randomUUID().toString(),
  val diagnosisId:Int? = null,
  val scene:Int = 1,
  sender: String? = null,
  receiver: String? = null,
  time: Long? = IMTimeHelper.getRealTime(),
  tag: String? = null
) : Message(
  MessageType.PYTHON_WORK_DATA_UPLOAD, id, sender = sender, receiver = receiver, time = time, tag = tag
) {
  override fun isSendMode() = null

  /**
   * diagnosisId can be null and is put into the map as a null value. scene defaults to 1.
   */
  override fun getValue(): Any {
    return mapOf(
      "diagnosisId" to diagnosisId, //诊断数据ID
      "scene" to scene //场景
    )
  }

}
