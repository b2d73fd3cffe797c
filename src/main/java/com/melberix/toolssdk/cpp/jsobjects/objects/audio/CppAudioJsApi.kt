/*
 * Connects audio requests from the web page to the native player. Each bridge method turns the
 * JSON message into an option model with the shared Gson, drives WoodAudioPlayerManager, and
 * answers through the CompletionHandler with an IResult whose code is 2000. In play, the
 * listener's start event can launch a background polling task that pushes progress, and its finish
 * or failure event sends the final state. editAudio registers an activity-result callback before
 * it opens the edit page, so the page's result can be passed back to the web.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects.audio

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface

import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.manager.ActivityResultCallback
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.manager.WoodAudioPlayerManager
import com.melberix.toolssdk.model.dsbridge.AudioOption
import com.melberix.toolssdk.model.dsbridge.AudioPlayData
import com.melberix.toolssdk.model.dsbridge.AudioStopOption
import com.melberix.toolssdk.model.dsbridge.EditAudioFileData
import com.melberix.toolssdk.model.dsbridge.EditAudioOptions
import com.melberix.toolssdk.model.dsbridge.ICancelBody
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson

import org.json.JSONObject

import kotlin.math.roundToInt

class CppAudioJsApi(private val toolsWebView: ICppWebView?) : CppAudioJsApiAi(toolsWebView) {
    /**
     * Least gap, in milliseconds, between two progress reports sent by sendCurrentPlayingProgress.
     */
    private val intervalTime = 500L
    private val gson = Gson()
    companion object {

    }
    @JavascriptInterface
    fun play(msg: Any, handler: CompletionHandler<String>) {
        // msg must be a JSONObject; any other type throws ClassCastException before playback is
        // queued.
        val option = gson.fromJson((msg as JSONObject).toString(), AudioOption::class.java)
        ExtLog.dJSAudio("web通知原生播放音频:$option")
        // The listener captures option and handler, so every event answers this same web call. In
        // AudioPlayData, status 0 marks progress, 1 completion and 2 failure.
        WoodAudioPlayerManager.getPlayer().addPlayAction(toolsWebView?.viewContext, option.id, option.url, object : WoodAudioPlayerManager.AudioPlayCompleteListener {
            override fun onPlayStart() {
                if (option.needProgress) {
                    sendCurrentPlayingProgress(option, handler)
                }
            }

            override fun onPlayComplete() {
                ExtLog.dJSAudio("通知web播放完成")
                completeCallback()
                if (option.needProgress) {
                }
            }

            override fun onPlayFail() {
                // A failure is reported as status 2 with progress 0f, and the result code is still
                // 2000.
                val successResult = IResult(2000, AudioPlayData(option.id, 2, 0f))
                handler.complete(gson.toJson(successResult))
            }

            private fun completeCallback() {
                // Completion is reported as status 1 with full progress 1f.
                val successResult = IResult(2000, AudioPlayData(option.id, 1, 1f))
                handler.complete(gson.toJson(successResult))
                ExtLog.dJSAudio("给web的数据:" + gson.toJson(successResult))
            }
        })
    }

    private fun sendCurrentPlayingProgress(options: AudioOption, handler: CompletionHandler<String>) {
        // Polling runs on the pool posted to by singlePost, so it does not block the bridge thread
        // that called play.
        CMToolsThreadPoolUtil.singlePost(object : Runnable {
            private var lastTimeMillis = 0L
            override fun run() {
                var isPlaying = true
                // The loop does not sleep. It re-reads the clock on every pass and acts only on
                // the first pass (lastTimeMillis is 0) or once 500 ms have passed since the last
                // report.
                while (isPlaying) {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (lastTimeMillis == 0L || (currentTimeMillis - lastTimeMillis >= intervalTime)) {
                        lastTimeMillis = currentTimeMillis
                        val isPlayingAudio = WoodAudioPlayerManager.getPlayer().isPlaying(options.id)
                        if (isPlayingAudio) {
                            val duration = WoodAudioPlayerManager.getPlayer().getTotalTime(options.id)
                            val currentPosition = WoodAudioPlayerManager.getPlayer().getCurrentProgress(options.id)
                            // Example: 1234 ms played of 5000 ms gives 0.2468, which rounds to
                            // 0.25. A zero duration counts as finished.
                            var percent = if (duration == 0L) 1f else currentPosition.toFloat() / duration
                            percent = (percent * 100).roundToInt() / 100f
                            // Polling ends when the rounded percent reaches 1, or when the player
                            // says the id is no longer playing.
                            isPlaying = percent < 1
                            val progressResult = IResult(2000, AudioPlayData(options.id, 0, percent))
                            // Interim reports go through setProgressData. The final complete call
                            // comes from the listener in play.
                            handler.setProgressData(gson.toJson(progressResult))
                        } else {
                            isPlaying = false
                        }
                    }
                }
            }

        })
    }

    @JavascriptInterface
    fun stop(msg: Any, handler: CompletionHandler<String>) {
        val option = gson.fromJson((msg as JSONObject).toString(), AudioStopOption::class.java)
        ExtLog.dJSAudio("web通知原生停止音频播放：$option")
        //AI项目停止前稍作等待
        if (toolsWebView?.toolsManager?.isWorkAIKids() == true) {
            // When isWorkAIKids is true, the calling bridge thread sleeps 200 ms before the stop
            // is queued.
            Thread.sleep(200)
        }
        WoodAudioPlayerManager.getPlayer().addStopAction(option.id)
        val successResult = IResult(2000, null)
        handler.complete(gson.toJson(successResult))
    }

    @JavascriptInterface
    fun stopAll(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dJSAudio("web通知原生停止所有音频播放")
        // A null id is passed here, whereas stop passes one specific id.
        WoodAudioPlayerManager.getPlayer().addStopAction(null)
        val successResult = IResult(2000, null)
        handler.complete(gson.toJson(successResult))
    }

    /**
     * A cancel is also sent with code 2000, but it carries an ICancelBody, so the web tells it
     * apart by the body.
     */
    private fun editAudioCancel(handler: CompletionHandler<String>){
        //回调给web取消
        val body = ICancelBody()
        handler.complete(gson.toJson(IResult(2000, body)))
    }

    /**
     * 操作音频
     * 1、将音频给原生
     * 2、原生展示编辑页面，且反馈给web一个音频路径
     */
    @JavascriptInterface
    fun editAudio(msg: Any, handler: CompletionHandler<String>) {
        val options = gson.fromJson((msg as JSONObject).toString(), EditAudioOptions::class.java)
        val context = toolsWebView?.viewContext
        // Without an Activity context the edit page can't be opened, so the call is answered as
        // cancelled at once.
        val activity = if (context is Activity) context else null
        if (activity == null) {
            editAudioCancel(handler)
            return
        }
        // The callback is set before toEditMusicPage runs, so it is already in place when the page
        // returns its result.
        toolsWebView?.toolsManager?.setActivityResultCallback(object :
            ActivityResultCallback {
            override fun onActivityResultCallback(
                requestCode: Int,
                resultCode: Int,
                intent: Intent?
            ) {
                // Only request code 1003 together with RESULT_OK counts as success. Any other code
                // or result is answered as a cancel.
                if(requestCode == 1003 && resultCode == Activity.RESULT_OK){
                    val url = intent?.getStringExtra("music_url")
                    val name = intent?.getStringExtra("music_name")
                    // Duration falls back to 0 when the intent is null or has no such extra.
                    val duration = intent?.getLongExtra("music_duration", 0L)?:0L
                    val successData = EditAudioFileData(url, name, duration)
                    val successResult = IResult(2000, successData)
                    //回调给web成功
                    handler.complete(gson.toJson(successResult))
                }else{
                    //取消，回调给web失败
                    editAudioCancel(handler)
                }
            }
        })
        PermissionManager.toEditMusicPage(activity,options.url, options.name,)
    }
}
