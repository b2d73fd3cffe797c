/*
 * Wraps an IMHandlerMsg payload in an IMMessage stamped with the current time, room, sender and an
 * id. The helpers then serialize it to JSON with GsonUtil and hand it to LiveManager.imService,
 * addressed to one student, everyone, the teacher or the assistant. findEnum supplies the message
 * type name.
 */
package com.melberix.lunar.livemodule.data

import com.melberix.lunar.livemodule.config.formatLiveUid
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.controller.im.IMMessage
import com.melberix.lunar.livemodule.controller.service.LiveIMService
import com.melberix.lunar.util.GsonUtil
import java.util.UUID

/**
 * IMMessge的构造函数
 */
fun <T : IMHandlerMsg> IMMessage<T>.generate(
    handler: IMCommandHandler<T>,
    t: Any
): IMMessage<T> {
    this.sendTime = System.currentTimeMillis()
    this.messageType = handler.findEnum()?.name ?: ""
    this.roomId = LiveManager.roomId
    this.fromUserId = LiveManager.userId.formatLiveUid()
    this.content = t as T
    val hashContent = "${fromUserId?.formatLiveUid()}${this.sendTime}"
    // The id's high bits come from the hash of the formatted sender id plus send time, and its low
    // bits from the type name's hash. The same sender, millisecond and type therefore give the
    // same id.
    messageId =
        UUID(hashContent.hashCode().toLong(), this.messageType.hashCode().toLong()).toString()
    return this
}

/**
 * 根据IMCommandHandler找到对应的IMHandlerEnum
 */
fun IMCommandHandler<*>.findEnum(): LiveIMService.IMHandlerEnum? {
    // Linear search comparing each entry's handler with equals; null when none matches, which
    // generate turns into an empty messageType.
    for (enum in LiveIMService.IMHandlerEnum.values()) {
        if (enum.getHandler() == this) {
            return enum
        }
    }
    return null
}

/**
 * Like every send helper here, this sends nothing while LiveManager.imService is null.
 */
fun <T : IMHandlerMsg> IMHandlerMsg.send2Who(handler: IMCommandHandler<T>, toUserId: String) {
    LiveManager.imService?.sendCommand2Student(
        toUserId, GsonUtil.getInstance().toJson(IMMessage<T>().generate(handler, this))
    )
}

fun <T : IMHandlerMsg> IMHandlerMsg.send2All(handler: IMCommandHandler<T>) {
    LiveManager.imService?.sendCommand2All(
        GsonUtil.getInstance().toJson(IMMessage<T>().generate(handler, this))
    )
}

fun <T : IMHandlerMsg> IMHandlerMsg.send2Teacher(handler: IMCommandHandler<T>) {
    LiveManager.imService?.sendCommand2Teacher(
        GsonUtil.getInstance().toJson(IMMessage<T>().generate(handler, this))
    )
}

fun <T : IMHandlerMsg> IMHandlerMsg.send2Assistant(handler: IMCommandHandler<T>) {
    LiveManager.imService?.sendCommand2Assistant(
        GsonUtil.getInstance().toJson(IMMessage<T>().generate(handler, this))
    )
}
