/*
 * Adds two bridge methods for stream playback. Each one starts or stops the stream through the web
 * view's toolsManager and answers at once with an empty code-2000 result. If the web view or the
 * manager is null, nothing is done, but the handler is still completed.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects.audio

import android.webkit.JavascriptInterface

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson

abstract class CppAudioJsApiAi(private val toolsWebView: ICppWebView?): CppBaseJsApi() {

    /**
     * 开始接收音频流并播放
     */
    @JavascriptInterface
    fun playStream(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKids("web通知原生开始播放,当前线程:${Thread.currentThread().name}")
        // true is passed to startPlayerStream. The reply is sent at once, without waiting for the
        // stream to start.
        toolsWebView?.toolsManager?.startPlayerStream(true)
        handler.complete(Gson().toJson(IResult<Unit>(2000)))
    }

    /**
     * 停止接收音频流并播放
     */
    @JavascriptInterface
    fun stopStream(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKids("web通知原生停止播放,当前线程:${Thread.currentThread().name}")
        toolsWebView?.toolsManager?.stopPlayerStream()
        handler.complete(Gson().toJson(IResult<Unit>(2000)))
    }

}
