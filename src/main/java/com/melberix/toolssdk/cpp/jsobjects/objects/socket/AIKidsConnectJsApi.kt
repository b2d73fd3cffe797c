/*
 * Bridge methods let the web page start and stop the socket connection, begin the first AI
 * question round and forward generic events to the native tools manager. Each method answers
 * through the CompletionHandler with a Gson-serialised IResult, where code 2000 marks success.
 * Only connect waits for the manager's callback and switches to managerHandler before replying.
 * The other three reply at once, even when no manager is present.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects.socket

import android.webkit.JavascriptInterface
import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson

class AIKidsConnectJsApi(private val toolsWebView: ICppWebView?) : CppBaseJsApi() {

    private val gson= Gson()

    @JavascriptInterface
    fun connect(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKidsStep("web通知原生开始连接")
        // If toolsWebView, its toolsManager or managerHandler is null, nothing is posted and the
        // handler is not completed, so the web side gets no reply.
        toolsWebView?.toolsManager?.startSocketConnect { success, code, result ->
            toolsWebView?.managerHandler?.post {
                // 连接失败且没有有效错误码时使用默认错误码7173
                val realCo = if ((code ?: 0) > 0) code ?: 0 else 7173
                // Null success counts as failure. Traces: success true gives 2000 whatever the
                // code; failure with code null or 0 gives 7173; failure with code 5 gives 5.
                val response = IResult(
                    if (success == true) 2000 else realCo,
                    result
                )
                val resultData= gson.toJson(response)
                handler.complete(resultData)
                ExtLog.dAIKidsStep("原生给web的连接结果:${resultData}")
            }
        }
    }

    @JavascriptInterface
    fun disconnect(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKidsStep("web通知原生断开连接")
        // The reply of 2000 is sent right after the stop call and does not wait for the socket to
        // close.
        toolsWebView?.toolsManager?.stopSocketConnect(true)
        val response = IResult(2000, null)
        handler.complete(gson.toJson(response))
    }

    @JavascriptInterface
    fun beginSystemAsk(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKidsStep("web通知原生开始首次问答")
        toolsWebView?.toolsManager?.startAISystemAsk()
        val response = IResult(2000, null)
        handler.complete(gson.toJson(response))
    }

    @JavascriptInterface
    fun onMessage(msg: Any, handler: CompletionHandler<String>) {
        ExtLog.dAIKidsStep("web通知原生通用事件")
        // msg is passed on exactly as the JS bridge delivered it, with no parsing here.
        toolsWebView?.toolsManager?.sendAICommonEvent(msg)
        val response = IResult(2000, null)
        handler.complete(gson.toJson(response))
    }

    companion object {

    }

}
