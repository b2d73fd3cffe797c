/*
 * Sends native calls into the page's JavaScript through the current web view's callHandler bridge
 * and routes each reply back to the caller. Every variant logs the call first. It then either
 * hands the raw JSONObject reply to DSBridgeResultUtils for a CppWebReturnResult callback, or
 * parses status and body itself into separate success and fail callbacks. The timed variants post
 * a timeout runnable on managerHandler just before calling and remove it once a reply arrives, so
 * the same runnable object must be kept for both steps. The timeout runnables, the default delay
 * and the web view all come from the superclass.
 */
package com.melberix.toolssdk.cpp.view

import android.content.Context
import android.util.AttributeSet
import com.melberix.toolssdk.cpp.callweb.util.DSBridgeResultUtils
import com.melberix.toolssdk.func.logevent.WebLogEventUtils
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

abstract class CppWebViewCallHandler(context: Context, attributeSet: AttributeSet?) : CppWebViewCallHandlerPython(context, attributeSet) {
    /**
     * One Gson instance serves every log line and reply parse here, and getGson hands it to the
     * superclass.
     */
    private val gson: Gson = Gson()
    override fun getGson() = gson

    //回调dsbridge
    override fun callDSHandler(
        method: String,
        args: Array<out JSONObject>,
        function: (CppWebReturnResult) -> Unit,
    ) {
        ExtLog.dJsCall("回调DWebVie的callHandler,方法:$method,参数:${gson.toJson(args)}")
        // No timeout is armed here, so if the page never answers, function is never called.
        getCurrentWebView().callHandler(method, args) {
            ExtLog.dJsCall("callHandler返回结果,方法:$method,参数:${gson.toJson(it)}")
            DSBridgeResultUtils.handleCallWebHandlerResult(method, it, function)

        }
    }


    override fun callDSHandlerString(
        method: String,
        args: String,
        function: ((CppWebReturnResult) -> Unit)?,
    ) {
        ExtLog.dJsCall("回调DWebVie的callHandlerString,方法:$method,参数:${gson.toJson(args)}")
        // The string is sent unparsed, as the single element of the argument array.
        getCurrentWebView().callHandler(method, arrayOf(args)) {
            ExtLog.dJsCall("callHandler返回结果,方法:$method,参数:${gson.toJson(it)}")
            DSBridgeResultUtils.handleCallWebHandlerResult(method, it, function)

        }
    }

    override fun callDSHandlerStringTimeOut(
        method: String,
        args: String,
        function: ((CppWebReturnResult) -> Unit)?,
    ) {
        ExtLog.dJsCall("回调DWebVie的callHandlerString,方法:$method,参数:${gson.toJson(args)}")
        // A timeout runnable is posted before the call and cancelled when the reply arrives.
        val runnable = getCallJsTimeoutNew(method, function)
        // If managerHandler is null, no timeout is posted and the reply is the only way function
        // gets invoked. The later removeCallbacks is then skipped too.
        managerHandler?.postDelayed(runnable, jsCallTimeoutMills)
        getCurrentWebView().callHandler(method, arrayOf(args)) {
            ExtLog.dJsCall("callHandler返回结果,方法:$method,参数:${gson.toJson(it)}")
            // removeCallbacks only stops the timeout if it has not run yet. A reply that arrives
            // after the delay still goes on to the result handler.
            managerHandler?.removeCallbacks(runnable)
            DSBridgeResultUtils.handleCallWebHandlerResult(method, it, function)

        }
    }

    /**
     * Fire-and-forget: there is no reply callback, no timeout and no logging of any outcome.
     */
    override fun callDSHandlerNoResponse(method: String, args: Array<JSONObject>) {
        ExtLog.dJsCall("回调DWebVie的callHandler,没有响应,方法:$method,参数:${gson.toJson(args)}")
        getCurrentWebView().callHandler(method, args)
    }

    override fun callDSHandlerWithTimeOut(
        method: String,
        args: Array<JSONObject>,
        success: (JSONObject) -> Unit,
        fail: ((Int, String) -> Unit)?,
    ) {
        ExtLog.dJsCall("callHandlerWithTimeOut,方法:$method,参数:${gson.toJson(args)}")
        //以下为带有超时机制
        val runnable = getCallJsTimeout(method, fail)
        // The delay is the shared jsCallTimeoutMills; the overload below takes its own.
        managerHandler?.postDelayed(runnable, jsCallTimeoutMills)
        getCurrentWebView().callHandler(method, args) {
            ExtLog.dJsCall("callHandlerWithTimeOut返回结果,方法:$method,参数:${gson.toJson(it)}")
            managerHandler?.removeCallbacks(runnable)
            try {
                val isSucceed =
                    if (it.has("status")) {
                        // A status that is not an Int, such as the string "1000", throws
                        // ClassCastException and is reported through the catch block as 7054.
                        val status = it["status"] as Int
                        // Any status up to and including 2000 counts as success. For example, 200
                        // or 2000 succeeds, while 2001 or 4001 goes to fail. A reply with no
                        // status field always fails.
                        status <= 2000
                    } else {
                        false
                    }
                if (isSucceed)
                    if (it.has("body")) {
                        // A body that is not a JSONObject also throws and ends in the 7054 path. A
                        // present success is given the body, an absent one an empty object.
                        val body = it["body"] as JSONObject
                        success.invoke(body)
                    } else {
                        success.invoke(JSONObject())
                    }
                else {
                    // The failure reply is parsed again from its JSON text into
                    // IResult<ToolsError> to read the status and the error message.
                    val t = gson.fromJson<IResult<ToolsError>>(
                        it.toString(),
                        object : TypeToken<IResult<ToolsError>>() {}.type
                    )
                    // A missing status becomes 0 and a missing message becomes an empty string, so
                    // fail gets non-null values. The raw reply is then logged as an error event.
                    fail?.invoke(t.status ?: 0, t.body?.message.orEmpty())
                    WebLogEventUtils.error(gson.toJson(it), method)
                }
            }
            //异常的情况
            catch (e: Exception) {
                // Exceptions thrown inside success or fail are caught here too. So a callback that
                // throws leads to fail being invoked with 7054, even after success already ran.
                e.printStackTrace()
                ExtLog.dJsCall("callHandlerWithTimeOut返回结果后异常,方法:$method,参数:${gson.toJson(args)},$e")
                // 执行方法，接受JS返回值，发生异常
                fail?.invoke(
                    7054,
                    "js method: $method, OnReturnValue error "
                )
                // Unlike the error event for a failed status, this logs the exception text, not
                // the reply.
                WebLogEventUtils.exception(e.toString(), method)

                //什么弹窗都不弹
            }
        }
    }

