/*
 * Sends native-side events to the web page by wrapping a name and a payload in MessageOptions,
 * converting that to a JSONObject through Gson and passing it to the handler's
 * "application.onMessage" call with a timeout. Every post method goes through postAsyncEvent,
 * which is the single place where the bridge call happens. Most callers ignore the outcome, the
 * stop event only logs it, and postPythonMessage reports it as a Boolean.
 */
package com.melberix.toolssdk.cpp.callweb

import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebViewCallHandler
import com.melberix.toolssdk.model.dsbridge.LifecycleEvent
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.NativeEvent
import com.melberix.toolssdk.model.dsbridge.SoftKeyboardChangedEvent
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson
import org.json.JSONObject

class CppOnMessageCallWeb {

    companion object {

        /**
         * Only postPythonMessage uses this shared instance, while the other post methods create a
         * new Gson on each call.
         */
        private val mGson: Gson by lazy { Gson() }

        fun postAsyncEvent(
            handler: ICppWebViewCallHandler?, event: JSONObject, success: (String) -> Unit, fail: (Int, String) -> Unit
        ) {
            // A null handler makes this call do nothing, so neither success nor fail runs and the
            // caller gets no callback.
            handler?.callDSHandlerWithTimeOut(
                "application.onMessage", arrayOf(event), {
                    // The web's reply is passed on in its toString() form, whatever type the
                    // bridge returns.
                    success(it.toString())
                }, fail
            )
        }

        /**
         * 向web发送打开相册成功事件
         */
        fun postOpenAlbumSucceedEvent(handler: ICppWebViewCallHandler?) {
            handler ?: return
            val name = "nativeEvent"
            val data = NativeEvent("openAlbumSucceed")
            // Serialising to a JSON string and parsing it back gives a JSONObject whose keys
            // follow the Gson field names of MessageOptions.
            val event = JSONObject(Gson().toJson(MessageOptions(name, data)))
            postAsyncEvent(handler, event, {

            }, { _, _ ->

            })
        }

        /**
         * 向web发送页面停止事件
         */
        fun postPageStopEvent(handler: ICppWebViewCallHandler?) {
            handler ?: return
            val name = "appLifecycle"
            val data = LifecycleEvent("stop")
            val event = JSONObject(Gson().toJson(MessageOptions(name, data)))
            postAsyncEvent(handler, event, {
                ExtLog.dCppRun("web响应stop成功")
            }, { _, _ ->
                ExtLog.dCppRun("web响应stop失败")
            })
        }

        /**
         * 向web发送页面恢复事件
         */
        fun postPageResumeEvent(handler: ICppWebViewCallHandler?) {
            handler ?: return
            val name = "appLifecycle"
            val data = LifecycleEvent("resume")
            val event = JSONObject(Gson().toJson(MessageOptions(name, data)))
            postAsyncEvent(handler, event, {

            }, { _, _ ->

            })
        }


        /**
         * 向web发送键盘状态变化事件
         */
        fun postSoftKeyboardChangedEvent(toolsWebView: ICppWebViewCallHandler, status: Int) {
            // There is no null guard here because the parameter is non-null, so every caller must
            // supply a handler.
            val name = "softKeyboardChanged"
            val data = SoftKeyboardChangedEvent(status)
            val event = JSONObject(Gson().toJson(MessageOptions(name, data)))
            postAsyncEvent(toolsWebView, event, {

            }, { _, _ ->

            })
        }

        /**
         * 发送消息,并返回是否传输成功
         */
        fun postPythonMessage(
            toolsWebView: ICppWebView, name: String, data: Any?, result: ((Boolean) -> Unit)?
        ) {
            val event = JSONObject(mGson.toJson(MessageOptions(name, data)))
            postAsyncEvent(toolsWebView, event, {
                // The result is true only on the bridge's success path, and any failure code and
                // message become false. A null result callback skips reporting entirely.
                result?.invoke(true)
            }, { _, _ ->
                result?.invoke(false)
            })
        }
    }
}
