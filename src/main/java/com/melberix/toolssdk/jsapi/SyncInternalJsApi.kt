/*
 * Links the web page's internal bridge to native code in both directions. The page calls on() and
 * getCreateStartTime() through @JavascriptInterface. The native side runs a heartbeat on
 * cmToolsManager's handler: startHeartBeat arms a 3-second failure callback and schedules a
 * handshake for 2 seconds later, and each reply from the page calls startHeartBeat again. If
 * cmToolsManager or its handler is null, nothing is scheduled. destroy must be called to remove
 * both pending runnables.
 */
package com.melberix.toolssdk.jsapi

import android.util.Log
import android.webkit.JavascriptInterface

import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.model.dsbridge.GetCreateStartTimeData
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.InternalEvent
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

class SyncInternalJsApi(
    private var toolsWebView: ToolsWebView,
    private val internalEventCallback: (jsApi: SyncInternalJsApi, event: InternalEvent) -> Unit // 提供外部处理系统事件
) {
    private val gson: Gson = Gson()

    /**
     * Runs only if the deadline passes with no handshake reply, and reports load failure code 7052
     * to cmToolsManager.
     */
    private var heartBeatDeadCallback: Runnable = Runnable {
        //通知加载失败：dsBridge断开链接
        toolsWebView.cmToolsManager?.toolLoadDidFail(
            IResult(
                7052,
                ToolsError("dsBridge断开链接")
            )
        )
    }

    private val heartBeatRunnable: Runnable = Runnable {
        dispatchHandshake()
    }

    //dsBridge协议心跳
    fun startHeartBeat() {
        //倒计3秒结束
        toolsWebView.cmToolsManager?.handler?.removeCallbacks(heartBeatDeadCallback)
        // The old deadline is removed before the new one is posted. For example, if the deadline
        // is armed at t=0 and the handshake goes out at t=2000, a reply at t=2500 moves the
        // deadline to t=5500. With no reply, the failure callback fires at t=3000.
        toolsWebView.cmToolsManager?.handler?.postDelayed(heartBeatDeadCallback, 3000)
        //重新开始倒计2秒任务
        toolsWebView.cmToolsManager?.handler?.postDelayed(heartBeatRunnable, 2000)
    }

    //发送心跳给web
    private fun dispatchHandshake() {
        // This call has no timeout or failure path, so a page that stays silent is caught only by
        // heartBeatDeadCallback.
        toolsWebView.dWebView.callHandler("syncInternal.dispatchHandshake", arrayOf()) {
            //如果收到回信，则两秒后再次启动下一次
            startHeartBeat()
        }
    }

    //发送一次心跳检测
    fun sendOnceHandshake(success: (JSONObject?) -> Unit, fail: (Int, String?) -> Unit) {
        // A single check with its own 2000 ms timeout that neither reads nor resets the heartbeat
        // timers.
        toolsWebView.callHandlerWithTimeOut(
            "syncInternal.dispatchHandshake", arrayOf(),
            timeOut = 2000,
            success = success,
            fail = fail
        )
    }

    /**
     * 系统事件分发
     * @param msg  系统事件
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun on(msg: Any): JSONObject {
        // msg must be a JSONObject, and any other type throws ClassCastException before the event
        // is parsed.
        gson.fromJson((msg as JSONObject).toString(), InternalEvent::class.java)
            .let {
                Log.d("加载过程", "接收到on事件:" + "$it")
                internalEventCallback.invoke(this, it)
                // Code 2000 is returned to the page only after internalEventCallback has run on
                // this thread.
                return JSONObject(gson.toJson(IResult(2000, null)))
            }
    }

    //web通知原生获取可见时间
    @JavascriptInterface
    fun getCreateStartTime(msg: Any, handler: CompletionHandler<String>) {
        val time = toolsWebView.cmToolsManager?.createStartTime
        // time is null when cmToolsManager is null, and Gson then leaves the field out of the
        // reply.
        val data = GetCreateStartTimeData(crateStartTime = time)
        val result = IResult(2000, data)
        handler.complete(gson.toJson(result))
        ExtLog.dCppRun("web通知原生获取可见时间:$result")
    }

    fun destroy() {
        toolsWebView.cmToolsManager?.handler?.removeCallbacks(heartBeatDeadCallback)
        toolsWebView.cmToolsManager?.handler?.removeCallbacks(heartBeatRunnable)
    }

    companion object
}
