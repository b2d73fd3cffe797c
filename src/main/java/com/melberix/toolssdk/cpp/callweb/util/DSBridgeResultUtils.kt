/*
 * Turns the JSON that a web handler returns to native code into a CppWebReturnResult and hands it
 * to a single callback. handleCallWebHandlerResult first checks the status. A failure is parsed
 * through Gson into an error result and logged, and a success carries the body object. Any
 * exception during this becomes a fixed error result that is also logged. getSuccessResult and
 * getFailResult build the same result shapes directly for callers that already know the outcome.
 */
package com.melberix.toolssdk.cpp.callweb.util

import com.melberix.toolssdk.func.logevent.WebLogEventUtils
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResultBase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

object DSBridgeResultUtils {
    /**
     * One shared Gson instance, created on first use and reused for parsing and for logging.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    private fun isFail(json: JSONObject): Boolean {
        return if (json.has("status")) {
            // A missing status counts as failure. Any status above CppWebReturnResultBase.success
            // fails, so values equal to or below it succeed.
            json["status"] as Int > CppWebReturnResultBase.success
        } else {
            true
        }
    }

    // 加载失败返回的数据
    private fun getErrorData(json: JSONObject): IResult<ToolsError> {
        // The TypeToken keeps the generic parameter, so body is parsed as ToolsError rather than a
        // raw map.
        val type = object : TypeToken<IResult<ToolsError>>() {}.type
        return gson.fromJson(json.toString(), type)
    }

    // 加载成功返回的body
    private fun getSuccessBody(json: JSONObject): JSONObject? {
        return if (json.has("body")) {
            json["body"] as JSONObject
        } else {
            null
        }
    }

    // 调用失败时返回的数据
    private fun getFailData(data: IResult<ToolsError>): CppWebReturnResult {
        val result = CppWebReturnResult()
        result.code = data.status
        result.errorMessage = data.body?.message
        return result
    }

    // 调用成功时返回的数据
    private fun getSuccessData(data: JSONObject?): CppWebReturnResult {
        val result = CppWebReturnResult()
        result.code = CppWebReturnResultBase.success
        result.successOriginData = data
        return result
    }

    // 调用异常时返回的数据
    private fun getExceptionResult(jsMethod: String): CppWebReturnResult {
        val result = CppWebReturnResult()
        result.code = 7054
        result.errorMessage = "js method: $jsMethod, OnReturnValue error "
        return result
    }

    fun handleCallWebHandlerResult(
        methodName: String,
        returnValue: JSONObject,
        fail: ((CppWebReturnResult) -> Unit)?
    ) {
        try {
            // The same callback receives both success and failure results, and callers tell them
            // apart by code.
            if (isFail(returnValue)) {
                val errorData = getErrorData(returnValue)
                fail?.invoke(getFailData(errorData))
                WebLogEventUtils.error(gson.toJson(returnValue), methodName)
            } else {
                fail?.invoke(getSuccessData(getSuccessBody(returnValue)))
            }
        } catch (e: Exception) {
            // An exception from the status cast, the body cast, Gson parsing or the callback
            // itself lands here, so the callback may run a second time, now with code 7054.
            e.printStackTrace()
            fail?.invoke(getExceptionResult(methodName))
            WebLogEventUtils.exception(e.toString(), methodName)
        }
    }

    fun getSuccessResult(originData: JSONObject?): CppWebReturnResult {
        return getSuccessData(originData)
    }

    fun getFailResult(code: Int, message: String?): CppWebReturnResult {
        return CppWebReturnResult().apply {
            this.code = code
            this.errorMessage = message
        }
    }
}
