/*
 * Sends messages from native code to page-side handlers through the bridge, wrapping each payload
 * as a single JSONObject argument. The generic and camera paths reply with a CppWebReturnResult
 * through callDSHandlerWithTimeOutNew. The three socket overloads share one handler name built
 * from socketIONameSpace and report through separate success and fail callbacks through
 * callDSHandlerWithTimeOut. They differ only in how the message object is assembled: passed as
 * given, built from a name and payload, or serialized from MessageOptions.
 */
package com.melberix.toolssdk.cpp.view

import android.content.Context
import android.util.AttributeSet
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import org.json.JSONObject

@Suppress("DEPRECATION")
abstract class CppWebViewOnMessage(context: Context, attrs: AttributeSet?) :
    PythonOJWebView(context, attrs) {
    /**
     * This is the prefix for the socket handler, and every socket overload calls
     * "socketIO.onMessage".
     */
    private val socketIONameSpace = "socketIO"

    /**
     * 与前端通信
     * @param type 前端提供的回调函数名
     * @param event 消息
     * @param callback 返回结果的回调返回
     */
    override fun commonPostMessage(
        type: String,
        event: JSONObject,
        callback: (CppWebReturnResult) -> Unit
    ) {
        // The value of type is used directly as the handler name, with event as the only argument.
        callDSHandlerWithTimeOutNew(type, arrayOf(event), callback)
    }


    /**
     * [event] 发送给前端的消息
     * [success] 结果返回的回调返回
     * [fail] 失败的回调返回
     */
    override fun socketPostAsyncEvent(
        event: JSONObject,
        success: (String) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        callDSHandlerWithTimeOut(
            "$socketIONameSpace.onMessage",
            arrayOf(event),
            { success.invoke(it.toString()) },
            fail
        )
    }


    /**
     * [event] 事件名称
     * [payload] 事件携带的数据
     * [success] 结果返回的回调返回
     * [fail] 失败的回调返回
     */
    override fun socketPostAsyncEvent(
        event: String,
        payload: Any?,
        success: (String) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("name", event)
        // With org.json, putting a null payload leaves no "payload" key, so event "open" with a
        // null payload sends only {"name":"open"}.
        jsonObject.put("payload", payload)
        callDSHandlerWithTimeOut(
            "$socketIONameSpace.onMessage",
            arrayOf(jsonObject),
            { success.invoke(it.toString()) },
            fail
        )
    }


    /**
     *
     * [eventName] 事件名称
     * [success] 结果返回的回调返回
     * [fail] 失败的回调返回
     */
    override fun socketPostAsyncEvent(
        eventName: String,
        success: (String) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        val message = getGson().toJson(MessageOptions<Any?>(eventName, null))
        // The Gson output is parsed again so the argument is a JSONObject, as in the other socket
        // overloads.
        val jsonObject = JSONObject(message)
        callDSHandlerWithTimeOut(
            "$socketIONameSpace.onMessage",
            arrayOf(jsonObject),
            { success.invoke(it.toString()) },
            fail
        )
    }

    override fun postCameraEvent(
        event: String,
        payload: Any?,
        result: (CppWebReturnResult) -> Unit
    ) {
        // The camera event name becomes the first MessageOptions field, not the handler name.
        postAsyncEvent("camera", event, payload, result)
    }

    private fun postAsyncEvent(
        clientName: String, dataString: String, payload: Any?,
        successFun: ((CppWebReturnResult) -> Unit)?
    ) {
        val messageOptions = getGson().toJson(MessageOptions(dataString, payload))
        val jsonObject = JSONObject(messageOptions)
        // The handler name depends only on clientName, so every camera event goes to
        // "camera.closeDialog".
        val event = "$clientName.closeDialog"
        callDSHandlerWithTimeOutNew(event, arrayOf(jsonObject), successFun)
    }
}
