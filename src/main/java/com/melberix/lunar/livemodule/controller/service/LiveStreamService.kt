/*
 * Tracks which users are on stage in a live room and drives stream playback and local capture
 * through a LiveProxy. requestApiOnStageUserList fetches the join list from the server, stores its
 * sequence number and user ids, then tells streamCallback to add the first user's stream or remove
 * the previous first user's stream. Play, preview, publish, camera and mic calls are forwarded to
 * liveProxy, and playingStreamIdList records started streams so stopPlayAllStream can stop them.
 * init registers this object as the proxy's stream callback; release stops playback and
 * publishing, disposes pending requests and clears state and callbacks.
 */
package com.melberix.lunar.livemodule.controller.service

import android.text.TextUtils
import android.view.View

import com.melberix.lunar.livemodule.api.LiveService
import com.melberix.lunar.livemodule.config.formatLiveStreamIdHasUidPrefix
import com.melberix.lunar.livemodule.config.log
import com.melberix.lunar.livemodule.controller.ILiveStream
import com.melberix.lunar.livemodule.controller.ILiveStreamCallback
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.controller.LiveProxy
import com.melberix.lunar.livemodule.data.LiveApiParams
import com.melberix.lunar.livemodule.data.LiveStreamBean
import com.melberix.lunar.livemodule.view.ILiveStreamViewCallback
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager

import io.reactivex.disposables.CompositeDisposable

