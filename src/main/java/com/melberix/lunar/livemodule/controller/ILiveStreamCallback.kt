package com.melberix.lunar.livemodule.controller

/**
 * 流事件回调，由 LiveProxy 持有
 */
interface ILiveStreamCallback
