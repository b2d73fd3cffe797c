/*
 * Exposes three JavaScript-callable methods under the "common" namespace that return course info,
 * new-work mode and editing-page visibility to the web page. Each call goes through handleJsiCall,
 * which parses and logs the message, runs a block and hands its value, wrapped in a successful
 * Result, to handleJSIResult together with the handler. The course-info and work-mode values come
 * from callbacks the host registers through the two setters, and stay null until those setters
 * have been called.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import android.webkit.JavascriptInterface
import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.cpp.view.interfaces.IToolsWebView
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.ToolsPageVisibleJs
import com.google.gson.Gson
import org.json.JSONObject

/**
     * @Description JSI公共方法
     */
class CTJsObCommon(private val toolsWebView: IToolsWebView?) :
    CppBaseJsApi(toolsWebView) {
    companion object {
        /**
         * Any code can read this, but only this class can reassign it; getNameSpace returns it.
         */
        var namespace: String = "common"
            private set
    }

    override fun getNameSpace(): String {
        return namespace
    }

    private var courseInfoCallback: (() -> Any?)? = null

    private var newWorkModeCallback: (() -> Boolean?)? = null

    private val gson = Gson()

    private val logTag: String = "jsiCommon"

    /**
     * 解析参数、记录调用并把 block 的结果回传给 JS；
     * 方法名取自调用栈中本包内第一个非辅助方法的帧
     */
    private inline fun <T> handleJsiCall(
        msg: Any,
        handler: CTCompletionHandler<String>,
        block: (JSONObject) -> T
    ) {
        // Strips the simple class name to leave the package with its trailing dot, e.g.
        // "com.melberix.toolssdk.evolving.web.callnative.jsobs.".
        val packagePrefix = javaClass.name.substringBefore(javaClass.simpleName)
        // Because this function is inline, the Throwable is created in the frame of the public JSI
        // method, such as getCourseInfo. That frame matches, while lambda or nested-class frames
        // (names with "$") and the listed helper names are skipped.
        val caller = Throwable().stackTrace.firstOrNull { element ->
            val cn = element.className
            val mn = element.methodName
            cn.startsWith(packagePrefix) &&
                cn != CppBaseJsApi::class.java.name &&
                !cn.contains("$") &&
                mn != "getMethodName" &&
                mn != "jiHandle" &&
                mn != "jiHandleAsync" &&
                mn != "parseParams" &&
                mn != "invokeSuspend" &&
                mn != "jsiAsyncSuccess" &&
                mn != "jsiSuccess" &&
                mn != "jsiIgnore"
        }
        // Falls back to "unknown" when no stack frame matches.
        val methodName = caller?.methodName ?: "unknown"
        try {
            // A non-JSONObject message is parsed from its string form; malformed JSON becomes an
            // empty JSONObject instead of an error.
            val params: JSONObject? = runCatching<JSONObject?> {
                msg as? JSONObject ?: JSONObject(msg.toString())
            }.getOrElse { JSONObject() }
            CTLog.idF(
                logTag,
                "jsi方法,调用[${getNameSpace()}.$methodName]方法",
                "参数:${params?.toString() ?: ""}"
            )
            if (params == null) {
                handler.complete(gson().toJson(IResult(7053, null)))
                CTLog.iF(logTag, "jsi方法,结果[${getNameSpace()}.$methodName]执行失败,json解析失败")
                return
            }
            // The block's value, which may be null, is wrapped in JSIResult.Body.
            handleJSIResult(Result.success(JSIResult.Body(block(params))), handler, logTag, methodName)
        } catch (e: Exception) {
            // Exceptions from the block or from logging are reported with the resolved method
            // name.
            handleJsiExecuteException(handler, methodName, logTag, e)
        }
    }

    /**
     * 获取共创课件信息
     */
    @JavascriptInterface
    fun getCourseInfo(msg: Any, handler: CTCompletionHandler<String>) {
        handleJsiCall(msg, handler) {
            courseInfoCallback?.invoke()
        }
    }

    /**
     * 获取新作品模式
     */
    @JavascriptInterface
    fun getNewWorkMode(msg: Any, handler: CTCompletionHandler<String>) {
        handleJsiCall(msg, handler) {
            newWorkModeCallback?.invoke()
        }
    }

    /**
     * 获取编辑页显隐
     */
    @JavascriptInterface
    fun getToolsPageVisible(msg: Any, handler: CTCompletionHandler<String>) {
        handleJsiCall(msg, handler) {
            // Yields a null visibility when either the web view or its getTMImpl() result is null.
            ToolsPageVisibleJs(toolsWebView?.getTMImpl()?.toolsPageVisible)
        }
    }

    /**
     * 设置新作品模式回调
     */
    fun setNewWorkModeCallback(callback: () -> Boolean?) {
        // Replaces any earlier callback; getNewWorkMode invokes it anew on every call.
        newWorkModeCallback = callback
    }

    /**
     * 设置课件信息回调
     */
    fun setCourseInfoCallback(callback: () -> Any?) {
        courseInfoCallback = callback
    }
}
