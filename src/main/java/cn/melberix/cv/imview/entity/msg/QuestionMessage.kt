/*
 * Carries question context for a QUESTION message. getValue packs the step, link, question,
 * original message and error fields into one map.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class QuestionMessage(
  id: String = UUID.randomUUID().toString(),
  private val linkName: String? = null,
  private val questionId: String? = null,
  private val stepType: String? = null,
  private val errorType: Int? = null,
  var originMsgId: String? = null, // 原消息id
  private val stepId: String? = null,
  fromId: String? = null,
  targetId: String? = null,
  sentTime: Long? = IMTimeHelper.getRealTime(),
  termId: String? = null
) : Message(MessageType.QUESTION, id, fromId, targetId, sentTime, termId) {
  override fun isSendMode() = null

  override fun getValue(): Any {
    // stepType and questionId are parsed to Int here. Null or non-numeric text gives null, so "12"
    // becomes 12 but "a1" becomes null.
    return mapOf(
      "stepId" to stepId,
      "stepType" to stepType?.toIntOrNull(), //步骤类型
      "linkName" to linkName, //链路标识
      "questionId" to questionId?.toIntOrNull(), //题目id
      "originMsgId" to originMsgId, //原消息id
      "errorType" to errorType  //错误类型
    )
  }

}
