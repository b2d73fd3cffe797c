/*
 * Declares how messages are pushed to the page: a general post with a JSON payload, three
 * socketPostAsyncEvent overloads whose payloads are any value, none or a JSONObject, and camera
 * events.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

import org.json.JSONObject

interface IPosMessageToWebView {
    fun commonPostMessage(message: String, data: JSONObject,  success: (CppWebReturnResult) -> Unit)
    /**
     * Here args is nullable, and success receives a plain string rather than a CppWebReturnResult.
     */
    fun socketPostAsyncEvent(name: String, args: Any?,  success: (String) -> Unit, fail: (Int, String) -> Unit)

    fun socketPostAsyncEvent(
        name: String,
      success: (String) -> Unit, fail: (Int, String) -> Unit,
    )
    fun socketPostAsyncEvent(data: JSONObject,  success: (String) -> Unit, fail: (Int, String) -> Unit)
    fun postCameraEvent(name: String, data: Any?, success: ((CppWebReturnResult) -> Unit))
}
