/*
 * Plain-text notice typed SYSTEM. Every argument except value has a default, so
 * SystemMessage(value = text) gets a random id and the current IMTimeHelper time, with no sender,
 * target or term.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import com.melberix.im.utils.IMTimeHelper
import java.util.UUID

/**
 * 系统提示（居中显示的一行文字），也用来替换被撤回的消息
 */
class SystemMessage(
    id: String = UUID.randomUUID().toString(),
    private val value: String,
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime(),
    termId: String? = null
) : Message(MessageType.SYSTEM, id, fromId, targetId, sentTime, termId) {
    override fun getValue(): Any = value

    override fun isSendMode(): Boolean? = null
}
