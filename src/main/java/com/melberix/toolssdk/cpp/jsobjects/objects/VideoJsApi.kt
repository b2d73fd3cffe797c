/*
 * Connects video playback between the page and native code. play parses the page's payload and
 * hands it, with a completion callback, to the listener set through setVideoListener. When the
 * listener reports success and end, the page's pending call completes with code 2000.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.content.Context
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoComplete
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.utils.ExtLog
import org.json.JSONObject

/**
 * 视频播放相关的 web api
 */
class VideoJsApi(private val context: Context) : CppBaseJsApi() {
    private var playCallback: ((success: Boolean, end: Boolean) -> Unit)? = null

    @JavascriptInterface
    fun play(msg: Any, handler: CompletionHandler<String>) {
        // Any failure is logged and leaves parData null, including msg not being a JSONObject, and
        // the null is still passed to the listener.
        val parData: CodeLabVideoData? = try {
            gson().fromJson((msg as JSONObject).toString(), CodeLabVideoData::class.java)
        } catch (e: Exception) {
            ExtLog.dJSI("数据解析异常:$e")
            null
        }
        ExtLog.dPlayer("前端数据:${parData}")
        playCallback = null
        // Captures this call's handler, so each play request is completed only through the
        // callback built here.
        playCallback = { success: Boolean, end: Boolean ->
            ExtLog.dCodeLab("通知web播放结果:${success},${end}")
            handler.complete(
                gson().toJson(
                    IResult(
                        2000,
                        CodeLabVideoComplete(success, end)
                    )
                )
            )
        }
        // With no listener set, the handler is never completed.
        videoListener?.invoke(parData, playCallback!!)
    }

    // 收到播放数据及播放结果回调
    private var videoListener: (((data: CodeLabVideoData?, callback: ((success: Boolean, end: Boolean) -> Unit)) -> Unit))? =
        null

    fun setVideoListener(videoListener: (((data: CodeLabVideoData?, callback: ((success: Boolean, end: Boolean) -> Unit)) -> Unit))?) {
        this.videoListener = videoListener
    }

    companion object {
        val namespace = "video"
    }
}
