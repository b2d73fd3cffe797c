/*
 * Turns a WebView into a two-way JavaScript bridge. Page code calls _dsbridge.call. That call
 * first goes to WebViewExtManager's intercept, then reflection looks in a registered namespace
 * object for a @JavascriptInterface method. Asynchronous results go back to the page through
 * JsHandler as evaluated script. For calls from native code into the page, callHandler numbers
 * each call, stores an optional reply handler under that number, and holds messages until the page
 * calls _dsb.dsinit. The page replies through _dsb.returnValue, which finds the handler by id.
 */
package com.melberix.toolssdk.dsbridge

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.melberix.toolssdk.manager.WebViewExtManager
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URLEncoder

/**
 * dsBridge 的 WebView: 页面通过注入的 _dsbridge.call("命名空间.方法", "{data, _dscbstub}") 调用原生对象,
 * 原生通过 callHandler 调用页面的 window._handleMessageFromNative, 页面用 _dsb.returnValue 回传结果.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
open class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private val jsObjects = HashMap<String, Any>()
    /**
     * Bridge methods run on the WebView's JavaScript thread, not the main thread, so every access
     * to this map locks the map itself.
     */
    private val returnHandlers = HashMap<Int, (JSONObject) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var callId = 0

    // 页面调用 dsinit 之前的原生调用先排队
    private var pendingCalls: MutableList<String>? = ArrayList()

    init {
        settings.javaScriptEnabled = true
        // Bridge is the only object handed to WebView itself. InnerApi is just stored in jsObjects
        // under _dsb and is reached through Bridge.call.
        super.addJavascriptInterface(Bridge(), BRIDGE_NAME)
        addJavascriptObject(InnerApi(), "_dsb")
    }

    /** 页面的 User-Agent */
    var settingsUA: String
        get() = settings.userAgentString
        set(value) {
            settings.userAgentString = value
        }

    fun addJavascriptObject(obj: Any?, namespace: String?) {
        // A null object is ignored. Registering a second object under the same namespace replaces
        // the first. A null namespace and a name without a dot share the same default key.
        obj ?: return
        jsObjects[namespace ?: ""] = obj
    }

    fun removeJavascriptObject(namespace: String?) {
        jsObjects.remove(namespace ?: "")
    }

    fun callHandler(method: String?, args: Array<out Any?>?, handler: ((JSONObject) -> Unit)? = null) {
        // The id is taken and the handler stored under one lock, so ids stay unique across
        // threads. Calls without a handler still use up an id, so the third call sends callbackId
        // 3.
        val id = synchronized(returnHandlers) { (++callId).also { id -> handler?.let { returnHandlers[id] = it } } }
        val info = JSONObject().put("method", method).put("callbackId", id)
            .put("data", JSONArray().apply { args?.forEach { put(it ?: JSONObject.NULL) } }.toString())
        runOnMain {
            val queue = pendingCalls
            // A non-null queue means the page has not run dsinit yet, so messages wait in order.
            // Running on the main thread keeps this check from racing with the flush in dsinit.
            if (queue != null) queue.add(info.toString()) else dispatchToJs(info.toString())
        }
    }

    /**
     * Any url that is not javascript:, including null, resets pendingCalls, so the next page must
     * call dsinit again. A null url then returns before loading anything.
     */
    override fun loadUrl(url: String?) {
        // 新页面需要重新握手, javascript: 不算新页面
        if (url?.startsWith("javascript:") != true) runOnMain { pendingCalls = ArrayList() }
        super.loadUrl(url ?: return)
    }

    private fun dispatchToJs(info: String) = evaluateJavascript("window._handleMessageFromNative($info)", null)

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    /** 找到对象及方法: 异步方法为 (Object, CompletionHandler), 同步方法为 (Object) */
    private fun findMethod(name: String): Pair<Any, Method>? {
        // The last dot splits namespace from method, so "a.b.c" looks in namespace "a.b" for
        // method "c".
        val dot = name.lastIndexOf('.')
        val obj = jsObjects[if (dot < 0) "" else name.substring(0, dot)] ?: return null
        val methodName = name.substring(dot + 1)
        // A method qualifies if it is public and annotated, and takes either one parameter or two
        // where the second accepts a CompletionHandler. The first match in reflection order is
        // used, so overloads are not told apart.
        val method = obj.javaClass.methods.firstOrNull {
            it.name == methodName && it.isAnnotationPresent(JavascriptInterface::class.java) &&
                    (it.parameterTypes.size == 1 || it.parameterTypes.size == 2 &&
                            CompletionHandler::class.java.isAssignableFrom(it.parameterTypes[1]))
        } ?: return null
        return obj to method
    }

    private fun call(methodName: String, argStr: String?): String {
        // 预加载完成, AI摄像头状态等由 WebViewExtManager 直接处理
        if (WebViewExtManager.dWebViewCallIntercept(methodName, argStr)) return JSONObject().put("code", 0).toString()
        val ret = JSONObject().put("code", -1)
        val found = findMethod(methodName) ?: return ret.put("data", "Js bridge method $methodName not found").toString()
        val (obj, method) = found
        // Argument text that is null or cannot be parsed becomes an empty object. In that case
        // data is null and no callback name is set, so a JsHandler drops every result.
        val args = runCatching { JSONObject(argStr ?: "{}") }.getOrElse { JSONObject() }
        val data = if (args.isNull("data")) null else args.get("data")
        val callback = args.optString("_dscbstub").takeIf { it.isNotEmpty() }
        return try {
            val value = if (method.parameterTypes.size == 2) {
                method.invoke(obj, data, JsHandler(callback))
            } else {
                method.invoke(obj, data)
            }
            ret.put("code", 0).put("data", value ?: JSONObject.NULL).toString()
        } catch (e: Exception) {
            // Reflection wraps exceptions thrown by the target method, so the inner cause is
            // reported. Failed calls keep code -1.
            val cause = (e as? InvocationTargetException)?.targetException ?: e
            ret.put("data", "Call $methodName failed: $cause").toString()
        }
    }

    /** 异步方法的回调: 把结果交给页面注册的回调函数 */
    private inner class JsHandler(private val callback: String?) : CompletionHandler<Any?> {
        override fun complete(retValue: Any?) = send(retValue, true)

        override fun complete() = send(null, true)

        override fun setProgressData(value: Any?) = send(value, false)

        private fun send(value: Any?, complete: Boolean) {
            callback ?: return
            val json = JSONObject().put("code", 0).put("data", value ?: JSONObject.NULL).toString()
            // URLEncoder writes spaces as '+', which decodeURIComponent does not turn back into
            // spaces, so they become %20. A literal '+' is already encoded as %2B.
            val encoded = URLEncoder.encode(json, "UTF-8").replace("+", "%20")
            // Only a completing call deletes the page callback. Progress updates leave it in place
            // for later calls.
            val script = "try{$callback(JSON.parse(decodeURIComponent(\"$encoded\")).data);" +
                    (if (complete) "delete window.$callback;" else "") + "}catch(e){}"
            runOnMain { evaluateJavascript(script, null) }
        }
    }

    /** 注入页面的唯一对象 */
    private inner class Bridge {
        @JavascriptInterface
        fun call(methodName: String, argStr: String?): String = this@DWebView.call(methodName, argStr)
    }

    /** dsBridge 自身协议用的方法 */
    private inner class InnerApi {
        @JavascriptInterface
        fun hasNativeMethod(args: Any?): Boolean = findMethod((args as? JSONObject)?.optString("name").orEmpty()) != null

        @JavascriptInterface
        fun returnValue(args: Any?) {
            val obj = args as? JSONObject ?: return
            val id = obj.optInt("id")
            val complete = obj.optBoolean("complete", true)
            // complete defaults to true, which removes the handler. false keeps the handler so
            // later partial replies reach it too.
            val handler = synchronized(returnHandlers) { if (complete) returnHandlers.remove(id) else returnHandlers[id] }
            val data = obj.opt("data")
            // Data that is not an object is parsed again from its text, and falls back to an empty
            // object, so the handler always receives a JSONObject.
            val value = data as? JSONObject ?: runCatching { JSONObject(data.toString()) }.getOrElse { JSONObject() }
            handler?.let { runOnMain { it(value) } }
        }

        @JavascriptInterface
        fun dsinit(args: Any?) {
            runOnMain {
                // Sends queued calls in callHandler order, then sets the queue to null so later
                // calls go out directly. A second dsinit finds null and sends nothing.
                pendingCalls?.forEach { dispatchToJs(it) }
                pendingCalls = null
            }
        }
    }

    companion object {
        const val BRIDGE_NAME = "_dsbridge"

        fun setWebContentsDebuggingEnabled(enabled: Boolean) = WebView.setWebContentsDebuggingEnabled(enabled)
    }
}
