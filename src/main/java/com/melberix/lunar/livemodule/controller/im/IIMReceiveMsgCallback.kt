package com.melberix.lunar.livemodule.controller.im

/**
 *  @Description    : 接受消息的回调接口
 **/
interface IIMReceiveMsgCallback {
}
