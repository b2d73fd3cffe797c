/*
 * Declares the ways a WebView host can call named JS handlers on its page and get their results
 * back. The overloads differ in three ways: how arguments go in (a JSONObject array, a single
 * nullable JSONObject, a string, or a handler plus method name with any data); whether a reply is
 * expected; and how results come back. Results arrive either as a CppWebReturnResult or as a raw
 * JSONObject with a separate error callback taking a code and message. A Gson instance is part of
 * the contract too.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import com.google.gson.Gson

import org.json.JSONObject

/**
 * name: ICTWebViewCallHandler
 * description: WebView调用H5通信方法
 */
interface ICTWebViewCallHandler {
    //region CTWebView相关
    val gson: Gson

    fun callDSHandler(
        handlerName: String,
        args: Array<JSONObject>,
        callBack: (CppWebReturnResult) -> Unit
    )

    /**
     * Takes a method name and untyped data instead of JSON args; timeOut is 60000 unless the
     * caller passes another value.
     */
    fun callDSHandlerFinal(
        handlerName: String,
        methodName: String,
        data: Any?,
        timeOut: Long = 60000L,
        callBack: (CppWebReturnResult) -> Unit
    )

    /**
     * The only variant with no callback, so the caller gets no result back.
     */
    fun callDSHandlerNoResponse(handlerName: String, args: Array<JSONObject>)

    fun callDSHandlerString(handlerName: String, data: String?, callBack: (CppWebReturnResult) -> Unit)

    fun callDSHandlerStringTimeOut(handlerName: String, data: String?, callBack: (CppWebReturnResult) -> Unit)

    /**
     * Unlike the overload below, this one takes the timeout as an explicit argument.
     */
    fun callDSHandlerWithTimeOut(
        handlerName: String,
        data: Array<JSONObject>,
        timeOut: Long,
        callBack: (JSONObject) -> Unit,
        errCallBack: (code: Int, msg: String) -> Unit
    )

    fun callDSHandlerWithTimeOut(
        handlerName: String,
        args: Array<JSONObject>,
        callback: (JSONObject) -> Unit,
        errorCallback: (code: Int, msg: String) -> Unit
    )

    fun callDSHandlerWithTimeOutNew(handlerName: String, callback: (CppWebReturnResult) -> Unit)

    /**
     * args may be null; the overload above omits args entirely.
     */
    fun callDSHandlerWithTimeOutNew(handlerName: String, args: JSONObject?, callback: (CppWebReturnResult) -> Unit)

    fun callWebHasJsMethod(
        handlerName: String,
        jsMethodName: String,
        callBack: (Boolean) -> Unit
    )
    //endregion CTWebView相关

}
