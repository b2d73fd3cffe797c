/*
 * Describes a WORK-type message whose value is a map rebuilt on each getValue call. It reports no
 * send direction, since isSendMode returns null.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID

class WorkMessage(
    id: String = UUID.randomUUID().toString(),
    private val linkName: String? = null,
    private val workId: String? = null,
    private val ideType: String? = null,
    private val errorType:Int? = null,
    //使用var自动生成getter，setter方法
    var originMsgId: String? = null,
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime(),
    termId: String? = null,
) : Message(MessageType.WORK, id, fromId, targetId, sentTime, termId) {
    override fun getValue(): Any {
        // ideType and workId are strings parsed to Int here. A null or non-numeric string puts
        // null under courseEditorType or workId instead of failing.
        return mapOf(
            "courseEditorType" to ideType?.toIntOrNull(),
            "linkName" to linkName,
            "workId" to workId?.toIntOrNull(),
            "originMsgId" to originMsgId,
            "errorType" to errorType
        )
    }

    override fun isSendMode(): Boolean? {
        return null
    }
}
