package com.melberix.lunar.livemodule.controller.im

/**
 * im消息体
 */
open class IMMessage<T> {
    /**消息id*/
    var messageId: String? = null

    /**消息类型*/
    var messageType: String = ""

    /**发送人ID*/
    var fromUserId: String? = null

    /**房间ID*/
    var roomId: String? = null

    /**发送时间*/
    var sendTime: Long = 0

    /**内容*/
    var content: T? = null
}
