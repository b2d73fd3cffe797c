/*
 * Exposes audio-stream TTS operations to the page as a JavaScript bridge under the "audioStream"
 * namespace. openSocket creates one CTWSManager per task id and connects it. On open it sends a
 * tts request, and on every message it reports the completion state back to the page through
 * evaluateJavascript. Managers that finish caching are kept in a cache map capped at three
 * entries. The same manager can sit under several keys across ttsContainer, playbackTaskManager
 * and audioCacheManager, so the play and stop calls check the playback binding first and then
 * ttsContainer, and cleanup removes entries by manager identity.
 */
package com.melberix.toolssdk.evolving.web.jso

import android.webkit.JavascriptInterface
import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.cpp.view.interfaces.IToolsWebView
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio.JSIAudioStreamCache
import com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio.JSIAudioStreamId
import com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio.JSIAudioStreamParam
import com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio.JSIAudioStreamRequest
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.evolving.android.websocket.CTWSManager
import com.melberix.toolssdk.evolving.android.websocket.ITTSWSManager
import com.melberix.toolssdk.evolving.android.websocket.WebSocketEvent
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.google.gson.JsonObject
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 音频流交互类
 */
class JSOAudioStream(
    val toolsWebView: IToolsWebView
) : CppBaseJsApi() {

    /**
     * Maps a task id to the socket manager created by openSocket; a second openSocket call with
     * the same id removes and closes the previous manager before storing the new one.
     */
    val ttsContainer = ConcurrentHashMap<String, CTWSManager>()
    /**
     * Maps an id to the manager currently playing for it; the manager may be stored under a
     * different id elsewhere, because playAudioCache binds the caller's id to whichever cached
     * session matches.
     */
    val playbackTaskManager = ConcurrentHashMap<String, CTWSManager>()
    /**
     * Holds sessions whose TTS audio reached the Cache state, keyed by task id and limited to
     * three by trimAudioCacheManagers.
     */
    val audioCacheManager = ConcurrentHashMap<String, CTWSManager>()
    /**
     * Insertion order of the audioCacheManager ids, used for eviction; trackAudioCacheManager
     * removes an id before offering it, so re-adding an id moves it to the tail.
     */
    val audioCacheOrder = ConcurrentLinkedQueue<String>()
    val tag = "audio_stream"
    /**
     * Coroutine scope handed to jiHandleAsync, so openSocket's body runs asynchronously and
     * answers through the handler.
     */
    val coroutine = CTSafeCoroutine()

    /**
     * 创建 WebSocket 任务
     *
     * @param msg [JSIAudioStreamParam] 音频流配置参数：
     *  - id: 任务 ID
     *  - bizType: TTS 业务类型号
     *  - text: 需要 TTS 合成的文本
     *  - url: WebSocket 服务器地址
     *
     * @return `true` 表示已提交异步建立请求，`false` 表示建立失败或 ID/URL 非法。
     */
    @JavascriptInterface
    public fun openSocket(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jiHandleAsync<JSIAudioStreamParam>(
            tag = tag,
            rawMsg = msg,
            handler = handler,
            coroutine = coroutine,
            hostApi = this
        ) { params, _ ->
            JSIResult.Async {
                // Both id and url must be non-blank; otherwise no manager is created and the
                // result is false.
                if (params.id.isNullOrBlank() || params.url.isNullOrBlank()) {
                    CTLog.iAudioWs("openSocket参数错误, id=${params.id}, url=${params.url}")
                    JSIResult.Body(false)
                } else {
                    val id = params.id
                    // 中断旧任务
                    ttsContainer.remove(id)?.let { old ->
                        removeManagerBindings(old)
                        // Bindings are removed before closing, so playAudio or stopTask for this
                        // id cannot reach the old, closed manager through playbackTaskManager or
                        // ttsContainer.
                        old.close()
                    }
                    // 创建一个独立的音频流 TTS 任务管理器
                    val audioStreamTTSWebSocket = CTWSManager()
                    // Binds the task id to the manager.
                    audioStreamTTSWebSocket.bindId(id)
                    // The callback captures params, id and this manager, so each connection
                    // reports only for its own task.
                    audioStreamTTSWebSocket.createWebSocket {
                        when (it) {
                            is WebSocketEvent.Open -> {
                                // The TTS request is serialized to a string and nested under
                                // "msg"; with null bizType and text the server gets
                                // {"msg":"{\"key\":\"tts\",\"bizType\":0,\"text\":\"\"}"}.
                                val msg = JsonObject().apply {
                                    addProperty("key", "tts")
                                    addProperty("bizType", params.bizType ?: 0)
                                    addProperty("text", params.text ?: "")
                                }
                                audioStreamTTSWebSocket.send(
                                    JsonObject().apply {
                                        addProperty("msg", msg.toString())
                                    }
                                )
                            }
                            is WebSocketEvent.Message -> {
                                // Each message must carry an integer "complete" field, which
                                // getByCode maps to a WSCompleteState; only the Cache state counts
                                // as completed.
                                val completeState = ITTSWSManager.WSCompleteState.getByCode(it.msg.asJsonObject.get("complete").asInt)
                                val completed = completeState == ITTSWSManager.WSCompleteState.Cache
                                if (completed) {
                                    // A completed session enters the bounded cache, which may
                                    // evict the oldest tracked session.
                                    trackAudioCacheManager(id, audioStreamTTSWebSocket)
                                }
                                CTLog.iAudioWs("音频流缓存完成: ${id}: $completed")
                                // The page is called on every message, not only on completion; the
                                // id is passed through JSONObject.quote to form a valid JS string
                                // literal, and the flag is passed as the string 'true' or 'false'.
                                toolsWebView.evaluateJavascript("databox.audioStream.nativeAudioStreamCallback(${JSONObject.quote(id)},\'${completed}\')", null)
                            }
                            is WebSocketEvent.Closed -> {
                            }
                            is WebSocketEvent.Failure -> {
                                // On failure the manager loses its ttsContainer and playback
                                // bindings and is closed; Closed events need no handling here.
                                removeManagerBindings(audioStreamTTSWebSocket)
                                audioStreamTTSWebSocket.close()
                            }
                        }
                    }
                    // Rewrites an existing id query parameter to the task id, e.g. "?x=1&id=old"
                    // with id "abc" becomes "?x=1&id=abc"; a url without an id parameter is left
                    // unchanged.
                    val urlWithId = params.url.replace(
                        Regex("([?&])id=([^&]+)"),
                        "$1id=$id"
                    )
                    CTLog.iAudioCache("创建缓存任务: $id")
                    // Stored before connect, so events and other bridge calls can find the manager
                    // as soon as the connection starts.
                    ttsContainer[id] = audioStreamTTSWebSocket
                    // The handler receives whatever connect returns.
                    JSIResult.Body(audioStreamTTSWebSocket.connect(urlWithId))
                }
            }
        }
    }

    /**
     * 从 TTS 连接池获取连接并开始音频播放
     *
     * @param msg [JSIAudioStreamId] 需携带 `id` 字段，用于在 playbackTaskManager / ttsContainer 中查找对应的 TTS 连接。
     * @return `true` 表示已开始播放，`false` 表示 id 为空或未找到连接。
     */
    @JavascriptInterface
    public fun playAudio(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        // Destructures the id from the parsed JSIAudioStreamId.
        jiHandle<JSIAudioStreamId>(tag, msg, handler) { (id), _ ->
            JSIResult.Body(
                when {
                    id.isNullOrBlank() -> {
                        CTLog.iAudioWs("playAudio参数错误, id为空")
                        false
                    }
                    else -> {
                        // An existing playback binding takes priority over the socket stored under
                        // the same id.
                        var audioStreamWebSocket = playbackTaskManager[id]
                        if (audioStreamWebSocket == null) {
                            CTLog.iAudioWs("playAudio未找到播放绑定，尝试按任务id读取会话, id=$id")
                            audioStreamWebSocket = ttsContainer[id]
                        }
                        if (audioStreamWebSocket == null) {
                            CTLog.iAudioWs("playAudio失败, 没有对应任务管理器 id=$id")
                            false
                        } else {
                            CTLog.iAudioWs("playAudio开始, id=$id, sessionId=${audioStreamWebSocket.getSessionId()}")
                            // Marks the id active and records the binding before play, so a later
                            // stopAudio or stopTask with this id reaches the same manager.
                            audioStreamWebSocket.setActiveAudioTaskId(id)
                            playbackTaskManager[id] = audioStreamWebSocket
                            audioStreamWebSocket.play()
                            true
                        }
                    }
                }
            )
        }
    }

    /**
     * 按 bizType + text 查找已缓存音频并回放，回放绑定到任务 id。
     */
    @JavascriptInterface
    public fun playAudioCache(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jiHandle<JSIAudioStreamCache>(tag, msg, handler) { cache, _ ->
            val id = cache.id
            JSIResult.Body(
                if (cache.isAvailable() && !id.isNullOrBlank()) {
                    val bizType = cache.bizType!!
                    val text = cache.text!!
                    // Scans every cached session for playable audio matching bizType and text;
                    // with several matches, the first is taken in the map's iteration order, which
                    // is not insertion order.
                    val selectedSession = audioCacheManager.values
                        .asSequence()
                        .filter { it.hasPlayableAudioCache(bizType, text) }
                        .toList()
                        .let { matchedSessions ->
                            CTLog.iAudioWs("playAudioCache按bizType+text扫描结果 count=${matchedSessions.size}")
                            when (matchedSessions.size) {
                                0 -> null
                                1 -> matchedSessions.first()
                                else -> {
                                    CTLog.iAudioWs("playAudioCache匹配到多个会话，默认选择第一个")
                                    matchedSessions.first()
                                }
                            }
                        }
                    when {
                        selectedSession == null -> {
                            CTLog.iAudioWs("playAudioCache失败, 未找到匹配的bizType+text会话")
                            false
                        }
                        // The selected session is checked again right before use, because the
                        // cache can change between the scan and playback.
                        !selectedSession.hasPlayableAudioCache(bizType, text) -> {
                            CTLog.iAudioWs("playAudioCache失败, 指定会话无可回放缓存 id=$id")
                            false
                        }
                        else -> {
                            CTLog.iAudioWs("playAudioCache绑定停止任务id, id=$id, selectedSessionId=${selectedSession.getSessionId()}")
                            // The id is bound before playback starts; if playAudioCache fails, the
                            // binding is undone, and remove(id, selectedSession) only deletes the
                            // entry if it still points at this session.
                            selectedSession.setActiveAudioTaskId(id)
                            playbackTaskManager[id] = selectedSession
                            val success = selectedSession.playAudioCache(bizType, text)
                            if (!success) {
                                selectedSession.clearActiveAudioTaskId(id)
                                playbackTaskManager.remove(id, selectedSession)
                            }
                            CTLog.iAudioWs("playAudioCache处理完成, selectedSessionId=${selectedSession.getSessionId()}")
                            success
                        }
                    }
                } else {
                    CTLog.iAudioWs("playAudioCache参数错误")
                    false
                }
            )
        }
    }

    /**
     * 向指定音频流 TTS 任务的 WebSocket 发送文本消息。
     *
     * @param msg [JSIAudioStreamRequest] 需携带 `id` 字段，用于在 ttsContainer 中查找对应的 TTS 连接。
     * @return `true` 表示已发送，`false` 表示参数不可用或未找到连接。
     */
    @JavascriptInterface
    public fun sendMessage(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        // Looks up only ttsContainer, not playback bindings; the message is logged before the
        // request is validated.
        jiHandle<JSIAudioStreamRequest>(tag, msg, handler) { request, _ ->
            CTLog.iAudioWs("发送数据: ${request.message}")
            JSIResult.Body(
                if (!request.isAvailable()) {
                    false
                } else {
                    ttsContainer[request.id]?.let {
                        it.sendText(request.message!!)
                        true
                    } ?: false
                }
            )
        }
    }

    /**
     * 停止指定任务
     * */
    @JavascriptInterface
    public fun stopTask(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        // Stops and closes the manager found for the id, then removes every ttsContainer and
        // playback key that points at it, not just this id; audioCacheManager entries are left in
        // place.
        jiHandle<JSIAudioStreamId>(tag, msg, handler) { (id), _ ->
            JSIResult.Body(
                when {
                    id.isNullOrBlank() -> {
                        CTLog.iAudioWs("stopTask参数错误, id为空")
                        false
                    }
                    else -> {
                        // A playback binding is preferred over the task's own socket, so a cache
                        // replay bound to this id stops the session it replays from.
                        val audioStreamWebSocket = playbackTaskManager[id] ?: ttsContainer[id]
                        if (audioStreamWebSocket == null) {
                            CTLog.iAudioWs("stopTask失败, 没有可停止的任务 id=$id")
                            false
                        } else {
                            audioStreamWebSocket.clearActiveAudioTaskId(id)
                            audioStreamWebSocket.stopAudio()
                            audioStreamWebSocket.close()
                            CTLog.iAudioWs("执行关闭:$id")
                            removeManagerBindings(audioStreamWebSocket)
                            true
                        }
                    }
                }
            )
        }
    }

    /**
     * 停止指定任务的音频播放
     * */
    @JavascriptInterface
    public fun stopAudio(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jiHandle<JSIAudioStreamId>(tag, msg, handler) { (id), _ ->
            JSIResult.Body(
                when {
                    id.isNullOrBlank() -> {
                        CTLog.iAudioWs("stopAudio参数错误, id为空")
                        false
                    }
                    else -> {
                        // Removes only this id's playback binding and stops the audio; the socket
                        // stays open and stays in ttsContainer.
                        val audioStreamWebSocket = playbackTaskManager.remove(id) ?: ttsContainer[id]
                        if (audioStreamWebSocket == null) {
                            CTLog.iAudioWs("stopAudio失败, 没有可停止的任务 id=$id")
                            false
                        } else {
                            CTLog.iAudioWs("stopAudio执行, id=$id, sessionId=${audioStreamWebSocket.getSessionId()}")
                            audioStreamWebSocket.clearActiveAudioTaskId(id)
                            audioStreamWebSocket.stopAudio()
                            true
                        }
                    }
                }
            )
        }
    }

    /**
     * Collects the distinct managers from all three maps via toSet, so a manager stored under
     * several keys is stopped and closed once; each is cleared using its session id, after which
     * every map and the order queue are emptied.
     */
    @JavascriptInterface
    public fun stopAllTasks(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jiHandle<JSONObject>(tag, msg, handler) { _, _ ->
            val managers = (ttsContainer.values + playbackTaskManager.values + audioCacheManager.values).toSet()
            managers.forEach { manager ->
                manager.clearActiveAudioTaskId(manager.getSessionId())
                manager.stopAudio()
                manager.close()
            }
            ttsContainer.clear()
            playbackTaskManager.clear()
            audioCacheManager.clear()
            audioCacheOrder.clear()
            JSIResult.Body(true)
        }
    }

    /**
     * 关闭指定音频流 TTS 任务的 WebSocket 连接。
     *
     * @param msg [JSIAudioStreamId] 需携带 `id` 字段。
     * @return `true` 表示关闭命令已下发，`false` 表示 id 为空或未找到连接。
     */
    @JavascriptInterface
    public fun closeSocket(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        // Closes the connection but leaves the ttsContainer entry and any playback binding in
        // place.
        jiHandle<JSIAudioStreamId>(tag, msg, handler) { (id), _ ->
            JSIResult.Body(
                when {
                    id.isNullOrBlank() -> {
                        CTLog.iAudioWs("closeSocket参数错误, id为空")
                        false
                    }
                    else -> {
                        ttsContainer[id]?.let {
                            it.close()
                            true
                        } ?: false
                    }
                }
            )
        }
    }

    /**
     * Matches by identity against a filtered snapshot; remove(key, value) deletes an entry only
     * while it still maps to this manager, so a replacement stored meanwhile under the same key
     * survives. audioCacheManager is not touched.
     */
    fun removeManagerBindings(audioStreamWebSocket: CTWSManager) {
        playbackTaskManager
            .filterValues { it === audioStreamWebSocket }
            .forEach { (id, manager) -> playbackTaskManager.remove(id, manager) }
        ttsContainer
            .filterValues { it === audioStreamWebSocket }
            .forEach { (id, manager) -> ttsContainer.remove(id, manager) }
    }

    /**
     * Example: with order [a, b, c], tracking b gives [a, c, b]; then tracking d gives [a, c, b,
     * d], and trimming evicts a.
     */
    fun trackAudioCacheManager(id: String, audioStreamWebSocket: CTWSManager) {
        audioCacheOrder.remove(id)
        audioCacheManager[id] = audioStreamWebSocket
        audioCacheOrder.offer(id)
        trimAudioCacheManagers()
    }

    /**
     * The order entry is dropped unconditionally, but the map entry only if the id still maps to
     * the given manager.
     */
    fun removeAudioCacheManager(id: String, audioStreamWebSocket: CTWSManager) {
        audioCacheOrder.remove(id)
        audioCacheManager.remove(id, audioStreamWebSocket)
    }

    // 最多保留 3 个缓存任务，超出时按加入顺序淘汰最早的
    fun trimAudioCacheManagers() {
        // Loops until at most three ids remain; poll returning null ends the loop, and an id
        // already gone from the map is skipped without logging. Evicted managers are not closed
        // here.
        while (audioCacheOrder.size > 3) {
            val evictedId = audioCacheOrder.poll() ?: break
            audioCacheManager.remove(evictedId) ?: continue
            CTLog.iAudioWs("淘汰音频缓存任务, id=$evictedId, max=3")
        }
    }

    /**
     * Namespace the bridge is registered under, matching the databox.audioStream callback used in
     * openSocket.
     */
    override fun getNameSpace(): String = "audioStream"

    companion object
}
