package com.melberix.lunar.livemodule.controller.im

/**
 *  @Description    : 发送消息的回调接口
 **/
interface IIMSendMsgCallback {
}
