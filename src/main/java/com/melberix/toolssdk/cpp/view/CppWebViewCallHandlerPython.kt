/*
 * Forwards a named call with one string argument to the current web view's handler and turns the
 * asynchronous reply into a CppWebReturnResult for an optional callback. The public entry takes a
 * JSONObject, and the first private overload flattens it to text. The second private overload
 * logs, calls callHandler and sorts the reply into success, a 5001 failure, a 5002 failure or a
 * null success. Every outcome goes through result, so nothing is returned directly.
 */
package com.melberix.toolssdk.cpp.view

import android.content.Context
import android.util.AttributeSet
import com.melberix.toolssdk.cpp.callweb.util.DSBridgeResultUtils
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import com.melberix.toolssdk.utils.ExtLog
import org.json.JSONObject

@Suppress("DEPRECATION")
abstract class CppWebViewCallHandlerPython(context: Context, attrs: AttributeSet?) :
    CppWebViewBase(context, attrs) {

    override fun callDSHandlerPythonNew(
        method: String, jsonObject: JSONObject?,
        result: ((CppWebReturnResult) -> Unit)?
    ) {
        //回调方式
        callDSHandlerPythonParseNew(method, jsonObject, result)
    }


    private fun callDSHandlerPythonParseNew(
        method: String, jsonObject: JSONObject?,
        result: ((CppWebReturnResult) -> Unit)?
    ) {
        // A null object becomes an empty string, so the handler still receives exactly one
        // argument.
        val params = jsonObject?.toString() ?: ""
        callDSHandlerPythonParseNew(method, params, result)
    }


    /**
     * 调用python的callHandler,并返回json对象的
     */
    @Suppress("DEPRECATION")
    private fun callDSHandlerPythonParseNew(
        method: String, params: String?,
        result: ((CppWebReturnResult) -> Unit)?
    ) {
        if (!pythonIsInitSuccess()) {
            result?.invoke(DSBridgeResultUtils.getFailResult(4001, "未完成初始化"))
            return
        }
        val realParams = params ?: ""
        ExtLog.dJsCall("回调python的callHandler,方法:$method,参数:${realParams}")

        // The lambda runs when the page answers, and params travel as a one-element array, for
        // example "{\"a\":1}", or "" when none was given.
        getCurrentWebView().callHandler(method, arrayOf(realParams)) {
            if (it != null) {
                try {
                    // Logging sits inside the try, so a failure while serializing the reply for
                    // the log is also reported as 5002.
                    ExtLog.dJsCall("pythonHandler返回结果,方法:$method,参数:${getGson().toJson(it)}")
                    // Reply text that is not a JSON object, such as a bare number or plain string,
                    // throws here and ends in the 5002 branch.
                    val jsonObject = JSONObject(it.toString())
                    // A reply with a non-null "error" entry fails with 5001 and that entry's text.
                    // Any other JSON object is passed back whole as success.
                    val hasError = jsonObject.has("error") && !jsonObject.isNull("error")
                    if (hasError) {
                        val errorString = jsonObject["error"].toString()
                        result?.invoke(DSBridgeResultUtils.getFailResult(5001, errorString))
                    } else {
                        result?.invoke(DSBridgeResultUtils.getSuccessResult(jsonObject))
                    }

                } catch (e: Throwable) {
                    result?.invoke(
                        DSBridgeResultUtils.getFailResult(
                            5002,
                            e.message.toString()
                        )
                    )
                }
            } else {
                // A null reply still counts as success and carries no data.
                result?.invoke(DSBridgeResultUtils.getSuccessResult(null))
            }
        }
    }

    private fun pythonIsInitSuccess(): Boolean {
        return true
    }
}
