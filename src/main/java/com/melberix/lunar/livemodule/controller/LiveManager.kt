/*
 * Holds the state of one live class as a singleton. initSdk first releases any previous room, then
 * builds a LiveProxy, an IM manager and six services on top of them, and calls init on each
 * service. Foreground and background switches and release are passed to whichever services exist.
 * release also logs out of the RTC room using the stored roomId and then nulls everything, which
 * is what isClassOver checks. The user id comes from the cached account info and is empty when no
 * user is cached.
 */
package com.melberix.lunar.livemodule.controller

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.UserInfoVO
import com.blankj.utilcode.util.Utils
import com.melberix.lunar.livemodule.config.formatLiveUid
import com.melberix.lunar.livemodule.controller.im.IMManager
import com.melberix.lunar.livemodule.controller.im.LiveIMEngine
import com.melberix.lunar.livemodule.controller.service.ILiveService
import com.melberix.lunar.livemodule.controller.service.LiveIMService
import com.melberix.lunar.livemodule.controller.service.LiveRoomService
import com.melberix.lunar.livemodule.controller.service.LiveStatusService
import com.melberix.lunar.livemodule.controller.service.LiveStreamService
import com.melberix.lunar.livemodule.controller.service.LiveUserService
import com.melberix.lunar.livemodule.controller.service.LiveWhiteboardService

/**
 * 直播课堂入口：initSdk 为一个房间建立代理、IM 与各服务，release 全部释放；
 * 前后台切换转给各服务。本端是学生(role 2)，用户取自登录的账号
 */
object LiveManager {
    var roomId: String = ""
    var courseId: String = ""

    /** 1 班主任，2 学生，3 助教 */
    var role: Int = 2

    val userInfo: UserInfoVO?
        get() = MelbeRixAccount.getCachedUserInfo()

    /**
     * This is an empty string when there is no cached user or id. The IM sender id is built from
     * this value by a lambda at send time, not at init.
     */
    val userId: String
        get() = userInfo?.id?.toString() ?: ""

    private var liveProxy: LiveProxy? = null
    private var imManager: IMManager? = null

    /**
     * Renames the JVM getter so it does not clash with the explicit getRoomService() below; Java
     * callers see both roomService() and getRoomService().
     */
    @get:JvmName("roomService")
    var roomService: LiveRoomService? = null
        private set
    @get:JvmName("userService")
    var userService: LiveUserService? = null
        private set
    @get:JvmName("imService")
    var imService: LiveIMService? = null
        private set
    var streamService: LiveStreamService? = null
        private set
    var whiteboardService: LiveWhiteboardService? = null
        private set
    var statusService: LiveStatusService? = null
        private set

    fun getRoomService() = roomService
    fun getUserService() = userService
    fun getImService() = imService

    /**
     * Skips null services, so before initSdk or after release the calls to each service do
     * nothing.
     */
    private fun services(): List<ILiveService> =
        listOfNotNull(roomService, userService, imService, streamService, whiteboardService, statusService)

    fun initSdk(roomId: String, courseId: String) {
        // Clears any earlier room first so a second initSdk does not leave an old engine or old
        // services running.
        release()
        this.roomId = roomId
        this.courseId = courseId
        val proxy = LiveProxy(Utils.getApp()).also { liveProxy = it }
        val im = IMManager(LiveIMEngine { userId.formatLiveUid() }).also { imManager = it }
        roomService = LiveRoomService(proxy)
        userService = LiveUserService(proxy)
        streamService = LiveStreamService(proxy)
        whiteboardService = LiveWhiteboardService(proxy)
        statusService = LiveStatusService(proxy)
        // The IM service is created last and is handed to the IM manager's engine setup before any
        // service's init runs.
        imService = LiveIMService(proxy, im).also { im.initEngine(it) }
        services().forEach { it.init() }
    }

    /** 课堂已结束(房间已释放) */
    fun isClassOver() = roomService == null

    fun fromBack2Front() = services().forEach { it.onBack2Front() }

    fun fromFront2Back() = services().forEach { it.onFront2Back() }

    fun release() {
        // Services are released first, then the IM manager, then the RTC logout. logoutRoom uses
        // roomId, which release leaves unchanged, so initSdk must assign the new roomId only after
        // it calls release.
        services().forEach { it.release() }
        imManager?.release()
        liveProxy?.logoutRoom(roomId)
        imManager = null
        liveProxy = null
        roomService = null
        userService = null
        imService = null
        streamService = null
        whiteboardService = null
        statusService = null
    }
}
