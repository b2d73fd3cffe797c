/*
 * Host-implemented callbacks taking an event id or name plus an optional string map.
 */
package com.melberix.live.listener

/**
 * 直播间向宿主上报的业务埋点与日志事件
 */
interface OnLiveDataChangeListener {
    fun onBusinessLog(eventId: String, map: HashMap<String, String>?)

    fun onLogEvent(eventName: String, map: HashMap<String, String>?)
}
