/*
 * Bridges a web page's audio requests to the native audio player and the audio editing page,
 * replying through each call's CompletionHandler. play parses the JSON option, queues playback on
 * AudioPlayerManager, and answers later from the player listener: status 1 on completion, status 2
 * on failure. When the option asks for progress, a posted task polls the player and pushes
 * status-0 updates through setProgressData until playback stops or reaches the end. stop and
 * stopAll queue stop actions and reply at once. editAudio registers an activity-result callback
 * before opening the edit page, so the chosen file comes back to this call's handler.
 */
package com.melberix.toolssdk.jsapi

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface

import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.manager.ActivityResultCallback
import com.melberix.toolssdk.manager.AudioPlayerManager
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.model.dsbridge.AudioOption
import com.melberix.toolssdk.model.dsbridge.AudioPlayData
import com.melberix.toolssdk.model.dsbridge.AudioStopOption
import com.melberix.toolssdk.model.dsbridge.EditAudioFileData
import com.melberix.toolssdk.model.dsbridge.EditAudioOptions
import com.melberix.toolssdk.model.dsbridge.ICancelBody
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson

import kotlin.math.roundToInt

import org.json.JSONObject

/**
 * 音频编辑
 * 音频播放
 */
class AudioJsApi(private val toolsWebView: ToolsWebView) {

    /**
     * Value is in milliseconds, compared with differences of System.currentTimeMillis().
     */
    private val intervalTime = 500L // 播放进度通知间隔
    private val gson = Gson()

    /**
     * 播放音频
     */
    @JavascriptInterface
    fun play(msg: Any, handler: CompletionHandler<String>) {
        // msg must be a JSONObject; any other type makes this cast throw ClassCastException.
        val audioOption = gson.fromJson((msg as JSONObject).toString(), AudioOption::class.java)
        ExtLog.dJSAudio("web通知原生播放音频:$audioOption")
        AudioPlayerManager.getPlayer()
            .addPlayAction(
                toolsWebView.context,
                audioOption.id,
                audioOption.url,
                object : AudioPlayerManager.AudioPlayCompleteListener {
                    // Progress polling begins only once playback has started, so the player can
                    // already report this id as playing.
                    override fun onPlayStart() {
                        if (audioOption.needProgress) {
                            sendCurrentPlayingProgress(audioOption, handler)
                        }
                    }

                    override fun onPlayComplete() {
                        // Completion reports status 1 with progress 1.0f and finishes the handler.
                        completeCallback()
                        if (audioOption.needProgress) {
                        }
                    }

                    override fun onPlayFail() {
                        // Failure reports status 2 with progress 0.0f, finishing the handler in
                        // place of the completion reply.
                        val dResult = IResult(
                            2000, AudioPlayData(
                                audioOption.id,
                                2,
                                0.0f
                            )
                        )
                        handler.complete(gson.toJson(dResult))
                        ExtLog.dJSAudio("原生通知web播放失败:$audioOption")
                    }

                    private fun completeCallback() {
                        val dResult = IResult(
                            2000,
                            AudioPlayData(
                                audioOption.id,
                                1,
                                1.0f
                            )
                        )
                        handler.complete(gson.toJson(dResult))
                        ExtLog.dJSAudio("原生通知web播放完成:$audioOption,${gson.toJson(dResult)}")
                    }
                })
    }

