package com.melberix.lunar.livemodule.controller.im

/**
 *  @Description    : im消息接收器接口
 **/
interface IIMMsgReceiver<T> {
}
