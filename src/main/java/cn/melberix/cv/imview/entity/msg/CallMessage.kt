/*
 * Represents a call record whose MessageType is supplied by the caller rather than fixed, so one
 * class can serve any call type passed in. All other shared fields go to SendMessage by name.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.CallInfo
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import com.melberix.im.utils.IMTimeHelper
import java.util.UUID

class CallMessage(
    callMessageType: MessageType,
    id: String = UUID.randomUUID().toString(),
    val callInfo: CallInfo?,
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime(),
    val isSend: Boolean? = false,
    sendStatus: SendStatus = SendStatus.SUCCESS,
    historyId: String? = null,
    termId: String? = null,
    var isClick: Boolean? = true
) :
    SendMessage(
        type = callMessageType,
        id = id,
        fromId = fromId,
        targetId = targetId,
        sentTime = sentTime,
        termId = termId,
        sendStatus = sendStatus,
        historyId = historyId
    ) {

    /**
     * Falls back to an empty string when callInfo is null.
     */
    override fun getValue(): Any {
        return callInfo ?: ""
    }

    override fun isSendMode(): Boolean? {
        return isSend
    }

    override fun toString(): String {
        return "CallMessage(callInfo=$callInfo, isClick=$isClick), type=$type"
    }
}
