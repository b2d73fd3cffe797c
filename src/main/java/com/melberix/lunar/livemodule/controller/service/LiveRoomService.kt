/*
 * Keeps the client's view of a live room in step with the server: logging in, leaving, refreshing
 * room settings and driving a heartbeat across those events. A successful login or room-info
 * response goes through updateRoomInfo, which stores the room data and passes its microphone,
 * camera, whiteboard and countdown settings to the other services reached through LiveManager.
 * Login records the room id in LiveManager, and the leave and refresh requests read that id back,
 * so login has to come first. All request subscriptions are held in one CompositeDisposable, which
 * release clears while also stopping the heartbeat.
 */
package com.melberix.lunar.livemodule.controller.service

import com.melberix.lunar.livemodule.api.LiveService
import com.melberix.lunar.livemodule.config.log
import com.melberix.lunar.livemodule.controller.ILiveRoom
import com.melberix.lunar.livemodule.controller.ILiveRoomCallback
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.controller.LiveProxy
import com.melberix.lunar.livemodule.data.LiveApiBaseBean
import com.melberix.lunar.livemodule.data.LiveApiLoginParams
import com.melberix.lunar.livemodule.data.LiveApiRoomBean
import com.melberix.lunar.livemodule.data.LiveWhiteboardMode
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager
import io.reactivex.disposables.CompositeDisposable

class LiveRoomService(proxy: LiveProxy) : BaseLiveService<Any>(proxy), ILiveRoomCallback,
    ILiveRoom {

    /**
     * Last room data from the server; null before login, after release, or when a response carries
     * no data.
     */
    private var mLiveRoomBean: LiveApiRoomBean? = null
    private var isInitialized = false
    private val mComposite = CompositeDisposable()

    /**
     * Built on first use, so calling release on a service that never logged in still creates a
     * monitor just to exit it.
     */
    private val mHeartbeatMonitor: HeartBeatMonitor by lazy {
        HeartBeatMonitor()
    }

    /**
     * Registers this instance with the proxy so room callbacks arrive here; nothing is registered
     * if the proxy is null.
     */
    override fun init() {
        liveProxy?.setRoomCallback(this)
    }

    /**
     * Stops the heartbeat and disposes pending requests so no response handler runs after release,
     * then forgets the stored room data.
     */
    override fun release() {
        super.release()
        mHeartbeatMonitor.exit()
        mComposite.clear()
        isInitialized = false
        mLiveRoomBean = null
    }

    /**
     * roomId must be non-null or the !! throws before any request is built. On success the room
     * settings are applied, LiveManager.roomId is set (empty if the data has no room_id) and the
     * heartbeat restarts. function gets the body whether or not success is true, and null on a
     * request error.
     */
    fun requestApiLoginRoom(
        roomId: String?,
        courseId: String,
        function: ((LiveApiBaseBean<LiveApiRoomBean>?) -> Unit)?
    ) {
        val role = LiveManager.role
        val observable =
            RetrofitManager.get().create(LiveService::class.java)
                .loginRoom(LiveApiLoginParams(roomId!!, courseId, role = role))
                .compose(ThreadScheduler.compose())
        val disposable = observable.subscribe({
            val result = it.body()
            if (result?.success == true) {
                updateRoomInfo(result.data)
                LiveManager.roomId = result.data?.room_id ?: ""
                mHeartbeatMonitor.restart()
            }
            function?.invoke(result)
        }, {
            log("requestApiLoginRoom error!!!->${it.message}")
            function?.invoke(null)
        })
        mComposite.add(disposable)
    }

    /**
     * Stops the heartbeat before sending the leave request, which uses the room id and role held
     * in LiveManager; both outcomes of the request are ignored.
     */
    fun requestApiLevelRoom() {
        mHeartbeatMonitor.exit()
        val observable =
            RetrofitManager.get().create(LiveService::class.java)
                .leaveRoom(
                    LiveApiLoginParams(
                        roomId = LiveManager.roomId,
                        role = LiveManager.role
                    )
                )
                .compose(ThreadScheduler.compose())
        val disposable = observable.subscribe({
        }, {}
        )
        mComposite.add(disposable)
    }

    /**
     * Re-reads settings for the LiveManager room; a failure is only logged and keeps the
     * previously stored data.
     */
    private fun requestApiGetRoomInfo() {
        val observable =
            RetrofitManager.get().create(LiveService::class.java)
                .getRoomInfo(
                    LiveApiLoginParams(
                        roomId = LiveManager.roomId,
                        role = LiveManager.role
                    )
                )
                .compose(ThreadScheduler.compose())
        val disposable = observable.subscribe({
            val result = it.body()
            if (result?.success == true) {
                updateRoomInfo(result.data)
            }
        }, {
            log("requestApiGetRoomInfo error!!!->${it.message}")
        }
        )
        mComposite.add(disposable)
    }

    /**
     * A null bean turns microphone and camera off and sets the whiteboard to NONE, because every
     * comparison with 2 is then false.
     */
    private fun updateRoomInfo(mLiveRoomBean: LiveApiRoomBean?) {
        this.mLiveRoomBean = mLiveRoomBean
        // option value 2 means enabled
        LiveManager.streamService?.enableMic(this.mLiveRoomBean?.mic == 2)
        LiveManager.streamService?.enableCamera(this.mLiveRoomBean?.camera == 2)
        val mode = if (this.mLiveRoomBean?.board == 2)
            LiveWhiteboardMode.DRAW
        else
            LiveWhiteboardMode.NONE
        LiveManager.whiteboardService?.setAllWhiteboardMode(mode)
        // Listeners get the value divided by 1000, so 90000 reaches onCountDown as 90; a zero,
        // negative or missing value sends nothing.
        val seconds = mLiveRoomBean?.countdown_leftTime ?: 0L
        if (seconds <= 0) return
        LiveManager.imService?.callbackSet?.foreachI {
            it.onCountDown(seconds / 1000)
        }
    }

    override fun onFront2Back() {
        super.onFront2Back()
        // The heartbeat stays paused while the app is in the background.
        mHeartbeatMonitor.pause()
    }

    override fun onBack2Front() {
        super.onBack2Front()
        // Goes through the room service held by LiveManager to fetch room settings again before
        // the heartbeat restarts.
        LiveManager.roomService?.requestApiGetRoomInfo()
        mHeartbeatMonitor.restart()
    }

    override fun loginRoom(roomId: String, uid: String, username: String) {
        // Login and logout are handed to the proxy and do nothing when it is null.
        liveProxy?.loginRoom(roomId, uid, username)
    }

    override fun logoutRoom(roomId: String) {
        liveProxy?.logoutRoom(roomId)
    }

}
