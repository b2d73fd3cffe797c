/*
 * Declares the ways to call a named handler on the page through the bridge. Arguments go in as a
 * JSONObject array or a string, and a call can run with or without a response. Variants with a
 * timeout also take a fail callback.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

import org.json.JSONObject

interface ICppWebViewCallHandler {
    fun callDSHandler(name: String, args: Array<out JSONObject>, success: (CppWebReturnResult) -> Unit)

    /**
     * 不传回调
     */
    fun callDSHandlerNoResponse(name: String, args: Array<JSONObject>)

    fun callDSHandlerString(name: String, args: String, success: ((CppWebReturnResult) -> Unit)?)

    fun callDSHandlerStringTimeOut(name: String, args: String, success: ((CppWebReturnResult) -> Unit)?)

    /**
     * This overload takes an explicit timeoutDuration, while the next one leaves the duration to
     * the implementation.
     */
    fun callDSHandlerWithTimeOut(
        name: String,
        args: Array<JSONObject>,
        timeoutDuration: Long,
        success: (JSONObject) -> Unit,
        fail: ((Int, String) -> Unit)?,
    )
    fun callDSHandlerWithTimeOut(
        name: String,
        args: Array<JSONObject>,
        success: (JSONObject) -> Unit,
        fail: ((Int, String) -> Unit)?,
    )

    /**
     * The New variants report through CppWebReturnResult rather than a raw JSONObject, and take at
     * most one argument object.
     */
    fun callDSHandlerWithTimeOutNew(
        name: String,
        success: ((CppWebReturnResult) -> Unit)?,
    )

    fun callDSHandlerWithTimeOutNew(
        name: String,
        arg: JSONObject,
        success: ((CppWebReturnResult) -> Unit)?,
    )
}
