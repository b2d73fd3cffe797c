package com.melberix.lunar.livemodule.view

/**
 * 房间视图回调，注册到 LiveManager.roomService；子类只覆写需要的事件
 */
open class LiveRoomViewCallbackAdapter
