/*
 * Builds the Python work data upload message, whose value is a map of the diagnosis id and the
 * scene number.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class PythonWorkDataUploadMessage(
  id: String = UUID.randomUUID().toString(),
  val diagnosisId:Int? = null,
  val scene:Int = 1,
  fromId: String? = null,
  targetId: String? = null,
  sentTime: Long? = IMTimeHelper.getRealTime(),
  termId: String? = null
) : Message(MessageType.PYTHON_WORK_DATA_UPLOAD, id, fromId, targetId, sentTime, termId) {
  override fun isSendMode() = null

  override fun getValue(): Any {
    // diagnosisId may be null in the map, and scene is 1 unless the caller passes another value.
    return mapOf(
      "diagnosisId" to diagnosisId, //诊断数据ID
      "scene" to scene //场景
    )
  }

}
