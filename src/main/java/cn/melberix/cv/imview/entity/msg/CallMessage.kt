package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.CallInfo
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import com.melberix.im.utils.IMTimeHelper
import java.util.UUID

/**
 * The message type comes from the caller, so one class serves several call message types. Send
 * status defaults to SUCCESS.
 */
class CallMessage(
    callMessageType: MessageType,
    id: String = UUID.randomUUID().toString(),
    val callInfo: CallInfo?,
    sender: String? = null,
    receiver: String? = null,
    timestamp: Long? = IMTimeHelper.getRealTime(),
    val isSend: Boolean? = false,
    sendStatus: SendStatus = SendStatus.SUCCESS,
    tag: String? = null,
    extra: String? = null,
    var isClick: Boolean? = true
) :
    SendMessage(
        type = callMessageType,
        id = id,
        sender = sender,
        receiver = receiver,
        timestamp = timestamp,
        extra = extra,
        sendStatus = sendStatus,
        tag = tag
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
