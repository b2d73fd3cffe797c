/*
 * Adds ways to read the raw success JSON, either whole through Gson or one field at a time, plus a
 * settable flag behind isOtherResponseSuccess, which starts as true.
 */
package com.melberix.toolssdk.model.dsbridge.cpp.base

import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson

open class CppWebReturnResultCommon : CppWebReturnResultBase() {
    /**
     * Turns the JSON back into text and maps it with Gson; returns null when there is no data or
     * when parsing throws, and logs the data and the exception.
     */
    fun <T> getSuccessData(clazz: Class<T>): T? {
        if (successOriginData == null) return null
        try {
            return Gson().fromJson(successOriginData.toString(), clazz)
        } catch (e: Exception) {
            ExtLog.dJsCall("解析web返回的数据异常:$successOriginData,$e")
        }
        return null
    }

    private var otherResponseSuccess = true

    override val isOtherResponseSuccess: Boolean
        get() = otherResponseSuccess


    internal fun changeResponseSuccess(otherResponseSuccess: Boolean) {
        this.otherResponseSuccess = otherResponseSuccess
    }

    /**
     * False whenever no success data has been set.
     */
    internal fun hasJSONObjectField(name: String): Boolean {
        if (successOriginData?.has(name) == true) {
            return true
        }
        return false
    }

    fun getJSONObjectField(name: String): Any? {
        // Checking with has first keeps JSONObject.get from throwing on a missing key.
        return if (hasJSONObjectField(name)) {
            successOriginData?.get(name)
        } else
            null
    }

    internal fun <T> getFromJsonData(clazz: Class<T>): T? {
        if (successOriginData == null) return null
        try {
            return Gson().fromJson(successOriginData.toString(), clazz)
        } catch (e: Exception) {
            ExtLog.dJsCall("解析web返回的数据异常:$successOriginData")
        }
        return null
    }
}
