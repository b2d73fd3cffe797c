/*
 * Open holder of three mutable values with Java-style accessors; all start as null, and setting
 * null clears a value.
 */
package com.melberix.toolssdk.manager.opt

import com.melberix.toolssdk.manager.PlayerType

/**
 * CMToolsManager 的业务状态: 进入来源, 最近加载的播放器类型, 创作开始时间
 */
open class CMToolsManagerBiz {
    private var enterFrom: String? = null
    private var playerType: PlayerType? = null

    // 创作开始时间(毫秒), 渲染进程崩溃重载时清空
    var createStartTime: Long? = null

    fun setEnterFrom(enterFrom: String?) {
        this.enterFrom = enterFrom
    }

    fun getEnterFrom(): String? = enterFrom

    fun setPlayerType(playerType: PlayerType?) {
        this.playerType = playerType
    }

    fun getPlayerType(): PlayerType? = playerType
}
