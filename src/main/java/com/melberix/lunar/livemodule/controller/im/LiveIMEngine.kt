/*
 * Sends a class instruction as one IM message to each recipient listed under toUserList. Each
 * message gets a random id, the current time, and a sender id computed at send time.
 */
package com.melberix.lunar.livemodule.controller.im

import com.melberix.im.IMClient
import com.melberix.lunar.livemodule.data.LiveUserBean
import java.util.UUID

/**
 * 课堂指令走 App 的 IM(IMClient)：map 里 toUserList 的每个用户各收到一条，content 为指令 json
 */
class LiveIMEngine(private val fromUserId: () -> String) : IIMEngine {
    private var receiveCallback: IIMReceiveMsgCallback? = null

    override fun initEngine() {}

    override fun sendMessage(msg: String, map: Map<String, Any?>?, callback: IIMSendMsgCallback?) {
        (map?.get("toUserList") as? List<*>)?.filterIsInstance<LiveUserBean>()?.forEach {
            IMClient.sendMessage(
                com.melberix.im.model.IMMessage(
                    id = UUID.randomUUID().toString(), fromId = fromUserId(), targetId = it.uid,
                    sentTime = System.currentTimeMillis(), content = msg
                )
            )
        }
    }

    override fun setReceiveMsgCallback(callback: IIMReceiveMsgCallback) {
        receiveCallback = callback
    }

    override fun release() {
        receiveCallback = null
    }
}
