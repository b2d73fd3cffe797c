/*
 * Sends messages from the native side to the Python web front end through the current view.
 * Single-command calls go through callWebHandlerPythonAsync, which wraps them for the older front
 * end when ConstWoodEnable.enableOld is set. postPythonMessage hands the message to
 * CppOnMessageCallWeb instead. Both send nothing when no view is available.
 */
package com.melberix.toolssdk.cpp.manager.business.python

import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.cpp.consts.ConstWoodEnable
import com.melberix.toolssdk.cpp.manager.business.AIKidsToolsManagerBiz
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import org.json.JSONObject

abstract class PythonToolsManagerBase : AIKidsToolsManagerBiz() {



    /* ---------------------------------- base ---------------------------------- */

    /** 调用python前端单条消息 */
    open fun callWebHandlerSingleCommonAsync(
        event: String,
        payload: JSONObject?,
        function: ((returnResult: CppWebReturnResult) -> Unit)?
    ) {
        callWebHandlerPythonAsync(event, payload, function)
    }

    /** 调用python前端单条消息，旧版前端时包装为asyncPostMessage */
    private fun callWebHandlerPythonAsync(
        type: String,
        payload: JSONObject?,
        function: ((returnResult: CppWebReturnResult) -> Unit)?
    ) {
        var event = type
        var data = payload
        // For the older front end, type "save" with payload {"a":1} is sent as event
        // "asyncPostMessage" with data {"type":"save","payload":{"a":1}}. A null payload leaves
        // out the "payload" key.
        if (ConstWoodEnable.enableOld) {
            val json = JSONObject()
            json.put("type", type)
            if (payload != null)
                json.put("payload", payload)
            event = "asyncPostMessage"
            data = json
        }
        // When there is no view, the call is skipped and function is never invoked.
        getWRCppView()?.callDSHandlerPythonNew(event, data, function)
    }

    fun postPythonMessage(name : String, data: Any?, function : ((success : Boolean?) -> Unit)?){
        // When there is no view, nothing is posted and function is not called.
        getWRCppView()?.let {
            CppOnMessageCallWeb.postPythonMessage( it, name, data, function)
        }
    }
}
