package com.melberix.lunar.livemodule.controller

/**
 * 房间事件回调，由 LiveProxy 持有
 */
interface ILiveRoomCallback
