/*
 * Exposes the current room's user list as a read-only property.
 */
package com.melberix.lunar.livemodule.controller

import com.melberix.lunar.livemodule.data.LiveUserBean

/**
 * 用户回调：提供房间内的用户列表
 */
interface ILiveUserCallback {
    val userList: List<LiveUserBean>
}
