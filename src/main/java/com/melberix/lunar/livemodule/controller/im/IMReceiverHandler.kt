package com.melberix.lunar.livemodule.controller.im

/**
 *  @Description    : 接收到im消息
 **/
class IMReceiverHandler constructor(private val converter: IIMMsgConverter) : IIMReceiveMsgCallback {
}