    /**
     * Parses the reply the same way as the overload above. The only difference is the timeout
     * delay, which comes from l in milliseconds, as Handler.postDelayed expects, instead of
     * jsCallTimeoutMills.
     */
    override fun callDSHandlerWithTimeOut(
        method: String,
        args: Array<JSONObject>,
        l: Long,
        success: (JSONObject) -> Unit,
        fail: ((Int, String) -> Unit)?,
    ) {
        ExtLog.dJsCall("callHandlerWithTimeOut2,方法:$method,参数:${gson.toJson(args)}")
        //以下为带有超时机制
        val runnable = getCallJsTimeout(method, fail)
        managerHandler?.postDelayed(runnable, l)
        getCurrentWebView().callHandler(method, args) {
            ExtLog.dJsCall("callHandlerWithTimeOut返回结果,方法:$method,参数:${gson.toJson(it)}")
            managerHandler?.removeCallbacks(runnable)
            try {
                val isSucceed =
                    if (it.has("status")) {
                        val status = it["status"] as Int
                        status <= 2000
                    } else {
                        false
                    }
                if (isSucceed)
                    if (it.has("body")) {
                        val body = it["body"] as JSONObject
                        success.invoke(body)
                    } else {

                        success.invoke(JSONObject())
                    }
                else {
                    val t = gson.fromJson<IResult<ToolsError>>(
                        it.toString(),
                        object : TypeToken<IResult<ToolsError>>() {}.type
                    )
                    fail?.invoke(t.status ?: 0, t.body?.message.orEmpty())
                    WebLogEventUtils.error(
                        gson.toJson(it), method
                    )
                }
            }
            //异常的情况
            catch (e: Exception) {
                e.printStackTrace()
                ExtLog.dJsCall("callHandlerWithTimeOut返回结果后异常,方法:$method,参数:${gson.toJson(args)},$e")
                // 执行方法，接受JS返回值，发生异常
                fail?.invoke(
                    7054,
                    "js method: $method, OnReturnValue error "
                )
                WebLogEventUtils.exception(
                    e.toString(), method
                )

                //什么弹窗都不弹
            }
        }
    }

    /**
     * Sends the caller's array unchanged, using the same timeout-then-call order as
     * callDSHandlerStringTimeOut. Unlike its neighbours it is not an override.
     */
    fun callDSHandlerWithTimeOutNew(
        method: String,
        args: Array<JSONObject>,
        function: ((CppWebReturnResult) -> Unit)?,
    ) {
        ExtLog.dJsCall("callHandlerWithTimeOut精简,方法:$method,参数:${gson.toJson(args)}")
        val runnable = getCallJsTimeoutNew(method, function)
        managerHandler?.postDelayed(runnable, jsCallTimeoutMills)
        getCurrentWebView().callHandler(method, args) {
            ExtLog.dJsCall("callHandlerWithTimeOut返回结果,方法:$method,参数:${gson.toJson(it)}")
            managerHandler?.removeCallbacks(runnable)
            DSBridgeResultUtils.handleCallWebHandlerResult(method, it, function)
        }
    }

    /**
     * The single JSONObject is wrapped in a one-element array before it is sent.
     */
    override fun callDSHandlerWithTimeOutNew(
        method: String,
        args: JSONObject,
        function: ((CppWebReturnResult) -> Unit)?,
    ) {
        ExtLog.dJsCall("callHandlerWithTimeOut精简2,方法:$method,参数:${gson.toJson(args)}")
        val runnable = getCallJsTimeoutNew(method, function)
        managerHandler?.postDelayed(runnable, jsCallTimeoutMills)
        getCurrentWebView().callHandler(method, arrayOf(args)) {
            ExtLog.dJsCall("callHandlerWithTimeOut返回结果,方法:$method,参数:${gson.toJson(it)}")
            managerHandler?.removeCallbacks(runnable)
            DSBridgeResultUtils.handleCallWebHandlerResult(method, it, function)
        }
    }

    override fun callDSHandlerWithTimeOutNew(
        method: String,
        function: ((CppWebReturnResult) -> Unit)?,
    ) {
        ExtLog.dJsCall("callHandlerWithTimeOut无参,方法:$method")
        val runnable = getCallJsTimeoutNew(method, function)
        managerHandler?.postDelayed(runnable, jsCallTimeoutMills)
        // With no arguments, one empty JSONObject is still sent, so the JS handler receives an
        // empty object rather than no argument.
        getCurrentWebView().callHandler(method, arrayOf(JSONObject())) {
            ExtLog.dJsCall("callHandlerWithTimeOut无参返回结果,方法:$method,参数:${gson.toJson(it)}")
            managerHandler?.removeCallbacks(runnable)
            DSBridgeResultUtils.handleCallWebHandlerResult(method, it, function)
        }
    }
}
