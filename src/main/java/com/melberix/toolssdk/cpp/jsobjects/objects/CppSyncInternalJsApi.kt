/*
 * Runs a heartbeat with the page, answers two JavaScript calls from the page and passes internal
 * events to a single listener. startHeartBeat arms a 3-second failure callback and a 2-second
 * handshake on the manager's main handler. The page's reply to that handshake calls startHeartBeat
 * again, which cancels the failure callback and arms it anew. destroy removes both pending
 * callbacks. Every step does nothing while toolsWebView, its manager or its handler is null.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.webkit.JavascriptInterface
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.model.dsbridge.GetCreateStartTimeData
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.InternalEvent
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * 给 web 端的 internal 接口
 *
 * @property toolsWebView ICppWebView?
 */
internal class CppSyncInternalJsApi(private var toolsWebView: ICppWebView?) : CppBaseJsApi() {

    companion object

    private val gson = Gson()

    // 每隔两秒进行一次握手，连续 3 秒进入超时回调，中断连接
    private var heartBeatDeadCallback = Runnable {
        // Runs only if no handshake reply re-arms the heartbeat within 3000 ms, and reports a load
        // failure with code 7052.
        toolsWebView?.toolsManager?.toolLoadDidFail(
            IResult(
                7052,
                ToolsError("dsBridge断开链接")
            )
        )
    }
    private val heartBeatRunnable = Runnable {
        dispatchHandshake()
    }

    fun startHeartBeat() {
        // Cancelling first keeps a single failure deadline pending. Example: started at t=0, the
        // handshake goes out at 2000 ms; a reply at 2500 ms cancels the 3000 ms deadline, sets a
        // new one at 5500 ms and schedules the next handshake at 4500 ms.
        toolsWebView?.toolsManager?.mainHandler?.removeCallbacks(heartBeatDeadCallback)
        toolsWebView?.toolsManager?.mainHandler?.postDelayed(
            heartBeatDeadCallback,
            3000L
        )
        toolsWebView?.toolsManager?.mainHandler?.postDelayed(
            heartBeatRunnable,
            2000L
        )
    }

    /**
     * 发起握手
     */
    private fun dispatchHandshake() {
        toolsWebView?.callDSHandler("syncInternal.dispatchHandshake", arrayOf()) {
            startHeartBeat()
        }
    }

    /**
     * 发起一次握手
     *
     * @param success Function1<JSONObject, Unit>
     * @param fail Function2<Int, String, Unit>
     */
    fun sendOnceHandshake(
        success: ((JSONObject) -> Unit),
        fail: ((Int, String) -> Unit)
    ) {
        // A one-off handshake with its own 3000 ms timeout; it leaves the heartbeat callbacks
        // untouched.
        toolsWebView?.callDSHandlerWithTimeOut(
            "syncInternal.dispatchHandshake",
            arrayOf(),
            3000L,
            success,
            fail
        )
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun on(msg: Any): JSONObject {
        // The cast throws ClassCastException for anything but a JSONObject. The listener is called
        // only when one is set, and the page always gets code 2000.
        val string = (msg as JSONObject).toString()
        val applicationEvent = gson.fromJson(string, InternalEvent::class.java)
        ExtLog.dLoadResult("syncInternal,on事件:$applicationEvent")
        configSdkResult?.invoke(applicationEvent)
        val reEvent = IResult<Any>(2000, null)
        return JSONObject(gson.toJson(reEvent))
    }

    @JavascriptInterface
    fun getCreateStartTime(msg: Any, handler: CompletionHandler<String>) {
        val reEvent = IResult(2000, GetCreateStartTimeData(toolsWebView?.toolsManager?.getCrateStartTime()))
        handler.complete(gson.toJson(reEvent))
        ExtLog.dCppRun("web通知原生获取可见时间:$reEvent")
    }

    private var configSdkResult: ((InternalEvent) -> Unit)? = null
    fun setConfigSdkListener(function: ((InternalEvent) -> Unit)?) {
        this.configSdkResult = function
    }

    fun destroy() {
        toolsWebView?.toolsManager?.mainHandler?.removeCallbacks(heartBeatDeadCallback)
        toolsWebView?.toolsManager?.mainHandler?.removeCallbacks(heartBeatRunnable)
    }
}
