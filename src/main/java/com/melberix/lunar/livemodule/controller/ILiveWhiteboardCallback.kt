package com.melberix.lunar.livemodule.controller

/**
 * 白板事件回调，由 LiveProxy 持有
 */
interface ILiveWhiteboardCallback