    /**
     * 发送当前播放进度
     */
    private fun sendCurrentPlayingProgress(
        audioOption: AudioOption,
        handler: CompletionHandler<String>
    ) {
        // The loop runs on a task posted to the pool, so the player listener returns without
        // waiting for playback to finish.
        CMToolsThreadPoolUtil.singlePost(object : Runnable {

            /**
             * 上次发送通知的时间
             */
            private var lastTimeMillis = 0L

            override fun run() {
                while (true) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // On the first pass lastTimeMillis is 0, so the first update goes out at once.
                    // Later passes loop back with continue until at least 500 ms have passed since
                    // the last update.
                    if (lastTimeMillis == 0L || currentTimeMillis - lastTimeMillis >= intervalTime) {
                        lastTimeMillis = currentTimeMillis
                        // 持续发送播放进度给js
                    } else {
                        continue
                    }
                    // The loop ends when the player no longer reports this id as playing, or after
                    // the update that reaches progress 1.0.
                    if (AudioPlayerManager.getPlayer().isPlaying(audioOption.id)) {
                        val totalTimeSecond = AudioPlayerManager.getPlayer().getTotalTime(audioOption.id)
                        val currentProgressSecond = AudioPlayerManager.getPlayer().getCurrentProgress(audioOption.id)
                        // Rounds the ratio to two decimals. For example, a total of 400 and a
                        // current position of 123 give 0.3075, then 30.75, rounded to 31, then
                        // 0.31. A total of 0 counts as 1.0, so a single update is sent and the
                        // loop ends.
                        val currentProgress = ((if (totalTimeSecond == 0L) 1.0f else currentProgressSecond.toFloat() / totalTimeSecond) * 100).roundToInt()/100f
                        val isNeedBreak = currentProgress >= 1.0f
                        val progressResult = IResult(
                            2000,
                            AudioPlayData(
                                audioOption.id,
                                0,
                                currentProgress
                            )
                        )
                        // setProgressData leaves the handler open, so the final complete call from
                        // the listener can still follow.
                        handler.setProgressData(gson.toJson(progressResult))
                        if (isNeedBreak) break
                    } else {
                        break
                    }
                }
            }

        })
    }

    /**
     * 停止播放
     */
    @JavascriptInterface
    fun stop(msg: Any, handler: CompletionHandler<String>) {
        val stopOption = gson.fromJson((msg as JSONObject).toString(), AudioStopOption::class.java)
        ExtLog.dJSAudio("web通知原生停止音频:$stopOption")
        // Replies as soon as the stop is queued, without waiting for playback to halt.
        AudioPlayerManager.getPlayer().addStopAction(stopOption.id)
        val dResult = IResult(2000, null)
        handler.complete(gson.toJson(dResult))
    }

    /**
     * 停止所有播放
     */
    @JavascriptInterface
    fun stopAll(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dJSAudio("web通知原生停止所有音频")
        // Passes null as the id, where stop passes a single id.
        AudioPlayerManager.getPlayer().addStopAction(null)
        val dResult = IResult(2000, null)
        handler.complete(gson.toJson(dResult))
    }

    private fun AudioJsApi.cancel(handler: CompletionHandler<String>) {
        // Shared cancel reply, sent when no Activity is available or when the edit page returns no
        // usable result.
        handler.complete(gson.toJson(IResult(2000, ICancelBody())))
    }

    /**
     * 音频编辑
     */
    @JavascriptInterface
    fun editAudio(msg: Any, handler: CompletionHandler<String>) {
        val options = gson.fromJson((msg as JSONObject).toString(), EditAudioOptions::class.java)
        // If the WebView's context is not an Activity, the edit page cannot be started, so the
        // call is cancelled at once.
        val activity = toolsWebView.context as? Activity
        if (activity == null) {
            cancel(handler)
        } else {
            // The callback is set before the page launches so that its result reaches this
            // handler. If cmToolsManager is null, no callback is set.
            toolsWebView.cmToolsManager?.setOnActivityResultCallback(object : ActivityResultCallback {
                override fun onActivityResultCallback(requestCode: Int, resultCode: Int, intent: Intent?) {
                    // Only request code 1003 with RESULT_OK counts as success. Any other code, or
                    // a non-OK result, cancels the call.
                    if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
                        val url = intent?.getStringExtra("music_url")
                        val name = intent?.getStringExtra("music_name")
                        // A missing intent or missing duration extra gives a duration of 0.
                        val duration = intent?.getLongExtra("music_duration", 0L) ?: 0L
                        val data = EditAudioFileData(url, name, duration)
                        val dResult = IResult(2000, data)
                        handler.complete(gson.toJson(dResult))
                    } else {
                        cancel(handler)
                    }
                }
            })
            PermissionManager.toEditMusicPage(activity, options.url, options.name)
        }
    }

    companion object

}
