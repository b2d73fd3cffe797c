/*
 * Polls the heartbeat API from a dedicated background looper. restart creates the thread if needed
 * and posts the first tick. Each response, success or error, schedules the next tick only while
 * continiousSend is true, so pause stops the loop by clearing that flag and removing the queued
 * tick. A normal successful beat refreshes the user or join-live lists when their sequence numbers
 * drift and adopts the server's interval.
 */
package com.melberix.lunar.livemodule.controller.service

import android.os.Handler
import android.os.HandlerThread

import com.melberix.lunar.livemodule.api.LiveService
import com.melberix.lunar.livemodule.config.log
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.LiveApiLoginParams
import com.melberix.lunar.livemodule.data.LiveDataCountEnum
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager

/**
 * 课堂心跳监听
 */
class HeartBeatMonitor {

    /**
     * Created by restart when no handler exists and discarded by exit; the handler runs every tick
     * on this thread's looper.
     */
    private var handlerThread: HandlerThread? = null

    private var handler: Handler? = null

    private val tickRunnable: Runnable = Runnable {
        requestApiHeartbeat()
    }

    /**
     * Set when a request starts and cleared by either outcome; restart checks it so it never
     * starts a second request while one is pending.
     */
    private var requestInFlight = false

    private fun requestApiHeartbeat() {
        log("requestApiHeartbeat")
        requestInFlight = true
        with(LiveManager) {
            RetrofitManager
                    .get()
                    .create(LiveService::class.java)
                    .heartbeat(LiveApiLoginParams(roomId = roomId, role = role))
                    .compose(ThreadScheduler.compose())
                    .subscribe(
                            { resp ->
                                requestInFlight = false
                                // Runs on every response, before the success flag is checked, so
                                // each answered heartbeat also requests the class-hours count.
                                statusService?.requestApiSetLiveDataCount(LiveDataCountEnum.CLASS_HOURS)
                                val apiBaseRespBean = resp.body()
                                if (apiBaseRespBean?.success == true) {
                                    val curBeatTime = System.currentTimeMillis()
                                    // Example: with a 2000 ms interval, a last beat at 10000 and
                                    // now 14500, the gap is 4500 >= 4000, so the lost branch runs.
                                    // With no previous beat the gap is 0, so the first beat takes
                                    // the normal branch.
                                    if (curBeatTime - (lastHeartBeatTime
                                                    ?: curBeatTime) >= heart_interval * BEAT_INTERVAL_MULTIPLE) {
                                        //距上次心跳超过心跳间隔的2倍，视为心跳丢失
                                        getSeqUpdateListener()
                                        lastHeartBeatTime = curBeatTime //重置心跳监听，准备接收后续心跳
                                        // In this branch the sequences are not compared and the
                                        // interval is not updated; the next tick uses the old
                                        // interval.
                                        if (continiousSend) {
                                            handler?.postDelayed(tickRunnable, heart_interval)
                                        }
                                    } else {
                                        lastHeartBeatTime = curBeatTime
                                        val resultData = apiBaseRespBean.data

                                        //用户列表更新
                                        val attendeeSeq = resultData?.attendee_list_seq ?: 0
                                        // A drift of exactly 1 is tolerated: server 6 against
                                        // local 5 skips the refetch, while 7 against 5 refetches.
                                        // Missing data counts as 0.
                                        if (Math.abs(attendeeSeq - (userService?.attendeeSeq
                                                        ?: 0)) > 1) {
                                            userService?.requestApiGetUserList()
                                        }

                                        //连麦列表更新
                                        val joinLiveSeq = resultData?.join_live_list_seq ?: 0
                                        if (Math.abs(joinLiveSeq - (streamService?.joinLiveSeq
                                                        ?: 0)) > 1) {
                                            streamService?.requestApiOnStageUserList()
                                        }

                                        // The server sends seconds: 5 becomes 5000 ms, and missing
                                        // data falls back to 2 s, or 2000 ms.
                                        heart_interval = (resultData?.interval
                                                ?: HEART_INTERVAL_SECOND_DEFAULT) * 1000L

                                        if (continiousSend) {
							                handler?.postDelayed(tickRunnable, heart_interval)
                                        }
                                    }
                                } else {
                                    // Unsuccessful body: retry at the current interval without
                                    // touching lastHeartBeatTime.
                                    if (continiousSend) {
						                handler?.postDelayed(tickRunnable, heart_interval)
                                    }
                                }
                            },
                            { e ->
                                requestInFlight = false
                                log("requestApiHeartbeat error!!!->${e.message}")
                                // After exit the handler is null, so a late response posts
                                // nothing.
                                if (continiousSend) {
					                handler?.postDelayed(tickRunnable, heart_interval)
                                }
                            })
        }
    }

    fun getSeqUpdateListener(): SeqUpdateListener? {
        return null
    }

    /**
     * 退出课堂,不再接收心跳
     */
    fun exit(){
        // pause runs first, removing the queued tick and stopping rescheduling before the looper
        // quits.
        log("HeartBeatMonitor->exit()")
        pause()
        handlerThread?.quit()
        handlerThread = null
        handler = null
        // Cleared so the next session's first beat is not judged lost against an old time.
        lastHeartBeatTime = null
        continiousSend = true
    }

    private var continiousSend = true

    /**
     * 恢复接收心跳
     */
    fun restart(){
        log("HeartBeatMonitor->restart()")
        continiousSend = true
        if (handler == null) {
            handlerThread = HandlerThread("HeartBeatMonitor").apply { start() }
            handler = Handler(handlerThread!!.looper)
        }
        // The first beat goes out immediately, not after the interval, unless a request is still
        // pending; its response schedules the next tick.
        if (!requestInFlight) {
            handler?.post(tickRunnable)
        }
    }

    /**
     * 暂停接收心跳
     */
    fun pause(){
        log("HeartBeatMonitor->pause()")
        // A response still in flight sees the false flag and does not reschedule.
        handler?.removeCallbacks(tickRunnable)
        continiousSend = false
    }

    /**
     * 最后一次收到心跳的时间
     */
    private var lastHeartBeatTime: Long? = null

    /**
     * 当前心跳间隔(毫秒)
     */
    private var heart_interval = HEART_INTERVAL_DEFAULT

    interface SeqUpdateListener {}

    /**
     * BEAT_INTERVAL_MULTIPLE times heart_interval is the gap after which a beat counts as lost;
     * with the 2000 ms default that is 4000 ms.
     */
    companion object {
        /** 默认心跳间隔(毫秒) */
        private const val HEART_INTERVAL_DEFAULT = 2000L

        /** 接口未返回间隔时的默认心跳间隔(秒) */
        private const val HEART_INTERVAL_SECOND_DEFAULT = 2L

        /** 判定心跳丢失的间隔倍数 */
        private const val BEAT_INTERVAL_MULTIPLE = 2
    }
}