class LiveStreamService(liveProxy: LiveProxy?) : BaseLiveService<ILiveStreamViewCallback>(liveProxy),
        ILiveStreamCallback,
        ILiveStream {

    /**
     * Receives onStreamAdd and onStreamRemove from the on-stage refresh; while it is null, those
     * notifications are skipped.
     */
    private var streamCallback: ILiveStreamViewCallback? = null

    private var screenStreamCallback: ILiveStreamViewCallback? = null

    /* 流列表 */
    private val liveStreamList: MutableList<LiveStreamBean> = mutableListOf()
    private val liveStreamMap: MutableMap<String, LiveStreamBean> = mutableMapOf()
    /**
     * Ids passed to startPlayStream and not yet stopped, with no duplicates.
     */
    private val playingStreamIdList: MutableList<String> = mutableListOf()

    /* 正在上课的用户id列表 */
    private var liveOnStageUserIdList: MutableList<String> = mutableListOf()

    /* 上课流序列号 */
    var joinLiveSeq: Int = 1
        /**
         * Set only from a successful server response, where a missing seq becomes 0, so 1 appears
         * only before the first such response.
         */
        private set

    /**
     * Holds the request subscriptions so release can dispose of any still pending.
     */
    private val composite = CompositeDisposable()

    override fun init() {
        liveProxy?.setStreamCallback(this)
    }

    /**
     * 请求上课中用户列表
     */
    fun requestApiOnStageUserList(callback: (() -> Unit)? = null) {
        log("requestApiOnStageUserList called")

        val disposable = RetrofitManager.get().create(LiveService::class.java)
                .getJoinInLiveList(LiveApiParams(LiveManager.roomId))
                .compose(ThreadScheduler.compose())
                .subscribe({ response ->
                    response.body()?.takeIf {
                        // A response with no body, or with success not true, leaves the stored
                        // list and sequence untouched, but callback still runs.
                        it.success == true
                    }?.let { apiData ->

                        /* 记录之前的第一个上课用户id */
                        val oldOnStageUserId = when {
                            // Captured before the list is cleared, so a removal can still be
                            // announced if the new list comes back empty.
                            liveOnStageUserIdList.size <= 0 -> null
                            else -> liveOnStageUserIdList[0]
                        }

                        /* 赋值流序列号 */
                        joinLiveSeq = apiData.data?.seq ?: 0

                        /* 提取用户id和服务器最新用户id列表 */
                        liveOnStageUserIdList.clear()
                        // A missing data or join_live_list gives null and leaves the list empty,
                        // which is handled the same as nobody on stage.
                        val filterUserIdList: MutableList<String>? =
                                apiData.data?.join_live_list?.map {
                                    it.uid
                                }?.toMutableList()
                        filterUserIdList?.let {
                            liveOnStageUserIdList.addAll(it)
                        }

                        /* 有上课用户则通知添加其流，否则通知移除之前用户的流 */
                        if (liveOnStageUserIdList.size > 0) {
                            // Only the first user gets a stream: a list of [a, b] sends
                            // onStreamAdd for a alone.
                            val onStageUserId = liveOnStageUserIdList[0]
                            if (!TextUtils.isEmpty(onStageUserId)) {

                                val streamId =
                                        onStageUserId.formatLiveStreamIdHasUidPrefix()

                                val onStageStreamBean =
                                        LiveStreamBean(
                                                onStageUserId,
                                                streamId
                                        )
                                /* 非空验证 */
                                streamCallback?.onStreamAdd(onStageStreamBean)
                            }
                        } else if (!TextUtils.isEmpty(oldOnStageUserId)) {
                            // Reached only when the new list is empty and an earlier first user
                            // existed: old [a], new [] sends onStreamRemove for a. If the first
                            // user changes from a to b, only the add for b is sent.
                            oldOnStageUserId?.let {
                                val streamId =
                                        it.formatLiveStreamIdHasUidPrefix()

                                val onStageStreamBean =
                                        LiveStreamBean(
                                                it,
                                                streamId
                                        )
                                /* 非空验证 */
                                streamCallback?.onStreamRemove(onStageStreamBean)
                            }
                        }
                    }
                    // Runs after every reply, including the filtered-out ones, so callers can
                    // continue.
                    callback?.invoke()

                }, {
                    log("requestApiOnStageUserList error!!!->${it.message}")
                    // The error path also invokes callback, so a caller is never left waiting on a
                    // failed request.
                    callback?.invoke()
                })

        composite.add(disposable)
    }

    override fun release() {
        super.release()

        // Streams are stopped before the lists are cleared, because stopPlayAllStream reads
        // liveStreamList.
        stopPlayAllStream()
        stopPublishStream()

        composite.clear()

        liveStreamMap.clear()
        liveStreamList.clear()
        liveOnStageUserIdList.clear()

        screenStreamCallback = null
        streamCallback = null
    }

    fun setScreenStreamCallback(screenStreamCallback: ILiveStreamViewCallback?) {
        this.screenStreamCallback = screenStreamCallback
    }

    fun setStreamCallback(streamCallback: ILiveStreamViewCallback?) {
        this.streamCallback = streamCallback
    }

    /**
     * 停止播放所有流
     */
    fun stopPlayAllStream() {
        // Streams held in liveStreamList and every stream started via startPlayStream are stopped.
        liveStreamList.forEach { streamBean ->
            stopPlayStream(streamBean.streamId)
        }
        // Iterates a copy because stopPlayStream removes ids from playingStreamIdList; looping
        // over the list itself would throw ConcurrentModificationException.
        playingStreamIdList.toList().forEach { stopPlayStream(it) }
    }

    /* ================= ILiveStream call =====================*/

    override fun startPlayStream(streamId: String, streamView: View) {
        if (!playingStreamIdList.contains(streamId)) playingStreamIdList.add(streamId)
        liveProxy?.startPlayStream(streamId, streamView)
    }

    override fun stopPlayStream(streamId: String) {
        log("stopPlayStream->streamId:$streamId")
        // Removing an id that is not recorded does nothing, and the proxy is still asked to stop
        // it.
        playingStreamIdList.remove(streamId)
        liveProxy?.stopPlayStream(streamId)
    }

    override fun startPreview(previewView: View) {
        log("startPreview")
        liveProxy?.startPreview(previewView)
    }

    override fun stopPreview() {
        log("stopPreview")
        liveProxy?.stopPreview()
    }

    override fun stopPublishStream() {
        log("stopPublishStream")
        liveProxy?.stopPublishStream()
    }

    override fun enableCamera(enable: Boolean) {
        log("enableCamera->enable:$enable")
        liveProxy?.enableCamera(enable)
    }

    override fun enableMic(enable: Boolean) {
        log("enableMic->enable:$enable")
        liveProxy?.enableMic(enable)
    }
}
