/*
 * Declares joining a room as a given user and leaving it by room id.
 */
package com.melberix.lunar.livemodule.controller

/**
 * 房间操作：进入与退出 RTC 房间
 */
interface ILiveRoom {
    fun loginRoom(roomId: String, uid: String, username: String)

    fun logoutRoom(roomId: String)
}
