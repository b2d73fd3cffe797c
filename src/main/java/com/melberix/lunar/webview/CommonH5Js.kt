/*
 * Serves as a JavaScript bridge for course pages: postMessage parses the message as JSON, answers
 * the GET_APP_INFO type with app info JSON, returns a text notice naming any other type, and
 * returns null on any error.
 */
package com.melberix.lunar.webview

import android.webkit.JavascriptInterface
import com.melberix.lunar.util.GsonUtil
import com.google.gson.Gson
import java.io.Serializable

/**
 * @description: 课程的H5通用方法
 */

class CommonH5Js {
    val gson: Gson by lazy { GsonUtil.getInstance() }

    @JavascriptInterface
    fun postMessage(param: Any?): String? = try {
        val bean = gson.fromJson(param.toString(), JsBridgeBean::class.java)
        when (bean?.type) {
            "GET_APP_INFO" -> handleGetAppInfo()
            else -> {
                "目前不支持该协议类型: ${bean?.type}"
            }
        }
    } catch (e: Throwable) {
        null
    }

    fun handleGetAppInfo(): String = CourseAppInfo.getNewJson()

    /**
     * Declared inner so that toString can use the outer gson.
     */
    inner class JsBridgeBean : Serializable {
        var type: String? = null
            private set
        private var payload: Any? = null

        override fun toString(): String = gson.toJson(this)
    }
}
