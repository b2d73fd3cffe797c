/*
 * Base class for the JS API objects in this package: it holds a lazy Gson, lifecycle hooks that
 * subclasses may override, and the reply path for JSI methods. handleJSIResult turns a successful
 * JSIResult into an IResult(2000, body) JSON string. Any failure goes to
 * handleJsiExecuteException, which maps a JSIExecuteFail to its own code and every other throwable
 * to 7054.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.cpp.view.interfaces.IToolsWebView
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description : cpp下api的基类
 * evolving 层的 JS 对象构造时带上所在的 web view，并经 handleJSIResult / handleJsiExecuteException 回传结果
 */
abstract class CppBaseJsApi(private val jsWebView: IToolsWebView? = null) {
    fun gson(): Gson = gsonValue
    /**
     * Created on the first call to gson() and shared by all later calls on this instance.
     */
    private val gsonValue by lazy { Gson() }

    /** JS 调用本对象时用的命名空间 */
    open fun getNameSpace(): String = ""

    /** 页面重新可见 / 页面不可见时释放任务 / 销毁：子类按需处理 */
    open fun onActive() {}
    open fun onRelease() {}
    open fun onDestroy() {}

    /** JSI 方法被调用时打点（参数作为上下文） */
    fun addTraceEventParams(event: String, params: String) {
        jsWebView?.getLogEventManager()?.addTrackEventData(event, true, null, params)
    }

    /**
     * 把 JSI 方法的结果回传给 JS：成功为 2000 带 body（org.json 对象按其 JSON 原样带上），IgnoreReturn 不回传，失败交给 handleJsiExecuteException
     */
    fun <T> handleJSIResult(result: Result<JSIResult<T>>, handler: CTCompletionHandler<String>, tag: String, jsiMethodName: String) {
        // The return inside the lambda exits handleJSIResult itself, so a failure never reaches
        // the success path below.
        val jsiResult = result.getOrElse { return handleJsiExecuteException(handler, jsiMethodName, tag, it) }
        if (jsiResult is JSIResult.IgnoreReturn) return
        // org.json values are parsed again into a Gson tree. For example, JSONObject {"a":1}
        // serialises as {"a":1} instead of Gson serialising the JSONObject's fields.
        val body = jsiResult.body.let { if (it is JSONObject || it is JSONArray) JsonParser.parseString(it.toString()) else it }
        val json = gson().toJson(IResult(2000, body))
        (jsiResult as? JSIResult.LogEvent<*>)?.let { CTLog.iF(tag, "jsi打点[${it.logEvent.event}] ${it.logEvent.success ?: ""}") }
        CTLog.iF(tag, "jsi方法,结果[${getNameSpace()}.$jsiMethodName]:$json")
        handler.complete(json)
    }

    /** JSI 方法执行出错：JSIExecuteFail 以其 code 和 data（无则错误信息）回传并打点，其他异常以 7054（js方法的回调处理异常）和错误信息回传 */
    fun handleJsiExecuteException(handler: CTCompletionHandler<String>, jsiMethodName: String, tag: String, e: Throwable) {
        CTLog.iF(tag, "jsi方法,结果[${getNameSpace()}.$jsiMethodName]执行异常:${e.message}")
        if (e is JSIExecuteFail) {
            // A recorded log event is marked failed with no extra data when its success pair is
            // null.
            e.logEvent?.let { jsWebView?.getLogEventManager()?.addTrackEventData(it.event, it.success?.first ?: false, it.success?.second, it.context) }
            return handler.complete(gson().toJson(IResult(e.code, e.data ?: ToolsError(e.message))))
        }
        // When the throwable has no message, the description registered for 7054 is sent instead.
        handler.complete(gson().toJson(IResult(7054, ToolsError(e.message ?: CMTStatus.getDescription(7054)))))
    }
}
