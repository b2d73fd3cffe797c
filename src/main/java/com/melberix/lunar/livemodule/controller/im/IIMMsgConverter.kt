package com.melberix.lunar.livemodule.controller.im

/**
 *  @Description    : im消息转换器
 **/
interface IIMMsgConverter {
}
